/*
 * Offers two ways out of a failed login, each started for a result with request code 0:
 * ForceNewLoginActivity and RetrievePasswordActivity. onActivityResult passes on an isLogin of
 * true from either one and then closes. Any other result leaves this screen open.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;

/**
 * "Can't log in" help reached from the login screen: log in with an SMS code instead, or retrieve
 * the password. A login made from here is handed back in the "isLogin" result.
 */
public class UnableLoginActivity extends YActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unable_login);
        registerActivity();
        initTitleBar();
        setTitleText(getString(R.string.unableLogin_title));
        findViewById(R.id.unableLogin_codeLogin).setOnClickListener(this);
        findViewById(R.id.unableLogin_retrievePW).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.unableLogin_codeLogin) {
            Intent intent = new Intent(this, ForceNewLoginActivity.class);
            // With isAppLogin, ForceNewLoginActivity does not start the main screen, so the login
            // comes back here.
            intent.putExtra("isAppLogin", true);
            startActivityForResult(intent, 0);
        } else if (v.getId() == R.id.unableLogin_retrievePW) {
            startActivityForResult(new Intent(this, RetrievePasswordActivity.class), 0);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked; only the isLogin extra counts, and a result
        // without data does nothing.
        if (data != null && data.getBooleanExtra("isLogin", false)) {
            Intent result = new Intent();
            result.putExtra("isLogin", true);
            // RESULT_CANCELED is sent even after a login, so the caller has to read isLogin from
            // the data, not from the result code.
            setResult(RESULT_CANCELED, result);
            exitActivity();
        }
    }
}
