/*
 * Shows the privacy policy screen, whose two link handlers open the privacy agreement and user
 * agreement URLs built by AgreePromptUtil in WebviewActivity. launch starts it from any Context,
 * and getLayoutId supplies its layout.
 */
package com.cn.melritia.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.ui.base.BaseActivity;
import com.cn.melritia.util.ActivityUtils;
import com.cn.melritia.util.AgreePromptUtil;

/**
 * 声明：隐私声明
 */

public class PolicyAgreementActivity extends BaseActivity {

    public static void launch(Context context) {
        ActivityUtils.startActivity(context, PolicyAgreementActivity.class);
    }


    public void openUrl(String url) {
        Intent intent = new Intent();
        intent.setClass(this, WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Nothing in this class wires these two handlers. Their public, single View signature fits
     * android:onClick in a layout.
     */
    public void onClickPrivacy(View view) {
        openUrl(AgreePromptUtil.INSTANCE.buildPrivacyAgreementUrl());
    }

    public void onClickPrompt(View view) {
        openUrl(AgreePromptUtil.INSTANCE.buildUserAgreementUrl());
    }

    @Override
    protected void initViews() {
        TextView title = (TextView) findViewById(com.cn.melritia.R.id.title);
        title.setText(getString(com.cn.melritia.R.string.setting_policyAgreement));
        findViewById(com.jj.shows.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button closes this screen through the application's finishActivity
                // instead of calling finish directly.
                MelritiaApplication.getInstance().finishActivity(PolicyAgreementActivity.this);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return com.cn.melritia.R.layout.activity_policy_agreement;
    }
}
