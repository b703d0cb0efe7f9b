/*
 * Answers whether an app is installed by asking the package manager for its package info. There is
 * one public check each for QQ, WeChat and Weibo.
 */
package com.cn.melritia.util;

import android.content.pm.PackageManager;

import com.cn.melritia.MelritiaApplication;

/**
 * Tells whether the QQ, WeChat and Weibo clients are installed on the device (the login chooser
 * records a missing client before it starts a third-party login).
 */
public class CheckClientUtil {

    public static boolean isQqInstalled() {
        return isInstalled("com.tencent.mobileqq");
    }

    public static boolean isWechatInstalled() {
        return isInstalled("com.tencent.mm");
    }

    public static boolean isWeiboInstalled() {
        return isInstalled("com.sina.weibo");
    }

    private static boolean isInstalled(String packageName) {
        try {
            MelritiaApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
