package com.cn.melritia.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.broadcast.IMReceviceBoradcase;
import com.cn.melritia.broadcast.LoginStateBroadcastReceiver;
import com.cn.melritia.channel.PackageDispatchCreator;
import com.cn.melritia.contract.activity.MainContract;
import com.cn.melritia.controller.GameActController;
import com.cn.melritia.custom.CheckUpdateManager;
import com.cn.melritia.db.StatisticsDao;
import com.cn.melritia.dialog.DialogExitPublic;
import com.cn.melritia.dialog.DialogFamilyWar;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.Constants;
import com.cn.melritia.entity.ExitVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.StatisticsVo;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.helper.MainHelper;
import com.cn.melritia.helper.YoungModeCheckHelper;
import com.cn.melritia.listener.Go2LoginCallback;
import com.cn.melritia.listener.OnMsgCallback;
import com.cn.melritia.listener.RefreshBannerCallBack;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.MelriTiaManager2IM;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.manager.listener.OnLoginManagerListener;
import com.cn.melritia.presenter.activity.MainPresenter;
import com.cn.melritia.service.DownloadService;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.ui.base.mvp.MvpBaseFragmentActivity;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.LoginUtils;
import com.cn.melritia.util.OperateDaoUtil;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.helper.IMMsgLiveData;
import com.cn.melritia.util.SharePreferenceBaseInfoUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.zego.ZGBaseHelper;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 主界面父类
 */
public abstract class MainBaseActivity extends MvpBaseFragmentActivity<MainPresenter> implements MainContract.View, Go2LoginCallback, OnMsgCallback, RefreshBannerCallBack {
    /**
     * Tag used both for logging and as the caller id passed to the download, timer and user-info
     * helpers.
     */
    public static final String logTag = MainBaseActivity.class.getSimpleName();

    public TextView redPointView;
    public MelriTiaManager2IM imManager;
    public CheckUpdateManager updateManager;
    private Disposable disposable = null;
    /**
     * Holds 0 or 1 for the new-user gift. It is added to the count shown on the badge but is never
     * stored in the badge's tag.
     */
    private int pointNewPeopleGift = 0;//新人礼包红点个数

    /**
     * 说明：创建handler，handler这里必须是一个静态handler,不然会有内存泄漏
     */
    public static class TimeHandler extends Handler {
        WeakReference<MainBaseActivity> activityRef;

        public TimeHandler(MainBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainBaseActivity activity = activityRef.get();
            if (null == activity)
                return;
            // The codes are posted from onCreate: 11 at 500 ms, 3 at 1000 ms, 13 at 1500 ms and 10
            // at 6 s. Code 12 is not posted from this class. An unknown code is ignored.
            switch (msg.what) {
                case 3:
                    // Runs the storage permission request below, not a presenter detach.
                    activity.detachPresenter();
                    break;
                case 10:
                    activity.uploadStatistics();
                    break;
                case 11:
                    activity.startDownloadService();
                    break;
                case 12://newUser
                    activity.fetchExitContent();
                    break;
                case 13:
                    // Handles jpush extras from the launch intent, not presenter attachment.
                    activity.attachPresenter();
                    break;
            }
        }
    }


    public TimeHandler timeHandler;

    //获取个人信息结果广播
    private class GetUserInfoResultBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The change-name action opens the rename screen. The new-task flag is there because
            // the context passed to a receiver may not be an activity.
            if (Utils.getAutoChangeInfoAction(context).equals(intent.getAction())) {
                Intent intentchangename = new Intent(context, ChangeNameSysAutoLoginActivity.class);
                intentchangename.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentchangename.putExtra("form", intent.getStringExtra("form"));
                context.startActivity(intentchangename);
            }

            // testModeFlag is set only by markLoginSucceeded and is cleared on every broadcast. So
            // the family war dialog can show at most once per real login, and only on the first
            // user-info result after it.
            if (MelritiaApplication.getInstance().loginFlag && MelritiaApplication.getInstance().testModeFlag) {
                showFamilyWarDialog(MainBaseActivity.this);
            }

            MelritiaApplication.getInstance().testModeFlag = false;
        }
    }

    /*
    * *********************************************************
    *
    * 抽象方法
    *
    * *********************************************************
    */

    /**
     * 用户登录成功回调
     */
    public abstract void onUserLoggedIn();

    /**
     * 用户退出登录回调
     */
    public abstract void onUserLoggedOut();

    /**
     * 未读消息个数
     */
    public abstract void onUnreadCountChanged(int unReadCount);

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException. The
     * catch keeps onDestroy running through all three unregister calls.
     */
    private void unregisterUserInfoReceiver() {
        try {
            unregisterReceiver(userInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterImReceiver() {
        try {
            unregisterReceiver(imReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterLoginStateReceiver() {
        try {
            unregisterReceiver(loginStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Login type 1 or 2 uses autoLogin, 0 falls back to the visitor account, and any other value
     * defers to autoLoginByLoginType.
     */
    private void loginIMByStatus() {
        //按登录类型登录IM
        int i = SharedPreferencesUtils.getInstance(this).getLoginType();

        if (i == 1 || i == 2) {
            imManager.autoLogin();
        } else if (i == 0) {
            imManager.forgeryLoginDefault();
        } else {
            imManager.autoLoginByLoginType();
        }
    }

    private void connectIMAsVisitor() {
        //伪账号登录IM
        imManager.forgeryLoginDefault();
    }

    /**
     * Stores the exit-dialog text only when the response parses with status 0. On failure the
     * previously stored text is kept.
     */
    private void fetchExitContent() {
        /**
         * 获取退出弹框文字信息
         */
        MelritiaApplication app = MelritiaApplication.getInstance();
        MelriTiaManager.getInstance().requestC65(this, app.getUid(), new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objects) {
                Result result = JsonUtil.parseJSonObject(Result.class, (String) objects[0]);
                if (result != null && result.status == 0) {
                    ExitVo vo = JsonUtil.parseJSonObject(ExitVo.class, (String) objects[0]);
                    if (vo != null) {
                        SharePreferenceBaseInfoUtils.putString(MainBaseActivity.this, "newUserExitContent", vo.getExitContent());
                    }
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void initIMManager() {
        // Both a real login and a visitor login end by opening the socket connection. A failed
        // login with a non-empty message logs the user out and sends them to the login screen. An
        // empty message does nothing.
        imManager = new MelriTiaManager2IM(this, new OnLoginManagerListener() {
            @Override
            public void onLoginAbnormal(int code, String msg) {
                NSLogUtils.INSTANCE.wTag("NSLogUser", "第三方登录失效", code, msg);
                setPopWindowVisible(false);
            }

            @Override
            public void onLoginFail(String str) {
                NSLogUtils.INSTANCE.eTag("NSLogUser", "onLoginFail",str);
                if (!TextUtils.isEmpty(str)) {
                    LoginUtils.clearLoginInfo(MainBaseActivity.this);
                    LoginUtils.clearUserInfo(MainBaseActivity.this);
                    onGoToLogin();
                }
            }

            @Override
            public void onForgeryLoginSuccess() {
                NSLogUtils.INSTANCE.iTag("NSLogUser", "onForgeryLoginSucceed");
                // Only the login flag is set for a visitor login, not the logged-in-user state.
                SharedPreferencesUtils.getInstance(MainBaseActivity.this).setLoggedIn(true);
                imManager.loginSocketConnect("main--onForgeryLoginSucceed");
            }

            @Override
            public void onLoginSuccess() {
                NSLogUtils.INSTANCE.iTag("NSLogUser", "onLoginSucceed");
                setPopWindowVisible(true);
                imManager.loginSocketConnect("main--onLoginSucceed");
            }

            @Override
            public void onForgeryLoginFail() {
                NSLogUtils.INSTANCE.eTag("NSLogUser", "onForgeryLoginFail");
            }
        });
    }

    private GetUserInfoResultBroadcastReceiver userInfoReceiver;

    private void registerUserInfoReceiver() {
        userInfoReceiver = new GetUserInfoResultBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Utils.getUserInfoSucceedAction(this));
        filter.addAction(Utils.getUserInfoFailAction(this));
        filter.addAction(Utils.getAutoChangeInfoAction(this));
        registerReceiver(userInfoReceiver, filter);
    }

    private IMReceviceBoradcase imReceiver;

    private void registerImReceiver() {
        // Single-chat messages (private ones and system notices) are stored, then handed to the
        // IM stream that the message list and the open chat screen observe.
        imReceiver = new IMReceviceBoradcase(new IMReceviceBoradcase.SocketEventListener() {
            @Override
            public void onMsgReceived(final MsgData msg) {
                // The acknowledgement of an own message comes back the same way; the chat screen
                // has stored it already.
                if (msg == null || msg.getMsgType() != 1 || (msg.user != null
                        && MelritiaApplication.getInstance().getUid().equals(msg.user.userId))) {
                    return;
                }
                if (msg.getType() == 1) {
                    OperateDaoUtil.INSTANCE.installPChatDB(msg).subscribe(new Consumer<MsgData>() {
                        @Override
                        public void accept(MsgData saved) {
                            IMMsgLiveData.instance.setValue(saved);
                        }
                    });
                } else {
                    OperateDaoUtil.INSTANCE.installSysChatDB(msg).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean saved) {
                            IMMsgLiveData.instance.setValue(msg);
                        }
                    });
                }
            }

            @Override
            public void onAbnormalExit() {
            }

            @Override
            public void onUserKicked(String uid) {
            }

            @Override
            public void onRoomClosed() {
            }

            @Override
            public void onServerNotice() {
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(Utils.getSocketGetMsgAction(this));
        registerReceiver(imReceiver, filter);
    }

    private LoginStateBroadcastReceiver loginStateReceiver;

    private void registerLoginStateReceiver() {
        // The listener is built only once, but the receiver is registered again on every call.
        // Calling this twice without unregistering would deliver each broadcast twice.
        if (loginStateReceiver == null) {
            loginStateReceiver = new LoginStateBroadcastReceiver(new LoginStateBroadcastReceiver.OnLoginStateChangeListener() {
                @Override
                public void onLoginSucceed() {
                    String userId = LocalUserInfo.getInstance(MainBaseActivity.this).getStringValue("uid");
                    setPopWindowVisible(true);

                    // A uid containing "pesudo" marks a visitor account. Both branches connect the
                    // socket, but onUserLoggedIn runs only for a real or empty uid.
                    if (YValidateUtil.isEmpty(userId) || !userId.contains("pesudo")) {
                        NSLogUtils.INSTANCE.iTag("NSLogUser", "登录广播--用户登录成功--执行连接IM");
                        imManager.loginSocketConnect("main--broadcast--loginSucceed");

                        onUserLoggedIn();
                    } else {
                        NSLogUtils.INSTANCE.iTag("NSLogUser", "登录广播--伪登录成功--执行连接IM");
                        imManager.loginSocketConnect("main--broadcast--loginSucceed");
                    }
                }

                @Override
                public void onLogout() {
                    NSLogUtils.INSTANCE.iTag("NSLogUser", "登录广播--退出登录");

                    onUserLoggedOut();
                }

                @Override
                public void onReLogin() {
                    NSLogUtils.INSTANCE.iTag("NSLogUser", "登录广播--重新登录");

                    // The login screen is skipped while the live room is in front. onUserLoggedOut
                    // still runs.
                    if (!MelritiaApplication.getInstance().isTopActivity(Constants.LIVETVACTIVITY_PATH)) {
                        onGoToLogin();
                    }

                    onUserLoggedOut();
                }

                @Override
                public void onNowRegister() {
                    NSLogUtils.INSTANCE.iTag("NSLogUser", "登录广播--立即注册");
                    Intent intent = new Intent(MainBaseActivity.this, RegisterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                }
            });
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Utils.getLoginStateChangeAction(this));
        registerReceiver(loginStateReceiver, filter);
    }

    private void disposeRedPointSubscription() {
        // A local copy is taken so the field can be reassigned by a new query without affecting
        // this check.
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void startDownloadService() {
        NSLogUtils.INSTANCE.i("启动下载服务");
        DownloadService.startDownloadService(this, logTag);
    }

    private void stopAllServices() {
        NSLogUtils.INSTANCE.i("停止所有服务");
        DownloadService.stopDownloadService(this, logTag);
        TimerUpdateService.stopWithTag(this, logTag);
    }

    /**
     * Local statistics rows are deleted only after the server answers with status 0. On a network
     * error or a bad status they stay for the next upload.
     */
    private void uploadStatistics() {
        List<StatisticsVo> list = StatisticsDao.getInstance().getStatistics();
        if (list.size() < 1) {
            return;
        }
        String uid = MelritiaApplication.getInstance().getUid();
        MelriTiaManager.getInstance().uploadStatistics(this, uid, list, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Result result = JsonUtil.parseJSonObject(Result.class, response);
                if (result != null && result.status == 0) {
                    StatisticsDao.getInstance().clearStatistics();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    protected void tryForceLogin() {
        // A force-login extra means login already happened elsewhere, so only the local state is
        // updated and the socket opened. Otherwise login state comes from preferences.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getBooleanExtra("isForceLogin", false)) {
            NSLogUtils.INSTANCE.iTag("NSLogUser", "tryLoginIM==强制登录");
            setPopWindowVisible(true);
            imManager.loginSocketConnect("main--isForceLogin");
        } else {
            tryNormalLogin();
        }
    }

    public void attachPresenter() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // jpushLive takes priority over jpushWeb. The room fields are read from the intent and
            // may be null if the push omitted them.
            if (getIntent().getExtras().containsKey("jpushLive")) {
                LiveStartActionHelper.startLive(this, getIntent().getStringExtra("roomId"),
                        getIntent().getStringExtra("userId"), getIntent().getStringExtra("nickname"),
                        getIntent().getStringExtra("avatar"), getIntent().getStringExtra("userLevel"),
                        getIntent().getStringExtra("anchorLevel"), 0);
            } else if (getIntent().getExtras().containsKey("jpushWeb")) {
                Intent intent = new Intent();
                intent.setClass(this, WebviewActivity.class);
                intent.putExtra("url", getIntent().getStringExtra("jpushWeb"));
                startActivity(intent);
            }
        }
    }

    public void detachPresenter() {
        // Asks for storage permission only when logging is shown and the permission is declared
        // but not granted. Runtime requests exist only from API 23. The request code must match
        // onRequestPermissionsResult.
        if (Utils.isFalseFlag()) {
            return;
        }

        if (NSLogUtils.INSTANCE.getSHOW_LOG()) {
            if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1000001);
                }
            }
        }
    }

    public void queryRedPoint() {
        String uid = MelritiaApplication.getInstance().getUid();

        // Replaces the stored subscription without disposing the previous one. Only the latest is
        // disposed in onDestroy.
        disposable = OperateDaoUtil.INSTANCE.getMsgRedPointObservable(uid).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer count) throws Exception {
                NSLogUtils.INSTANCE.iTag("NSLogSocket", "查询红点(db)", count);

                updateRedPointCount(count);
            }
        });
    }

    /**
     * 查询消息中心显示的红点数量
     */
    public void queryRedPointWithNewPeople() {
        String uid = MelritiaApplication.getInstance().getUid();

        disposable = OperateDaoUtil.INSTANCE.getMsgRedPointObservable(uid).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer count) throws Exception {
                NSLogUtils.INSTANCE.iTag("NSLogSocket", "查询红点(db+NewPeople)--db", count);

                // The gift count is reset before the async gift check, so the badge first shows
                // the database count alone. It is then updated again if a gift exists.
                pointNewPeopleGift = 0;
                updateRedPointCount(count);

                if (Utils.isFalseFlag()) {
                    return;
                }

                MainHelper.INSTANCE.queryNewPeopleGift(new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean it) {
                        pointNewPeopleGift = it ? 1 : 0;
                        NSLogUtils.INSTANCE.iTag("NSLogSocket", "查询红点(db+NewPeople)--NewPeople", pointNewPeopleGift);

                        // The database count is read back from the badge's tag because the outer
                        // count is not captured here. This relies on updateRedPointCount having
                        // just stored it.
                        updateRedPointCount(getRedPointCount());

                        return null;
                    }
                });
            }
        });
    }

    /**
     * Returns only the database part stored in the tag. A missing tag makes toString throw, which
     * yields 0.
     */
    public int getRedPointCount() {
        int count = 0;

        try {
            String strRedPoint = redPointView.getTag().toString();

            if (!TextUtils.isEmpty(strRedPoint)) {
                count = Integer.parseInt(strRedPoint);
            }
        } catch (Exception e) {
            e.printStackTrace();

            NSLogUtils.INSTANCE.eTag("NSLogSocket", "getRedPointCount", e.getMessage());

            count = 0;
        }

        return count;
    }

    /**
     * Returns true only if the permission is both declared in the manifest and currently granted.
     * An undeclared permission returns false without asking the system.
     */
    public boolean hasPermission(String permission) { //根据权限名字符串检查权限
        PackageManager pm = this.getPackageManager();
        String pkName = this.getPackageName();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(pkName, PackageManager.GET_PERMISSIONS);
            String[] permissionInfoStrings = packageInfo.requestedPermissions;
            if (permissionInfoStrings != null && permissionInfoStrings.length > 0) {
                for (String permissionInfoString : permissionInfoStrings) {
                    if (permissionInfoString.equals(permission)) {
                        return (PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, this.getPackageName()));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void tryNormalLogin() {
        // The login flag is cleared first. It is set back to true only by a login success
        // callback.
        SharedPreferencesUtils.getInstance(this).setLoggedIn(false);
        boolean isUserLogin = SharedPreferencesUtils.getInstance(this).isIfUserLogin();
        NSLogUtils.INSTANCE.iTag("NSLogUser", "tryLoginIM==非强制登录--isUserLogin", isUserLogin);
        if (!isUserLogin) {
            connectIMAsVisitor();
        } else {
            loginIMByStatus();
        }
    }

    public void updateRedPointCount(int totalCount) {
        NSLogUtils.INSTANCE.iTag("NSLogSocket", "updateRedPointCount--totalCount", totalCount, "pointNewPeopleGift", pointNewPeopleGift);
        // The tag keeps the raw database count so it can be re-read later. The visible number adds
        // the gift and the other counts. For example, 98 + 1 + 2 = 101 shows "99+", while 0 + 0 +
        // 0 hides the badge.
        redPointView.setTag(Integer.valueOf(totalCount));
        int count = totalCount + pointNewPeopleGift + MainHelper.INSTANCE.countUnreadGuideMessages();
        NSLogUtils.INSTANCE.iTag("NSLogSocket", "updateRedPointCount--最终个数", count);
        if (count > 0) {
            redPointView.setVisibility(View.VISIBLE);
            if (count > 99) {
                redPointView.setText("99+");
            } else {
                redPointView.setText(String.valueOf(count));
            }
        } else {
            redPointView.setVisibility(View.GONE);
            redPointView.setText("");
        }
        // Subclasses receive the combined count, not the database count alone.
        onUnreadCountChanged(count);
    }

    public void markLoginSucceeded() {
        // Arms the one-shot family war check that the user-info receiver performs once the info
        // request completes.
        MelritiaApplication.getInstance().testModeFlag = true;

        Utils.sendGetUserInfoBroadcast(this, logTag);
    }

    public void notifyUserInfoChanged() {
        Utils.sendGetUserInfoBroadcast(this, logTag);
    }

    public void sendRefreshEvent() {
        RxBus.getDefault().send(1005);
    }

    public void checkYoungMode() {
        NSLogUtils.INSTANCE.i("检测青少年模式");
        YoungModeCheckHelper.checkYoungMode(this);
    }

    public void startExceptVideoUpdate() {
        TimerUpdateService.startWithExtra(this, "com.cn.get.except.video", logTag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getExtras() != null) {
            // The young-mode result takes priority. The login guide dialog is shown only to a user
            // who is not logged in.
            if (data.getExtras().getBoolean("isSettingYoungMode", false)) {
                startActivity(new Intent(MainBaseActivity.this, YoungModeVideoListActivity.class));
            } else if (data.getExtras().getBoolean("isShowSecretReward", false)) {
                if (!SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isIfUserLogin()) {
                    MobclickAgent.onEvent(MelritiaApplication.getInstance(), "main_young_mode_showLoginGuide");
                    DialogBase msgDetailDialog = PackageDispatchCreator.INSTANCE.createDialogDispatch(this).invoke();
                    msgDetailDialog.show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before anything posts to it. initIMManager must run before
        // tryForceLogin, because the login paths use imManager.
        timeHandler = new TimeHandler(this);

        initIMManager();

        // Receivers are registered before the login attempt so the broadcasts it triggers are not
        // missed.
        registerLoginStateReceiver();
        registerUserInfoReceiver();
        registerImReceiver();

        tryForceLogin();

        // Start time of the main screen, kept for duration statistics.
        SharePreferenceBaseInfoUtils.putLong(this, "statisticsDuration_startMain",
                System.currentTimeMillis());

        timeHandler.sendEmptyMessageDelayed(11, 500);

        timeHandler.sendEmptyMessageDelayed(3, 1000);

        timeHandler.sendEmptyMessageDelayed(10, 1000 * 6);

        timeHandler.sendEmptyMessageDelayed(13, 1500);

        MobclickAgent.onEvent(this, "MainActivity_open");
        NSLogUtils.INSTANCE.d(logTag, "初始化时间", System.currentTimeMillis() - createTime);
    }

    @Override
    protected void onDestroy() {
        unregisterLoginStateReceiver();

        unregisterUserInfoReceiver();

        unregisterImReceiver();

        // removeCallbacksAndMessages(null) already clears every pending message, including code 3.
        if (timeHandler != null) {
            timeHandler.removeMessages(3);
            timeHandler.removeCallbacksAndMessages(null);
        }

        if (updateManager != null) {
            updateManager.release();
        }

        // Clears the login flag so the next launch begins from the non-forced path with the flag
        // off.
        SharedPreferencesUtils.getInstance(this).setLoggedIn(false);

        disposeRedPointSubscription();

        super.onDestroy();
    }

    private DialogExitPublic exitDialog;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the activity never finishes through the default back
        // handling. If autoPlayFlag is set, nothing is shown at all.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The dialog is created once and reused. onConfirm only closes it, while cancel stops
            // the services and exits the app.
            if (exitDialog == null)
                exitDialog = new DialogExitPublic(this, R.style.Theme_dialog, 1,
                        new DialogExitPublic.ExitDialogCallBack() {

                            @Override
                            public void onConfirm() {
                                exitDialog.dismiss();
                            }

                            @Override
                            public void cancel() {
                                stopAllServices();
                                MelritiaApplication.getInstance().exitApp();
                            }
                        });

            if (!MelritiaApplication.getInstance().autoPlayFlag)
                exitDialog.show();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The update check starts only after storage permission is granted. The manager is created
        // lazily and released in onDestroy.
        if (requestCode == 1000001) {
            try {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //user granted
                    if (updateManager == null) {
                        updateManager = new CheckUpdateManager(this, null);
                    }
                    updateManager.checkUpdate(false);

                    NSLogUtils.INSTANCE.i("MainActivity", "user granted the permission!");
                } else {
                    NSLogUtils.INSTANCE.w("MainActivity", "user denied the permission!");
                }
            } catch (Exception e) {
                NSLogUtils.INSTANCE.e(e.getMessage());
            }
        }
    }

    /**
     * 根据登录结果更新登录状态
     *
     * @param bool 是否登录成功
     */
    public void setPopWindowVisible(boolean bool) {
        // A visitor uid still sets the login flag and the Zego user info, but the user is not
        // marked as logged in. Only a real user triggers the user-info request and the recharge
        // total.
        MelritiaApplication.getInstance().loginFlag = bool;
        if (bool) {
            String uid = MelritiaApplication.getInstance().getUid();
            boolean pesudo = !YValidateUtil.isEmpty(uid) && uid.contains("pesudo");

            SharedPreferencesUtils.getInstance(this).setIfUserLogin(!pesudo);
            SharedPreferencesUtils.getInstance(this).setLoggedIn(true);
            ZGBaseHelper.INSTANCE.setUserInfo(MelritiaApplication.getInstance().getUid(), MelritiaApplication.getInstance().getNickname());

            if (!pesudo) {
                markLoginSucceeded();
                GameActController.INSTANCE.getTotalRechargeMoney();
            }
        } else {
            SharedPreferencesUtils.getInstance(this).setIfUserLogin(false);
            SharedPreferencesUtils.getInstance(this).setLoggedIn(false);
        }
    }

    /**
     * 拉赫战排期--显示参与对话框
     */
    private void showFamilyWarDialog(final Context context) {
        MelriTiaManager.getInstance().requestU150(context, MelritiaApplication.getInstance().getUid(), MelritiaApplication.getInstance().getToken(), new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objects) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) objects[0]);
                    // The dialog appears only for status 0 and a non-empty "url" field. getString
                    // throws when the field is missing, and the catch below handles that.
                    if (result == null || result.status != 0) {
                        return;
                    }

                    JSONObject obj = new JSONObject((String) objects[0]);
                    String url = obj.getString("url");
                    if (YValidateUtil.isEmpty(url)) {
                        return;
                    }

                    //显示参与对话
                    DialogFamilyWar dialog = new DialogFamilyWar(context, R.style.Theme_dialog);
                    dialog.show();
                } catch (Exception e) {
                    com.cn.selvenor.util.NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
            }
        });
    }
}
