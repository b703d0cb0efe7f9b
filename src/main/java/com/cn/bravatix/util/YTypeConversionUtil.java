/*
 * Declares an empty class with no members at all.
 */
package com.cn.bravatix.util;

public class YTypeConversionUtil {
}
