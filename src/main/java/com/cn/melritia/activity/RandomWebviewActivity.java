/*
 * A WebviewActivity variant whose title-bar back button and back key both open MainActivity with
 * "isForceLogin" set to true, cancel the pending request and exit, instead of only going back.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cn.melritia.MainActivity;
import com.jj.shows.R;

public class RandomWebviewActivity extends WebviewActivity {
    private void backToMain() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("isForceLogin", true);
        startActivity(intent);
        // The request is cancelled before exitActivity so it is not left running after this screen
        // closes.
        cancelRequest();
        exitActivity();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            backToMain();
        }
        // super.onClick still runs after backToMain, so WebviewActivity's own handling of the same
        // view also applies.
        super.onClick(view);
    }

    /**
     * 返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMain();
        }
        // super.onKeyDown still runs after backToMain, so the default back handling also applies.
        return super.onKeyDown(keyCode, event);
    }

}
