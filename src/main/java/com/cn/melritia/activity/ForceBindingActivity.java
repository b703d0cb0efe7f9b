/*
 * Reuses BindingActivity with bindingType 1 and reroutes its exit, so the user always lands on
 * MainActivity flagged isForceLogin, whether or not the binding finished.
 */
package com.cn.melritia.activity;

import android.content.Context;
import android.content.Intent;

import com.cn.melritia.MainActivity;

/**
 * Phone binding asked right after a third-party login that has no phone; leaving it (bound or
 * not) goes on to the main screen.
 */
public class ForceBindingActivity extends BindingActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ForceBindingActivity.class);
        intent.putExtra("bindingType", 1);
        context.startActivity(intent);
    }

    @Override
    protected void exitActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isForceLogin", true);
        startActivity(intent);
        // The main screen is started first, and super then closes this one as usual.
        super.exitActivity();
    }
}
