/*
 * Shows a fixed screen whose only way out is its exit button, which this activity handles in its
 * own onClick. The key handler swallows back, so the screen cannot simply be popped.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;

/**
 * Told that the account is banned (common data status 7001), the user can only leave the app:
 * back is consumed and the button closes every screen.
 */
public class ForbidActivity extends YActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forbid);
        registerActivity();
        findViewById(R.id.forbid_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.forbid_exit) {
            // finishAffinity closes this activity and every activity below it in the same task,
            // not just this one.
            finishAffinity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The expression short-circuits: back returns true without reaching super, so the system
        // never finishes the screen, while any other key goes to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
