/*
 * Declares an empty interface that TabNavigationIndicator implements.
 */
package com.cn.bravatix.viewpagerindicator;

public interface NavigationIndicator {
}
