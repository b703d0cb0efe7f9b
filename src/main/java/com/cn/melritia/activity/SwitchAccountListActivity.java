/*
 * Lists the accounts saved in the local account table with the current one first, and lets the
 * user switch to one by replaying its stored login through the IM manager, delete entries in edit
 * mode, or add an account through the login screen. Login outcomes come back through the listener
 * callbacks and the external-login broadcast. onLoginSuccess and the broadcast both reach
 * finishWithLoginResult through onExtLoginSuccess, which sets an "isLogin" result and exits.
 * itemClickEnabled keeps a second switch from starting while one is running. onCreate must fill
 * accountList before initTitleBar builds the adapter from it.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.controller.RoomStateMachine;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.db.AccountListDao;
import com.cn.melritia.entity.Constants;
import com.cn.melritia.entity.SwitchAccountVo;
import com.cn.melritia.interceptor.action.LoginChangeBroadcast;
import com.cn.melritia.ktx.ViewExt;
import com.cn.melritia.listener.OnAccountVerifyListener;
import com.cn.melritia.manager.MelriTiaManager2IM;
import com.cn.melritia.manager.listener.OnLoginManagerListener;
import com.cn.melritia.socialmsg.ExtLoginMsg;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LoginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.garvelio.broadcast.ExtLoginBroadcast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SwitchAccountListActivity extends YActivity implements OnLoginManagerListener, OnAccountVerifyListener, LoginChangeBroadcast.LoginChangeListener {

    private static final String TAG = SwitchAccountListActivity.class.getSimpleName();

    /** Value of Context.RECEIVER_NOT_EXPORTED (API 33). */
    private static final int RECEIVER_NOT_EXPORTED = 0x4;

    private List<SwitchAccountVo> accountList;
    private YCommonAdapter<SwitchAccountVo> adapter;

    private MelriTiaManager2IM imManager;

    private View footerView;

    /**
     * Cleared when a row starts a login. It is set back to true by onLoginFail, onExtLoginSuccess,
     * the ExtLoginMsg listener, onResume, onActivityResult or the click handler's catch, so only
     * one row login runs at a time.
     */
    private boolean itemClickEnabled = true;
    /**
     * Toggled by the edit button and read by the adapter's convert on every redraw; when true,
     * each row shows its delete control.
     */
    private boolean editMode = false;

    ExtLoginBroadcast extLoginBroadcast;

    LoginChangeBroadcast loginChangeBroadcast;

    /**
     * Created once in initExtLogin during onCreate; onActivityResult and onLoginAbnormal call into
     * it without a null check, so they rely on that order.
     */
    private ExtLoginMsg extLoginMsg;

    private void initExtLogin() {
        // Repeated calls keep the first instance instead of creating and listening on a second
        // one.
        if (extLoginMsg != null) {
            return;
        }
        extLoginMsg = new ExtLoginMsg(this);
        // Both callbacks only reopen row clicks and hide the progress view, so the user stays on
        // the list to pick again.
        extLoginMsg.setInstallAppListener(new ExtLoginMsg.OnWXNotInstallAppListener() {

            @Override
            public void onWXNotInstalled() {
                setItemClickEnabled(true);
                showProgress(false);
            }

            @Override
            public void onLoginFailed() {
                setItemClickEnabled(true);
                showProgress(false);
                NSLogUtils.INSTANCE.eTag("NSLogUser", "SwitchAccountListActivity---extLoginFail--");
            }
        });
    }

    private void registerExtLoginReceiver() {
        extLoginBroadcast = new ExtLoginBroadcast(new ExtLoginBroadcast.OnWXLoginListener() {
            @Override
            public void onLogin() {
                onExtLoginSuccess();
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn.garvelio.extapi.login");
        // Sets this receiver's order among receivers of the same ordered broadcast action; higher
        // values receive it earlier.
        filter.setPriority(998);
        // From API 33 a receiver registered at runtime must state whether it is exported; the
        // not-exported flag limits it to broadcasts from this app or the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(extLoginBroadcast, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(extLoginBroadcast, filter);
        }
    }

    private void initLoginChangeReceiver() {
        // onLoginChanged is empty, so a login change notice does nothing on this screen; onDestroy
        // calls unregister on this object.
        loginChangeBroadcast = new LoginChangeBroadcast(new WeakReference<>(this), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_switch_account_list);
        registerActivity();
        // Must run before initTitleBar, which hands accountList to the adapter.
        loadAccountList();
        initTitleBar();
        setTitleText(getString(R.string.setting_switch_account));

        initProgressView();
        initExtLogin();
        registerExtLoginReceiver();
        initLoginChangeReceiver();

        // Assigned after the list is built; the item listener and delete buttons use imManager
        // only when tapped, after onCreate has returned.
        imManager = new MelriTiaManager2IM(getApplicationContext(), SwitchAccountListActivity.this);
        imManager.setAccountVerifyListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (extLoginMsg != null) {
            extLoginMsg.release();
        }

        // Releases both receivers that onCreate set up.
        unregisterExtLoginReceiver();
        loginChangeBroadcast.unregister();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.add:
                gotoLogin();
                break;

            case com.jj.shows.R.id.back:
                // Returns isLogin=false so the caller knows no switch happened.
                cancelRequest();
                finishWithLoginResult(false);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back takes the same path as the title-bar back button, then still passes the
        // key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelRequest();
            finishWithLoginResult(false);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens row clicks whenever the screen comes back to the foreground, whatever happened
        // to an earlier attempt.
        setItemClickEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        setItemClickEnabled(true);

        // A result without an "isLogin" extra is passed to extLoginMsg as a third-party SDK
        // result. A result with it comes from the login screen opened by gotoLogin: true finishes
        // with success, and false leaves the list open.
        if ((data == null) || (data.getExtras() == null) || (!data.getExtras().containsKey("isLogin"))) {
            extLoginMsg.handleActivityResult(requestCode, resultCode, data);
        } else {
            if (data.getExtras().getBoolean("isLogin")) {
                finishWithLoginResult(true);
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        ListView listView = (ListView) findViewById(com.jj.shows.R.id.listView);
        // The footer is added as non-selectable, so taps on it go to its own add button and not to
        // the item listener.
        addSwitchFooter(listView);
        // convert runs for each visible row; every delete listener captures that row's
        // SwitchAccountVo.
        adapter = new YCommonAdapter<SwitchAccountVo>(this, accountList, R.layout.lv_item_switch_account) {
            @Override
            public void convert(YViewHolder holder, final SwitchAccountVo vo) {

                ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.personal_info_avatar), vo.getAvatar());
                holder.setText(R.id.personal_info_nickname, vo.getNickName());
                holder.setText(R.id.personal_info_explain, vo.getFromExplain());

                // The check mark and marker view show only on the entry that loadAccountList
                // flagged as the current uid.
                if (vo.isLogin()) {
                    holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
                    holder.getView(R.id.mView).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_select).setVisibility(View.GONE);
                    holder.getView(R.id.mView).setVisibility(View.GONE);
                }

                if (editMode) {
                    holder.getView(R.id.delete).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.delete).setVisibility(View.GONE);
                }


                holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the account from storage, rebuilds accountList from storage and
                        // pushes it to the adapter. If the deleted entry was the active account,
                        // local login and user info are cleared and the IM manager performs its
                        // default forged login.
                        AccountListDao.getInstance().deleteAccount(vo.getUserId());
                        loadAccountList();
                        adapter.dataChange(accountList);
                        if (vo.isLogin()) {
                            LoginUtils.clearLoginInfo(SwitchAccountListActivity.this);
                            LoginUtils.clearUserInfo(SwitchAccountListActivity.this);
                            imManager.forgeryLoginDefault();
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored whichever account it holds. It is normally the current
                // account, which loadAccountList puts first, but if no entry matches the uid it is
                // simply the first stored account.
                if (position == 0) {
                    return;
                }
                try {
                    if (!itemClickEnabled) {
                        return;
                    }

                    // A tap on the same row within 1000 ms of the previous one is dropped.
                    if (ViewExt.isFastDoubleClickView(view, 1000)) {
                        return;
                    }

                    setItemClickEnabled(false);
                    showProgress(true);

                    // The list has no header view, so the click position indexes accountList
                    // directly.
                    SwitchAccountVo vo = accountList.get(position);

                    // fromType chooses the replay. Types 1 and 2 reuse stored credentials, passing
                    // true only for type 1. Type 6 logs in by device. Types 3, 4, 5, 8, 9 and 10
                    // pass the stored randomStr. An unlisted type such as 7 starts nothing and
                    // leaves clicks disabled and the progress view shown.
                    switch (vo.getFromType()) {
                        case 1:
                        case 2: {
                            imManager.autoLoginWithAccount(vo, vo.getFromType() == 1);
                            break;
                        }

                        case 3: {
                            imManager.qqLoginEncoded(vo.getRandomStr());
                            break;
                        }

                        case 4: {
                            imManager.wxLoginEncoded(vo.getRandomStr());
                            break;
                        }
                        case 5: {
                            imManager.weiboLoginEncoded(vo.getRandomStr());
                            break;
                        }
                        case 6: {
                            imManager.deviceLogin();
                            break;
                        }
                        case 8: {
                            imManager.hmsLoginEncoded(vo.getRandomStr());
                            break;
                        }
                        case 9: {
                            imManager.oneKeyLoginEncoded(vo.getRandomStr());
                            break;
                        }
                        case 10: {
                            imManager.verifyCodeLoginEncoded(vo.getRandomStr());
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    setItemClickEnabled(true);
                    showProgress(false);
                    NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
                }
            }
        });

        final TextView editBtn = (TextView) findViewById(com.jj.shows.R.id.editBtn);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is chosen from editMode before it flips: entering edit mode shows the
                // complete text, and leaving it shows the edit text again.
                editBtn.setText(editMode ? getString(R.string.button_edit) : getString(R.string.button_complete));

                editMode = !editMode;
                // Makes convert run again on the visible rows so the delete buttons appear or
                // hide.
                adapter.notifyDataSetInvalidated();
            }
        });

    }

    private void setItemClickEnabled(boolean enabled) {
        try {
            itemClickEnabled = enabled;
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
        }
    }

    @Override
    public void onLoginSuccess() {
        onExtLoginSuccess();
    }

    @Override
    public void onForgeryLoginSuccess() {
        SharedPreferencesUtils.getInstance(SwitchAccountListActivity.this).setIfUserLogin(true);
        imManager.loginSocketConnect("SwitchAccountListActivity--loginSucceed");

        Intent intent1 = new Intent();
        intent1.setAction(Utils.getLoginStateChangeAction(SwitchAccountListActivity.this));
        intent1.putExtra("logout", true);
        sendBroadcast(intent1);

        Intent intent = new Intent();
        intent.putExtra("ifGo2Login", true);
        setResult(0, intent);
        exitActivity();
    }

    @Override
    public void onLoginFail(String loginResult) {
        showProgress(false);
        // An empty message shows no toast; clicks are reopened so another row can be tried.
        if (!YValidateUtil.isEmpty(loginResult)) {
            showMsgToast(loginResult);
        }

        setItemClickEnabled(true);
    }

    @Override
    public void onLoginAbnormal(int loginStep, String loginResult) {

        NSLogUtils.INSTANCE.wTag("NSLogUser", "SwitchAccountListActivity==第三方登录失效", loginStep, loginResult);

        showProgress(false);
        showMsgToast(loginResult);

        switch (loginStep) {
            case 1:
            case 2:
            case 10:
                gotoLogin();
                break;

            case 3: {
                extLoginMsg.onWeChatLogin();
                break;
            }

            case 4: {
                extLoginMsg.cancelAuth();
                break;
            }

            case 5: {
                extLoginMsg.cancelWeChatLogin();
                break;
            }

            case 8: {
                extLoginMsg.hwLogin();
                break;
            }

            case 9: {
                extLoginMsg.startOneKeyLogin();
                break;
            }

            default: {
                break;
            }
        }


    }

    /**
     * Rebuilds accountList from storage with the entry whose userId equals the app uid moved to
     * the front, and resets every login flag. The other entries keep their stored order. Example:
     * stored [A, B, C] with uid B gives [B, A, C] with only B flagged. The stored list is also
     * handed to the application.
     */
    private void loadAccountList() {

        List<SwitchAccountVo> headList = new ArrayList<>();
        List<SwitchAccountVo> footList = new ArrayList<>();
        SwitchAccountVo vo = null;

        List<SwitchAccountVo> accountTemp = AccountListDao.getInstance().getAccounts();

        MelritiaApplication.getInstance().setAccountList(accountTemp);

        //判断是否是当前登录的账号
        String userId = MelritiaApplication.getInstance().getUid();
        for (int i = 0; i < accountTemp.size(); i++) {
            vo = accountTemp.get(i);
            if (userId.equals(vo.getUserId())) {
                vo.setLogin(true);
                headList.add(vo);
            } else {
                vo.setLogin(false);
                footList.add(vo);
            }
        }

        headList.addAll(footList);
        accountList = headList;
    }

    private void addSwitchFooter(ListView listView) {
        final LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated without a parent and kept in footerView so updateSafetyDevicesVisibility can
        // reach its safety-devices entry.
        footerView = layoutInflater.inflate(R.layout.layout_footer_switch_account, null);
        updateSafetyDevicesVisibility();
        footerView.findViewById(R.id.add).setOnClickListener(this);
        listView.addFooterView(footerView, null, false);
    }

    /**
     * Both outcomes set result code 0, so callers must read the isLogin extra. Success also
     * reconnects the socket and sets the room state source to 14 before leaving.
     */
    private void finishWithLoginResult(boolean isLogin) {
        if (isLogin) {
            SocketManager.getInstance().reconnect(TAG);
            RoomStateMachine.INSTANCE.setSourceUnfiltered(14);
        }

        Intent intent = new Intent();
        intent.putExtra("isLogin", isLogin);
        setResult(0, intent);

        exitActivity();

        // The login-succeeded broadcast is sent only when no activity at the LiveTV path is
        // registered with the application.
        if (isLogin && !MelritiaApplication.getInstance().hasActivity(Constants.LIVETVACTIVITY_PATH)) {
            Intent intent1 = new Intent();
            intent1.setAction(Utils.getLoginStateChangeAction(this));
            intent1.putExtra("loginSucceed", true);
            sendBroadcast(intent1);
        }

    }

    @Override
    public void onAccountVerified(String mobile, String randomKey) {
        ForceLoginValidateActivity.start(this, mobile, randomKey);
    }

    @Override
    public void onLoginChanged() {

    }

    /**
     * Exceptions from unregisterReceiver, such as the one raised for a receiver that is not
     * registered, are printed and ignored.
     */
    private void unregisterExtLoginReceiver() {
        if (extLoginBroadcast != null) {
            try {
                unregisterReceiver(extLoginBroadcast);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onExtLoginSuccess() {
        // Stores both login flags and restores the UI before finishing with isLogin=true.
        SharedPreferencesUtils.getInstance(SwitchAccountListActivity.this).setLoggedIn(true);
        SharedPreferencesUtils.getInstance(SwitchAccountListActivity.this).setIfUserLogin(true);

        showProgress(false);
        setItemClickEnabled(true);

        finishWithLoginResult(true);
    }

    /**
     * Does nothing until addSwitchFooter has created the footer.
     */
    private void updateSafetyDevicesVisibility() {
        if (footerView == null) {
            return;
        }

        SharedPreferencesUtils utils = SharedPreferencesUtils.getInstance(this);
        boolean loggedIn = utils.isLoggedIn();
        boolean loginTypeValid = utils.isLoginTypeValid();

        // Shown only when logged in and the login type is not valid: loggedIn=true with
        // loginTypeValid=false shows the entry, and every other pair hides it.
        boolean shouldShow = !loginTypeValid && loggedIn;

        footerView.findViewById(R.id.tv_safety_devices)
                .setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private void gotoLogin() {
        GotoActivityUtil.startLoginNoBgForResult(this, 7);
    }

    @Override
    public void onForgeryLoginFail() {
        // Re-reads the stored flags to refresh the footer's safety-devices entry.
        updateSafetyDevicesVisibility();
    }

    public void intentSafetyDevices(View view) {
        // Opens the safety devices screen from the tapped view's context.
        SafetyDevicesActivity.Companion.start(view.getContext());
    }
}
