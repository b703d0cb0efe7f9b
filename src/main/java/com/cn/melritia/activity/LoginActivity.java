/*
 * Runs the sign-in screen. It picks a layout for the package variant, restores saved credentials,
 * and offers password login, phone plus verification-code login, device login after a permission
 * request, and third-party login buttons. Typed input is checked in attemptLogin or
 * requestVerifiCode before MelriTiaManager2IM is called, and that manager reports back through the
 * OnLoginManagerListener callbacks. Third-party success comes back through a private broadcast
 * receiver, onActivityResult or RxBus events, and every success path ends in onLoginSucceed. A
 * Timer posts once per second to a weak-referenced Handler that runs the resend countdown on the
 * main thread, and onDestroy must undo the timer, the receiver and the RxBus subscription.
 */
package com.cn.melritia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.OnAccountVerifyListener;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.MelriTiaManager2IM;
import com.cn.melritia.manager.listener.OnLoginManagerListener;
import com.cn.melritia.socialmsg.ExtLoginMsg;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.AgreePromptUtil;
import com.cn.melritia.util.LocalUserInfo;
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
import com.cn.garvelio.broadcast.ExtLoginBroadcast;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * The activity is its own TextWatcher for the account, password, phone and code fields, so one
 * afterTextChanged updates the login button for whichever mode is showing.
 */
public class LoginActivity extends YActivity implements OnLoginManagerListener, TextWatcher, OnAccountVerifyListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Built in onCreate with the application context. Password, mobile-code and device logins all
     * go through it, and it reports back to this activity both as login listener and as
     * account-verify listener.
     */
    public MelriTiaManager2IM imManager;

    private EditText passwordInput;

    private TextView weiboLoginView;
    private TextView wechatLoginView;
    private TextView hmsLoginView;

    private Button loginButton;
    private RelativeLayout accountLayout;

    private TextView autoLoginView;

    /**
     * Registered in registerExtLoginReceiver and released in onDestroy through
     * unregisterExtLoginReceiver.
     */
    ExtLoginBroadcast extLoginReceiver;
    public ExtLoginMsg extLoginMsg;

    /**
     * Set to wall-clock milliseconds just before a credential login request is sent, and only
     * after validation has passed.
     */
    public long lastLoginTime;

    public RelativeLayout extLoginLayout;

    public TextView agreePromptView;

    /**
     * Read from the launching intent's "loginSource" extra, defaulting to 6. The only value that
     * changes behaviour here is 7, which makes onLoginSucceed skip the login-state broadcast.
     */
    private int loginSource;

    private void setLoginSource(int source) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  打开FLAG_SECURE,表示此Window的内容不应该在屏幕上被看到,或者通过非安全方式截屏,视频录像以及不安全
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // The checks run in order. A package-six build gets its own layout before the
        // default-theme test is reached, and that test is true for every package except seven.
        if (Utils.isOffbeatPackageSix(this)) {
            setContentView(R.layout.offbeat_six_activity_login);
        } else if (Utils.isOffbeatPackageSeven(this)) {
            setContentView(R.layout.offbeat_seven_activity_login);
        } else if (isDefaultLoginTheme()) {
            setContentView(R.layout.activity_one_key_fail);
        } else {
            setContentView(R.layout.activity_login);
        }
        // initTitleBar must run after setContentView because it looks up every view in the chosen
        // layout with findViewById.
        initSystemBar();
        initTitleBar();
        initProgressView();


        initExtLogin();


        registerExtLoginReceiver();

        // The manager is created after the views exist. The buttons wired up in initTitleBar only
        // use it inside their click handlers, so it is always set by the time they fire.
        imManager = new MelriTiaManager2IM(getApplicationContext(), this);
        imManager.setAccountVerifyListener(this);

        loginSource = getIntent().getIntExtra("loginSource", 6);
        //注册数据接收
        RxBus.getDefault().register(this);
        // The handler is created on the main thread so its messages are handled there. onDestroy
        // calls removeMessages on it, so it has to exist before the activity can be destroyed.
        timeHandler = new TimeHandler(this);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        loginButton = (Button) findViewById(com.jj.shows.R.id.loginBtn);
        // All login entry points are disabled first so a second request can't start. attemptLogin
        // turns them back on when validation fails, and onLoginFail does so when the server
        // rejects the login.
        loginButton.setOnClickListener(v -> {
            setLoginButtonsEnabled(false);
            // In phone mode the phone and code fields are validated. Otherwise the account and
            // password fields are validated, and they always exist in every layout.
            if (isDefaultLoginTheme() && isPhoneLogin) {
                attemptLogin(phoneInput, verifiCodeInput);
            } else {
                attemptLogin(accountInput, passwordInput);
            }
        });

        accountInput = (EditText) findViewById(com.jj.shows.R.id.user_name_input);
        passwordInput = (EditText) findViewById(R.id.user_pw_input);

        // Saved values from LocalUserInfo are prefilled. An empty or missing value leaves the
        // field as the layout defined it.
        String username = LocalUserInfo.getInstance(this).getStringValue("username");
        if (!YValidateUtil.isEmpty(username)) {
            accountInput.setText(username);
        }


        String password2 = LocalUserInfo.getInstance(this).getStringValue("pw2");
        if (!YValidateUtil.isEmpty(password2)) {
            passwordInput.setText(password2);
        }


        TextView retrievePasswordView = (TextView) findViewById(R.id.user_pw_retrievePW);
        // The label and the target screen both depend on the running package name: one package
        // opens UnableLoginActivity, the others open RetrievePasswordActivity.
        int labelResId = "com.jj.shows".equals(getPackageName()) ? R.string.label_cant_login : R.string.label_forget_pw2why;

        retrievePasswordView.setText(getString(labelResId));
        retrievePasswordView.setOnClickListener(v -> {
            if ("com.jj.shows".equals(getPackageName())) {
                Intent intent = new Intent(LoginActivity.this, UnableLoginActivity.class);
                // Every child screen here uses request code 0. The child's "isLogin" extra, not
                // the request code, decides the outcome in onActivityResult.
                startActivityForResult(intent, 0);
            }else {
                Intent intent = new Intent(LoginActivity.this, RetrievePasswordActivity.class);
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                startActivityForResult(intent, 0);
            }
        });


        TextView registerView = (TextView) findViewById(R.id.user_register);
        registerView.setOnClickListener(v -> {
            // If registration returns isLogin true, onActivityResult completes the login without a
            // second request.
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivityForResult(intent, 0);
        });

        ImageView loginBackground = (ImageView) this.findViewById(R.id.login_view_bg);
        // Only packages six and seven replace the background and status bar color; other builds
        // keep what the layout defines.
        if (Utils.isOffbeatPackageSix(this)) {
            loginBackground.setImageBitmap(getResBitmap(R.drawable.offbeat_login_bg2));
            StatusThemeUtils.INSTANCE.setStatusBarColor(this, Color.parseColor("#f6b1d6"));
        } else if (Utils.isOffbeatPackageSeven(this)) {
            loginBackground.setImageBitmap(getResBitmap(R.drawable.offbeat_login_bg));
            StatusThemeUtils.INSTANCE.setStatusBarColor(this, Color.parseColor("#88868d"));
        }

        qqLoginView = (TextView) findViewById(R.id.extLogin_qq);
        // Each third-party button hands off to ExtLoginMsg. Buttons disabled here come back
        // through ExtLoginMsg's failure callbacks, onActivityResult or onResume.
        qqLoginView.setOnClickListener(v -> {
            setLoginSource(3);
            extLoginMsg.onWeChatLogin();
        });

        weiboLoginView = (TextView) findViewById(R.id.extLogin_weibo);
        weiboLoginView.setOnClickListener(v -> {
            setLoginButtonsEnabled(false);
            setLoginSource(5);

            extLoginMsg.cancelWeChatLogin();
        });

        wechatLoginView = (TextView) findViewById(R.id.extLogin_wechat);
        wechatLoginView.setOnClickListener(v -> {
            setLoginSource(4);
            setLoginButtonsEnabled(false);
            extLoginMsg.cancelAuth();
        });

        // 华为登录
        hmsLoginView = (TextView) findViewById(R.id.extLogin_hms);
        hmsLoginView.setOnClickListener(v -> {
            extLoginMsg.hwLogin();
        });
        // The phone-login shortcut in the third-party row is hidden in every layout.
        findViewById(R.id.extLogin_phone).setVisibility(View.GONE);
        if (Utils.isOffbeatPackageSix(this)) {
            // These variants show the third-party buttons as icon-only, with the drawable placed
            // above the emptied text.
            clearExtLoginLabels();
            qqLoginView.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.white_qq_icon), null, null);
            wechatLoginView.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.white_wechat_icon), null,
                    null);
            weiboLoginView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.white_weibo_icon), null, null);
            hmsLoginView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.new_logo_huawei), null, null);
        } else if (Utils.isOffbeatPackageSeven(this)) {
            clearExtLoginLabels();
            qqLoginView.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.offbeat_seven_qq_icon), null, null);
            wechatLoginView.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.offbeat_seven_wechat_icon), null,
                    null);
            weiboLoginView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.offbeat_seven_sina_icon), null, null);
            hmsLoginView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.new_logo_huawei), null, null);
        } else if (!isDefaultLoginTheme()) {
            findViewById(R.id.lLayout).setVisibility(View.GONE);
            clearExtLoginLabels();
        }

        autoLoginView = (TextView) findViewById(R.id.autoLoginBtn);
        // Auto login is hidden for one specific package. initPhoneLoginViews hides it again for
        // the default theme.
        autoLoginView.setVisibility("com.jj.shows".equals(getPackageName()) ? View.GONE : View.VISIBLE);
        autoLoginView.setOnClickListener(v -> requestAutoLogin());

        extLoginLayout = (RelativeLayout) findViewById(R.id.extLogin_layout);

        // The row is shown only for listed packages. Every button is hidden first, then each one
        // becomes visible only if its own package check passes, so a button is shown only where it
        // is explicitly allowed.
        if (Utils.isInAllPackageList(this)) {
            extLoginLayout.setVisibility(View.VISIBLE);
            wechatLoginView.setVisibility(View.GONE);
            qqLoginView.setVisibility(View.GONE);
            weiboLoginView.setVisibility(View.GONE);
            hmsLoginView.setVisibility(View.GONE);
            if (Utils.isWxPackage(this)) {
                wechatLoginView.setVisibility(View.VISIBLE);
            }
            if (Utils.isQqPackage(this)) {
                qqLoginView.setVisibility(View.VISIBLE);
            }
            if (Utils.isWeiboPackage(this)) {
                weiboLoginView.setVisibility(View.VISIBLE);
            }
            if (Utils.isHmsPackage(this)) {
                hmsLoginView.setVisibility(View.VISIBLE);
            }
        } else {
            extLoginLayout.setVisibility(View.GONE);
        }
        // This runs last because initPhoneLoginViews changes autoLoginView, which must already
        // have been looked up above.
        if (isDefaultLoginTheme()) {
            initPhoneLoginViews();
        }
        // The phone and code fields get the same watcher in initPhoneLoginViews, so all four
        // fields drive the button background.
        accountInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
    }

    /**
     * Clears the text so only the compound drawables show.
     */
    private void clearExtLoginLabels() {
        qqLoginView.setText("");
        wechatLoginView.setText("");
        weiboLoginView.setText("");
        hmsLoginView.setText("");
    }

    /**
     * Creates ExtLoginMsg once. Both of its failure callbacks turn the login buttons back on,
     * because the third-party clicks may have disabled them.
     */
    private void initExtLogin() {

        if (null == extLoginMsg) {
            extLoginMsg = new ExtLoginMsg(this);
            extLoginMsg.setInstallAppListener(new ExtLoginMsg.OnWXNotInstallAppListener() {
                @Override
                public void onWXNotInstalled() {
                    setLoginButtonsEnabled(true);
                }

                @Override
                public void onLoginFailed() {
                    setLoginButtonsEnabled(true);

                }
            });
        }
    }

    private void registerExtLoginReceiver() {
        // A broadcast from the external login flow goes straight to onLoginSucceed, with no
        // imManager request.
        extLoginReceiver = new ExtLoginBroadcast(new ExtLoginBroadcast.OnWXLoginListener() {


            @Override
            public void onLogin() {

                onLoginSucceed();

            }
        });

        IntentFilter intent = new IntentFilter();
        intent.addAction("com.cn.garvelio.extapi.login");
        intent.setPriority(999);
        // From TIRAMISU on, a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(extLoginReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(extLoginReceiver, intent);
        }
    }

    /**
     * Sets up the two-tab phone/account form. It starts in verification-code mode, which matches
     * isPhoneLogin's initial value of true.
     */
    private void initPhoneLoginViews() {
        verifiCodeTab = (TextView) findViewById(R.id.login_verifi_code_button);
        accountTab = (TextView) findViewById(R.id.login_account_button);
        verifiLayout = (RelativeLayout) findViewById(R.id.login_verifi_layout);
        accountLayout = (RelativeLayout) findViewById(R.id.login_account_layout);
        phoneInput = (EditText) findViewById(R.id.login_verifi_phone_num_input);
        verifiCodeInput = (EditText) findViewById(R.id.login_verifi_code_input);
        // Forces a numeric keyboard for the code field.
        verifiCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.addTextChangedListener(this);
        verifiCodeInput.addTextChangedListener(this);
        getVerifiCodeView = (TextView) findViewById(R.id.login_get_verifi_code);
        verifiCodeTab.setOnClickListener(v -> switchLoginMode(true));
        accountTab.setOnClickListener(v -> switchLoginMode(false));
        getVerifiCodeView.setOnClickListener(v -> requestVerifiCode());
        verifiCodeTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                getResources().getDrawable(R.drawable.bg_login_type_tab));
        accountTab.setBackgroundResource(0);
        verifiLayout.setVisibility(View.VISIBLE);
        accountLayout.setVisibility(View.INVISIBLE);
        autoLoginView.setVisibility(View.GONE);
        agreePromptView = (TextView) findViewById(R.id.agreePrompt);
        // Character offsets 8–14 and 15–21 of the localized hint become the two clickable links,
        // so the offsets must change whenever the string resource's text changes length.
        agreePromptView.setText(SpannableUtils.twoClickableLinks(getString(R.string.login_agreement_hint), 8, 14, 15, 21,
                "#ACACAC", "#ACACAC", new SpannableUtils.OnClickAgreePromptListener() {
                    @Override
                    public void onAgreeClick() {
                        openWebPage(AgreePromptUtil.INSTANCE.buildUserAgreementUrl());
                    }

                    @Override
                    public void onPromptClick() {
                        openWebPage(AgreePromptUtil.INSTANCE.buildPrivacyAgreementUrl());
                    }

                    @Override
                    public void onTextLinkClick(SpannableStringBuilder builder) {
                    }
                }));
        // Without a movement method the TextView would not pass taps to the clickable spans.
        agreePromptView.setMovementMethod(LinkMovementClickMethod.getInstance());
    }

    private Timer countdownTimer;
    private TimerTask countdownTask;
    private TimeHandler timeHandler;

    private EditText phoneInput;
    private EditText verifiCodeInput;
    private TextView getVerifiCodeView;


    /**
     * Turns timer ticks from the Timer's background thread into calls on the main thread. The weak
     * reference keeps queued messages from holding a closed activity alive, and messages arriving
     * after it is collected are dropped.
     */
    private static class TimeHandler extends Handler {

        WeakReference<LoginActivity> activityRef;

        public TimeHandler(LoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Message 1 is the only one sent, from the countdown TimerTask. onDestroy removes the
            // same code.
            if (msg.what == 1) {
                activity.tickCountdown();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Each tick lowers countdownSeconds and rewrites countdownText from index 4 to the end as
     * "(n)". For example, starting at 60, the first tick keeps the first four characters and
     * appends "(59)". At 0 the next tick resets the count, stops the timer and re-enables the
     * view, so about 61 seconds pass from the start.
     */
    public void tickCountdown() {
        try {
            if (countdownSeconds > 0) {
                countdownSeconds--;
                // replace needs countdownText to be at least 4 characters long. A shorter label
                // throws, which is caught and logged below.
                countdownText.replace(4, countdownText.length(), String.format("(%1$s)", countdownSeconds));
                getVerifiCodeView.setText(countdownText);
            } else {
                countdownSeconds = 60;//重新设置秒值
                stopCountdown();
                getVerifiCodeView.setText(getString(R.string.register_get_code));// 重新发送验证码
                getVerifiCodeView.setTextColor(Color.parseColor("#C5C5C5"));
                getVerifiCodeView.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            NSLogUtils.INSTANCE.eTag("NSLogUser", "LoginActivity--verificationCodeCountDown", e.getMessage());
        }
    }

    /**
     * Does nothing for fields that are still null, so onDestroy can call it even when no code was
     * ever requested. A cancelled Timer can't be rescheduled, which is why startCountdown creates
     * a new one each time.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        if (countdownTask != null) {
            countdownTask.cancel();
        }
    }

    /**
     * Shared by startCountdown, which shows it in the first label, and tickCountdown. It goes back
     * to 60 only when the countdown finishes.
     */
    private int countdownSeconds = 60;

    /**
     * Asks for storage and phone-state permissions before device login. The permission manager is
     * enabled only when Utils.checkChannelLoaded() reports true. The outcome arrives later through
     * onLoginSuccess or onLoginFail.
     */
    private void requestAutoLogin() {
        AcpManager acpManager = Acp.getInstance().getManager();
        acpManager.setEnabled(Utils.checkChannelLoaded());
        AcpOptions.Builder builder = AcpOptions.newBuilder();
        builder.setRationalMessage(Utils.getPermissionDescription(1));
        builder.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        acpManager.setOptions(builder.build());
        acpManager.setListener(new AcpListener() {
            @Override
            public void onGranted() {
                NSLogUtils.INSTANCE.iTag("NSLogUser", "权限申请--同意");
                // Records an analytics event before the device login starts.
                MobclickAgent.onEvent(LoginActivity.this, "LoginActivity_sysAutoLogin");
                showProgress(true);
                setLoginSource(6);
                imManager.deviceLogin();


            }

            @Override
            public void onDenied(List<String> denied) {
                // A denial is only logged. The auto-login click never disabled the buttons, so
                // nothing has to be turned back on.
                NSLogUtils.INSTANCE.wTag("NSLogUser", "权限申请--拒绝", denied.toString());

            }
        });
        acpManager.request(LoginActivity.this);
    }

    /**
     * Set as a side effect of isPhoneValid. attemptLogin passes its latest value to passwordLogin,
     * so it reflects the account checked in that same call.
     */
    private boolean phoneValid = true;
    private boolean isPhoneLogin = true;
    private TextView verifiCodeTab;
    private TextView accountTab;
    private RelativeLayout verifiLayout;
    private EditText accountInput;


    /**
     * Checks the phone number and asks the server for a code. The countdown starts only after the
     * server confirms success, so a failed request can be retried right away.
     */
    private void requestVerifiCode() {
        phoneInput.setError(null);
        verifiCodeInput.setError(null);

        View focusView = null;

        // phone
        String phone = phoneInput.getText().toString();
        boolean cancel = false;
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.error_field_required));
            focusView = phoneInput;
            cancel = true;
        } else if (!isPhoneValid(phone)) {
            phoneInput.setError(getString(R.string.error_invalid_account));
            focusView = phoneInput;
            cancel = true;
        }
        // A failed check focuses the field with the error and turns the login buttons back on.
        if (cancel) {
            focusView.requestFocus();
            setLoginButtonsEnabled(true);
        } else {
            showProgress(true);
            MelriTiaManager.getInstance().postMobileOnly(LoginActivity.this, TAG, phone, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showProgress(false);
                }

                @Override
                public void onResponse(String response, int id) {
                    showProgress(false);
                    Result result = null;
                    try {
                        // A null parse result shows the generic failure toast. Status 0 shows the
                        // success toast and starts the countdown. Any other status shows the
                        // server's decr text.
                        result = JsonUtil.parseJSonObject(Result.class, response);
                        if (result == null) {
                            showMsgToast(R.string.toast_getCode_fail);
                        } else {
                            if (result.status == 0) {
                                showMsgToast(R.string.toast_getCode_succeed);
                                startCountdown();
                            } else {
                                showMsgToast(result.decr);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Built once per countdown by buildCountdownText and then changed in place by each tick.
     */
    private SpannableStringBuilder countdownText;

    private void buildCountdownText() {
        // Copies the label startCountdown has just set and colors its whole length. Text appended
        // later by tickCountdown is outside that span's range.
        countdownText = new SpannableStringBuilder(getVerifiCodeView.getText());
        countdownText.setSpan(
                new ForegroundColorSpan(Color.parseColor("#cccccc")), 0, countdownText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countdownText.setSpan(null, 0, countdownText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The formatted label is set before buildCountdownText so the copy starts from the countdown
     * text. Disabling the view stops further code requests until tickCountdown re-enables it.
     */
    private void startCountdown() {
        //获取验证码成功: 60秒倒计时才可再次获取验证码
        getVerifiCodeView.setText(String.format(getString(R.string.login_reget_verify_code), String.valueOf(countdownSeconds)));// 到计时
        getVerifiCodeView.setEnabled(false);
        buildCountdownText();

        getVerifiCodeView.setText(countdownText);
        getVerifiCodeView.setMovementMethod(LinkMovementMethod.getInstance());
        countdownTimer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it only posts message 1 and lets
        // timeHandler touch the views.
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                timeHandler.sendMessage(message);
            }

        };

        // The first tick comes after 1000 ms, then one every 1000 ms.
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }


    /**
     * Sets isPhoneLogin, which attemptLogin and afterTextChanged both read. It moves the tab
     * underline and swaps the two layouts; INVISIBLE keeps their space reserved.
     */
    private void switchLoginMode(boolean isVerifi) {
        isPhoneLogin = isVerifi;

        if (!isVerifi) {
            accountTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.bg_login_type_tab));
            verifiCodeTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            verifiLayout.setVisibility(View.INVISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            // The button background is recalculated from the secret field of the mode now showing.
            // An empty field gives the transparent look, anything else gives the active selector.
            loginButton.setBackgroundResource(passwordInput.getText().toString().length() <= 0 ? R.drawable.sign_in_false_transparent : R.drawable.selector_login_button_r20);
        } else {
            verifiCodeTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.bg_login_type_tab));
            accountTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            verifiLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.INVISIBLE);
            loginButton.setBackgroundResource(verifiCodeInput.getText().toString().length() <= 0 ? R.drawable.sign_in_false_transparent : R.drawable.selector_login_button_r20);
        }
    }

    private TextView qqLoginView;


    /**
     * True for every package except seven. It gates the phone-login views and every phone-mode
     * branch.
     */
    private boolean isDefaultLoginTheme() {
        return !Utils.isOffbeatPackageSeven(this);
    }

    /**
     * Writing phoneValid here means that every validity check also changes the flag later passed
     * to passwordLogin.
     */
    private boolean isPhoneValid(String phone) {
        if (YValidateUtil.isMobileNumber(phone)) {
            phoneValid = true;
            return true;
        } else {
            phoneValid = false;
            return false;
        }
    }


    /**
     * Needs at least 6 characters: "12345" fails and "123456" passes. In phone mode the same rule
     * is applied to the verification code.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 5;
    }

    /**
     * Opens the agreement links from the prompt in WebviewActivity through the "url" extra.
     */
    public void openWebPage(String url) {
        Intent intent = new Intent();
        intent.setClass(this, WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void setLoginButtonsEnabled(boolean enabled) {

        // Returns early if the views are not yet looked up, so callbacks that arrive before
        // initTitleBar has run do nothing.
        if (loginButton == null) {
            return;
        }
        // All login entry points change together. The get-code view is left out because its
        // countdown controls it.
        loginButton.setEnabled(enabled);
        qqLoginView.setEnabled(enabled);
        weiboLoginView.setEnabled(enabled);
        wechatLoginView.setEnabled(enabled);
        autoLoginView.setEnabled(enabled);
        hmsLoginView.setEnabled(enabled);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels any pending request and closes with isLogin false, and the key event is
        // still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelRequest();
            finishWithResult(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭页面
     *
     * @param result 结果
     */
    public void finishWithResult(boolean result) {
        // The result code is RESULT_CANCELED in both cases, so callers can only tell success from
        // the boolean "isLogin" extra. onActivityResult here reads the same key from child
        // screens.
        Intent intent = new Intent();
        intent.putExtra("isLogin", result);
        setResult(RESULT_CANCELED, intent);
        exitActivity();
    }

    /**
     * Shared by both modes with different field pairs. Checks run in order: empty account, then
     * empty secret, then mobile-number validity. The length rule applies only when the account is
     * a valid mobile number. In account mode, a non-mobile account such as "alice" with any
     * non-empty password passes and is sent with phoneValid false.
     */
    public void attemptLogin(EditText accountInput, EditText passwordInput) {
        accountInput.setError(null);
        passwordInput.setError(null);

        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();

        boolean cancel = false;
        View focusView = null;


        if (TextUtils.isEmpty(account)) {
            accountInput.setError(getString(R.string.error_field_required));
            focusView = accountInput;
            cancel = true;
        } else {
            if (TextUtils.isEmpty(password)) {
                passwordInput.setError(getString(R.string.error_field_required));
                focusView = passwordInput;
                cancel = true;
            } else {
                if (!isPhoneValid(account)) {
                    // An account that is not a valid number is rejected only in phone mode.
                    if (isDefaultLoginTheme() && isPhoneLogin) {
                        accountInput.setError(getString(R.string.error_invalid_account));
                        focusView = accountInput;
                        cancel = true;
                    }
                } else {
                    if (!isPasswordValid(password)) {
                        // The error text depends on the mode: the code message in phone mode, the
                        // password message otherwise.
                        if (isDefaultLoginTheme() && isPhoneLogin) {
                            passwordInput.setError(getString(R.string.error_invalid_verifi_code));
                        } else {
                            passwordInput.setError(getString(R.string.error_invalid_password));
                        }

                        focusView = passwordInput;
                        cancel = true;
                    }
                }
            }
        }

        // focusView is always set whenever cancel is true, so requestFocus has a target.
        if (cancel) {
            focusView.requestFocus();
            setLoginButtonsEnabled(true);
        } else {
            showProgress(true);
            lastLoginTime = System.currentTimeMillis();
            // Phone mode sends a mobile-code login. Otherwise a password login is sent, with
            // phoneValid taken from this call's isPhoneValid check.
            if (isDefaultLoginTheme() && isPhoneLogin) {
                setLoginSource(10);
                imManager.mobileCodeLogin(account, password);
            } else {
                setLoginSource(1);
                imManager.passwordLogin(account, password, phoneValid);
            }
        }
    }




    @Override
    public void onForgeryLoginSuccess() {

    }

    /**
     * 登录失败
     *
     * @param message 提示信息
     */
    @Override
    public void onLoginFail(String message) {
        // Hides the progress view, shows a toast only for a non-empty message, and turns the
        // buttons back on. The message is still sent on RxBus code 1023 even when it is empty.
        showProgress(false);
        if (!YValidateUtil.isEmpty(message)) {
            showMsgToast(message);
        }
        setLoginButtonsEnabled(true);
        RxBus.getDefault().send(1023, message);
    }

    @Override
    public void onLoginSuccess() {
        // UnableLoginActivity may be open underneath, since it can start a login, so it is closed
        // as well.
        onLoginSucceed();
        MelritiaApplication.getInstance().finishActivity("com.cn.melritia.activity.UnableLoginActivity");
    }

    /**
     * The common end point for credential, broadcast and child-screen logins. It saves the
     * logged-in flags, closes with isLogin true, closes the socket under this TAG and, unless
     * loginSource is 7, broadcasts the login state on the package's own action.
     */
    public void onLoginSucceed() {
        SharedPreferencesUtils.getInstance(this).setIfUserLogin(true);
        SharedPreferencesUtils.getInstance(this).setLoggedIn(true);
        showProgress(false);
        setLoginButtonsEnabled(true);
        // Finishing is not immediate, so the socket close and the broadcast below still run after
        // this call.
        finishWithResult(true);
        SocketManager.getInstance().closeSocket(TAG);
        if (loginSource != 7) {
            NSLogUtils.INSTANCE.iTag("NSLogUser", "非切换账号来源，直接发送登录成功广播");
            Intent intent = new Intent();
            intent.setAction(Utils.getLoginStateChangeAction(this));
            intent.putExtra("loginSucceed", true);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onForgeryLoginFail() {

    }

    @Override
    protected void onDestroy() {
        // Clean-up here releases ExtLoginMsg, the receiver, the RxBus subscription and the
        // countdown, so no callback or tick reaches the activity after it is destroyed.
        super.onDestroy();

        if (null != extLoginMsg) {
            extLoginMsg.release();
        }

        unregisterExtLoginReceiver();
        //解绑数据接收
        RxBus.getDefault().unregister(this);
        //关闭定时任务，释放资源
        stopCountdown();
        timeHandler.removeMessages(1);
        // Passing null removes every pending message and callback, including any message 1 still
        // queued.
        timeHandler.removeCallbacksAndMessages(null);
    }

    private void unregisterExtLoginReceiver() {
        if (null != extLoginReceiver) {
            try {
                // unregisterReceiver throws if the receiver is not currently registered, so the
                // exception is caught and printed.
                unregisterReceiver(extLoginReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns the buttons back on whenever the screen returns, which covers third-party flows
        // that leave the app and come back without a callback.
        setLoginButtonsEnabled(true);
    }

    @Override
    public void onClick(View view) {
        // The back view behaves the same as the hardware back key.
        if (view.getId() == com.jj.shows.R.id.back) {
            cancelRequest();
            finishWithResult(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Turned back on before branching, so the buttons end up enabled whatever the child screen
        // returned.
        setLoginButtonsEnabled(true);

        // A child screen's isLogin true completes the login, and isLogin false leaves the screen
        // as it is. Results without that extra are passed to ExtLoginMsg, which handles
        // third-party results.
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("isLogin")) {
            if (data.getExtras().getBoolean("isLogin")) {
                onLoginSucceed();
            }
        } else {
            //  其余返回信息交给第三方登录处理
            extLoginMsg.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The editable argument is ignored. The field for the current mode is read again, since
        // any of the four watched fields can trigger this.
        String check1, check2;
        if (isDefaultLoginTheme() && isPhoneLogin) {
            check1 = verifiCodeInput.getText().toString();
            check2 = verifiCodeInput.getText().toString();
        } else {
            check1 = passwordInput.getText().toString();
            check2 = passwordInput.getText().toString();
        }
        // Package seven keeps its layout's button background. Other builds show the active
        // selector only while the code or password field is non-empty.
        if (Utils.isOffbeatPackageSeven(this)) {

        } else {
            if (check1.length() > 0 && check2.length() > 0) {
                loginButton.setBackgroundResource(R.drawable.selector_login_button_r20);
            } else {
                loginButton.setBackgroundResource(R.drawable.sign_in_false_transparent);
            }
        }
    }

    @Subscribe(code = 1022, threadMode = ThreadMode.MAIN)
    @SuppressLint("游客登录")
    public void rxBusVisitorLogin() {
        // Runs on the main thread and starts a device login right away, with no permission
        // request.
        imManager.deviceLogin();
    }

    @Subscribe(code = 1025, threadMode = ThreadMode.MAIN)
    @SuppressLint("微博登录")
    public void rxBusWBLogin() {
        // Calls the same ExtLoginMsg method as the weibo button's click handler.
        extLoginMsg.cancelWeChatLogin();
    }

    @Override
    public void onAccountVerified(String imAccount, String imId) {
        // Opens ForceLoginValidateActivity with the IM account and id from the manager.
        ForceLoginValidateActivity.start(this, imAccount, imId);
    }

    @Override
    public void onLoginAbnormal(int result, String msg) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Every touch goes through disposeHideInput first. The event is then dispatched normally
        // and never consumed here.
        disposeHideInput(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }
}
