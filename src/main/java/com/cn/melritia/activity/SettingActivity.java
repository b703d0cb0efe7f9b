/*
 * Settings screen that wires a click handler onto each settings row in initTitleBar, which
 * onCreate calls right after inflating the layout. Many rows first pass through checkLogin, which
 * starts the login screen instead when the user is not logged in. Results from child screens come
 * back to onActivityResult. Depending on their extras, it closes this screen, passes an
 * "ifGo2Login" result back to its own caller, runs logout, or refreshes the young mode label. The
 * update check first requests storage permissions through the Acp manager, then creates a single
 * CheckUpdateManager on demand, and onDestroy releases it.
 */
package com.cn.melritia.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.CheckUpdateManager;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.dialog.DialogContactUs;
import com.cn.melritia.dialog.DialogFeedback;
import com.cn.melritia.dialog.DialogSwitchAccount;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.ktx.ViewExt;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.ui.activity.AccountSecurityActivity;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.LoginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.UploadLogHelper;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.acp.Acp;
import com.cn.bravatix.acp.AcpListener;
import com.cn.bravatix.acp.AcpManager;
import com.cn.bravatix.acp.AcpOptions;

import java.util.List;

public class SettingActivity extends YActivity {

    /**
     * Passed to SocketManager.closeSocket during logout.
     */
    private static final String TAG = SettingActivity.class.getSimpleName();

    /**
     * Stays null until a storage permission grant arrives through either the Acp onGranted
     * callback or onRequestPermissionsResult. Both paths create it only when null, so they share
     * one instance, which onDestroy releases.
     */
    private CheckUpdateManager updateManager;
    /**
     * Assigned in initTitleBar, so onActivityResult depends on onCreate having already run
     * initTitleBar.
     */
    private TextView youngModeStateText;

    /**
     * Returns the stored login flag. When it is false, this also starts the login screen with
     * request code 24, and callers skip their own action. A successful login comes back to
     * onActivityResult with "isLogin" and closes this screen.
     */
    private boolean checkLogin() {
        boolean isLogin = SharedPreferencesUtils.getInstance(this).isIfUserLogin();
        if (!isLogin) {
            // 没有登录去登录
            GotoActivityUtil.startLoginForResult(this, 24);
        }
        return isLogin;
    }

    /**
     * Sets result code 0 with ifGo2Login=true and exits. That extra is the same one
     * onActivityResult checks in results from this screen's own children.
     */
    private void returnToLogin() {
        Intent intent = new Intent();
        intent.putExtra("ifGo2Login", true);
        setResult(0, intent);
        exitActivity();
    }

    /**
     * Shows progress, sends the stored uid and token with the text, and reads values[0] as a JSON
     * Result. An unparsable reply gives the generic failure toast, status 0 gives the success
     * toast, and any other status shows the returned decr text. onFail only hides the progress,
     * with no toast.
     */
    private void submitFeedback(String content) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        showProgress(true);
        MelriTiaManager.getInstance().submitFeedback(this, uid, token, content, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... values) {
                showProgress(false); // 隐藏进度框
                Result res = JsonUtil.parseJSonObject(Result.class, (String) values[0]);
                if (res == null) {
                    showMsgToast(R.string.toast_feedback_fail);
                } else {
                    if (res.status == 0) {
                        showMsgToast(R.string.toast_feedback_succeed);
                    } else {
                        showMsgToast(res.decr);
                    }
                }
            }

            @Override
            public void onFail() {
                showProgress(false); // 隐藏进度框
            }
        });
    }

    /**
     * 退出登录
     */
    private void logout() {
        // 清除登录信息
        LoginUtils.clearLoginInfo(this);
        // 清除登录后的用户信息
        LoginUtils.clearUserInfo(this);
        // 关闭socket
        SocketManager.getInstance().closeSocket(TAG);
        // 停止服务
        SocketManager.getInstance().stopSelf();

        // Sent only after the stored login and user info have been cleared and the socket has been
        // stopped, and it carries logout=true.
        Intent intent = new Intent();
        intent.setAction(Utils.getLoginStateChangeAction(this));
        intent.putExtra("logout", true);
        sendBroadcast(intent);

        // Done last because it finishes the activity.
        returnToLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with no extras, such as a plain back press from a child screen, change nothing.
        if (data == null || data.getExtras() == null) {
            return;
        }

        // The branches are checked in order and only the first match runs, so a result holding
        // both isLogin=true and logout only closes the screen. The first two keys must also be
        // true. "cancellation" and "logout" trigger on mere presence, whatever their value.
        if (data.getExtras().containsKey("isLogin") && data.getExtras().getBoolean("isLogin")) {
            // 重新登录了，关闭当前界面
            exitActivity();

        } else if (data.getExtras().containsKey("ifGo2Login") && data.getExtras().getBoolean("ifGo2Login")) {
            // 需要去登录
            returnToLogin();

        } else if (data.getExtras().containsKey("cancellation") || data.getExtras().containsKey("logout")) {
            // 注销或退出登录
            logout();

        } else if (data.getExtras().containsKey("isSettingYoungMode")) {
            // 修改了青少年模式的状态
            boolean hasYoungModeState = data.getBooleanExtra("isSettingYoungMode", false);
            // The label follows the returned state either way. Only switching the mode on also
            // sets a result and notifies the application. Switching it off leaves any earlier
            // result unchanged.
            youngModeStateText.setText(getString(hasYoungModeState ? R.string.young_mode_state_open : R.string.young_mode_state_close));
            if (hasYoungModeState) {
                Intent intent = new Intent();
                intent.putExtra("isSettingYoungMode", true);
                // Replaces any result set earlier, so the caller receives isSettingYoungMode=true
                // once this screen finishes.
                setResult(0, intent);
                MelritiaApplication.getInstance().onYoungModeOpened(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        registerActivity();

        // Must follow setContentView because every row is looked up with findViewById. Despite its
        // name, this call also attaches all the row handlers.
        initTitleBar();
        setTitleText(getString(R.string.title_activity_setting));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when no update check has run, because the manager is only built after a permission
        // grant.
        if (updateManager != null) {
            updateManager.release();
        }
    }

    // 申请权限结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1000000 is handled. A grant here triggers the same lazy creation and
        // forced update check as the Acp onGranted path.
        if (requestCode == 1000000) {
            try {
                // Only the first entry is examined, and an empty array, as with an interrupted
                // request, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(null == updateManager)updateManager = new CheckUpdateManager(SettingActivity.this,mProgressView);
                    updateManager.checkUpdate(true);
                    NSLogUtils.INSTANCE.i("SettingActivity", "user granted the permission!");
                } else {
                    NSLogUtils.INSTANCE.w("SettingActivity", "user denied the permission!");
                }
            } catch (Exception e) {
                // Any failure while creating the manager or checking for updates is logged by
                // message only and otherwise dropped.
                NSLogUtils.INSTANCE.e(e.getMessage());
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        RelativeLayout feedbackLayout = (RelativeLayout) findViewById(R.id.setting_feedback_rLayout);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Feedback needs a logged-in user because submitFeedback sends the stored uid and
                // token.
                if (checkLogin()) {
                    new DialogFeedback(SettingActivity.this, R.style.Theme_dialog, new DialogFeedback.OnFeedbackListener() {

                        @Override
                        public void onFeedbackSubmit(String content) {
                            submitFeedback(content);
                        }
                    }).show();
                }
            }
        });

        RelativeLayout updateLayout = (RelativeLayout) findViewById(R.id.setting_update_rLayout);
        updateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When this returns true, a prompt toast is shown and no permission request or
                // update check runs.
                if (Utils.isForbiddenApp(SettingActivity.this)) {
                    showMsgToast(R.string.update_prompt);
                } else {
                    // The manager comes from a shared instance. Each click resets its enabled
                    // flag, options and listener before calling request.
                    AcpManager acpManager = Acp.getInstance().getManager();
                    acpManager.setEnabled(Utils.checkChannelLoaded());

                    AcpOptions.Builder builder = AcpOptions.newBuilder();
                    // Passes 2 to Utils.getPermissionDescription to get the rationale text shown
                    // with this request.
                    builder.setRationalMessage(Utils.getPermissionDescription(2));//设置权限说明
                    builder.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

                    acpManager.setOptions(builder.build());
                    acpManager.setListener(new AcpListener() {
                        @Override
                        public void onDenied(List<String> permissions) {
                            NSLogUtils.INSTANCE.w("权限申请--拒绝", permissions.toString());
                        }

                        @Override
                        public void onGranted() {
                            NSLogUtils.INSTANCE.i("权限申请--同意");
                            // Creates the manager only on first use, then runs checkUpdate(true).
                            if(null == updateManager)updateManager = new CheckUpdateManager(SettingActivity.this,mProgressView);
                            updateManager.checkUpdate(true);
                        }
                    });
                    // The cast selects the Context overload of request.
                    acpManager.request((Context) SettingActivity.this);
                }
            }
        });

        RelativeLayout aboutLayout = (RelativeLayout) findViewById(R.id.setting_about_rLayout);
        TextView aboutTextView = (TextView) findViewById(R.id.setting_about_text);
        aboutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        // 切换帐号
        RelativeLayout switchAccountLayout = (RelativeLayout) findViewById(R.id.setting_switch_account_rLayout);
        switchAccountLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(SettingActivity.this,
                            SwitchAccountListActivity.class);
                    // Every child started for a result here uses request code 0. onActivityResult
                    // never looks at the request code and dispatches only on the returned extras.
                    startActivityForResult(intent, 0);
                }
            }
        });
        //账号安全
        RelativeLayout accountSecurityLayout = (RelativeLayout) findViewById(R.id.setting_accountSecurity_rLayout);
        accountSecurityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkLogin()) {
                    Intent intent = new Intent(SettingActivity.this,
                            AccountSecurityActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });

        // 隐私设置
        RelativeLayout roomsLayout = (RelativeLayout) findViewById(R.id.setting_private_rLayout);
        roomsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, PrivateSettingActivity.class);
                startActivity(intent);
            }
        });

        RelativeLayout contactUs = (RelativeLayout) findViewById(R.id.setting_contactUs_rLayout);
        contactUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DialogContactUs(SettingActivity.this, R.style.Theme_dialog).show();
            }
        });

        RelativeLayout helpRl = (RelativeLayout) findViewById(R.id.setting_help_rLayout);
        helpRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });

        RelativeLayout networkDiagnoseLayout = (RelativeLayout) findViewById(R.id.setting_networkDiagnose_rLayout);
        networkDiagnoseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Network diagnosis is login-gated, while the about, privacy, contact, help,
                // shield, room and policy rows open without checkLogin.
                if (checkLogin()) {
                    Intent intent = new Intent(SettingActivity.this, NetworkDiagnosisActivity.class);
                    startActivity(intent);
                }
            }
        });

        RelativeLayout pushRl = (RelativeLayout) findViewById(R.id.setting_push_rLayout);
        pushRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (checkLogin()) {
                    Intent intent = new Intent(SettingActivity.this, SettingPushActivity.class);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.me_shield).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, ShieldNameManageActivity.class);
                startActivity(intent);
            }
        });

        //房间管理
        findViewById(R.id.setting_room_rLayout).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  Intent intent = new Intent(SettingActivity.this, RoomsSettingActivity.class);
                  startActivity(intent);
              }
        });
        // 退出登录
        TextView logoutTv = (TextView) findViewById(R.id.setting_logout);
        logoutTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logout happens only through the confirm callback; cancelling does nothing.
                new DialogSwitchAccount(SettingActivity.this, R.style.Theme_dialog, new DialogSwitchAccount.OnSwitchAccountListener() {

                    @Override
                    public void onConfirm() {
                        // 退出登录
                        logout();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }
        });

        // Read once while the screen is set up, from the application context. Later login changes
        // while this screen is open do not update the button.
        boolean hasLogin = SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isIfUserLogin();
        logoutTv.setVisibility(hasLogin ? View.VISIBLE : View.GONE);

        // 青少年模式
        RelativeLayout youngModeLayout = (RelativeLayout) findViewById(R.id.setting_young_mode_rLayout);
        youngModeStateText = (TextView) findViewById(R.id.tv_young_mode_state);
        // The password is stored per uid, and the label shows open whenever a non-empty password
        // is stored for the current uid.
        String youngModePassword = SharedPreferencesUtils.getInstance(this).getYoungModePassword(MelritiaApplication.getInstance().getUid());
        if (!"".equals(youngModePassword)) { // 已设置
            youngModeStateText.setText(getString(R.string.young_mode_state_open));

        } else { // 未设置
            youngModeStateText.setText(getString(R.string.young_mode_state_close));
        }
        // The row is hidden unless Utils.isPermissionGranted returns true. The label is still set
        // above either way.
        youngModeLayout.setVisibility(Utils.isPermissionGranted(this) ? View.VISIBLE : View.GONE);
        youngModeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns early when ViewExt.isFastClickByCount reports a fast click for this view
                // with a 1000 ms window, so a quick second tap does not open a second settings
                // screen.
                if(ViewExt.isFastClickByCount(v,1000L))return;
                if (checkLogin()) {
                    Intent intent = new Intent(SettingActivity.this, YoungModeSettingActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });

        RelativeLayout uploadLogLayout = (RelativeLayout) findViewById(R.id.setting_upload_log_rLayout);
        // The log upload row shows only when NSLogUtils has SHOW_LOG on, and uploading also needs
        // a logged-in user.
        uploadLogLayout.setVisibility(NSLogUtils.INSTANCE.getSHOW_LOG() ? View.VISIBLE : View.GONE);
        uploadLogLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    UploadLogHelper.uploadLog();
                }
            }
        });

        // 隐私协议
        findViewById(R.id.setting_policyAgreement_rLayout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PolicyAgreementActivity.launch(SettingActivity.this);
                    }
                });
    }
}
