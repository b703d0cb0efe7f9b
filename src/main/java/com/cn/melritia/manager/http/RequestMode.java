/*
 * Declares an empty RequestMode class with no fields or methods.
 */
package com.cn.melritia.manager.http;

public class RequestMode {
}
