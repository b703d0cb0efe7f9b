/*
 * Reads the running package's name, and its version name and code from the package manager, with
 * fallbacks instead of exceptions.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The running package's name and version, as the package manager reports them.
 */
public class VersionUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppPackageName(Context context) {
        // Gives the same value as getPackageName.
        return getPackageName(context);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing package info or version name gives an empty string.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
