/*
 * Receives a deep-link URI and copies six of its query parameters into an intent for
 * LaunchActivity. It starts that activity in a new task and then closes itself.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cn.melritia.LaunchActivity;
import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;

/**h5唤醒app入口
 */
public class Web2AppActivity extends YActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActivity();
        setContentView(R.layout.activity_web2app);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the URI of the intent that started this activity; with no URI the screen stays
        // open on its own layout.
        Uri uri = getIntent().getData();

        if (uri == null)
            return;

        Intent intent = new Intent();
        intent.setClass(Web2AppActivity.this,LaunchActivity.class);

        // Any missing query parameter is put as a null extra.
        intent.putExtra("roomId", uri.getQueryParameter("roomId"));
        intent.putExtra("targetId", uri.getQueryParameter("targetId"));
        intent.putExtra("avatar", uri.getQueryParameter("avatar"));
        intent.putExtra("anchorName", uri.getQueryParameter("anchorName"));
        intent.putExtra("userLevel", uri.getQueryParameter("userLevel"));
        intent.putExtra("anchorLevel", uri.getQueryParameter("anchorLevel"));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);

        exitActivity();
    }
}
