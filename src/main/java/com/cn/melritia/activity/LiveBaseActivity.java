/*
 * Base screen for a live room: it keeps a socket session logged in, retries or falls back when the
 * connection fails, joins the room, builds the stream URL, and runs follow and red-packet actions.
 * onCreate creates the helpers and registers broadcast receivers, then starts login through
 * startSocketLogin. Callbacks from SocketLoginManager, receivers and dialogs share the flags
 * autoLogin, needReconnect, loginPending and reconnectCount to decide between pseudoLogin,
 * verifyUser or a full login. A successful verification ends in onUiToggled, which resets the
 * failure count and runs buildLoadingFrames to check room entry and join. releaseResources
 * unregisters the receivers, saves play history and releases the socket objects.
 */
package com.cn.melritia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.broadcast.ConnectionChangeReceiver;
import com.cn.melritia.broadcast.LoginStateBroadcastReceiver;
import com.cn.melritia.dialog.ActionDialog;
import com.cn.melritia.dialog.LoginDialog;
import com.cn.melritia.dialog.LoginOptionsDialog;
import com.cn.melritia.dialog.ProgressDialog;
import com.cn.melritia.dialog.ReconnectDialog;
import com.cn.melritia.entity.PlayHistoryBean;
import com.cn.melritia.entity.RoomEncryptvo;
import com.cn.melritia.entity.VideoUrlEncrypt;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.ActivityCallback;
import com.cn.melritia.listener.HostActivityListener;
import com.cn.melritia.listener.LiveRoomListener;
import com.cn.melritia.listener.RedPacketListener;
import com.cn.melritia.login.UserLoginHelper;
import com.cn.melritia.manager.ApiManager;
import com.cn.melritia.manager.SocketLoginManager;
import com.cn.melritia.manager.callback.RequestCallback;
import com.cn.melritia.manager.callback.SocketConnectListener;
import com.cn.melritia.manager.socket.SocketManager;
import com.cn.melritia.redpacket.RedpacketDialog;
import com.cn.melritia.state.AppStateChecker;
import com.cn.melritia.db.PlayHistoryDao;
import com.cn.melritia.util.AppCleaner;
import com.cn.melritia.util.PreferenceHelper;
import com.cn.melritia.util.StringUtils;
import com.cn.melritia.util.TimeUtil;
import com.cn.melritia.util.UserSession;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.jalletor.entity.RedpacketReceiveVo;
import com.cn.garvelio.broadcast.ExtLoginBroadcast;
import com.jj.shows.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LiveBaseActivity extends LiveSuperBaseActivity implements ActivityCallback, RedPacketListener, LiveRoomListener, HostActivityListener {
    /**
     * Set only by the join-room listener: true after onJoinRoomSucceed, false after
     * onJoinRoomFail; sendSocketMessage sends nothing while it is false.
     */
    public boolean roomJoined = false;
    /*true:为自动登录方式*/
    public boolean autoLogin = true;
    /**
     * Marks that the socket must be rebuilt once the network returns; the connectivity receiver
     * reads it, clears it, and logs in again.
     */
    public boolean needReconnect = false;
    /**
     * True from requestPlayPath until loadPlayUrl's callback finishes, so subclasses can tell a
     * stream URL request is in flight.
     */
    public boolean loadingPlayPath = false;
    /*用来记录socket连接失败的次数*/
    private int reconnectCount = 0;
    /*登录弹出框*/
    public LoginDialog loginDialog;
    public UserLoginHelper userLoginHelper;
    /**
     * Starts true, so a connected event while already connected does nothing; only a connected
     * event after onDisconnected reloads the stream and the session.
     */
    private boolean networkConnected = true;
    /**
     * Shared by both login dialogs: true while a login prompt is open with no choice made. A
     * dialog dismissed while it is still true, with no connected session, falls back to
     * pseudoLogin.
     */
    private boolean loginPending = false;
    private LoginStateBroadcastReceiver loginStateReceiver;
    private ConnectionChangeReceiver connectionChangeReceiver;
    private RedpacketDialog redpacketDialog;
    /**
     * Pending red packets, first in first out; index 0 is the one shown now, and it is removed
     * only when the dialog reports onClose.
     */
    private List<RedpacketReceiveVo> redpacketQueue = new ArrayList<>();
    ExtLoginBroadcast extLoginReceiver;
    public LoginOptionsDialog loginOptionsDialog;
    /**
     * Dismissed by showLoginPrompt before a login dialog opens, so the two never stack.
     */
    public ProgressDialog currentDialog;
    HeartPackageReceiver heartPackageReceiver;
    /*监听用户信息刷新广播*/
    private UserInfoReceiver userInfoReceiver;
    public SocketLoginManager socketLoginManager;
    /*当socket请求失败弹出的重连对话框*/
    public ReconnectDialog reconnectDialog;

    @Override
    public void showLoginPrompt() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        // Set before any dialog is shown so that closing the prompt without choosing falls back to
        // a guest session.
        loginPending = true;
        if (StringUtils.isSocialLoginEnabled(this)) {
            if (loginOptionsDialog == null) {
                // The anonymous subclass overrides dismiss to add the guest fallback; the listener
                // below handles register, account login and the choice of a third-party login.
                loginOptionsDialog = new LoginOptionsDialog(this, R.style
                        .Theme_dialog, new LoginOptionsDialog
                        .LoginOptionsDialogListener() {
                    @Override
                    public void onRegister() {
                        Intent intent = new Intent(LiveBaseActivity.this,
                                RegisterActivity.class);
                        intent.addFlags(Intent
                                .FLAG_ACTIVITY_CLEAR_TOP | Intent
                                .FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivityForResult(intent, 0);
                        // Registration opens another screen, so the flag stays set and the dismiss
                        // fallback still applies if no session connects.
                        loginPending = true;

                    }

                    @Override
                    public void onAccountLogin() {
                        // Cleared before showLoginDialog, which sets it again for the account
                        // dialog, since both dialogs share the one flag.
                        loginPending = false;
                        showLoginDialog();
                    }

                    @Override
                    public void onLoginTypeSelected(int type) {
                        // A user-chosen login is not automatic; onVerifyUserSucceed then keeps the
                        // remember-login flag on.
                        autoLogin = false;
                        // Types 1, 2 and 3 map to the three helper login calls; any other value
                        // starts no login but still clears the pending flag.
                        switch (type) {
                            case 1:
                                userLoginHelper.loginWithQq();
                                break;
                            case 2:
                                userLoginHelper.loginWithWechat();
                                break;
                            case 3:
                                userLoginHelper.loginWithWeibo();
                                break;
                            default:
                                break;
                        }
                        loginPending = false;
                    }
                }) {
                    @Override
                    public void dismiss() {
                        super.dismiss();
                        if (loginPending) {
                            // Checks isConnected rather than isLoggedIn, so a stored login whose
                            // socket is down still gets the guest fallback.
                            boolean loginSucceed = UserSession
                                    .getInstance(LiveBaseActivity.this).isConnected();
                            if (!loginSucceed) {
                                autoLogin = true;
                                socketLoginManager.pseudoLogin();
                            }
                        }
                    }
                };
            }
            if (!loginOptionsDialog.isShowing()) {
                loginOptionsDialog.show();
            }
        } else {
            showLoginDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initVideoPlayer creates socketLoginManager, which the receivers and
        // startSocketLogin use, so it must run first and startSocketLogin last.
        super.onCreate(savedInstanceState);
        roomJoined = false;
        reconnectCount = 0;
        /*初始化socket的连接*/
        initVideoPlayer();
        reportAnchorInfo();
        initProgressBar();
        showCalendar();
        registerHomeKeyReceiver();
        registerExtLoginReceiver();
        registerHeartPackageReceiver();
        readScreenSize();
        startSocketLogin();
    }

    /*已有连接时直接进房间，否则先进行登录*/
    public void startSocketLogin() {
        // Three cases: a live connection goes straight to the room-entry check; no login at all
        // starts a guest pseudoLogin; a stored login is verified again with verifyUser.
        if (UserSession.getInstance(this).isConnected()) {
            buildLoadingFrames();
        } else {
            // Marks the attempt as automatic, so the failure handlers may wipe stored credentials
            // if it keeps failing.
            autoLogin = true;
            if (!UserSession.getInstance(this).isLoggedIn()) {
                socketLoginManager.pseudoLogin();
            } else {
                socketLoginManager.verifyUser();
            }
        }
    }

    @Override
    public void requestLogin() {
        showLoginPrompt();
    }

    @Override
    public void reloadPlayPath() {
        // false asks the server for a play host first instead of using the default stream host.
        requestPlayPath(false);
    }

    @Override
    public void onHostAction() {

    }

    @Override
    public void openRedpacket(String attentionHost, String istest,
                  String botourl) {
        // Only logged-in users may open a red packet; the last argument true is passed straight to
        // the dialog.
        if (UserSession.getInstance(this).isLoggedIn()) {
            /*已登录*/
            redpacketDialog.openRedpacket(attentionHost, istest, botourl, true);
        } else {
            /*未登录，显示登录框*/
            showLoginPrompt();
        }
    }

    @Override
    public void requestVideoBitmap(int type) {
        loadVideoBitmap(type);
    }

    /**
     * Subclasses implement this; loadPlayUrl calls it after a stream URL request finishes, on
     * success or failure.
     */
    public abstract void onIdleTick();

    private void unregisterExtLoginReceiver() {
        if (extLoginReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the call is guarded and the error only printed.
            try {
                unregisterReceiver(extLoginReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void reportAnchorInfo() {
        // Creates the login helper only once; showLoginPrompt's options dialog uses it for
        // third-party logins.
        if (userLoginHelper == null) {
            userLoginHelper = new UserLoginHelper(this);
        }
    }

    private void initProgressBar() {
        // Builds the red-packet dialog only once, using userAvatarOptions; its listener drives
        // recharge, grab, queue advance, login and follow.
        if (redpacketDialog == null) {
            redpacketDialog = new RedpacketDialog(this,
                    userAvatarOptions, new RedpacketDialog.RedpacketDialogListener() {
                @Override
                public void onRecharge(long price) {
                    /*充值*/
                    Intent intent = new Intent(LiveBaseActivity.this, RechargeActivity.class);
                    // Passes the price reported by the dialog as the gold amount the recharge
                    // screen needs.
                    intent.putExtra("gold", price);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                }

                @Override
                public void onGrab() {
                    /*抢红包*/
                    grabRedpacket();
                }

                @Override
                public void onClose() {
                    /*删除红包*/
                    if (redpacketQueue.size() > 0) {
                        redpacketQueue.remove(0);
                    }
                    if (redpacketQueue.size() > 0) {
                        if (redpacketDialog != null && !redpacketDialog.isShowingRedpacket()) {
                            RedpacketReceiveVo redpacket = redpacketQueue.get(0);
                            /*弹出红包动画*/
                            redpacketDialog.showRedpacket(redpacket.id, redpacket.name, attention, redpacket.imageUrl);
                        }
                    }
                }

                @Override
                public void onLoginRequired() {
                    /*登录*/
                    showLoginPrompt();
                }


                @Override
                public void onFollow() {
                    // Type 1 is the follow request; the dialog's follow button reuses the same
                    // follow call as the rest of the screen.
                    loadVideoBitmap(1);
                }
            });
        }
    }

    /*自动登陆*/
    private class AutoLoginCallback implements RequestCallback {
        @Override
        public void onFail() {
            socketLoginManager.joinRoom(roomId);
        }

        @Override
        public void onSuccess(Object... params) {
            String resultStr = (String) params[0];
            Result result = (Result) JsonUtil
                    .parseJSonObject(Result.class, resultStr);
            if (result == null) {
                socketLoginManager.joinRoom(roomId);
            } else {
                if (result.status == 0) {
                    // Status 0 hands the raw JSON on so its "flag" field can decide whether a
                    // confirmation dialog shows first.
                    handleAutoLoginResult(resultStr);
                } else {
                    socketLoginManager.joinRoom(roomId);
                }
            }
        }
    }

    /**
     * <b>功能描述：</b>socket连接成功后自动登陆
     */
    private void buildLoadingFrames() {
        // Without a room id nothing can be joined, so the spinner is hidden and the method stops.
        if (YValidateUtil.isEmpty(roomId)) {
            showMessage("加入房间异常，房间id为空");
            toggleProgressBar(false);
            return;
        }
        // Guests skip the server entry check and join directly.
        if (!UserSession.getInstance(this).isLoggedIn()) {
            /*为游客登陆*/
            socketLoginManager.joinRoom(roomId);
            return;
        }
        // The stored uid is sent in both id positions of checkRoomEntry, with the session token.
        String targetId = PreferenceHelper.getInstance(
                this).getString("uid");
        String token = UserSession.getInstance(this)
                .getToken();
        ApiManager.getInstance(this)
                .checkRoomEntry(targetId, targetId, roomId, token,
                        new AutoLoginCallback());
    }

    /*反注册用户登录广播*/
    private void unregisterLoginStateReceiver() {
        try {
            // Same guard as the other unregister helpers; it also covers the case where the
            // receiver field is still null.
            unregisterReceiver(loginStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoginDialog() {
        // Set on each showing so dismissing the dialog without logging in brings on the guest
        // fallback.
        loginPending = true;
        if (loginDialog == null) {
            loginDialog = new LoginDialog(LiveBaseActivity.this, R.style.Theme_dialog, new LoginDialog.LoginDialogListener() {
                @Override
                public void onRegister() {
                    Intent intent = new Intent(LiveBaseActivity.this, RegisterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    // Request code 0; the flag stays set because the user leaves without logging
                    // in here.
                    startActivityForResult(intent, 0);
                    loginPending = true;
                }

                @Override
                public void onRetrievePassword() {
                    Intent intent = new Intent(LiveBaseActivity.this, RetrievePasswordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivityForResult(intent, 0);
                    loginPending = true;
                }

                @Override
                public void onLogin(String phone, String password, boolean succeed) {
                    /*通过登录的方式将socket连接起来*/
                    showLoading(true);
                    autoLogin = false;
                    // The phone, password and flag come from the dialog; the flag is cleared after
                    // the call so the dismiss that follows does not start a pseudoLogin.
                    socketLoginManager.login(phone, password, succeed);
                    loginPending = false;
                }
            }) {
                @Override
                public void dismiss() {
                    super.dismiss();
                    if (loginPending) {
                        // Same fallback as the options dialog: closed with the flag set and no
                        // connected session gives an automatic guest login.
                        boolean loginSucceed = UserSession.getInstance(LiveBaseActivity.this).isConnected();
                        if (!loginSucceed) {
                            autoLogin = true;
                            socketLoginManager.pseudoLogin();
                        }
                    }
                }
            };
        }
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    private void registerHeartPackageReceiver() {
        heartPackageReceiver = new HeartPackageReceiver();
        IntentFilter filter = new IntentFilter();
        // The action name ends with socketActionSuffix, and HeartPackageReceiver compares against
        // the same joined string, so both must use the same suffix.
        filter.addAction(
                "socket.wait.heart.package"
                        + socketActionSuffix);
        registerAppReceiver(heartPackageReceiver, filter);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On Android 13 and later a receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }


    private void unregisterHeartPackageReceiver() {
        try {
            // Guarded like the other unregister calls, since unregistering a receiver that is not
            // registered throws.
            unregisterReceiver(heartPackageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerExtLoginReceiver() {
        extLoginReceiver = new ExtLoginBroadcast(
                new ExtLoginBroadcast.ExtLoginListener() {
                    @Override
                    public void onExtLogin() {
                        SocketManager.getInstance(
                                getApplicationContext()).disconnect();
                        socketLoginManager.verifyUser();
                    }
                });
        IntentFilter filter = new IntentFilter();
        filter.addAction(
                "com.cn.garvelio.extapi.login");
        registerAppReceiver(extLoginReceiver, filter);
    }

    private void initVideoPlayer() {
        // Creates the socket login manager; its listener turns each connection and login outcome
        // into a retry, a fallback login, a reconnect dialog or the success path.
        socketLoginManager = new SocketLoginManager(this, new SocketConnectListener() {
            @Override
            public void onNeedVerify() {
                SocketManager.getInstance(getApplicationContext()).disconnect();
                socketLoginManager.verifyUser();
            }

            @Override
            public void onLoginFail(String message) {
                showLoading(false);
                needReconnect = true;
                // A server message is shown as is and ends the handling; only a failure with no
                // message retries, and only while this screen is in front.
                if (!YValidateUtil.isEmpty(message)) {
                    showMessage(message);
                } else if (AppStateChecker.isForeground(LiveBaseActivity.this)
                        && MelritiaApplication.getInstance().isTopActivity(LiveBaseActivity.this)) {
                    // Login type 0 retries with the stored account; any other type falls back to a
                    // guest pseudoLogin.
                    if (UserSession.getInstance(LiveBaseActivity.this).getLoginType() == 0) {
                        autoLogin = true;
                        socketLoginManager.loginWithAccount();
                    } else {
                        socketLoginManager.pseudoLogin();
                    }
                }
            }

            @Override
            public void onSessionFail() {
                showLoading(false);
                needReconnect = true;
                // Retries only when the app is in the foreground and this activity is on top, so
                // background screens start no logins.
                if (AppStateChecker.isForeground(LiveBaseActivity.this)) {
                    if (MelritiaApplication.getInstance().isTopActivity(LiveBaseActivity.this)) {
                        autoLogin = true;
                        socketLoginManager.pseudoLogin();
                    }
                }
            }

            @Override
            public void onSocketClosed() {
                // A closed socket is torn down and verified again right away; needReconnect also
                // lets a later network change rebuild it.
                SocketManager.getInstance(
                        getApplicationContext()).disconnect();
                socketLoginManager.verifyUser();
                needReconnect = true;
            }

            @Override
            public void onSocketConnectFail() {
                // Counts failures since the last success; onUiToggled resets it to 0. Example with
                // initShareItems (count at most 5): failures 1 and 2 retry verifyUser, failures 3
                // to 5 run a full login, and from failure 6 on it stops retrying.
                reconnectCount++;
                showLoading(false);
                NSLogUtils.i("onSocketConnectFail",
                        "isAutoLogin", autoLogin);
                // The last value, 5, in these log calls is the retry limit from initShareItems,
                // written only for the log.
                if (initShareItems()) {
                    NSLogUtils.i("onSocketConnectFail，可以重连", "重连次数", reconnectCount, 5);
                    if (AppStateChecker.isForeground(LiveBaseActivity.this)) {
                        if (MelritiaApplication.getInstance().isTopActivity(LiveBaseActivity.this)) {
                            if (reconnectCount < 3) {
                                scheduleRefresh();
                            } else {
                                scheduleControlsHide();
                            }
                        }
                    }
                } else {
                    NSLogUtils.i("onSocketConnectFail，已达到重连上限", "重连次数", reconnectCount, 5);
                    if (AppStateChecker.isForeground(LiveBaseActivity.this)) {
                        if (MelritiaApplication.getInstance().isTopActivity(LiveBaseActivity.this)) {
                            // Past the limit, an automatic login of a stored user clears the
                            // token, remember flag, uid, icon, gold and level, broadcasts logout
                            // and asks the user to log in by hand.
                            if (autoLogin && UserSession.getInstance(LiveBaseActivity.this).isLoggedIn()) {
                                showToast(R.string.toast_disconnect_IM2);
                                NSLogUtils.i("用户自动登录失败==链接IM失败");
                                UserSession.getInstance(LiveBaseActivity.this).setToken("");
                                UserSession.getInstance(LiveBaseActivity.this).setRememberLogin(false);
                                PreferenceHelper.getInstance(LiveBaseActivity.this).putString("uid", "");
                                PreferenceHelper.getInstance(LiveBaseActivity.this).putString("icon", "");
                                PreferenceHelper.getInstance(LiveBaseActivity.this).putLong("newGold", 0L);
                                PreferenceHelper.getInstance(LiveBaseActivity.this).putInt("level", 0);
                                hideControls();
                                showLoginPrompt();
                            } else {
                                // Otherwise, for a guest or a manual login, a reconnect dialog is
                                // built once and reused; its button resets autoLogin and runs the
                                // full login again.
                                if (reconnectDialog == null) {
                                    reconnectDialog = new ReconnectDialog(LiveBaseActivity.this,
                                            R.style.Theme_dialog,
                                            new ReconnectDialog.ReconnectDialogListener() {
                                                @Override
                                                public void onReconnect() {
                                                    autoLogin = true;
                                                    SocketManager.getInstance(getApplicationContext()).disconnect();
                                                    scheduleControlsHide();
                                                }

                                            });
                                }
                                if (!reconnectDialog.isShowing()) {
                                    reconnectDialog.show();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onVerifyUserSucceed() {
                needReconnect = true;
                showLoading(false);
                // Only a login the user typed in is remembered; automatic logins leave the
                // remember flag as it is.
                if (!autoLogin) {
                    UserSession.getInstance(LiveBaseActivity.this).setRememberLogin(true);
                }
                try {
                    String uid = PreferenceHelper.getInstance(LiveBaseActivity.this).getString("uid");
                    String uidApplication = MelritiaApplication.getCurrentUser().getUserId();
                    if (!YValidateUtil.isEmpty(uid) && !YValidateUtil.isEmpty(uidApplication)) {
                        // When both the stored uid and the application's current user id contain
                        // "pesudo", the session is a guest one and must not be remembered for next
                        // start.
                        if (uid.contains("pesudo") && uidApplication.contains("pesudo")) {
                            NSLogUtils.i("onVerificaUserSucceed==游客登录", "uidSp", uid, "uidApplication", uidApplication);
                            UserSession.getInstance(LiveBaseActivity.this).setRememberLogin(false);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.e(e.getMessage());
                }
                // Passing true tells listeners of the login broadcast to refresh user info.
                onUiToggled(true);
            }

            @Override
            public void onVerifyUserFail() {
                needReconnect = true;
                // Shares the counting scheme of onSocketConnectFail, so verify and connect
                // failures add to one total.
                reconnectCount++;
                showLoading(false);
                NSLogUtils.i("onSocketConnectFail", "isAutoLogin", autoLogin);
                if (initShareItems()) {
                    NSLogUtils.i("onSocketConnectFail，可以重连", "重连次数", reconnectCount, 5);
                    if (AppStateChecker.isForeground(LiveBaseActivity.this)) {
                        if (MelritiaApplication.getInstance().isTopActivity(LiveBaseActivity.this)) {
                            if (reconnectCount < 3) {
                                scheduleRefresh();
                            } else {
                                scheduleControlsHide();
                            }
                        }
                    }
                } else {
                    NSLogUtils.i("onSocketConnectFail，已达到重连上限", "重连次数", reconnectCount, 5);
                    // Unlike the connect-failure path, this toast shows even in the background,
                    // and no reconnect dialog is offered.
                    showToast(R.string.toast_login_fail);
                    if (autoLogin && UserSession.getInstance(LiveBaseActivity.this).isLoggedIn()) {
                        // Clears stored credentials only for an automatic login of a stored user
                        // while this screen is on top.
                        if (getResources() != null) {
                            if (MelritiaApplication.getInstance().isTopActivity(LiveBaseActivity.this)) {
                                NSLogUtils.i("用户自动登录失败");
                                UserSession.getInstance(LiveBaseActivity.this).setToken("");
                                UserSession.getInstance(LiveBaseActivity.this).setRememberLogin(false);
                                PreferenceHelper.getInstance(LiveBaseActivity.this).putString("uid", "");
                                PreferenceHelper.getInstance(LiveBaseActivity.this).putString("icon", "");
                                PreferenceHelper.getInstance(LiveBaseActivity.this).putLong("newGold", 0L);
                                PreferenceHelper.getInstance(LiveBaseActivity.this).putInt("level", 0);
                                hideControls();
                                showLoginPrompt();
                            }
                        }
                    }
                }
            }

            @Override
            public void onWaitReceiveFail() {
                try {
                    // Only hides the loading view when this activity is on top; exceptions are
                    // caught and only printed.
                    if (getResources() != null) {
                        if (MelritiaApplication.getInstance().isTopActivity(LiveBaseActivity.this)) {
                            showLoading(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("devuser", "==onWaitReceviceFail===LiveActivity");
                }
            }
        });

        socketLoginManager.setJoinRoomListener(new SocketLoginManager.SocketLoginListener() {
            @Override
            public void onJoinRoomSucceed() {
                // Marks the room as joined so sendSocketMessage may send; the chat timer and
                // progress bar are reset here.
                roomJoined = true;
                resetChatTimer();
                toggleProgressBar(false);
                // A punch request that waited for the join is sent now.
                if (punchPending) {
                    requestPunchRecord(false);
                }
            }

            @Override
            public void onJoinRoomFail() {
                toggleProgressBar(false);
                NSLogUtils.i("joinRoomFail");
                roomJoined = false;
                showToast(R.string.chat_joinroom_fail);
                // Resets the shared socket manager after a failed join; roomJoined stays false so
                // nothing more is sent.
                SocketManager.getInstance(
                        getApplicationContext())
                        .reset();
            }

            @Override
            public void onLeaveRoomSucceed() {

            }

            @Override
            public void onLeaveRoomFail() {

            }
        });
    }

    /*关注或取消关注主播，type为0时取消关注*/
    private void loadVideoBitmap(int type) {
        // Type 0 unfollows and any other value follows; the user's uid and token go with the
        // anchor id in targetId.
        String uid = PreferenceHelper.getInstance(this).getString("uid");
        String token = UserSession.getInstance(this).getToken();
        ApiManager.getInstance(this).requestAttention(uid, targetId, token, type, new AttentionRequest(type));
    }

    private class AttentionRequest implements RequestCallback {
        /**
         * Kept so the reply handler knows whether it answers a follow or an unfollow and picks the
         * matching toast and count change.
         */
        private final int type;

        AttentionRequest(int type) {
            this.type = type;
        }

        @Override
        public void onFail() {
            try {
                // Re-enables the follow view; an exception while doing so is only logged.
                attentionView.setEnabled(true);
            } catch (Exception e) {
                NSLogUtils.e(e.getMessage());
            }
        }

        @Override
        public void onSuccess(Object... params) {
            String resultStr = (String) params[0];
            Result result = (Result) JsonUtil.parseJSonObject(Result.class,
                    resultStr);
            // An unparsable reply counts as failure, with the toast picked by the request type.
            if (result == null) {
                if (type == 0) {
                    showToast(R.string.toast_unAttention_fail);
                } else {
                    showToast(R.string.toast_attention_fail);
                }
            } else if (result.status == 0) {
                if (type == 0) {
                    // The count never drops below 0. Example: count 0 and an unfollow succeeds, so
                    // it stays 0 and attention becomes 0.
                    if (attentionCount > 0) {
                        attentionCount--;
                    }
                    showToast(R.string.toast_unAttention_succeed);
                    attention = 0;
                } else {
                    attentionCount++;
                    showToast(R.string.toast_attention_succeed);
                    attention = 1;
                }
            } else {
                showMessage(result.decr);
                // Status 3012 on a follow still sets the attention flag to 1, so the button
                // matches the server.
                if (type == 1 && result.status == 3012) {
                    /*已关注*/
                    attention = 1;
                }
            }
            // Runs on every reply branch so the button always shows the current attention value.
            updateAttentionButton();
        }
    }

    private void showCalendar() {
        connectionChangeReceiver = new ConnectionChangeReceiver(
                new ConnectionChangeReceiver.ConnectionChangeListener() {
                    @Override
                    public void onConnected() {
                        // Acts only on a change from disconnected to connected: it restores the
                        // player, requests the play path again and, if needed, rebuilds the socket
                        // session.
                        if (!networkConnected) {
                            videoView.onNetworkRestored();
                            requestPlayPath(false);
                            if (needReconnect) {
                                // Cleared first so later connectivity events do not start a second
                                // login.
                                needReconnect = false;
                                autoLogin = true;
                                // Drops any half-open socket before logging in again; guests use
                                // pseudoLogin, stored users verifyUser.
                                SocketManager
                                        .getInstance(getApplicationContext())
                                        .disconnect();
                                if (!UserSession
                                        .getInstance(LiveBaseActivity.this)
                                        .isLoggedIn()) {
                                    socketLoginManager
                                            .pseudoLogin();
                                } else {
                                    socketLoginManager
                                            .verifyUser();
                                }
                            }
                        }
                        networkConnected = true;
                    }

                    @Override
                    public void onDisconnected() {
                        // Drops the socket at once and marks it for rebuilding on reconnect, then
                        // tells the player the network is gone.
                        SocketManager.getInstance(
                                getApplicationContext()).disconnect();
                        needReconnect = true;
                        videoView.onNetworkLost();
                        networkConnected = false;
                    }
                });
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerAppReceiver(connectionChangeReceiver, filter);
    }

    /*自动登陆返回结果*/
    private void handleAutoLoginResult(String arg) {
        try {
            JSONObject object = new JSONObject(arg);
            // Reads "flag" from the top level of the reply; optBoolean gives false when the key is
            // missing, which leads to a direct join.
            if (object != null) {
                boolean flag = object.optBoolean("flag");
                if (flag) {
                    // true shows a confirmation dialog whose confirm button runs handleRoomAction;
                    // false joins the room directly.
                    showActionDialog();
                } else {
                    socketLoginManager.joinRoom(roomId);
                }
            } else {
                socketLoginManager.joinRoom(roomId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparsable JSON also falls back to joining the room.
            socketLoginManager.joinRoom(roomId);
        }
    }

    private void setLayoutAnimations() {
        try {
            // Unregisters the connectivity receiver; an IllegalArgumentException, thrown when it
            // is not registered, is logged and ignored.
            if (connectionChangeReceiver != null) {
                unregisterReceiver(connectionChangeReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            NSLogUtils.i(e.getMessage());
        }
    }

    private void readScreenSize() {
        // Registers the receiver for the user-info result broadcasts, both the succeed and the
        // fail action.
        userInfoReceiver = new UserInfoReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn.melritia.broadcast.get.user.info.fail");
        filter.addAction("com.cn.melritia.broadcast.get.user.info.succeed");
        registerAppReceiver(userInfoReceiver, filter);
    }

    private void setupLayoutRules() {
        try {
            // Unregisters the user-info receiver; any exception is printed and ignored.
            unregisterReceiver(userInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerHomeKeyReceiver() {
        // The receiver is built once but registered on each call, on the same action that
        // hideControls and onUiToggled send.
        if (loginStateReceiver == null) {
            loginStateReceiver = new LoginStateBroadcastReceiver(new LoginStateBroadcastReceiver.LoginStateListener() {
                @Override
                public void onShowLogin() {
                    showLoginPrompt();
                }

                @Override
                public void onLoginSucceed() {
                    NSLogUtils.i("===loginSucceed===");
                }

                @Override
                public void onRegister() {
                    Intent intent = new Intent(
                            LiveBaseActivity.this,
                            RegisterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    // Request code 0, as in the dialogs' register actions.
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onLogout() {

                }
            });
        }
        IntentFilter loginStateFilter = new IntentFilter();
        loginStateFilter.addAction("com.cn.melritia.broadcast.login.state.change");
        registerAppReceiver(loginStateReceiver, loginStateFilter);
    }

    /*执行登陆操作*/
    public void scheduleRefresh() {
        // Used for the first failed attempts: verifyUser only, without a full login.
        if (socketLoginManager != null) {
            socketLoginManager.verifyUser();
        }
    }

    /*发送登陆信号*/
    public void scheduleControlsHide() {
        // Used after more failures and by reconnect: stored users log in again by account (type 0)
        // or platform (other types), guests by pseudoLogin.
        if (UserSession.getInstance(
                this).isLoggedIn()) {
            if (socketLoginManager != null) {
                if (UserSession.getInstance(this).getLoginType() == 0) {
                    socketLoginManager.loginWithAccount();
                } else {
                    socketLoginManager.loginWithPlatform();
                }
            }
        } else {
            if (socketLoginManager != null) {
                socketLoginManager.pseudoLogin();
            }
        }
    }

    public void showControls() {
        // Asks for user info by broadcast only when no MainActivity is among the tracked
        // activities.
        if (!MelritiaApplication.getInstance()
                .containsActivity(
                        "com.cn.melritia.MainActivity")) {
            NSLogUtils.i("MainActivity未加入");
            Intent intent = new Intent();
            intent.setAction("com.cn.melritia.broadcast.get.user.info");
            sendBroadcast(intent);
        }
    }

    public void hideControls() {
        Intent intent = new Intent();
        // The logout extra marks this as a logout; this activity's own login-state receiver is
        // registered for the same action.
        intent.setAction("com.cn.melritia.broadcast.login.state.change");
        intent.putExtra("logout",true);
        sendBroadcast(intent);

    }

    @Override
    public void grabRedpacket() {
        // Grabs for the current anchor and room; nothing happens before the dialog exists.
        if (redpacketDialog != null) {
            redpacketDialog.grab(targetId, roomId);
        }
    }

    @Override
    public void onGagged() {
        showToast(R.string.toast_gag);
    }

    @Override
    public void showActionDialog() {
        // A new dialog is made each time; confirming runs handleRoomAction.
        new ActionDialog(LiveBaseActivity.this, R.style.Theme_dialog, new ActionDialog.ActionDialogListener() {
            @Override
            public void onConfirm() {
                handleRoomAction();
            }
        }).show();

    }

    public void savePlayHistory() {
        // Saves a record of this visit, keyed by the stored uid, with isSubmit 0 plus the anchor
        // id, room id and current time.
        String currentTime = TimeUtil.getCurrentTime();

        String userId = PreferenceHelper.getInstance(this).getString("uid");

        PlayHistoryDao playHistoryStore = PlayHistoryDao.getInstance();
        PlayHistoryBean playHistory = new PlayHistoryBean();
        playHistory.setUserId(userId);
        playHistory.setIsSubmit(0);
        playHistory.setAnchorId(targetId);
        playHistory.setRoomId(roomId);
        playHistory.setAddTime(currentTime);
        playHistoryStore.save(userId, playHistory);
    }

    @Override
    public void onRedpacketReceived(String id, String name, String imageUrl) {
        RedpacketReceiveVo redpacket = new RedpacketReceiveVo();
        redpacket.id = id;
        redpacket.name = name;
        redpacket.imageUrl = imageUrl;
        // Adds to the queue's end; the head is shown only when the dialog is idle, else it waits
        // for onClose. Example: A showing, B arrives, so B waits.
        redpacketQueue.add(redpacket);
        if (redpacketDialog != null && !redpacketDialog.isShowingRedpacket()) {
            redpacket = redpacketQueue.get(0);
            redpacketDialog.showRedpacket(redpacket.id, redpacket.name, attention, redpacket.imageUrl);
        }
    }

    public void loadPlayUrl(boolean useIpHost, String wsiphost) {
        // Gets the signed stream name, secret and time for the room, builds the stream URL, and
        // plays it or a fallback.
        ApiManager.getInstance(this)
                .requestRoomEncrypt(roomId, new RequestCallback() {
                    @Override
                    public void onFail() {
                        try {
                            NSLogUtils.i(
                                    "获取视频加密串==onFail");
                            // On failure the loading flag is cleared and subclasses are told
                            // through onIdleTick.
                            loadingPlayPath = false;
                            onIdleTick();
                        } catch (Exception e) {
                            NSLogUtils.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Object... params) {
                        try {
                            String result = (String) params[0];
                            // Parses the same JSON twice: as Result for status and message, and as
                            // RoomEncryptvo for the stream fields.
                            Result resultret = (Result) JsonUtil.parseJSonObject(Result.class, result);
                            RoomEncryptvo encryptvo = (RoomEncryptvo) JsonUtil.parseJSonObject(RoomEncryptvo.class,
                                    result);
                            if (resultret == null) {
                                showToast(R.string.videoview_get_playPath_fail);
                                loadRecommend(videoView);
                            } else {
                                // A non-zero status or missing stream data loads recommended
                                // content instead and shows the server's message.
                                if (resultret.status != 0 || encryptvo == null) {
                                    loadRecommend(videoView);
                                    showMessage(resultret.decr);
                                } else {
                                    // With a play host IP the URL goes to that host and names the
                                    // stream host in query parameters; otherwise it uses the
                                    // stream host directly.
                                    if (useIpHost) {
                                        videoPath = "http://" + wsiphost + "/live/"
                                                + encryptvo.getLiveVideoName()
                                                + "?wsiphost=ipdbm&wsHost=pull.stream.example&wsSecret="
                                                + encryptvo.getWsSecret()
                                                + "&wsTime="
                                                + encryptvo.getWsTime();
                                    } else {
                                        videoPath = "http://pull.stream.example/live/"
                                                + encryptvo.getLiveVideoName()
                                                + "?wsSecret=" + encryptvo.getWsSecret() + "&wsTime=" + encryptvo.getWsTime();
                                    }
                                    /*日志中不输出签名参数*/
                                    NSLogUtils.i(videoPath.substring(0, videoPath.indexOf("?")));

                                    // "y" means the anchor is live; otherwise the room's default
                                    // URL plays if it has one, else recommended content is loaded.
                                    if (encryptvo.getIsLive().equals("y")) {
                                        playVideo();
                                    } else {
                                        if (YValidateUtil.isEmpty(encryptvo.getDefaultLiveURL())) {
                                            loadRecommend(videoView);
                                        } else {
                                            videoPath = encryptvo.getDefaultLiveURL();
                                            playVideo();
                                        }
                                    }

                                    try {
                                        // Caches the URLs in the application keyed by the numeric
                                        // room id; a non-numeric id throws NumberFormatException,
                                        // which is caught so playback is not affected.
                                        VideoUrlEncrypt videoUrlEncrypt = new VideoUrlEncrypt();
                                        videoUrlEncrypt.updateTime = TimeUtil.getCurrentTime();
                                        videoUrlEncrypt.roomID = roomId;
                                        videoUrlEncrypt.vodUrl = encryptvo.getDefaultLiveURL();
                                        videoUrlEncrypt.liveUrl = videoPath;
                                        videoUrlEncrypt.isLive = encryptvo.getIsLive().equals("y");
                                        MelritiaApplication.getInstance().videoUrlCache.put(Integer.parseInt(roomId), videoUrlEncrypt);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        NSLogUtils.i("视频信息加入application缓存失败");
                                    }
                                }
                            }
                            // Reached after each branch of a parsed reply; the loading flag is
                            // cleared and subclasses are told.
                            loadingPlayPath = false;
                            onIdleTick();
                        } catch (Exception e) {
                            NSLogUtils.e(e.getMessage());
                        }
                    }
                });
    }

    public void sendSocketMessage(String roomId) {
        // Returns early when the context or resources are gone.
        if (getApplicationContext() == null || getResources() == null) {
            return;
        }
        // Sends only while the room is joined, with a null payload and the given room id.
        if (roomJoined) {
            SocketManager.getInstance(getApplicationContext())
                    .sendMessage(roomId, null);
        }
    }

    /*登录成功的回调*/
    public void onUiToggled(boolean refreshUserInfo) {
        // Success ends the failure run, so the next connection problem starts again at the first
        // retry step.
        reconnectCount = 0;
        NSLogUtils.i("resultBack", refreshUserInfo);
        if (UserSession.getInstance(this).isLoggedIn()) {
            showToast(R.string.toast_login_succeed);
        }
        Intent loginIntent = new Intent();
        // Tells listeners that login changed; the extra carries refreshUserInfo, so receivers know
        // whether to reload user info.
        loginIntent.setAction("com.cn.melritia.broadcast.login.state.change");
        loginIntent.putExtra("loginSucceed", refreshUserInfo);
        sendBroadcast(loginIntent);
        refreshUserViews();
        if (chatFragment != null) {
            chatFragment.onLoginStateChanged();
        }
        // After login the room-entry check runs again and joins the room, since joining needs the
        // new session.
        buildLoadingFrames();
        showControls();
        if (actShowFragment != null) {
            actShowFragment.refresh(false);
        }
    }

    @Override
    public void reconnectSocket() {
        // Same steps as the reconnect dialog's button: mark automatic, drop the socket, run a full
        // login.
        autoLogin = true;
        SocketManager.getInstance(getApplicationContext()).disconnect();
        scheduleControlsHide();
    }

    /**
     * <b>功能描述：</b>请求播放地址
     */
    public void requestPlayPath(boolean defaultPath) {
        // Set before either request; loadPlayUrl's callback clears it.
        loadingPlayPath = true;
        if (defaultPath) {
            loadPlayUrl(false, "");
        } else {
            ApiManager.getInstance(this)
                    .requestPlayHost(roomId, new RequestCallback() {
                        @Override
                        public void onFail() {
                            // Without a play host the direct stream host is used, so playback
                            // still starts.
                            loadPlayUrl(false, "");
                        }

                        @Override
                        public void onSuccess(Object... params) {
                            String result = (String) params[0];
                            if (YValidateUtil.isEmpty(result)) {
                                loadPlayUrl(false, "");
                            } else {
                                try {
                                    /*取出地址中"//"与"/live"之间的主机部分*/
                                    int start = result.indexOf("//");
                                    int end = result.indexOf("/live");
                                    String args = result.substring(start + 2, end);
                                    loadPlayUrl(true, args);
                                } catch (
                                        Exception e
                                        )

                                {
                                    e.printStackTrace();
                                    loadPlayUrl(false, "");
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void releaseResources() {
        // The superclass releases first; then this class unregisters its five receivers.
        super.releaseResources();
        /*取消对网络状态的监听*/
        setLayoutAnimations();
        unregisterLoginStateReceiver();
        unregisterExtLoginReceiver();
        unregisterHeartPackageReceiver();
        setupLayoutRules();
        // History is saved and the room message sent before SocketManager and socketLoginManager
        // are released.
        savePlayHistory();
        sendSocketMessage(roomId);
        SocketManager.getInstance(getApplicationContext())
                .release();
        if (socketLoginManager != null) {
            socketLoginManager.release();
        }
        // Closes the reconnect dialog and releases the red-packet dialog last, if they were ever
        // created.
        AppCleaner.clear();
        if (reconnectDialog != null) {
            reconnectDialog.cancel();
        }
        if (redpacketDialog != null) {
            redpacketDialog.release();
        }
    }

    public boolean initShareItems() {
        // Retries are allowed up to 5 failures; the sixth failure goes to the give-up branch in
        // the failure handlers.
        boolean reconnect = reconnectCount <= 5;
        return reconnect;
    }

    /*功能描述：处理socket连接失败的广播*/

    class HeartPackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Compares against the same suffixed action used at registration.
            if (action
                    .equals("socket.wait.heart.package"
                            + socketActionSuffix)) {
                NSLogUtils.i("接收到发送心跳包失败的广播");
                SocketManager.getInstance(getApplicationContext()).disconnect();
                // Clearing the connected flag means checks such as startSocketLogin and the
                // dialogs' dismiss fallback treat the session as down.
                UserSession.getInstance(LiveBaseActivity.this).setConnected(false);
                // Guests get a new pseudoLogin; stored users are verified again without fetching a
                // new session.
                autoLogin = true;
                if (!UserSession.getInstance(
                        LiveBaseActivity.this).isLoggedIn()) {
                    NSLogUtils.i("执行伪登录");
                    socketLoginManager.pseudoLogin();
                } else {
                    NSLogUtils.i("执行用户登录验证，不重新拿session");
                    socketLoginManager.verifyUser();
                }
            }
        }

    }

    private class UserInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On success, the dialog's own balance is passed back to setBalance and the chat view
            // is told; the fail action is ignored.
            if (action.equals("com.cn.melritia.broadcast.get.user.info.succeed")) {
                if (redpacketDialog != null) {
                    redpacketDialog.setBalance(redpacketDialog.getBalance());
                }
                if (chatFragment != null) {
                    chatFragment.onUserInfoUpdated();
                }
            } else if (action.equals("com.cn.melritia.broadcast.get.user.info.fail")) {

            }
        }
    }
}
