/*
 * Asks the server whether the current user has young mode set and steers the app to match. A reply
 * with a non-empty pwd stores that password per user and closes the live TV page. It then opens
 * either the check page or the video list, depending on the 22-to-6 time window. An empty pwd
 * clears the stored password; both that case and status 3010 lead to showYoungModeDialog, which
 * offers young-mode setup once and afterwards may show a login guide. Nothing runs when the
 * permission check made at class load failed.
 */
package com.cn.melritia.helper;

import android.app.Activity;
import android.content.Intent;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.YoungModeCheckActivity;
import com.cn.melritia.activity.YoungModeSettingActivity;
import com.cn.melritia.activity.YoungModeVideoListActivity;
import com.cn.melritia.channel.PackageDispatchCreator;
import com.cn.melritia.dialog.DialogUnLoginGuide;
import com.cn.melritia.dialog.DialogYoungMode;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.Constants;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.ActivityManage;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.util.YDatetime;
import com.cn.melritia.widget.media.IjkConfig;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class YoungModeCheckHelper {
    /**
     * Evaluated once when the class loads; if false, checkYoungMode returns at once for the rest
     * of the process, even if the permission is granted later.
     */
    private static final boolean isMinorModeOpen = Utils.isPermissionGranted(MelritiaApplication.getInstance());
    private static DialogUnLoginGuide loginDialog;
    /**
     * Start and end hours of the window, passed to YDatetime.isInTimeRange with minute 0, so the
     * window runs from 22:00 to 6:00. Both fields are public and can be changed at run time.
     */
    public static int vouth_START_HOUR =22;
    public static int vouth_END_HOUR =6;

    public static void checkYoungMode(final Activity mContext) {
        if (!isMinorModeOpen) {
            return;
        }
        final String userId = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();

        // Network errors are ignored with no retry or UI, and a reply that does not parse as
        // Result is dropped.
        MelriTiaManager.getInstance().getYoungModeStatus(MelritiaApplication.getInstance(), userId, token, mContext, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (result == null) {
                        return;
                    }
                    if (result.status == 0) {
                        // The password is read from the raw JSON rather than from Result; a
                        // non-empty value is stored for this userId.
                        String password = new JSONObject(response).optString("pwd");
                        if (!YValidateUtil.isEmpty(password)) {
                            SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).setYoungModePassword(userId, password);

                            // This runs before the time check: the live TV page is closed whether
                            // or not a young mode page follows.
                            notifyAndOpenLiveTv();

                            //判断当前时间是否在校验时间段内
                            boolean tIsSystemVoiceTime = YDatetime.isInTimeRange(vouth_START_HOUR, 0, YoungModeCheckHelper.vouth_END_HOUR, 0);
                            boolean youngModeIsExist = ActivityManage.INSTANCE.isYoungModePageShown();
                            NSLogUtils.INSTANCE.i("是否在青少年校验时间段内：", tIsSystemVoiceTime, "youngModeIsExist", youngModeIsExist);
                            // No page is started when a young-mode page is already shown, which
                            // keeps repeated checks from stacking copies.
                            if (!youngModeIsExist) {
                                if (tIsSystemVoiceTime) {
                                    // Started from the application context, which Android allows
                                    // only with FLAG_ACTIVITY_NEW_TASK set.
                                    Intent yIntent = new Intent(MelritiaApplication.getInstance(), YoungModeCheckActivity.class);
                                    yIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    MelritiaApplication.getInstance().startActivity(yIntent);
                                } else {
                                    Intent yIntent = new Intent(MelritiaApplication.getInstance(), YoungModeVideoListActivity.class);
                                    yIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    MelritiaApplication.getInstance().startActivity(yIntent);
                                }
                            }

                        } else {
                            // With an empty password the stored one is removed and the dialog is
                            // offered with showTime true.
                            SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).removeYoungModePassword(userId);
                            showYoungModeDialog(mContext, true);
                        }
                    } else if (result.status == 3010) {
                        showYoungModeDialog(mContext, false);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Sends the current play URL on RxBus code 1013 (the player stops and leaves that room), then
     * closes the live TV page.
     */
    private static void notifyAndOpenLiveTv() {
        RxBus.getDefault().send(1013, IjkConfig.playUrl);
        MelritiaApplication.getInstance().finishActivity(Constants.LIVETVACTIVITY_PATH);
    }

    /**
     * While the "isShowYoungMode" preference is still true, a call clears it and shows the
     * young-mode dialog, so that dialog appears once. Later calls reach the else branch, where
     * showTime false shows the login guide and showTime true shows nothing.
     */
    private static void showYoungModeDialog(final Activity mContext, boolean showTime) {
        //直播间不弹出
        if (ActivityManage.INSTANCE.isLiveActivityShowing()) {
            return;
        }

        if (SharePreferenceControlUtils.getBooleanDefaultTrue(MelritiaApplication.getInstance(), "isShowYoungMode")) {
            // The flag is cleared before the dialog is built, so it stays off however the user
            // leaves the dialog.
            SharePreferenceControlUtils.putBoolean2(MelritiaApplication.getInstance(), "isShowYoungMode", false);
            DialogYoungMode mDialogYoungMode = new DialogYoungMode(mContext, R.style.Theme_dialog, new DialogYoungMode.OnYoungModeListener() {
                @Override
                public void onClose() {
                    // Closing while logged out shows the login guide dialog from
                    // PackageDispatchCreator; when logged in it only records an event.
                    if (!SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isIfUserLogin()) {
                        MobclickAgent.onEvent(MelritiaApplication.getInstance(), "main_young_mode_showLoginGuide");
                        PackageDispatchCreator.INSTANCE.createDialogDispatch(mContext).invoke().show();

                    } else {
                        MobclickAgent.onEvent(MelritiaApplication.getInstance(), "main_young_mode_ok");
                    }
                }

                @Override
                public void onConfirm() {
                    // Confirming opens the settings page for result with request code 0 when
                    // logged in, or the login page with request code 1000 otherwise, both started
                    // from mContext.
                    if (SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isIfUserLogin()) {
                        MobclickAgent.onEvent(MelritiaApplication.getInstance(), "main_to_set_young_mode");
                        Intent mIntent = new Intent(mContext, YoungModeSettingActivity.class);
                        mContext.startActivityForResult(mIntent, 0);
                    } else {
                        MobclickAgent.onEvent(MelritiaApplication.getInstance(), "main_to_set_young_mode_unLogin");
                        GotoActivityUtil.startLoginNoBgForResult(mContext, 1000);
                    }

                }
            });
            mDialogYoungMode.show();
        } else if (!showTime) {
            // Cached statically and reused while the same Activity is passed in; recreated for a new one.
            if (loginDialog == null || loginDialog.getOwnerActivity() != mContext) {
                loginDialog = new DialogUnLoginGuide(mContext, R.style.Theme_dialog, mContext, true);
                loginDialog.setOwnerActivity(mContext);
            }
            // The isShowing check keeps a repeated call from showing the cached dialog again while
            // it is already up.
            if (!loginDialog.isShowing()) {
                loginDialog.show();
            }
        }
    }
}
