/*
 * Runs the app's login screen, which offers account login, registration and two third-party
 * sign-in buttons behind a user-agreement checkbox. Each button goes through onLoginClick, which
 * first requires agreement (showing a confirm dialog that replays the click) and then either opens
 * ForceNewLoginActivity, requests permissions before a device login, or hands off to ExtLoginMsg.
 * Success can arrive through the OnLoginManagerListener callback, an isLogin extra in an activity
 * result, or an RxBus event, and all three end in onLoginSucceed. That method saves the logged-in
 * flags, reconnects the socket, finishes with an isLogin result and may broadcast the state
 * change.
 */
package com.cn.melritia.activity.offbeat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.activity.ForceNewLoginActivity;
import com.cn.melritia.activity.RegisterActivity;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.dialog.DialogSecondUserAgreement;
import com.cn.melritia.helper.ChannelDispenseHelper;
import com.cn.melritia.ktx.ViewExt;
import com.cn.melritia.manager.MelriTiaManager2IM;
import com.cn.melritia.manager.listener.OnLoginManagerListener;
import com.cn.melritia.socialmsg.ExtLoginMsg;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.AgreePromptUtil;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.StatusThemeUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.LinkMovementClickMethod;
import com.cn.bravatix.acp.Acp;
import com.cn.bravatix.acp.AcpListener;
import com.cn.bravatix.acp.AcpManager;
import com.cn.bravatix.acp.AcpOptions;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.rxbus.Subscribe;
import com.cn.bravatix.rxbus.ThreadMode;
import com.cn.bravatix.util.YValidateUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

/**
 * APP登录界面
 */
public class OffbeatSixAppLoginActivity extends YActivity implements OnLoginManagerListener {

    /**
     * Serves as the OkHttp request tag cancelled in onDestroy and as the reason passed to
     * SocketManager.reconnect.
     */
    private final static String TAG = OffbeatSixAppLoginActivity.class.getSimpleName();

    /**
     * Built in onCreate with this activity as its listener, so its device-login outcome comes back
     * through onLoginSuccess or onLoginFail.
     */
    public MelriTiaManager2IM im;
    /**
     * Created once by initExtLoginMsg and released in onDestroy; it runs the third-party logins
     * and receives activity results this screen does not handle itself.
     */
    public ExtLoginMsg extLoginMsg;

    /**
     * 用户协议check
     */
    public boolean agreed = false;
    private ImageView agreeIcon;

    /**
     * 登录源
     */
    private int loginSource;

    private TextView loginButton;
    private TextView registerButton;
    private TextView qqLoginButton;
    private TextView weixinLoginButton;
    private DialogSecondUserAgreement agreementDialog;

    /**
     * Remembers the last requested login type so the agreement dialog's confirm button can replay
     * that same click.
     */
    private int loginType = 0;

    /**
     * Disables the buttons while ForceNewLoginActivity is open; onActivityResult and onResume
     * enable them again. The isAppLogin extra tells that screen it was opened from here.
     */
    private void startForceNewLogin() {
        long l = System.currentTimeMillis();
        setButtonsEnabled(false);
        Intent intent = new Intent(this, ForceNewLoginActivity.class);
        intent.putExtra("isAppLogin", true);
        startActivityForResult(intent, 0);
    }

    /**
     * Shared end point for every successful login path. It finishes with isLogin=true before
     * reconnecting the socket and broadcasting.
     */
    private void onLoginSucceed() {
        SharedPreferencesUtils.getInstance(this).setLoggedIn(true);
        SharedPreferencesUtils.getInstance(this).setIfUserLogin(true);

        ChannelDispenseHelper.reportRegistration();

        showProgress(false);
        setButtonsEnabled(true);
        finishWithResult(true);
        SocketManager.getInstance().reconnect(TAG);
        // Source 7 gets no broadcast, and the log text ties that source to account switching;
        // loginSource defaults to 6 when the intent has no value.
        if (loginSource != 7) {
            NSLogUtils.INSTANCE.iTag("NSLogUser", "非切换账号来源，直接发送登录成功广播");
            Intent broadcast = new Intent();
            broadcast.setAction(Utils.getLoginStateChangeAction(this));
            broadcast.putExtra("loginSucceed", true);
            sendBroadcast(broadcast);
        }
    }

    /**
     * Runs only after the permission grant. The result arrives asynchronously through
     * onLoginSuccess or onLoginFail, which hide the progress again.
     */
    private void loginAfterPermission() {
        showProgress(true);
        long timeMillis = System.currentTimeMillis();
        im.deviceLogin();
    }

    /**
     * 申请存储和电话权限，同意后再登录
     */
    private void requestPermissions() {
        // Permission prompts are enabled only when the channel is loaded. The grant callback is
        // the only path that goes on to loginAfterPermission.
        AcpManager manager = Acp.getInstance().getManager();
        manager.setEnabled(Utils.checkChannelLoaded());
        AcpOptions.Builder builder = AcpOptions.newBuilder();
        builder.setRationalMessage(Utils.getPermissionDescription(1));
        builder.setPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE");
        manager.setOptions(builder.build());
        manager.setListener(new AcpListener() {
            @Override
            public void onGranted() {

                NSLogUtils.INSTANCE.iTag("NSLogUser", "权限申请--同意");
                loginAfterPermission();

            }

            @Override
            public void onDenied(List<String> list) {
                // A denial only logs the refused permissions; progress has not been shown yet, so
                // there is nothing to undo.
                NSLogUtils.INSTANCE.wTag("NSLogUser", "权限申请--拒绝", list.toString());
            }
        });
        manager.request(this);
    }


    /**
     * Safe to call more than once because the instance is created only while the field is null.
     * Both listener callbacks restore clickable buttons and hide progress so the user can try
     * again.
     */
    public void initExtLoginMsg() {
        if (extLoginMsg == null) {

            extLoginMsg = new ExtLoginMsg(this);
            extLoginMsg.setInstallAppListener(new ExtLoginMsg.OnWXNotInstallAppListener() {
                @Override
                public void onWXNotInstalled() {
                    setButtonsEnabled(true);
                    showProgress(false);
                }

                @Override
                public void onLoginFailed() {
                    setButtonsEnabled(true);
                    showProgress(false);
                }
            });

        }
    }

    /**
     * Returns false and shows the lazily created dialog while the box is unchecked. The dialog is
     * shown only when it is not already visible, so repeated taps do not stack it. Confirming
     * ticks the box and calls onLoginClick(null, loginType) again, which then passes this check.
     */
    public boolean checkAgreed() {
        if (!agreed) {
            if (agreementDialog == null) {
                agreementDialog = new DialogSecondUserAgreement(this, R.style.Theme_dialog,
                        new DialogSecondUserAgreement.SecondUserAgreementCallBack() {
                            @Override
                            public void onConfirm() {
                                agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_argeen));
                                agreed = true;
                                onLoginClick(null, loginType);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
            if (!agreementDialog.isShowing()) {
                agreementDialog.show();
            }
            return false;
        }

        // Saving the confirmation makes initAgreePrompt start with the box ticked on later
        // launches.
        SharedPreferencesUtils.getInstance(this).setUserAgreementConfirmed(true);


        return true;
    }


    public void openWebview(String url) {
        Intent intent = new Intent();
        intent.setClass(this, WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onLoginSuccess() {
        onLoginSucceed();
    }

    /**
     * Both ForceNewLoginActivity and RegisterActivity are started with request code 0 and report
     * back through the isLogin extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        setButtonsEnabled(true);

        // When the isLogin key is present the result is consumed here even if false, and it does
        // not reach extLoginMsg. Every other result, including a null intent, goes to the
        // third-party handler.
        if (data != null && data.getExtras() != null) {
            if (data.getExtras().containsKey("isLogin")) {
                if (data.getExtras().getBoolean("isLogin")) {
                    onLoginSucceed();
                }
                return;
            }
        }
        extLoginMsg.handleActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.offbeat_six_login_btn:
                onLoginClick(v, 1);
                break;
            case R.id.offbeat_six_register_btn:
                // Registration checks the box directly and shows a toast instead of the agreement
                // dialog.
                if (!agreed) {
                    showMsgToast("请先同意《用户协议》和《隐私协议》");
                    return;
                }
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivityForResult(intent, 0);
                break;
            case R.id.offbeat_six_qq_login:
                onLoginClick(v, 3);
                break;
            case R.id.offbeat_six_weixin_login:
                onLoginClick(v, 4);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long currentTimeMillis = System.currentTimeMillis();
        setContentView(R.layout.offbeat_six_activity_force_launch);
        StatusThemeUtils.INSTANCE.setStatusBarTransparent(this);
        registerActivity();
        initTitleBar();
        initProgressView();
        initExtLoginMsg();
        im = new MelriTiaManager2IM(getApplicationContext(), this);
        // Source 6 is the default when the caller passes no loginSource.
        loginSource = getIntent().getIntExtra("loginSource", 6);
        // Registration enables rxBusExtLoginSucceed; onDestroy unregisters to match.
        RxBus.getDefault().register(this);
        Utils.requestPhonePermission(this);
        long l = System.currentTimeMillis() - currentTimeMillis;
        NSLogUtils.INSTANCE.d(TAG,"初始化时间", l);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending HTTP calls tagged with TAG, then releases the third-party login helper
        // and the dialog.
        OkHttpUtils.getInstance().cancelTag(TAG);
        if (extLoginMsg != null) {
            extLoginMsg.release();
        }
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
        RxBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first cancels the request and finishes with isLogin=false; super.onKeyDown still
        // runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelRequest();
            finishWithResult(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the buttons and hides progress whenever the screen comes back, for example after
        // a third-party login screen returns without a result.
        setButtonsEnabled(true);
        showProgress(false);
    }

    /**
     * Receives RxBus events with code 1000 on the main thread while this activity is registered,
     * and treats them as a finished third-party login.
     */
    @Subscribe(code = 1000,
            threadMode = ThreadMode.MAIN)
    @SuppressLint("第三方登录成功")
    public void rxBusExtLoginSucceed() {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "rxBusExtLoginSucceed");
        onLoginSucceed();
    }

    @Override
    protected void initTitleBar() {

        ((ImageView) findViewById(R.id.offbeat_six_force_launch_bg))
                .setImageBitmap(getResBitmap(R.drawable.offbeat_login_bg));
        ((ImageView) findViewById(R.id.offbeat_six_launch_img))
                .setImageResource(R.drawable.ic_launcher);

        loginButton = findViewById(R.id.offbeat_six_login_btn);
        registerButton = findViewById(R.id.offbeat_six_register_btn);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        qqLoginButton = findViewById(R.id.offbeat_six_qq_login);
        weixinLoginButton = findViewById(R.id.offbeat_six_weixin_login);
        qqLoginButton.setOnClickListener(this);
        weixinLoginButton.setOnClickListener(this);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult(false);
            }
        });

        initAgreePrompt();

    }

    /**
     * The box starts unticked only when auth is enabled and the agreement has not been saved as
     * confirmed; otherwise it starts ticked. The icon click just toggles agreed and its image.
     */
    public void initAgreePrompt() {
        TextView agreePromptTV = (TextView) findViewById(R.id.agreePrompt);
        agreeIcon = (ImageView) findViewById(R.id.icon_agreePrompt);
        agreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreed) {
                    agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_unargeen));
                    agreed = false;
                } else {
                    agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_argeen));
                    agreed = true;
                }
            }
        });

        agreePromptTV.setMovementMethod(LinkMovementClickMethod.getInstance());

        if (Utils.isAuthEnabled(this) && (!SharedPreferencesUtils.getInstance(this).isUserAgreementConfirmed())) {
            agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_unargeen));
            agreed = false;
        } else {
            agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_argeen));
            agreed = true;
        }
        int index = 0;
        String text = getString(R.string.user_agreement_button2);

        // If the channel is not loaded, the checkbox icon is hidden, the alternate string is used
        // and both link ranges shift by two characters.
        if (!Utils.ensureChannelLoaded()) {
            agreeIcon.setVisibility(View.GONE);
            text = getString(R.string.user_agreement_button);
            index = 2;
        }

        // The link ranges are 6–12 and 13–19 when index is 0. With index 2 they become 8–14 and
        // 15–21. The first link opens the user-agreement page and the second opens the privacy
        // page.
        agreePromptTV.setText(SpannableUtils.twoClickableLinks(text,
                6 + index, 12 + index, 13 + index, 19 + index, "#834DE9", "#834DE9", new SpannableUtils.OnClickAgreePromptListener() {
                    @Override
                    public void onAgreeClick() {
                        openWebview(AgreePromptUtil.INSTANCE.buildUserAgreementUrl());
                    }

                    @Override
                    public void onPromptClick() {
                        openWebview(AgreePromptUtil.INSTANCE.buildPrivacyAgreementUrl());
                    }

                    @Override
                    public void onTextLinkClick(SpannableStringBuilder spannableStringBuilder) {

                    }
                }));

    }

    /**
     * 根据登录方式来决定登录渠道
     */
    private void dispatchLogin(int loginType) {
        // Type 4 calls cancelAuth, 3 calls onWeChatLogin, 5 calls cancelWeChatLogin and 9 calls
        // startOneKeyLogin. Every other type, including 1, 2 and 0 if they reach here, calls
        // hwLogin.
        switch (loginType) {
            case 4:
                extLoginMsg.cancelAuth();

                break;
            case 3:
                extLoginMsg.onWeChatLogin();

                break;
            case 5:
                extLoginMsg.cancelWeChatLogin();
                break;
            case 9:
                extLoginMsg.startOneKeyLogin();
                break;
            default:
                extLoginMsg.hwLogin();
                break;

        }
    }

    /**
     * Order matters. The type is stored before the agreement check so the dialog can replay it,
     * and the fast-click guard runs only after agreement. Exceptions are logged rather than
     * thrown.
     */
    public void onLoginClick(View v, int loginType) {
        try {
            this.loginType = loginType;
            if (!checkAgreed()) {
                return;
            }
            if (ViewExt.isFastClickByCount(v, 1000L)) return;
            // Types 1 and 2 both open ForceNewLoginActivity, with 1 falling through to 2. Type 0
            // goes through the permission request. The buttons send 1, 3 and 4, and types 3 and 4
            // reach loginByType.
            switch (loginType) {
                case 1:

                case 2:
                    startForceNewLogin();
                    return;
                case 0:
                    requestPermissions();
                    break;
                default:
                    loginByType(loginType);

            }

        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    /**
     * 设置登录按钮是否可点击
     */
    public void setButtonsEnabled(boolean enabled) {
        // Any exception, such as a call made before initTitleBar assigns the views, is logged and
        // not thrown.
        try {
            loginButton.setEnabled(enabled);
            registerButton.setEnabled(enabled);
            qqLoginButton.setEnabled(enabled);
            weixinLoginButton.setEnabled(enabled);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }

    }

    /**
     * The result code is always 0, so callers must read the outcome from the isLogin extra.
     */
    public void finishWithResult(boolean result) {
        Intent intent = new Intent();
        intent.putExtra("isLogin", result);
        setResult(0, intent);
        exitActivity();
    }

    @Override
    public void onLoginFail(String errorMessage) {
        showProgress(false);
        // The toast is skipped for an empty message, but the progress and buttons are still reset.
        if (!YValidateUtil.isEmpty(errorMessage)) {
            showMsgToast(errorMessage);
        }
        setButtonsEnabled(true);
    }

    @Override
    public void onForgeryLoginSuccess() {

    }

    @Override
    public void onForgeryLoginFail() {

    }

    private void loginByType(int loginType) {
        setButtonsEnabled(false);
        showProgress(true);
        long timeMillis = System.currentTimeMillis();
        dispatchLogin(loginType);
    }


    /**
     * Restarts authorization for the given type through dispatchLogin without changing the buttons
     * or the progress view.
     */
    @Override
    public void onLoginAbnormal(int loginType, String btKey) {
        NSLogUtils.INSTANCE.wTag("NSLogUser","重新拉起授权", loginType, btKey);
        long timeMillis = System.currentTimeMillis();
        dispatchLogin(loginType);
    }
}
