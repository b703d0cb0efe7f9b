/*
 * Shows a list of login options built from runtime checks and requires the user-agreement checkbox
 * before any of them runs. Each row carries a numeric type that picks its look and what a tap
 * does: types 1 and 2 open a separate phone login screen, type 0 asks for permissions and then
 * runs the default login, and every other type goes to the external login helper. All success
 * paths lead to completeLogin: the listener callbacks from imManager, an activity result carrying
 * "isLogin", and the RxBus event with code 1000. completeLogin stores the login state, reconnects
 * the socket and closes the screen. The state shared across these paths is agreed,
 * pendingLoginType and forceVoList, and setLoginEnabled locks the list while a login is running.
 */
package com.cn.melritia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.cn.bravatix.rxbus.Subscribe;
import com.cn.bravatix.rxbus.ThreadMode;
import com.cn.bravatix.util.YValidateUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the OnLoginManagerListener for the imManager it creates in onCreate, so default and
 * abnormal login results come back through the on* callbacks below.
 */
public class AppLoginActivity extends YActivity implements OnLoginManagerListener {
    private static final String TAG = AppLoginActivity.class.getSimpleName();

    public RecyclerView listView;
    public RecyclerViewAdapter<AppLoginActivity.ForceVo> adapter;
    /**
     * The adapter was built from this same list, and item clicks index it by position, so its
     * order must stay as buildForceLoginItems left it.
     */
    public List<AppLoginActivity.ForceVo> forceVoList;
    public MelriTiaManager2IM imManager;//IM manager
    /**
     * Holds the checkbox state. initAgreePrompt sets it from the stored confirmation, tapping the
     * icon toggles it, and confirming the agreement dialog sets it to true.
     */
    public boolean agreed = false;
    public ExtLoginMsg extLoginMsg;
    /**
     * Read from the launching intent with a default of 6. The value 7 stops completeLogin from
     * sending its broadcast.
     */
    private int loginSource; // 登录来源
    private DialogSecondUserAgreement userAgreementDialog;
    private ImageView agreeIcon;
    /**
     * Holds the type of the last tapped row, so confirming the agreement dialog can replay that
     * same tap.
     */
    private int pendingLoginType = 0;

    //登录成功后调用统一续跳逻辑
    private void completeLogin() {
        // Stores the logged-in flags, hides the progress, re-enables the list and finishes with
        // success. It then reconnects the socket, tagged with this class name.
        SharedPreferencesUtils.getInstance(this).setLoggedIn(true);
        SharedPreferencesUtils.getInstance(this).setIfUserLogin(true);
        ChannelDispenseHelper.reportRegistration();
        showProgress(false);
        setLoginEnabled(true);
        finishWithResult(true);
        SocketManager.getInstance().reconnect(TAG);
        // When loginSource is 7, completeLogin returns before building the login-state broadcast,
        // so only other sources send it.
        if (loginSource == 7) {
            // 切换账号来源不在此发送登录成功广播
            return;
        }
        NSLogUtils.INSTANCE.iTag("NSLogUser", "非切换账号来源，直接发送登录成功广播");
        Intent intent = new Intent();
        intent.setAction(Utils.getLoginStateChangeAction(AppLoginActivity.this));
        intent.putExtra("loginSucceed", true);
        sendBroadcast(intent);
    }

    private void startLoginFlow() {
        showProgress(true);
        System.currentTimeMillis();
        // The outcome comes back through onForgeryLoginSuccess or onForgeryLoginFail.
        imManager.forgeryLoginDefault();
    }

    private void requestPermissionsThenLogin() {
        AcpManager mAcpManager = Acp.getInstance().getManager();
        // The permission manager is enabled only when Utils.checkChannelLoaded returns true.
        mAcpManager.setEnabled(Utils.checkChannelLoaded());
        AcpOptions.Builder builderOptions = AcpOptions.newBuilder();
        builderOptions.setRationalMessage(Utils.getPermissionDescription(1));
        builderOptions.setPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE");
        mAcpManager.setOptions(builderOptions.build());
        mAcpManager.setListener(new AcpListener() {
            @Override
            public void onGranted() {
                NSLogUtils.INSTANCE.iTag("NSLogUser", "权限申请--同意");
                startLoginFlow();
            }

            @Override
            public void onDenied(List<String> permissions) {
                NSLogUtils.INSTANCE.wTag("NSLogUser", "权限申请--拒绝", permissions.toString());
            }
        });
        mAcpManager.request((Context) this);
    }

    /**
     * Creates the helper only once. Both failure callbacks undo what startLogin set up by
     * re-enabling the list and hiding the progress.
     */
    public void initExtLogin() {
        if (extLoginMsg == null) {
            extLoginMsg = new ExtLoginMsg(this);
            extLoginMsg.setInstallAppListener(new ExtLoginMsg.OnWXNotInstallAppListener() {
                @Override
                public void onWXNotInstalled() {
                    setLoginEnabled(true);//结束选择状态
                    showProgress(false);
                }

                @Override
                public void onLoginFailed() {
                    setLoginEnabled(true);//结束选择状态
                    showProgress(false);
                }
            });
        }
    }

    /**
     * Returns true only when agreed is set, and in that case also stores the confirmation.
     * Otherwise it shows a dialog that is created lazily and then reused, and returns false so the
     * caller stops. Confirming the dialog ticks the icon, sets agreed and calls onLoginItemClick
     * again with pendingLoginType and a null view. Cancelling leaves agreed false.
     */
    public boolean checkUserAgreement() {
        if (!agreed) {
            if (userAgreementDialog == null) {
                userAgreementDialog = new DialogSecondUserAgreement(
                        this,
                        R.style.Theme_dialog,
                        new DialogSecondUserAgreement.SecondUserAgreementCallBack() {
                            @Override
                            public void onConfirm() {
                                agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_argeen));
                                agreed = true;
                                onLoginItemClick(null, pendingLoginType);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
            // Repeated taps while the dialog is open do not show it a second time.
            if (!userAgreementDialog.isShowing()) {
                userAgreementDialog.show();
            }
            return false;
        } else {
            SharedPreferencesUtils.getInstance(this).setUserAgreementConfirmed(true);
            return true;
        }
    }

    /**
     * Represents one row: a label, an icon resource, and a type code that drives both the styling
     * in convert and the dispatch in onLoginItemClick.
     */
    public static class ForceVo {
        public String title;
        public int iconRes;
        public int type;

        public ForceVo(String title, int iconRes, int type) {
            this.title = title;
            this.iconRes = iconRes;
            this.type = type;
        }
    }

    /**
     * Rebuilds forceVoList on every call, adding rows in priority order and then reversing them.
     * Example: one-key enabled, in the package list, isWxPackage true, isHmsPackage false and the
     * visitor flag set gives [9,4,0], which is reversed to [0,4,9]. Because the layout manager
     * stacks rows from the bottom, the screen then shows them top to bottom as 9, 4, 0.
     */
    public List<AppLoginActivity.ForceVo> buildForceLoginItems() {
        forceVoList = new ArrayList<AppLoginActivity.ForceVo>();
        if (OneKeyConfigUtils.isLoginEnabled()) {
            forceVoList.add(new AppLoginActivity.ForceVo(getString(R.string.forceLogin_item_oneKey), R.drawable.logo_phone_force_launch, 9));
        }
        if (Utils.isInAllPackageList(this)) {
            // When one-key login is enabled, types 3, 1 and 5 are left out, and its type 9 row
            // takes their place.
            if (Utils.isQqPackage(this) && !OneKeyConfigUtils.isLoginEnabled()) {   //qq
                forceVoList.add(new AppLoginActivity.ForceVo(getString(R.string.forceLogin_item_qq), R.drawable.logo_qq_force_launch, 3));
            }
            if (Utils.isWxPackage(this)) {  // wx
                forceVoList.add(new AppLoginActivity.ForceVo(getString(R.string.forceLogin_item_wx), R.drawable.logo_wechat_force_launch, 4));
            }
            if (!OneKeyConfigUtils.isLoginEnabled()) {
                forceVoList.add(new AppLoginActivity.ForceVo(getString(R.string.forceLogin_item_user), R.drawable.logo_phone_force_launch, 1));
            }

            if (Utils.isWeiboPackage(this) && !OneKeyConfigUtils.isLoginEnabled()) { // wb
                forceVoList.add(new AppLoginActivity.ForceVo(getString(R.string.forceLogin_item_wb), R.drawable.logo_weibo_force_launch, 5));
            }
        } else {
            // Outside the package list, the only row here is type 1. Types 8 and 0 below can still
            // be added.
            forceVoList.add(new AppLoginActivity.ForceVo(getString(R.string.forceLogin_item_phone), R.drawable.logo_phone_force_launch, 1));
        }
        if (Utils.isHmsPackage(this)) { // 华为
            forceVoList.add(new AppLoginActivity.ForceVo(getString(R.string.forceLogin_item_hms), R.drawable.logo_hms_force_launch, 8));
        }
        if (Utils.isTrueFlag()) { // 游客
            forceVoList.add(new AppLoginActivity.ForceVo(getString(R.string.forceLogin_item_visitor), R.drawable.transparent_bg, 0));
        }
        // The reversal cancels out the reverse layout in initTitleBar, so rows appear in the order
        // they were added.
        Collections.reverse(forceVoList);
        return forceVoList;
    }


    public void setItemClickListener() {
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position maps straight into forceVoList because that is the list the adapter
                // displays.
                int type = forceVoList.get(position).type;
                onLoginItemClick(view, type);
            }
        });
    }

    public void openWebView(String url) {
        Intent intent = new Intent();
        intent.setClass(this, WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onLoginSuccess() {
        completeLogin();
    }

    /**
     * A result that carries an "isLogin" extra is treated as the phone login screen's answer: true
     * completes the login, and false only re-enables the list. Any other result goes to
     * extLoginMsg, including one with null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // startForceLogin disabled the list before opening the other screen, so it is re-enabled
        // whatever the result is.
        setLoginEnabled(true);
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("isLogin")) {
            if (data.getExtras().getBoolean("isLogin", false)) {
                completeLogin();
            }
        } else {
            extLoginMsg.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long startTime = System.currentTimeMillis();
        setContentView(R.layout.activity_force_launch);
        StatusThemeUtils.INSTANCE.applyStatusTheme(this);
        registerActivity();
        initTitleBar();
        initProgressView();
        initExtLogin();
        imManager = new MelriTiaManager2IM(getApplicationContext(), this);
        // Default is 6 when the launcher passes no source.
        loginSource = getIntent().getIntExtra("loginSource", 6);
        // Registering here is what lets rxBusExtLoginSucceed receive events. onDestroy unregisters
        // it to match.
        RxBus.getDefault().register(this);
        Utils.requestPhonePermission(this);
        NSLogUtils.INSTANCE.d(TAG,"初始化时间",System.currentTimeMillis()-startTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the OkHttp requests tagged with this class name.
        OkHttpUtils.getInstance().cancelTag(TAG);
        if (extLoginMsg != null) {
            extLoginMsg.release();
        }
        if (userAgreementDialog != null) {
            userAgreementDialog.dismiss();
        }
        RxBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels pending requests and finishes with a false result, but the key event still
        // goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelRequest();//取消所有网络请求
            finishWithResult(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from an external app whose login never called back would otherwise leave the
        // list disabled and the progress showing.
        setLoginEnabled(true);
        showProgress(false);
    }

    /**
     * Receives RxBus code 1000 on the main thread and treats it as a completed third-party login.
     */
    @Subscribe(code = 1000, threadMode = ThreadMode.MAIN)
    @SuppressLint("第三方登录成功")
    public void rxBusExtLoginSucceed() {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "rxBusExtLoginSucceed");
        completeLogin();
    }

    @Override
    protected void initTitleBar() {
        ImageView imageView = findViewById(R.id.force_launch_bg);
        // Only this one package name combined with the "oppo" channel gets the special background.
        if ("com.jj.shows".equals(getPackageName()) && Utils.getChannel(this).equals("oppo")) {
            imageView.setImageBitmap(getResBitmap(R.drawable.launch_force_bg_oppo));
        } else {
            if (Utils.isOffbeatPackageNine(this)) {
                imageView.setImageBitmap(getResBitmap(R.drawable.launch_logo));
            } else {
                imageView.setImageBitmap(getResBitmap(R.drawable.launch_force_bg_new));
            }
        }

        listView = (RecyclerView) findViewById(com.jj.shows.R.id.listView);
        // The third argument, reverseLayout, lays out position 0 at the bottom.
        // buildForceLoginItems reverses its list to compensate.
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        adapter = new RecyclerViewAdapter<AppLoginActivity.ForceVo>(this, R.layout.lv_item_force_launch, buildForceLoginItems()) {
            @Override
            public void convert(RecyclerViewHolder holder, AppLoginActivity.ForceVo s) {
                holder.setText(com.jj.shows.R.id.textView, s.title);
                holder.setImageResource(com.jj.shows.R.id.imageView, s.iconRes);

                // Types 9 and 0 hide the icon view even though convert set it just above. Types 2
                // and 8 share the purple background, and type 3 and the default share blue.
                switch (s.type) {
                    case 9://一键登录
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.GONE);
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_one_key);
                        break;
                    case 0://游客
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.GONE);//不显示右箭头
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_white_line);
                        break;
                    case 1://手机号
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.VISIBLE);
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_yellow);
                        break;
                    case 2:
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.VISIBLE);
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_purple);
                        break;
                    case 3://qq
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.VISIBLE);
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_blue);
                        break;
                    case 4://微信
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.VISIBLE);
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_green);
                        break;
                    case 5:// 微博
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.VISIBLE);
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_orange);
                        break;

                    case 8://华为
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.VISIBLE);
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_purple);
                        break;
                    default:
                        holder.getView(com.jj.shows.R.id.imageView).setVisibility(View.VISIBLE);
                        holder.getView(R.id.lLayout).setBackgroundResource(R.drawable.selector_force_launch_item_blue);
                        break;

                }
            }
        };
        listView.setAdapter(adapter);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });

        // Must run after the adapter exists, because the listener is attached to the adapter.
        setItemClickListener();
        initAgreePrompt();
    }

    public void initAgreePrompt() {
        final TextView agreePrompt = (TextView) findViewById(R.id.agreePrompt);
        agreeIcon = (ImageView) findViewById(R.id.icon_agreePrompt);

        agreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle changes only the in-memory flag. The confirmation is stored later, by
                // checkUserAgreement on the next tap of a row.
                if (agreed) {
                    agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_unargeen));
                    agreed = false;
                } else {
                    agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_argeen));
                    agreed = true;
                }
            }
        });

        agreePrompt.setMovementMethod(LinkMovementClickMethod.getInstance());
        // The box starts unchecked only when auth is enabled and no confirmation has been stored.
        // Otherwise it starts checked.
        if (Utils.isAuthEnabled(this) && !SharedPreferencesUtils.getInstance(this).isUserAgreementConfirmed()) {
            agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_unargeen));
            agreed = false;
        } else {
            agreeIcon.setImageBitmap(getResBitmap(R.drawable.ic_register_argeen));
            agreed = true;
        }
        String agreementAgreePrompt = getString(R.string.user_agreement_button2);
        int pos = 0;
        // When the channel check fails, the icon is hidden and another prompt string is used. Both
        // link ranges shift by 2 to fit its text.
        if (!Utils.ensureChannelLoaded()) {
            agreeIcon.setVisibility(View.GONE);
            agreementAgreePrompt = getString(R.string.user_agreement_button);
            pos = 2;
        }
        // The two links cover characters 6–12 and 13–19 of the prompt. With pos set to 2 they
        // cover 8–14 and 15–21. These offsets must match the text of the string resources.
        SpannableStringBuilder span = SpannableUtils.twoClickableLinks(agreementAgreePrompt,
                6 + pos,
                12 + pos,
                13 + pos,
                19 + pos, "#ffffff", "#ffffff",
                new SpannableUtils.OnClickAgreePromptListener() {
                    @Override
                    public void onAgreeClick() {
                        openWebView(AgreePromptUtil.INSTANCE.buildUserAgreementUrl());
                    }

                    @Override
                    public void onPromptClick() {
                        openWebView(AgreePromptUtil.INSTANCE.buildPrivacyAgreementUrl());
                    }

                    @Override
                    public void onTextLinkClick(SpannableStringBuilder span) {
                    }
                }
        );
        agreePrompt.setText(span);
    }

    /**
     * 根据登录类型调用对应的登录方法，统一入口供 onLoginItemClick 和 onLoginAbnormal 复用。
     */
    private void loginByType(int type) {
        switch (type) {
            case 4:
                extLoginMsg.cancelAuth();
                break;
            case 5:
                extLoginMsg.cancelWeChatLogin();
                break;
            case 3:
                extLoginMsg.onWeChatLogin();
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
     * Checks run in order: the agreement first, then a 1000 ms fast-click guard on the view. When
     * the dialog replays a tap, the view is null. Any exception is logged and not rethrown, so a
     * failed tap leaves the screen as it was.
     */
    public void onLoginItemClick(View view, int type) {
        try {
            this.pendingLoginType = type;
            if (!checkUserAgreement()) return;
            // 快速点击拦截
            if (ViewExt.isFastClickByCount(view, 1000)) return;

            // Types 1 and 2 open the phone login screen, type 0 requests permissions and then runs
            // the default login, and all other types go to loginByType.
            if (type == 1 || type == 2) {
                startForceLogin();
            } else if (type == 0) {
                requestPermissionsThenLogin();
            } else {
                startLogin(type);
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
        }
    }

    private void startForceLogin() {
        System.currentTimeMillis();
        // Disables the list so no second row can start another login while the other screen is
        // open. onActivityResult re-enables it.
        setLoginEnabled(false);
        Intent intent = new Intent(this, ForceNewLoginActivity.class);
        intent.putExtra("isAppLogin",true);
        startActivityForResult(intent, 0);
    }

    private void startLogin(int type) {
        // onLoginFail, the helper's failure callbacks, onResume and completeLogin each undo this
        // lock and progress.
        setLoginEnabled(false);
        showProgress(true);
        System.currentTimeMillis();
        loginByType(type);
    }

    public void setLoginEnabled(boolean enabled) {
        try {
            // Exceptions are logged instead of thrown, so callers in failure paths always reach
            // their next step.
            listView.setEnabled(enabled);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
        }
    }

    @Override
    public void onLoginFail(String result) {
        showProgress(false);
        // A null or empty message skips the toast. onForgeryLoginFail relies on this by passing
        // null.
        if (!YValidateUtil.isEmpty(result)) {
            showMsgToast(result);
        }
        setLoginEnabled(true);
    }

    @Override
    public void onLoginAbnormal(int type, String reason) {
        NSLogUtils.INSTANCE.wTag("NSLogUser", "重新拉起授权", type, reason);
        System.currentTimeMillis();
        loginByType(type);
    }

    @Override
    public void onForgeryLoginSuccess() {
        completeLogin();
    }

    @Override
    public void onForgeryLoginFail() {
        onLoginFail(null);
    }

    /**
     * The result code is RESULT_CANCELED for both outcomes, so readers of this result must rely on
     * the "isLogin" extra.
     */
    public void finishWithResult(boolean succeed) {
        Intent result = new Intent();
        result.putExtra("isLogin", succeed);
        setResult(RESULT_CANCELED, result);
        exitActivity();
    }
}
