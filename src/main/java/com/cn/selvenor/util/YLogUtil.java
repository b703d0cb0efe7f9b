/*
 * Builds debug and error log lines that start with the file name, method and line number of the
 * calling code, followed by every argument, and writes them to Android's Log under a fixed or
 * given tag. The three methods share the same public switch and the same message layout.
 */
package com.cn.selvenor.util;

import android.util.Log;

import java.util.Locale;

/**
 * 自定义Log，仅在flag开启时输出
 */

public class YLogUtil {

    /**
     * False by default, so nothing is written until some code sets it to true.
     */
    public static boolean flag;

    public static void logD(Object... objs) {
        if (flag) {
            StringBuilder sbBuilder = new StringBuilder();
            try {
                // Index 3 skips the stack-walking frames and this method, which leaves the caller.
                // If the stack is shorter, the exception is caught and a fallback text is written
                // in place of the location.
                StackTraceElement trace = Thread.currentThread().getStackTrace()[3];
                sbBuilder.append(String.format(Locale.CHINA, "类名：%s---方法名：%s---第%d行", trace.getFileName(), trace.getMethodName(), trace.getLineNumber()));
            } catch (Exception e) {
                e.printStackTrace();
                sbBuilder.append("找不到出错位置");
            }
            sbBuilder.append("---信息：---");
            // Each argument is followed by "--", so logD("a", 1) ends the message with "a--1--"; a
            // null argument shows as "null".
            for (Object object : objs) {
                sbBuilder.append(object);
                sbBuilder.append("--");
            }
            Log.d("jy", sbBuilder.toString());
        }
    }

    public static void logD2Tag(String tag,Object... objs) {
        if (flag) {
            StringBuilder sbBuilder = new StringBuilder();
            try {
                StackTraceElement trace = Thread.currentThread().getStackTrace()[3];
                sbBuilder.append(String.format(Locale.CHINA, "类名：%s---方法名：%s---第%d行", trace.getFileName(), trace.getMethodName(), trace.getLineNumber()));
            } catch (Exception e) {
                e.printStackTrace();
                sbBuilder.append("找不到出错位置");
            }
            sbBuilder.append("---信息：---");
            for (Object object : objs) {
                sbBuilder.append(object);
                sbBuilder.append("--");
            }
            // Same layout as logD, except that the tag comes from the caller.
            Log.d(tag, sbBuilder.toString());
        }
    }

    public static void logE(Object... objs) {
        if (flag) {
            StringBuilder sbBuilder = new StringBuilder();
            try {
                StackTraceElement trace = Thread.currentThread().getStackTrace()[3];
                sbBuilder.append(String.format(Locale.CHINA, "类名：%s---方法名：%s---第%d行", trace.getFileName(), trace.getMethodName(), trace.getLineNumber()));
            } catch (Exception e) {
                e.printStackTrace();
                sbBuilder.append("找不到出错位置");
            }
            sbBuilder.append("---信息：---");
            for (Object object : objs) {
                sbBuilder.append(object);
                sbBuilder.append("--");
            }
            Log.e("jy", sbBuilder.toString());
        }
    }
}
