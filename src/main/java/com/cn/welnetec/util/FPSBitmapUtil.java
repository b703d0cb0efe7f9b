/*
 * Declares an empty public class with no fields or methods.
 */
package com.cn.welnetec.util;

public class FPSBitmapUtil {
}
