/*
 * Declares an empty class with no fields or methods.
 */
package com.cn.melritia.util;

public class ObjectUtils {
}
