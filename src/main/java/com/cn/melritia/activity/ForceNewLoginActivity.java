/*
 * Changes LoginActivity only at the point where a login finishes. A successful login not opened
 * with isAppLogin starts MainActivity flagged isForceLogin and closes the two forced-launch
 * screens by class name, before the normal result handling runs.
 */
package com.cn.melritia.activity;

import android.content.Intent;

import com.cn.melritia.MainActivity;
import com.cn.melritia.MelritiaApplication;

/**
 * Phone login (SMS code or password) opened from the login choosers. With "isAppLogin" the chooser
 * waits for the "isLogin" result; from the forced-login screen a login goes on to the main screen.
 */
public class ForceNewLoginActivity extends LoginActivity {

    @Override
    public void finishWithResult(boolean result) {
        if (result && !getIntent().getBooleanExtra("isAppLogin", false)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("isForceLogin", true);
            startActivity(intent);
            // The screens are named by string, so renaming either launcher class means it is no
            // longer closed here.
            MelritiaApplication.getInstance().finishActivity("com.cn.melritia.activity.ForceLaunchActivity");
            MelritiaApplication.getInstance().finishActivity("com.cn.melritia.activity.offbeat.OffbeatSixForceLaunchActivity");
        }
        super.finishWithResult(result);
    }
}
