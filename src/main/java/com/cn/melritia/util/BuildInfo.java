/*
 * Collects the package name, the version name and code from the package manager, and the
 * application's channel into one three-line text.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cn.melritia.MelritiaApplication;

import java.util.Locale;

/**
 * The build of the running app as one text (package, version name and code, channel), which the
 * about screen shows after repeated taps on its version line.
 */
public class BuildInfo {

    public static String getBuildInfo(Context context) {
        String versionName = "";
        long versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Locale.US keeps the code in ASCII digits.
        return String.format(Locale.US, "package：%s\nversion：%s (%d)\nchannel：%s", context.getPackageName(),
                versionName, versionCode, MelritiaApplication.getInstance().getChannel());
    }
}
