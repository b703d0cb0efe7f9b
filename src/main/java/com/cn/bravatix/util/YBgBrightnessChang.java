/*
 * Declares an empty class with no fields or methods.
 */
package com.cn.bravatix.util;

public class YBgBrightnessChang {
}
