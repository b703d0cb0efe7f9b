/*
 * Entry screen for account login, registration, QQ and WeChat login, and a skip, built on
 * ForceLaunchActivity with its own layout and a transparent status bar. Clicks map each button to
 * a login type number passed to the inherited onLoginTypeClick, and registration is blocked until
 * agreeChecked is true. initAgreePrompt sets that state and builds prompt text with two tappable
 * links to the user and privacy agreement pages. The RxBus handlers run on the main thread. They
 * record third-party authorization success, failure and cancel to analytics and logs, and hand
 * final login success to onLoginSucceedBusiness.
 */
package com.cn.melritia.activity.offbeat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.activity.ForceLaunchActivity;
import com.cn.melritia.activity.RegisterActivity;
import com.cn.melritia.entity.ExLoginVo;
import com.cn.melritia.util.AgreePromptUtil;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.StatusThemeUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.LinkMovementClickMethod;
import com.cn.bravatix.rxbus.Subscribe;
import com.cn.bravatix.rxbus.ThreadMode;
import com.umeng.analytics.MobclickAgent;

public class OffbeatSixForceLaunchActivity extends ForceLaunchActivity {

    @Override
    public void initContentView() {
        setContentView(R.layout.offbeat_six_activity_force_launch);
    }

    @Override
    protected void initTitleBar() {
        StatusThemeUtils.INSTANCE.setStatusBarTransparent(this);

        ImageView bgImg = (ImageView)findViewById(R.id.offbeat_six_force_launch_bg);
        bgImg.setImageBitmap(getResBitmap(R.drawable.offbeat_login_bg));

        ImageView logoImg = (ImageView)findViewById(R.id.offbeat_six_launch_img);
        logoImg.setImageResource(R.drawable.ic_launcher);

        TextView loginBtn = (TextView)findViewById(R.id.offbeat_six_login_btn);
        TextView registerBtn = (TextView)findViewById(R.id.offbeat_six_register_btn);
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);

        findViewById(R.id.offbeat_six_qq_login).setOnClickListener(this);
        findViewById(R.id.offbeat_six_weixin_login).setOnClickListener(this);

        initAgreePrompt();

        // Cancel skips login: it logs an analytics event and goes to the main screen, passing
        // false to goMainActivity.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(OffbeatSixForceLaunchActivity.this, "ForceLaunchActivity_cancel");
                goMainActivity(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.offbeat_six_register_btn:
                // Only registration is gated on agreeChecked in this method; the other buttons go
                // straight to onLoginTypeClick.
                if(!agreeChecked){
                    showMsgToast("请先同意《用户协议》和《隐私协议》");
                    return;
                }

                Intent mIntent = new Intent(this, RegisterActivity.class);
                // CLEAR_TOP finishes activities above an existing RegisterActivity in the task,
                // and the result returns with request code 0.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivityForResult(mIntent, 0);
                break;
            case R.id.offbeat_six_login_btn:
                onLoginTypeClick(v, 1);
                break;
            case R.id.offbeat_six_qq_login:
                onLoginTypeClick(v, 3);
                break;
            case R.id.offbeat_six_weixin_login:
                onLoginTypeClick(v, 4);
                break;
            case R.id.offbeat_six_visitor_login_btn:
                onLoginTypeClick(v, 0);
                break;
        }
    }

    @Override
    public void initAgreePrompt() {
        TextView tvAgreePrompt = (TextView)findViewById(R.id.agreePrompt);
        agreeIcon = (ImageView)findViewById(R.id.icon_agreePrompt);
        // Tapping the icon toggles agreeChecked and swaps its image, so the two always match.
        agreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeChecked) {
                    agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_unargeen2));
                    agreeChecked = false;
                } else {
                    agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_argeen2));
                    agreeChecked = true;
                }
            }
        });
        tvAgreePrompt.setMovementMethod(LinkMovementClickMethod.getInstance());

        // The box starts checked when authorization is disabled or the user confirmed the
        // agreement before; otherwise the user must tick it.
        if (!Utils.isAuthEnabled(this) || SharedPreferencesUtils.getInstance(this).isUserAgreementConfirmed()) {
            agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_argeen2));
            agreeChecked = true;
        } else {
            agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_unargeen2));
            agreeChecked = false;
        }

        // link ranges move two characters right when the checkbox is hidden
        int startIndex = 6;
        int plus = 0;
        String text = getString(R.string.user_agreement_button2);
        // When ensureChannelLoaded is false, the checkbox is hidden and the other string is used,
        // while agreeChecked keeps the value set above.
        if (!Utils.ensureChannelLoaded()) {
            agreeIcon.setVisibility(View.GONE);
            plus = 2;
            startIndex = startIndex + plus;
            text = getString(R.string.user_agreement_button);
        }
        // Links cover startIndex to startIndex+6 and startIndex+7 to startIndex+13, six characters
        // each with one between. That gives 6–12 and 13–19 normally, or 8–14 and 15–21 with the
        // checkbox hidden. The first opens the user agreement page, the second the privacy page.
        tvAgreePrompt.setText(SpannableUtils.twoClickableLinks(
                text,
                startIndex, startIndex + 6, startIndex + 7, startIndex + 13,
                "#ff5077", "#ff5077",
                new SpannableUtils.OnClickAgreePromptListener() {
                    @Override
                    public void onAgreeClick() {
                        openWebview(AgreePromptUtil.INSTANCE.buildUserAgreementUrl());
                    }

                    @Override
                    public void onPromptClick() {
                        openWebview(AgreePromptUtil.INSTANCE.buildPrivacyAgreementUrl());
                    }

                    @Override
                    public void onTextLinkClick(SpannableStringBuilder text) {

                    }
                }));
    }

    @Override
    @Subscribe(code = 1001, threadMode = ThreadMode.MAIN)
    @SuppressLint("第三方登录授权成功")
    public void rxBusExtLoginOauth(ExLoginVo vo) {
        // Time since the inherited loginStartTime, in milliseconds, goes with the login type to
        // analytics, the log and a statistics broadcast with code 12.
        long duration = System.currentTimeMillis() - loginStartTime;
        String event = "ForceLaunchActivity_loginAuthSucceed_" + vo.getLoginType();
        MobclickAgent.onEvent(this, event);
        NSLogUtils.INSTANCE.iTag("NSLogUser", "rxBusExtLoginOauth", vo.getLoginType(), duration);
        Utils.sendStatisticsBroadcast(this, 12, duration, "", vo.getLoginType());
    }

    @Override
    @Subscribe(code = 1031, threadMode = ThreadMode.MAIN)
    @SuppressLint("第三方登录授权失败")
    public void rxBusExtLoginAuthFail(int type) {
        // Failure and cancel events are named with the numeric type as a suffix, so each login
        // type gets its own analytics event; failure is logged at error level.
        String event = "ForceLaunchActivity_loginAuthFail_" + type;
        MobclickAgent.onEvent(this, event);
        NSLogUtils.INSTANCE.eTag("NSLogUser", "rxBusExtLoginAuthFail", event);
    }

    @Override
    @Subscribe(code = 1030, threadMode = ThreadMode.MAIN)
    @SuppressLint("第三方登录授权取消")
    public void rxBusExtLoginAuthCancel(int type) {
        String event = "ForceLaunchActivity_loginAuthCancel_" + type;
        MobclickAgent.onEvent(this, event);
        NSLogUtils.INSTANCE.iTag("NSLogUser", "rxBusExtLoginAuthCancel", event);
    }

    @Override
    @Subscribe(code = 1000, threadMode = ThreadMode.MAIN)
    @SuppressLint("第三方登录成功")
    public void rxBusExtLoginSucceed(){
        NSLogUtils.INSTANCE.iTag("NSLogUser", "rxBusExtLoginSucceed");
        // Only this handler moves on to the post-login flow; the others just record outcomes.
        onLoginSucceedBusiness();
    }
}
