/*
 * Changes only back-key handling; editing and every other behaviour come from
 * ChangeNameSysAutoLoginActivity.
 */
package com.cn.melritia.activity;

import android.view.KeyEvent;

/**
 * Shown after a first third-party login: the user may replace the nickname the login brought
 * ("nickName" extra) or leave it.
 */
public class FirstLoginEditActivity extends ChangeNameSysAutoLoginActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes through exitActivity and returns true, so the parent never sees the key;
        // other keys fall through to it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
