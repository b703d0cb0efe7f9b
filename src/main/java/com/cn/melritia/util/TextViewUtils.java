/*
 * clear only forwards to release, and release has an empty body, so either call returns at once.
 */
package com.cn.melritia.util;

/**
 * Text-view helpers the live rooms release when they are destroyed: LiveBaseActivity calls
 * release(), the older room clear(). Nothing in the app hands state to this class, so there is
 * nothing to free.
 */
public class TextViewUtils {

    public static void release() {
    }

    public static void clear() {
        release();
    }
}
