/*
 * Runs a mandatory login screen. It builds a list of login options from channel and package checks
 * and requires the agreement to be accepted. It then routes each chosen type to a phone-login
 * screen, a permission-gated device login, a relogin with a saved account, or an external
 * authorization through extLoginMsg. Results come back through the OnLoginManagerListener
 * callbacks from loginManager, through RxBus events that are registered in onCreate and
 * unregistered in onDestroy, and through onActivityResult. A success marks the user as logged in,
 * records statistics, then opens phone binding or the main screen and finishes. The list is
 * disabled while an attempt runs and re-enabled on failure, on resume or when a result comes back.
 */
package com.cn.melritia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MainActivity;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.dialog.DialogExitPublic;
import com.cn.melritia.dialog.DialogSecondUserAgreement;
import com.cn.melritia.entity.ExLoginVo;
import com.cn.melritia.entity.SwitchAccountVo;
import com.cn.melritia.helper.ChannelDispenseHelper;
import com.cn.melritia.helper.StatisticsHelper;
import com.cn.melritia.ktx.ViewExt;
import com.cn.melritia.manager.MelriTiaManager2IM;
import com.cn.melritia.manager.listener.OnLoginManagerListener;
import com.cn.melritia.shanyan.OneKeyConfigUtils;
import com.cn.melritia.socialmsg.ExtLoginMsg;
import com.cn.melritia.util.AgreePromptUtil;
import com.cn.melritia.util.BindingUtils;
import com.cn.melritia.util.CheckClientUtil;
import com.cn.melritia.util.NetworkReportUtil;
import com.cn.melritia.util.SharePreferenceBaseInfoUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.StatusThemeUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.LinkMovementClickMethod;
import com.cn.bravatix.acp.Acp;
import com.cn.bravatix.acp.AcpListener;
import com.cn.bravatix.acp.AcpManager;
import com.cn.bravatix.acp.AcpOptions;
import com.cn.bravatix.rxbus.EventMsg;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.rxbus.Subscribe;
import com.cn.bravatix.rxbus.ThreadMode;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForceLaunchActivity extends YActivity implements OnLoginManagerListener {

    private static final String TAG = ForceLaunchActivity.class.getSimpleName();

    /**
     * Created in initData with the application context and this activity as listener, so device
     * login and saved-account relogin report back through onLoginSuccess, onLoginFail and
     * onLoginAbnormal.
     */
    public MelriTiaManager2IM loginManager;

    /**
     * Stays null until initTitleBar runs; setListEnabled catches the exception if it is reached
     * before that.
     */
    public RecyclerView listView = null;

    /**
     * Built lazily on the first back press and reused for every later one.
     */
    private DialogExitPublic exitDialog = null;

    /**
     * Gates every login click in checkAgreement. initAgreePrompt sets its first value from the
     * stored confirmation, the icon toggles it, and the agreement dialog's confirm sets it to
     * true.
     */
    public boolean agreeChecked = false;
    public ImageView agreeIcon;
    private DialogSecondUserAgreement agreementDialog;
    /**
     * Holds the type the user last clicked, so confirming the agreement dialog can replay that
     * click; 0 is also the visitor type.
     */
    private int pendingLoginType = 0;
    public ExtLoginMsg extLoginMsg;

    /**
     * Adapter positions index straight into forceList, so the adapter must be built on the same
     * list instance that buildForceList stores there.
     */
    public RecyclerViewAdapter<ForceVo> forceAdapter = null;
    public List<ForceVo> forceList;
    /**
     * Reset at the start of each attempt and subtracted from the current time on success and on
     * authorization success. For example, a start at 10 000 ms and a success at 12 500 ms records
     * 2500 ms.
     */
    public long loginStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start time for the initialization duration logged at the end of onCreate.
        long startTime = System.currentTimeMillis();
        // The layout must be set before initData, because initData calls initTitleBar, which looks
        // up views in it.
        initContentView();
        initData();
        // After this, the @Subscribe methods below receive bus events until onDestroy unregisters
        // them.
        RxBus.getDefault().register(this);
        Utils.requestPhonePermission(this);
        if (Utils.isRooted()) {
            ToastUtil.showToast(MelritiaApplication.getInstance(), "安全提示：您的手机为root环境，请注意信息安全", Toast.LENGTH_LONG);
        }
        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - startTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any OkHttp requests tagged with this class's simple name, so their callbacks do
        // not reach a destroyed screen.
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In this dialog, onConfirm only closes it and stays on the screen, while cancel exits
            // the whole app.
            if (exitDialog == null) {
                exitDialog = new DialogExitPublic(this, R.style.Theme_dialog, 2, new DialogExitPublic.ExitDialogCallBack() {

                    @Override
                    public void onConfirm() {
                        exitDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        MelritiaApplication.getInstance().exitApp();
                    }
                });
            }
            exitDialog.show();
            // Returning true consumes the back key, so the activity is never finished by the
            // default back handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the list after returning from screens such as the phone-login activity, whose
        // start disabled it.
        setListEnabled(true);
        showProgress(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setListEnabled(true);
        // A result carrying an "isLogin" extra comes from this app's own screens: true continues
        // as a success and false does nothing. Any other result, including a null intent, goes to
        // extLoginMsg so the external login flow can complete.
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("isLogin")) {
            if (data.getExtras().getBoolean("isLogin")) {
                handleLoginResult(true);
            }
        } else {
            extLoginMsg.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void initData() {
        // The order matters: initTitleBar needs the content view, and extLoginMsg must exist
        // before onActivityResult or any login type can use it.
        registerActivity();
        initTitleBar();
        initProgressView();
        initExtLoginMsg();
        loginManager = new MelriTiaManager2IM(getApplicationContext(), this);
        // Activation is reported once per install. The flag is stored before statistic 1 is
        // recorded, so every later launch takes the else branch.
        boolean isSubmitNewActivateApi = SharePreferenceBaseInfoUtils.getBooleanValue(this, "isAlreadySubmitActivate");
        if (!isSubmitNewActivateApi) {
            NSLogUtils.INSTANCE.iTag("NSLogStats", "提交激活数据");
            SharePreferenceBaseInfoUtils.putBoolean(this, "isAlreadySubmitActivate", true);
            StatisticsHelper.INSTANCE.recordStatistics(1, 0L, "", -1);
            MobclickAgent.onEvent(this, "ForceLaunchActivity_activate_filter");
        } else {
            NSLogUtils.INSTANCE.iTag("NSLogStats", "已提交激活数据");
        }
        // Recorded on every creation, unlike the one-time activation event above.
        MobclickAgent.onEvent(this, "ForceLaunchActivity_open");
    }


    public void initContentView() {
        // Both layouts must contain the ids used in initTitleBar and initAgreePrompt. Only the
        // one-key layout has the extra row wired by initExtLoginViews.
        if (OneKeyConfigUtils.isLoginEnabled()) {
            setContentView(R.layout.activity_one_key_force_launch);
            initExtLoginViews();
        } else {
            setContentView(R.layout.activity_force_launch);
        }
        StatusThemeUtils.INSTANCE.applyStatusTheme(this);
    }


    public void initExtLoginMsg() {
        // Created only once, even if initData runs again, so the listener is not replaced.
        if (extLoginMsg == null) {
            extLoginMsg = new ExtLoginMsg(this);
            extLoginMsg.setInstallAppListener(new ExtLoginMsg.OnWXNotInstallAppListener() {
                @Override
                public void onWXNotInstalled() {
                    // 未安装微信操作
                    setListEnabled(true);
                }

                @Override
                public void onLoginFailed() {
                    // A failed external login clears the progress view as well as re-enabling the
                    // list, so the user can pick another option.
                    setListEnabled(true);
                    showProgress(false);
                }
            });
        }
    }

    public boolean checkAgreement() {
        // Returns false and shows the dialog when the box is unchecked, and the caller then aborts
        // the click. Confirming ticks the box and replays pendingLoginType through
        // onLoginTypeClick with a null view.
        if (!agreeChecked) {
            if (agreementDialog == null) {
                agreementDialog = new DialogSecondUserAgreement(this, R.style.Theme_dialog, new DialogSecondUserAgreement.SecondUserAgreementCallBack() {
                    @Override
                    public void onConfirm() {
                        agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_argeen));
                        agreeChecked = true;
                        onLoginTypeClick(null, pendingLoginType);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            // Guards against stacking a second show on top of a dialog that is already visible.
            if (!agreementDialog.isShowing()) {
                agreementDialog.show();
            }
            return false;
        }
        // Every passing check stores the confirmation, so initAgreePrompt starts checked on the
        // next launch even when auth is enabled.
        SharedPreferencesUtils.getInstance(this).setUserAgreementConfirmed(true);
        return true;
    }

    @Override
    public void onLoginSuccess() {
        onLoginSucceedBusiness();
    }

    public void onLoginSucceedBusiness() {
        // Reads the type stored by the login layer, so the event name ends in that type, e.g. type
        // 4 gives "ForceLaunchActivity_loginSucceedBusiness_4".
        int loginType = SharedPreferencesUtils.getInstance(this).getLoginType();
        String event = "ForceLaunchActivity_loginSucceedBusiness_" + loginType;
        NSLogUtils.INSTANCE.iTag("NSLogUser", "业务层登录成功", event);
        MobclickAgent.onEvent(this, event);
        showProgress(false);
        // Both login flags are written before navigation, because handleLoginResult finishes this
        // screen.
        SharedPreferencesUtils.getInstance(this).setIfUserLogin(true);
        SharedPreferencesUtils.getInstance(this).setLoggedIn(true);
        handleLoginResult(true);
        long loginSpend = System.currentTimeMillis() - loginStartTime;
        // Statistic 2 carries the elapsed time since loginStartTime and the login type.
        StatisticsHelper.INSTANCE.recordStatistics(2, loginSpend, "", loginType);
        ChannelDispenseHelper.reportRegistration();
    }

    private void handleLoginResult(boolean isSuccess) {
        if (isSuccess) {
            // When shouldSkipBindingPrompt(true) returns false, the user is sent to phone binding;
            // otherwise straight to the main screen.
            boolean isFinishSetPhone = BindingUtils.shouldSkipBindingPrompt(true);
            if (!isFinishSetPhone) {
                goBindPhone();
            } else {
                goMainActivity(true);
            }
        } else {
            exitActivity();
        }
    }

    private void goBindPhone() {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "第三方登录未绑定手机");
        // Opens the binding screen and then finishes this one, so back from binding does not
        // return here.
        ForceBindingActivity.start(this);
        exitActivity();
    }


    public void onLoginTypeClick(View view, int type) {
        try {
            // Stored before the agreement check, so a click blocked by the dialog can be replayed
            // after confirmation.
            pendingLoginType = type;
            if (!checkAgreement()) {
                return;
            }
            // 点击事件过滤
            if (ViewExt.isFastClickByCount(view, 1000)) {
                return;
            }
            if (MelritiaApplication.getInstance().multiProcessFlag) {
                MobclickAgent.onEvent(this, "ForceLaunchActivity_activate_login");
            }
            // Statistic 11 is recorded for every click that passes the agreement and debounce
            // checks, whatever its type.
            StatisticsHelper.INSTANCE.recordStatistics(11, 0L,
                    "", -1);
            // Types 1 and 2 open the phone-login screen, 0 is the visitor path that first requests
            // permissions, and every other type goes through loginByType.
            if (type == 1 || type == 2) {
                startPhoneLogin();
            } else if (type == 0) { // 游客登录
                requestPermissions();
            } else {
                loginByType(type);// 其他登录方式调用
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
        }
    }

    private void startPhoneLogin() {
        loginStartTime = System.currentTimeMillis();
        // Stays disabled until onResume runs on return from the phone-login screen.
        setListEnabled(false);
        MobclickAgent.onEvent(ForceLaunchActivity.this,
                "ForceLaunchActivity_mtLogin");
        startActivity(new Intent(ForceLaunchActivity.this,
                ForceNewLoginActivity.class));
    }

    private void startAutoLogin() {
        MobclickAgent.onEvent(ForceLaunchActivity.this, "ForceLaunchActivity_sysAutoLogin");
        showProgress(true);
        loginStartTime = System.currentTimeMillis();
        // The result arrives through the OnLoginManagerListener callbacks, which clear the
        // progress view.
        loginManager.deviceLogin();
    }

    private void requestPermissions() {
        AcpManager acpManager = Acp.getInstance().getManager();
        // Whether the manager is enabled depends on the channel check, and this is set before
        // every request.
        acpManager.setEnabled(Utils.checkChannelLoaded());
        AcpOptions.Builder optionsBuilder = AcpOptions.newBuilder();
        optionsBuilder.setRationalMessage(Utils.getPermissionDescription(1));
        optionsBuilder.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        acpManager.setOptions(optionsBuilder.build());
        acpManager.setListener(new AcpListener() {
            @Override
            public void onGranted() {
                NSLogUtils.INSTANCE.iTag("NSLogUser", "权限申请--同意");
                // Only a grant continues to device login. A denial just logs, leaving the screen
                // idle with the list still enabled.
                startAutoLogin();
            }

            @Override
            public void onDenied(List<String> permissions) {
                NSLogUtils.INSTANCE.wTag("NSLogUser", "权限申请--拒绝", permissions.toString());
            }
        });
        acpManager.request(this);
    }

    private void loginByType(int type) {
        // Maps the type to an analytics event name; any type not listed is recorded as
        // "ForceLaunchActivity_unKnow".
        String event = null;
        switch (type) {
            case 8:
                event = "ForceLaunchActivity_hmsLogin";
                break;
            case 9:
                event = "ForceLaunchActivity_oneKeyLogin";
                break;
            case 4:
                event = "ForceLaunchActivity_wxLogin";
                break;
            case 3:
                event = "ForceLaunchActivity_qqLogin";
                break;
            case 5:
                event = "ForceLaunchActivity_wbLogin";
                break;
            default:
                event = "ForceLaunchActivity_unKnow";
                break;
        }
        setListEnabled(false);
        MobclickAgent.onEvent(ForceLaunchActivity.this, event);
        // The install check only records events and logs, and the login continues whether or not
        // the app is installed.
        checkAppInstalled(type);
        showProgress(true);
        loginStartTime = System.currentTimeMillis();
        loginWithSwitchAccount(type);
    }

    /**
     * loginWithSwitchAccount resets loginStartTime again just before it starts the attempt.
     */
    private void loginWithSwitchAccount(int loginType) {
        List<SwitchAccountVo> switchAccountVos = MelritiaApplication.getInstance().getAccountList();
        SwitchAccountVo accountVo = null;
        // Takes the first saved account whose fromType equals the clicked type. For example, with
        // saved accounts of fromType 4 and 8, clicking type 8 relogs that account without
        // authorization. An empty list always falls through to authorization.
        for (SwitchAccountVo item : switchAccountVos) { // 判断是否拉起授权
            if (item.getFromType() == loginType) {
                accountVo = item;
                break;
            }
        }
        loginStartTime = System.currentTimeMillis();
        if (accountVo != null) { // 直接登录的方式
            NSLogUtils.INSTANCE.iTag("NSLogUser", "不授权登录");
            loginManager.reloginWithAccount(accountVo);
        } else { // 拉起授权的方式
            NSLogUtils.INSTANCE.iTag("NSLogUser", "授权登录");
            loginByExtType(loginType);
        }
    }


    private void loginByExtType(int type) {
        // Each type code calls its own extLoginMsg entry point, and any code not listed falls
        // through to the same call as type 8.
        switch (type) {
            case 9:
                extLoginMsg.startOneKeyLogin();
                break;
            case 3:
                extLoginMsg.onWeChatLogin();
                break;
            case 4:
                extLoginMsg.cancelAuth();
                break;
            case 5:
                extLoginMsg.cancelWeChatLogin();
                break;
            case 8:
                extLoginMsg.hwLogin();
                break;
            default:
                extLoginMsg.hwLogin();
                break;
        }
    }

    public void setListEnabled(boolean isEnable) {
        // Swallows the failure when listView is still null, for example when a callback arrives
        // before initTitleBar has run.
        try {
            listView.setEnabled(isEnable);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
        }
    }

    @Override
    public void onLoginAbnormal(int loginType, String failMsg) {
        // The manager reports that a saved-account relogin could not go through, so the same type
        // restarts with authorization and a fresh start time.
        NSLogUtils.INSTANCE.wTag("NSLogUser", "重新拉起授权", loginType, failMsg);
        loginStartTime = System.currentTimeMillis();
        loginByExtType(loginType);
    }

    @Override
    public void onForgeryLoginFail() {

    }

    @Override
    public void onLoginFail(String reason) {
        showProgress(false);
        // The toast appears only when the reason is non-empty; the progress view and the list are
        // restored either way.
        if (!YValidateUtil.isEmpty(reason)) {
            showMsgToast(reason);
        }
        setListEnabled(true);
    }

    @Override
    public void onForgeryLoginSuccess() {

    }

    // 跳转网页链接
    public void openWebview(String url) {
        // The URL travels to WebviewActivity in the "url" extra.
        Intent intent = new Intent();
        intent.setClass(ForceLaunchActivity.this, WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 进入主界面
     */
    public void goMainActivity(boolean isLogin) {
        Intent intent = new Intent();
        intent.setClass(ForceLaunchActivity.this, MainActivity.class);
        // "isForceLogin" is true after a login and false when the cancel button skipped login.
        // This screen then finishes, so the main screen replaces it.
        intent.putExtra("isForceLogin", isLogin);
        startActivity(intent);
        exitActivity();
    }


    /**
     * 检测安装
     */
    private void checkAppInstalled(int type) {
        // Only types 3, 4 and 5 are checked; every other type skips the check.
        switch (type) {
            case 3:
                if (!CheckClientUtil.isQqInstalled()) {
                    MobclickAgent.onEvent(this, "ForceLaunchActivity_unInstall_qq");
                    NSLogUtils.INSTANCE.wTag("NSLogUser", "检测安装--没有安装QQ");
                }
                break;
            case 4:
                if (!CheckClientUtil.isWechatInstalled()) {
                    MobclickAgent.onEvent(this, "ForceLaunchActivity_unInstall_wx");
                    NSLogUtils.INSTANCE.wTag("NSLogUser", "检测安装--没有安装微信");
                }
                break;
            case 5:
                if (!CheckClientUtil.isWeiboInstalled()) {
                    MobclickAgent.onEvent(this, "ForceLaunchActivity_unInstall_wb");
                    NSLogUtils.INSTANCE.wTag("NSLogUser", "检测安装--没有安装微博");
                }
                break;
            default:
                break;
        }
    }


    // region UI

    public List<ForceVo> buildForceList() {
        // Rebuilds forceList on each call. While one-key login is enabled, types 3, 1 and 5 are
        // left out of the package branch, and type 9 takes their place at the start.
        forceList = new ArrayList<>();
        if (OneKeyConfigUtils.isLoginEnabled()) {
            forceList.add(new ForceVo(getString(R.string.forceLogin_item_oneKey), R.drawable.logo_phone_force_launch, 9));
        }
        if (Utils.isInAllPackageList(this)) {
            if (Utils.isQqPackage(this)) {
                if (!OneKeyConfigUtils.isLoginEnabled()) {
                    forceList.add(new ForceVo(getString(R.string.forceLogin_item_qq), R.drawable.logo_qq_force_launch, 3));
                }
            }
            if (Utils.isWxPackage(this)) {
                forceList.add(new ForceVo(getString(R.string.forceLogin_item_wx), R.drawable.logo_wechat_force_launch, 4));
            }
            if (!OneKeyConfigUtils.isLoginEnabled()) {// 非一键登录
                forceList.add(new ForceVo(getString(R.string.forceLogin_item_user), R.drawable.logo_phone_force_launch, 1));
            }
            if (Utils.isWeiboPackage(this)) {
                if (!OneKeyConfigUtils.isLoginEnabled()) {
                    forceList.add(new ForceVo(getString(R.string.forceLogin_item_wb), R.drawable.logo_weibo_force_launch, 5));
                }
            }
        } else { // 默认都进手机号登录
            // When the package-list check fails, the list gets a single phone entry of type 1 with
            // its own title string.
            forceList.add(new ForceVo(getString(R.string.forceLogin_item_phone), R.drawable.logo_phone_force_launch, 1));
        }
        if (Utils.isHmsPackage(this)) {
            forceList.add(new ForceVo(getString(R.string.forceLogin_item_hms), R.drawable.logo_hms_force_launch, 8));
        }
        if (Utils.isTrueFlag()) {// 游客登陆
            forceList.add(new ForceVo(getString(R.string.forceLogin_item_visitor), R.drawable.transparent_bg, 0));
        }
        // The list is reversed, and the layout manager in initTitleBar lays out in reverse, so the
        // first item added shows at the top. For example, one-key enabled, the else branch taken
        // and the visitor flag set gives [9,1,0], reversed to [0,1,9], displayed top to bottom as
        // 9, 1, 0.
        Collections.reverse(forceList);
        return forceList;
    }

    private void initExtLoginViews() {
        // Only the one-key layout has these views, and initContentView calls this method only for
        // that layout.
        TextView tv_top_hint = (TextView) findViewById(R.id.extLogin_top_hint);
        tv_top_hint.setText(R.string.login_anther_type);
        tv_top_hint.setTextColor(Color.WHITE);
        // Two of the five buttons are hidden. The remaining three are wired below to types 3, 5
        // and 1, which buildForceList leaves out of the list while one-key login is on.
        findViewById(R.id.extLogin_wechat).setVisibility(View.GONE);
        findViewById(R.id.extLogin_hms).setVisibility(View.GONE);
        TextView tv_qq = (TextView) findViewById(R.id.extLogin_qq);
        TextView tv_weibo = (TextView) findViewById(R.id.extLogin_weibo);
        TextView tv_phone = (TextView) findViewById(R.id.extLogin_phone);
        Drawable qqBg = getResources().getDrawable(R.drawable.icon_white_qq);
        Drawable weiboBg = getResources().getDrawable(R.drawable.icon_white_wb);
        Drawable phoneBg = getResources().getDrawable(R.drawable.icon_white_phone);
        tv_qq.setCompoundDrawablesWithIntrinsicBounds(null, qqBg, null, null);
        tv_weibo.setCompoundDrawablesWithIntrinsicBounds(null, weiboBg, null, null);
        tv_phone.setCompoundDrawablesWithIntrinsicBounds(null, phoneBg, null, null);
        tv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginTypeClick(v, 3);
            }
        });
        tv_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginTypeClick(v, 5);
            }
        });
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginTypeClick(v, 1);
            }
        });
        // The "oppo" channel gets white labels and every other channel gets grey.
        if ("oppo".equals(Utils.getChannel(this))) {
            tv_qq.setTextColor(Color.parseColor("#ffffff"));
            tv_weibo.setTextColor(Color.parseColor("#ffffff"));
            tv_phone.setTextColor(Color.parseColor("#ffffff"));
        } else {
            int textColor = Color.parseColor("#ACACAC");
            tv_qq.setTextColor(textColor);
            tv_weibo.setTextColor(textColor);
            tv_phone.setTextColor(textColor);
        }
    }

    public void setItemClickListener() {
        forceAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes forceList, which is the same list the adapter was built
                // with, so it maps to the tapped row.
                int loginType = forceList.get(position).loginType;
                onLoginTypeClick(view, loginType);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        //启动背景图
        ImageView launchBg = (ImageView) findViewById(R.id.force_launch_bg);
        // The background depends on both the package name and the channel, and the other two
        // images are picked by a package check.
        if ("com.jj.shows".equals(getPackageName()) && Utils.getChannel(this).equals("oppo")) {
            launchBg.setImageBitmap(getResBitmap(R.drawable.launch_force_bg_oppo));
        } else {
            if(Utils.isOffbeatPackageNine(this)){
                launchBg.setImageBitmap(getResBitmap(R.drawable.launch_logo));
            }else {
                launchBg.setImageBitmap(getResBitmap(R.drawable.launch_force_bg_new));
            }
        }

        listView = findViewById(com.jj.shows.R.id.listView);

        // The third argument turns on reverse layout, which works with the Collections.reverse in
        // buildForceList.
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        forceAdapter = new RecyclerViewAdapter<ForceVo>(ForceLaunchActivity.this, R.layout.lv_item_force_launch, buildForceList()) {
            @Override
            public void convert(RecyclerViewHolder holder, ForceVo item) {
                holder.setText(com.jj.shows.R.id.textView, item.title);
                holder.setImageResource(com.jj.shows.R.id.imageView, item.iconRes);
                // Each type gets its own row background. Types 0 and 9 also hide the icon, and
                // unknown types fall back to the blue style with the icon shown.
                switch (item.loginType) {
                    case 0://游客登陆
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.GONE);
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_white_line);
                        break;
                    case 1://手机号登陆
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.VISIBLE);
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_yellow);
                        break;
                    case 2:
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.VISIBLE);
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_purple);
                        break;
                    case 4://微信
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.VISIBLE);
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_green);
                        break;
                    case 3://qq
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.VISIBLE);
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_blue);
                        break;
                    case 5://微博
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.VISIBLE);
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_orange);
                        break;
                    case 8://华为登陆
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.VISIBLE);
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_purple);
                        break;
                    case 9://一键登录
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.GONE);
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_one_key);
                        break;
                    default:
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.VISIBLE);
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_blue);
                        break;
                }
            }
        };

        listView.setAdapter(forceAdapter);

        // Cancel skips login and opens the main screen with isForceLogin false.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(ForceLaunchActivity.this, "ForceLaunchActivity_cancel");
                goMainActivity(false);
            }
        });
        // The click listener needs the adapter created above. initAgreePrompt also sets agreeIcon,
        // which the agreement dialog in checkAgreement updates.
        setItemClickListener();
        initAgreePrompt();
    }

    public void initAgreePrompt() {
        TextView tv_prompt = findViewById(R.id.agreePrompt);
        agreeIcon = findViewById(R.id.icon_agreePrompt);
        // The icon flips agreeChecked and its image together, so the two always match.
        agreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (agreeChecked) {
                    agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_unargeen));
                    agreeChecked = false;
                } else {
                    agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_argeen));
                    agreeChecked = true;
                }
            }
        });
        tv_prompt.setMovementMethod(LinkMovementClickMethod.getInstance());
        boolean isAuthEnabled = Utils.isAuthEnabled(this);
        // The box starts unchecked only when auth is enabled and the user has never passed
        // checkAgreement; otherwise it starts checked.
        if (isAuthEnabled && !SharedPreferencesUtils.getInstance(this).isUserAgreementConfirmed()) {
            agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_unargeen));
            agreeChecked = false;
        } else {
            agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_argeen));
            agreeChecked = true;
        }
        int index = 0;
        String text = getString(R.string.user_agreement_button2);
        // When the channel is not loaded, the icon is hidden, a different text is used and index
        // shifts the link offsets by 2. Hiding the icon does not change agreeChecked, so
        // checkAgreement still shows its dialog when the box is unchecked.
        if (!Utils.ensureChannelLoaded()) {
            index = 2;
            agreeIcon.setVisibility(View.GONE);
            text = getString(R.string.user_agreement_button);
        }
        // The four offsets are passed with index added to each, so 6, 12, 13, 19 become 8, 14, 15,
        // 21 for the alternate text. They have to match the link positions in whichever string is
        // used.
        SpannableStringBuilder agreePromptText =
                SpannableUtils.twoClickableLinks(text,
                        6 + index, 12 + index, 13 + index, 19 + index,
                        "#ffffff", "#ffffff",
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
                            public void onTextLinkClick(SpannableStringBuilder agreePromptText) {

                            }
                        });
        tv_prompt.setText(agreePromptText);
    }
    // endregion

    @Subscribe(code = 1000, threadMode = ThreadMode.MAIN)
    @SuppressLint("第三方登录成功")
    public void rxBusExtLoginSucceed() {
        // An external login success on the bus takes the same success path as the loginManager
        // callback.
        NSLogUtils.INSTANCE.iTag("NSLogUser", "rxBusExtLoginSucceed");
        onLoginSucceedBusiness();
    }

    @Subscribe(code = 1030, threadMode = ThreadMode.MAIN)
    @SuppressLint("第三方登录授权取消")
    public void rxBusExtLoginAuthCancel(int loginType) {
        // Authorization cancel only records an event and a log, and does not re-enable the list or
        // hide progress.
        String loginEvent = "ForceLaunchActivity_loginAuthCancel_" + loginType;
        MobclickAgent.onEvent(ForceLaunchActivity.this, loginEvent);
        NSLogUtils.INSTANCE.iTag("NSLogUser", "rxBusExtLoginAuthCancel", loginEvent);
    }

    @Subscribe(code = 1031, threadMode = ThreadMode.MAIN)
    @SuppressLint("第三方登录授权失败")
    public void rxBusExtLoginAuthFail(int loginType) {
        String loginEvent = "ForceLaunchActivity_loginAuthFail_" + loginType;
        MobclickAgent.onEvent(ForceLaunchActivity.this, loginEvent);
        NSLogUtils.INSTANCE.eTag("NSLogUser", "rxBusExtLoginAuthFail", loginEvent);
    }

    @Subscribe(code = 1001, threadMode = ThreadMode.MAIN)
    @SuppressLint("第三方登录授权成功")
    public void rxBusExtLoginOauth(ExLoginVo vo) {
        // Authorization success records statistic 12 with the time since loginStartTime. It does
        // not finish the login itself; onLoginSucceedBusiness runs only from code 1000 or
        // onLoginSuccess.
        long loginSpend = System.currentTimeMillis() - loginStartTime;
        String loginEvent = "ForceLaunchActivity_loginAuthSucceed_" + vo.getLoginType();
        MobclickAgent.onEvent(ForceLaunchActivity.this, loginEvent);
        NSLogUtils.INSTANCE.iTag("NSLogUser", "rxBusExtLoginOauth", vo.getLoginType(), loginSpend);
        StatisticsHelper.INSTANCE.recordStatistics(12, loginSpend, "", vo.getLoginType());
    }

    @Subscribe(code = 1024, threadMode = ThreadMode.MAIN)
    @SuppressLint("一键登录页的其他登录")
    public void rxBusOneKeyOtherLogin(ExLoginVo vo) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "一键登录的其他登录", vo.getLoginType());
        // Replays the type chosen on the one-key page as a click with a null view, so it still
        // passes through the agreement check.
        onLoginTypeClick(null, vo.getLoginType());
    }

    @Subscribe(code = 1010, threadMode = ThreadMode.MAIN)
    @SuppressLint("http响应状态码")
    public void httpStatusCode(EventMsg eventMsg) {
        // Logs the HTTP status event from the bus and passes it to NetworkReportUtil.
        NSLogUtils.INSTANCE.w("httpStatusCode", eventMsg.code, eventMsg.msg);
        NetworkReportUtil.INSTANCE.submitCDNHttpStatus(eventMsg);
    }


    /**
     * list item对象
     */
    public static class ForceVo {
        /**
         * One row of the login list: title and iconRes drive the row's display, and loginType is
         * the code that onLoginTypeClick routes on and that picks the row style in the adapter.
         */
        public String title;
        public int iconRes;
        public int loginType;

        public ForceVo(String title, int iconRes, int loginType) {
            this.title = title;
            this.iconRes = iconRes;
            this.loginType = loginType;
        }

    }
}
