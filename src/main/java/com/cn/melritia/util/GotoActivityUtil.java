/*
 * Opens login screens, passing the caller's loginSource as an extra and using request code 0 when
 * a result is wanted.
 */
package com.cn.melritia.util;

import android.app.Activity;
import android.content.Intent;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.activity.AppLoginActivity;
import com.cn.melritia.activity.AppLoginNoBgActivity;
import com.cn.melritia.activity.offbeat.OffbeatSixAppLoginActivity;

/**
 * 跳转页面
 */
public class GotoActivityUtil {

    public static void startLoginNoBgForResult(Activity activity, int loginSource) {
        // Asks the application to finish any existing AppLoginNoBgActivity by its class name
        // before the new one starts.
        MelritiaApplication.getInstance().finishActivity("com.cn.melritia.activity.AppLoginNoBgActivity");
        Intent mIntent = new Intent(activity, AppLoginNoBgActivity.class);
        mIntent.putExtra("loginSource", loginSource);
        activity.startActivityForResult(mIntent, 0);
    }

    public static void startLoginNoBg(Activity activity, int loginSource) {
        // Same as the method above, but started without expecting a result.
        MelritiaApplication.getInstance().finishActivity("com.cn.melritia.activity.AppLoginNoBgActivity");
        Intent mIntent = new Intent(activity, AppLoginNoBgActivity.class);
        mIntent.putExtra("loginSource", loginSource);
        activity.startActivity(mIntent);
    }

    public static void startLoginForResult(Activity activity, int loginSource) {
        // Chooses OffbeatSixAppLoginActivity when Utils.isOffbeatPackageSix returns true,
        // otherwise AppLoginActivity. Unlike the no-background variants, nothing is finished
        // first.
        Intent mIntent = new Intent(activity, Utils.isOffbeatPackageSix(MelritiaApplication.getInstance()) ? OffbeatSixAppLoginActivity.class : AppLoginActivity.class);
        mIntent.putExtra("loginSource", loginSource);
        activity.startActivityForResult(mIntent, 0);
    }
}
