/*
 * Declares an empty public class with no fields or methods.
 */
package com.cn.garvelio.util;

public class Util {

}
