/*
 * Runs a login screen that offers a row of login options and gates every login on the user
 * agreement before routing by a numeric login type. Types 1 and 2 open ForceNewLoginActivity for a
 * result, type 0 requests permissions and then starts the IM auto-login, and any other type goes
 * to ExtLoginMsg. A login can succeed through the IM listener callback, the registered login
 * broadcast, or an "isLogin" extra in onActivityResult, and each of these ends in onLoginSucceed.
 * The fields agreed and pendingLoginType, together with the enabled state of the option list and
 * the login button, are shared by the click, dialog and callback paths.
 */
package com.cn.melritia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.dialog.DialogSecondUserAgreement;
import com.cn.melritia.helper.ChannelDispenseHelper;
import com.cn.melritia.ktx.ViewExt;
import com.cn.melritia.manager.MelriTiaManager2IM;
import com.cn.melritia.manager.listener.OnLoginManagerListener;
import com.cn.melritia.shanyan.OneKeyConfigUtils;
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
import com.cn.bravatix.util.YValidateUtil;
import com.cn.garvelio.broadcast.ExtLoginBroadcast;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class AppLoginNoBgActivity extends YActivity implements OnLoginManagerListener {

    /**
     * One grid entry: the adapter binds iconRes to the row image, and a tap passes loginType to
     * handleLoginClick.
     */
    public static class ForceVo {

        public int iconRes;

        /**
         * buildForceItems creates entries with type 1, 3, 5 or 8.
         */
        public int loginType;


        public ForceVo(String text, int iconRes, int loginType) {

            this.iconRes = iconRes;

            this.loginType = loginType;

        }

    }


    /**
     * Used as the OkHttp cancel tag in onDestroy and as the tag given to the socket reconnect.
     */
    private final static String TAG = AppLoginNoBgActivity.class.getSimpleName();

    public MelriTiaManager2IM imManager;

    public RecyclerView forceList;

    public RecyclerViewAdapter<ForceVo> forceAdapter;

    /**
     * Registered in onCreate and unregistered in onDestroy; a login broadcast it receives leads
     * straight to onLoginSucceed.
     */
    ExtLoginBroadcast extLoginReceiver;

    public ExtLoginMsg extLoginMsg;

    /**
     * Mirrors the agreement checkbox icon; checkUserAgreement reads it before any login may start.
     */
    public boolean agreed = false;

    public List<ForceVo> forceItems;

    private LinearLayout loginButton;

    private ImageView agreeIcon;

    private DialogSecondUserAgreement agreementDialog;

    /**
     * Read from the "loginSource" extra, with 6 when the extra is missing; 7 suppresses the
     * login-state broadcast and 1000 adds "isShowSecretReward" to the result.
     */
    private int loginSource;

    /**
     * Holds the type of the last login tap, so that confirming the agreement dialog can replay
     * that same login.
     */
    private int pendingLoginType = 0;


    private void registerLoginReceiver() {

        extLoginReceiver = new ExtLoginBroadcast(new ExtLoginBroadcast.OnWXLoginListener() {

            @Override

            public void onLogin() {

                NSLogUtils.INSTANCE.iTag("NSLogUser", "appLoginNoBgActivity--Broadcast--ExtLoginSucceed");

                onLoginSucceed();

            }

        });

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.cn.garvelio.extapi.login");

        // With priority 999, this receiver is placed ahead of lower-priority receivers when the
        // action is sent as an ordered broadcast.
        intentFilter.setPriority(999);

        registerReceiver(extLoginReceiver, intentFilter);

    }


    /**
     * Buttons stay disabled until onActivityResult or onResume turns them back on; request code 0
     * is not checked on return, because the result is recognised by its "isLogin" extra instead.
     */
    private void startForceNewLogin() {

        System.currentTimeMillis();

        setButtonsEnabled(false);

        Intent intent = new Intent(this, ForceNewLoginActivity.class);

        intent.putExtra("isAppLogin", true);

        startActivityForResult(intent, 0);

    }


    /**
     * Common end of every successful path: it stores both login flags, reports the registration,
     * restores the UI, sets the result and reconnects the socket.
     */
    private void onLoginSucceed() {

        SharedPreferencesUtils.getInstance(this).setLoggedIn(true);

        SharedPreferencesUtils.getInstance(this).setIfUserLogin(true);

        ChannelDispenseHelper.reportRegistration();

        showProgress(false);

        setButtonsEnabled(true);

        finishWithResult(true);

        SocketManager.getInstance().reconnect(TAG);

        // 7: login opened from account switching
        if (loginSource != 7) {

            NSLogUtils.INSTANCE.iTag("NSLogUser", "非切换账号来源，直接发送登录成功广播");

            Intent broadCastIntent = new Intent();

            broadCastIntent.setAction(Utils.getLoginStateChangeAction(this));

            broadCastIntent.putExtra("loginSucceed", true);

            this.sendBroadcast(broadCastIntent);

        }

    }


    /**
     * The IM manager was given this activity as its OnLoginManagerListener in onCreate, so the
     * outcome of this call is handled by onLoginSuccess or onLoginFail.
     */
    private void startImLogin() {

        this.showProgress(true);

        System.currentTimeMillis();

        imManager.autoLogin();

    }


    /**
     * Permission prompts are turned on only when the channel is loaded. Granting starts the IM
     * login, while a denial only logs, which leaves the screen usable because this path never
     * disabled the buttons.
     */
    private void requestPermissions() {

        AcpManager acpManager = Acp.getInstance().getManager();

        acpManager.setEnabled(Utils.checkChannelLoaded());

        AcpOptions.Builder builder = AcpOptions.newBuilder();

        builder.setRationalMessage(Utils.getPermissionDescription(1));

        builder.setPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");

        acpManager.setOptions(builder.build());

        acpManager.setListener(new AcpListener() {

            @Override

            public void onGranted() {

                NSLogUtils.INSTANCE.iTag("NSLogUser", "权限申请--同意");

                startImLogin();

            }


            @Override

            public void onDenied(List<String> permissions) {

                NSLogUtils.INSTANCE.wTag("NSLogUser", "权限申请--拒绝", permissions.toString());

            }

        });

        acpManager.request((Context) this);

    }


    private void unregisterLoginReceiver() {

        if (extLoginReceiver != null) {

            // Android throws when a receiver is unregistered twice or was never registered, so the
            // error is caught and printed.
            try {

                unregisterReceiver(extLoginReceiver);

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }


    /**
     * Creates the ExtLoginMsg once; both failure callbacks re-enable the buttons and hide progress
     * so that the user can try again. dispatchLoginType and onActivityResult depend on this object
     * existing.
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
     * Returns true only when agreed is set, and then persists the confirmation. Otherwise it shows
     * the single reused dialog and returns false. Confirming the dialog marks the box and
     * re-enters handleLoginClick with a null view and pendingLoginType.
     */
    public boolean checkUserAgreement() {

        if (!this.agreed) {

            if (this.agreementDialog == null) {

                this.agreementDialog = new DialogSecondUserAgreement(this, R.style.Theme_dialog, new DialogSecondUserAgreement.SecondUserAgreementCallBack() {

                    @Override

                    public void onConfirm() {

                        agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_argeen2));

                        agreed = true;

                        handleLoginClick(null, pendingLoginType);

                    }


                    @Override

                    public void onCancel() {

                    }

                });

            }

            if (!this.agreementDialog.isShowing()) {

                this.agreementDialog.show();

            }

            return false;

        }

        SharedPreferencesUtils.getInstance(this).setUserAgreementConfirmed(true);

        return true;

    }


    /**
     * Rebuilds forceItems on each call. For example, a package in the list with one-key login
     * enabled and no HMS package yields an empty list. A package outside the list that also passes
     * the HMS check yields phone (1) and HMS (8).
     */
    public List<ForceVo> buildForceItems() {

        this.forceItems = new ArrayList();

        if (Utils.isInAllPackageList(this)) {

            if (Utils.isQqPackage(this) && !OneKeyConfigUtils.isLoginEnabled()) {

                this.forceItems.add(new ForceVo(getString(R.string.forceLogin_item_qq), R.drawable.app_login_qq, 3));

            }

            if (!OneKeyConfigUtils.isLoginEnabled()) {

                this.forceItems.add(new ForceVo(getString(R.string.forceLogin_item_user), R.drawable.app_login_phone, 1));

            }

            if (Utils.isWeiboPackage(this) && !OneKeyConfigUtils.isLoginEnabled()) {

                this.forceItems.add(new ForceVo(getString(R.string.forceLogin_item_wb), R.drawable.app_login_wb, 5));

            }

        } else {

            this.forceItems.add(new ForceVo(getString(R.string.forceLogin_item_phone), R.drawable.app_login_phone, 1));

        }

        if (Utils.isHmsPackage(this)) {

            this.forceItems.add(new ForceVo(getString(R.string.forceLogin_item_hms), R.drawable.new_logo_huawei, 8));

        }

        return this.forceItems;

    }


    /**
     * The tapped position indexes forceItems, which is the same list object that initTitleBar
     * passed to the adapter.
     */
    public void setItemClickListener() {

        this.forceAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {

            @Override

            public void onItemClick(View view, int position) {

                int loginType = forceItems.get(position).loginType;

                handleLoginClick(view, loginType);

            }

        });

    }


    public void openWebPage(String url) {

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
     * An empty error message shows no toast, but the buttons are re-enabled either way.
     */
    @Override

    public void onLoginFail(String error) {

        showProgress(false);

        if (!YValidateUtil.isEmpty(error)) {

            showMsgToast(error);

        }

        setButtonsEnabled(true);

    }


    @Override

    public void onForgeryLoginSuccess() {

    }


    @Override

    public void onForgeryLoginFail() {

    }


    /**
     * Re-runs the same login type directly, without the agreement check or the button and progress
     * changes made by startLoginType.
     */
    @Override

    public void onLoginAbnormal(int loginType, String error) {

        NSLogUtils.INSTANCE.wTag("NSLogUser", "重新拉起授权", loginType, error);

        System.currentTimeMillis();

        dispatchLoginType(loginType);

    }


    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Buttons are restored before the result is inspected, so a cancelled sub-screen still
        // leaves the screen usable.
        setButtonsEnabled(true);

        // Results without an "isLogin" extra are handed to ExtLoginMsg; an extra set to false
        // changes nothing further.
        if (data == null || data.getExtras() == null || !data.getExtras().containsKey("isLogin")) {

            this.extLoginMsg.handleActivityResult(requestCode, resultCode, data);

        } else if (data.getExtras().getBoolean("isLogin")) {

            onLoginSucceed();

        }

    }


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        long start = System.currentTimeMillis();

        setContentView(R.layout.activity_app_login_no_bg);

        StatusThemeUtils.INSTANCE.applyStatusTheme(this);

        registerActivity();

        initTitleBar();

        initProgressView();

        initExtLoginMsg();

        registerLoginReceiver();



        // Created after the views are set up; the second argument registers this activity for the
        // login callbacks.
        this.imManager = new MelriTiaManager2IM(getApplicationContext(), this);

        loginSource = getIntent().getIntExtra("loginSource", 6);

        RxBus.getDefault().register(this);

        Utils.requestPhonePermission(this);

        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - start);

    }


    @Override

    protected void onDestroy() {

        super.onDestroy();

        // Cancels pending OkHttp requests that carry TAG before the external login, the dialog and
        // the receiver are torn down.
        OkHttpUtils.getInstance().cancelTag(TAG);

        if (this.extLoginMsg != null) {

            this.extLoginMsg.release();

        }

        if (this.agreementDialog != null) {

            // Dismissing here keeps a visible dialog from outliving its activity window.
            this.agreementDialog.dismiss();

        }

        unregisterLoginReceiver();

        RxBus.getDefault().unregister(this);

    }


    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning false without calling super means Back does not
        // close this screen. The user has to use the cancel view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return false;

        }

        return super.onKeyDown(keyCode, event);

    }


    @Override

    protected void onResume() {

        // Resets the buttons and progress on every return to the screen, for example after an
        // external app returns without calling back.
        super.onResume();

        setButtonsEnabled(true);

        showProgress(false);

    }


    @Override

    protected void initTitleBar() {

        this.forceList = (RecyclerView) findViewById(com.jj.shows.R.id.listView);

        int size = buildForceItems().size();

        // One column per option keeps every option in a single row, for example 3 items give 3
        // columns. An empty list falls back to 1, because GridLayoutManager rejects a span count
        // below 1.
        GridLayoutManager layoutManager = new GridLayoutManager(this, size == 0 ? 1 : size);

        this.forceList.setLayoutManager(layoutManager);

        // buildForceItems runs a second time here, and the list it returns is both stored in
        // forceItems and passed to the adapter, so click positions match the rows shown.
        this.forceList.setAdapter(this.forceAdapter = new RecyclerViewAdapter<ForceVo>(this, R.layout.lv_item_app_login, buildForceItems()) {

            @Override

            public void convert(RecyclerViewHolder holder, ForceVo forceVo) {

                holder.setImageResource(com.jj.shows.R.id.imageView, forceVo.iconRes);

            }

        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                finishWithResult(false);

            }

        });

        setItemClickListener();

        initAgreePrompt();

        this.loginButton = (LinearLayout) findViewById(com.jj.shows.R.id.loginBtn);

        // The separate login button, which sends type 4, is shown only when Utils.isWxPackage
        // passes.
        if (!Utils.isWxPackage(this)) {

            this.loginButton.setVisibility(View.GONE);

        }

        this.loginButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                handleLoginClick(v, 4);

            }

        });

    }


    /**
     * The checkbox starts checked when auth is disabled or the agreement was confirmed before. A
     * tap on the icon toggles agreed and its image together.
     */
    public void initAgreePrompt() {

        TextView tv_agreePrompt = (TextView) findViewById(R.id.agreePrompt);

        this.agreeIcon = (ImageView) findViewById(R.id.icon_agreePrompt);

        this.agreeIcon.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                if (agreed) {

                    agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_unargeen2));

                    agreed = false;

                    return;

                }

                agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_argeen2));

                agreed = true;

            }

        });

        tv_agreePrompt.setMovementMethod(LinkMovementClickMethod.getInstance());

        if (!Utils.isAuthEnabled(this) || SharedPreferencesUtils.getInstance(this).isUserAgreementConfirmed()) {

            this.agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_argeen2));

            this.agreed = true;

        } else {

            this.agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_unargeen2));

            this.agreed = false;

        }

        int textLeft = 6;

        int textRight = 12;

        String content = getString(R.string.user_agreement_button2);

        // When the channel is not loaded, the icon is hidden and another string is used, with both
        // link offsets shifted by 2. With the icon hidden, an unchecked state can then be cleared
        // only through the dialog in checkUserAgreement.
        if (!Utils.ensureChannelLoaded()) {

            this.agreeIcon.setVisibility(View.GONE);

            content = getString(R.string.user_agreement_button);

            textLeft = 6 + 2;

            textRight = 12 + 2;

        }

        // The four offsets passed are 6, 12, 13 and 19 by default, or 8, 14, 15 and 21 after the
        // shift.
        tv_agreePrompt.setText(SpannableUtils.twoClickableLinks(content, textLeft, textRight, textLeft + 7, textRight + 7, "#949494", "#949494", new SpannableUtils.OnClickAgreePromptListener() {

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

    }


    /**
     * Disables the buttons and shows progress before dispatching; the ExtLoginMsg failure
     * callbacks, onLoginFail and onResume undo both.
     */
    private void startLoginType(int loginType) {

        setButtonsEnabled(false);

        showProgress(true);

        System.currentTimeMillis();

        dispatchLoginType(loginType);

    }


    /**
     * Types 3, 4, 5 and 9 each map to their own ExtLoginMsg call; any other value, including 8,
     * goes to hwLogin.
     */
    private void dispatchLoginType(int loginType) {

        switch (loginType) {

            case 3:

                this.extLoginMsg.onWeChatLogin();

                return;

            case 4:

                this.extLoginMsg.cancelAuth();

                return;

            case 5:

                this.extLoginMsg.cancelWeChatLogin();

                return;

            case 9:

                this.extLoginMsg.startOneKeyLogin();

                return;

            default:

                this.extLoginMsg.hwLogin();

                return;

        }

    }


    /**
     * The type is stored before the agreement check so the dialog can replay it. The 1000 ms
     * double-click guard runs only after the agreement passes. Any exception is logged rather than
     * thrown.
     */
    public void handleLoginClick(View v, int loginType) {

        try {

            this.pendingLoginType = loginType;

            if (!checkUserAgreement()) {

                return;

            }

            if (ViewExt.isFastDoubleClickView(v, 1000L)) {

                return;

            }

            // 1 and 2 open the in-app login screen, 0 goes through permissions to the IM login,
            // and every other value goes through startLoginType.
            if (loginType == 1 || loginType == 2) {

                startForceNewLogin();

            } else if (loginType == 0) {

                requestPermissions();

            } else {

                startLoginType(loginType);

            }

        } catch (Exception error) {

            NSLogUtils.INSTANCE.eTag("NSLogUser", error.getMessage());

        }

    }


    /**
     * Enables or disables both the option list and the login button, logging an exception from
     * either call instead of throwing it.
     */
    public void setButtonsEnabled(boolean enable) {

        try {

            this.forceList.setEnabled(enable);

            this.loginButton.setEnabled(enable);

        } catch (Exception error) {

            NSLogUtils.INSTANCE.eTag("NSLogUser", error.getMessage());

        }

    }


    /**
     * The result code is always 0 (Activity.RESULT_CANCELED), so callers must read the "isLogin"
     * extra to learn the outcome. For source 1000, "isShowSecretReward" is the opposite of
     * success.
     */
    public void finishWithResult(boolean success) {

        Intent intent = new Intent();

        intent.putExtra("isLogin", success);

        if (loginSource == 1000) {

            intent.putExtra("isShowSecretReward", !success);

        }

        setResult(0, intent);

        exitActivity();

    }

}
