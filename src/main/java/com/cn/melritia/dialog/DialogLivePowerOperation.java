/*
 * Bottom sheet of moderation actions for one user in a live room: mute or unmute, kick out,
 * shield, and grant or revoke manager. showFor stores the target and the managers map, then shows
 * the sheet. Showing triggers loadPowerState, which asks the server which actions are allowed;
 * refreshButtons then sets visibility and labels. The mute, kick and manager actions close this
 * sheet and open DialogOperateRoom with an operate code. Its callbacks return through onOperate,
 * onOffer or onTakeDown to server requests that update the target or the map on success. Shielding
 * goes through DialogShieldHate.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.DialogUserInfoCallBack;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 直播间权限管理
 */
public class DialogLivePowerOperation extends DialogBase implements DialogOperateRoom.OnOperateRoomListener {
    private Anchorinfo anchor;// 当前点击的用户为被管理的用户
    /**
     * Permissions from loadPowerState, each true only when the server sends 1. They start false,
     * which hides the mute, kick and manager controls until a successful reply.
     */
    private boolean forbidSpeakFlag = false, manageFlag = false, forceOutFlag = false, unForbidSpeakFlag = false;
    private TextView forbidSpeakButton;
    private TextView kickOutButton;
    private TextView blacklistButton;
    private TextView managerButton;
    private LinearLayout forbidSpeakLayout;
    private LinearLayout kickOutLayout;
    /**
     * Manager ids keyed by user id, set in showFor. requestManage adds or removes entries in this
     * same map object, so the caller's map changes too.
     */
    private Map<String, String> managers;
    /**
     * This sheet's room id. It is sent with the permission, mute, kick and manager requests, and
     * refreshButtons compares it with the application's current room.
     */
    private String roomId;
    private DialogUserInfoCallBack callback;

    /**
     * anchor and managers are null until showFor sets them. Showing is meant to go through
     * showFor, because loadPowerState and refreshButtons read both fields.
     */
    public DialogLivePowerOperation(Context context, int theme, String roomID, DialogUserInfoCallBack callback) {
        super(context, theme);
        this.callback = callback;
        this.roomId = roomID;
        setWidthFromScreen(getContext(), R.layout.dialog_live_power_operation, Gravity.BOTTOM);
        initViews();
    }

    private void refreshButtons() {

        // This local reads the application's current room and shadows the field of the same name,
        // which holds this sheet's room.
        String roomId = MelritiaApplication.getInstance().getRoomId();

        // True when the room id held by the application equals this dialog's room. An empty id per
        // YValidateUtil.isEmpty never counts as a match.
        boolean isMyRoom = !YValidateUtil.isEmpty(roomId) && roomId.equals(this.roomId);

        // 当前用户已被禁言
        if ("y".equals(anchor.getIsForbidSpeak())) {
            // For a user already muted, the unmute control always shows in the viewer's own room.
            // Elsewhere it shows only when the server granted unForbidSpeak. For example, in
            // another room with unForbidSpeak 0, the control is hidden.
            if (isMyRoom) {
                forbidSpeakLayout.setVisibility(View.VISIBLE);
            } else {
                forbidSpeakLayout.setVisibility(unForbidSpeakFlag ? View.VISIBLE : View.GONE);
            }
        } else {
            // 当前用户未被禁言
            forbidSpeakLayout.setVisibility(forbidSpeakFlag ? View.VISIBLE : View.GONE);
        }
        // Kick and manager controls follow their server flags directly, with no room check.
        kickOutLayout.setVisibility(forceOutFlag ? View.VISIBLE : View.GONE);
        managerButton.setVisibility(manageFlag ? View.VISIBLE : View.GONE);

        // "y" marks a muted user, so the button offers to lift the mute; any other value offers to
        // mute.
        forbidSpeakButton.setText("y".equals(anchor.getIsForbidSpeak()) ? getContext().getString(
                R.string.viewer_cancelGag) : getContext().getString(R.string.viewer_gag));
        // The label is chosen by whether the target's id is in the managers map: present offers
        // removal, absent offers promotion.
        managerButton.setText(managers.containsKey(anchor.getUserId()) ? getContext().getString(
                R.string.viewer_takeDown_manage) : getContext().getString(R.string.viewer_offer_manage));

        // Utils.isKeyCached on the target's id decides whether the shield label reads as already
        // shielded.
        blacklistButton.setText(Utils.isKeyCached(anchor.getUserId()) ? getContext().getString(
                R.string.shield_hate_already) : getContext().getString(R.string.shield_hate));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.cancel == v.getId()) {
            dismiss();
        } else if (R.id.tv_forbidden == v.getId()) {
            toggleForbidSpeak();
        } else if (R.id.tv_kick_out == v.getId()) {
            showKickOutDialog();
        } else if (R.id.tv_blacklist == v.getId()) {
            showShieldDialog();
        } else if (R.id.tv_operation_manager == v.getId()) {
            showManagerDialog();
        }
    }

    @Override
    public void show() {
        // Permissions are fetched again on every show. Until the reply arrives, the controls keep
        // whatever visibility they had before.
        super.show();
        loadPowerState();
    }

    private void showShieldDialog() {
        // Without a login, the sheet closes and the callback's onUserInfoClose handles it. No
        // shield request is made.
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            dismiss();
            callback.onUserInfoClose();
            return;
        }

        // A user cannot shield themselves: matching ids only produce a hint toast.
        if (MelritiaApplication.getInstance().getUid().equals(anchor.getUserId())) {
            showToast(getContext().getString(R.string.shield_hate_self_hint));
        } else {
            // The cached state tells DialogShieldHate whether the user is already shielded. On
            // confirm, true leads to cancelShield and false to requestShield. This sheet closes
            // after the request is sent.
            new DialogShieldHate(getContext(), R.style.Theme_dialog, Utils.isKeyCached(anchor.getUserId()),
                    new DialogShieldHate.OnShieldHateListener() {
                        @Override
                        public void onConfirm(boolean isShielded) {
                            if (isShielded) {
                                cancelShield(anchor.getUserId());
                            } else {
                                requestShield(anchor.getUserId());
                            }
                            dismiss();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
        }
    }

    private void showManagerDialog() {
        if (null == anchor) {
            return;
        }
        // Once the target is known, the sheet closes before the login check. Both the logged-out
        // path and the operate dialog therefore start with it dismissed.
        dismiss();
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            callback.onUserInfoClose();
            return;
        }

        // Code 4 is used for an existing manager and code 3 otherwise. These match the codes
        // onTakeDown and onOffer pass to requestManage.
        if (this.managers.containsKey(anchor.getUserId())) {
            new DialogOperateRoom(getContext(), R.style.Theme_dialog, anchor.getUserId(), anchor.getNickName(), 4, this)
                    .show();
        } else {
            new DialogOperateRoom(getContext(), R.style.Theme_dialog, anchor.getUserId(), anchor.getNickName(), 3, this)
                    .show();
        }
    }

    private void initViews() {
        findViewById(R.id.cancel).setOnClickListener(this);
        forbidSpeakButton = (TextView) findViewById(R.id.tv_forbidden);
        forbidSpeakButton.setOnClickListener(this);
        kickOutButton = (TextView) findViewById(R.id.tv_kick_out);
        kickOutButton.setOnClickListener(this);
        blacklistButton = (TextView) findViewById(R.id.tv_blacklist);
        blacklistButton.setOnClickListener(this);
        managerButton = (TextView) findViewById(R.id.tv_operation_manager);
        managerButton.setOnClickListener(this);

        forbidSpeakLayout = (LinearLayout) findViewById(R.id.forbidden_button_layout);
        kickOutLayout = (LinearLayout) findViewById(R.id.kick_out_button_layout);
        LinearLayout blackLayout = (LinearLayout) findViewById(R.id.black_list_button_layout);

    }

    /**
     * 加载当前用户权限状态
     */
    private void loadPowerState() {

        // Credentials come from the application object. The target id and this sheet's room id
        // scope the permission query.
        final String uid = MelritiaApplication.getInstance().getUid();
        final String token = MelritiaApplication.getInstance().getToken();

        MelriTiaManager.getInstance().postToUserRoom(MelritiaApplication.getInstance(), uid, token,
                anchor.getUserId(), roomId, this, new StringCallback() {
                    // A network error leaves every flag and control as it was.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Result result = JsonUtil.parseJSonObject(Result.class, response);
                            if (result != null) {
                                // Flags change only on status 0. optInt reads a missing field as
                                // 0, so that flag becomes false. For example,
                                // {"status":0,"forbidSpeak":1} gives forbidSpeakFlag true and the
                                // other three false.
                                if (0 == result.status) {
                                    JSONObject jsonObject = new JSONObject(response);
                                    forbidSpeakFlag = 1 == jsonObject.optInt("forbidSpeak");
                                    forceOutFlag = 1 == jsonObject.optInt("forceOut");
                                    manageFlag = 1 == jsonObject.optInt("manage");

                                    unForbidSpeakFlag = 1 == jsonObject.optInt("unForbidSpeak");
                                }
                            }
                            // Runs even for a null or failed result, which redraws the controls
                            // with the previous flags.
                            refreshButtons();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void reportStat() {
        // Sent after a successful shield or unshield, tagged with this class name.
        Utils.sendShieldUserBroadcast(getContext(), "DialogLivePowerOperation");
    }

    private void showKickOutDialog() {
        if (null == anchor) {
            return;
        }
        dismiss();
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            callback.onUserInfoClose();
            return;
        }
        // Operate code 2 is passed for kicking out; onOperate sends it to operateViewer.
        new DialogOperateRoom(getContext(), R.style.Theme_dialog, anchor.getUserId(), anchor.getNickName(),
                2, this).show();
    }

    /**
     * Operate 3 grants manager and any other value revokes it; the toast text follows the same
     * split. Progress stays up until either callback runs.
     */
    private void requestManage(String userId, int operate) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        showProgress(true);
        MelriTiaManager.getInstance().banRoomOperation(getContext(), uid, token, userId, roomId, operate,
                new OnGetDataListener() {
                    @Override
                    public void onFail() {
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(Object... params) {
                        showProgress(false);
                        Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                        try {
                            String operateText;
                            if (3 == operate) {
                                operateText = getContext().getString(R.string.viewer_offer_manage);
                            } else {
                                operateText = getContext().getString(R.string.viewer_takeDown_manage);
                            }
                            if (result == null) {
                                showToast(String.format(getContext().getString(R.string.operateRoom_dialog_fail_toast),
                                        operateText));
                                return;
                            }
                            if (0 == result.status) {
                                showToast(String.format(
                                        getContext().getString(R.string.operateRoom_dialog_succeed_toast), operateText));
                                // The map is updated with the current target's id, so the next
                                // refreshButtons shows the opposite manager label.
                                if (3 == operate) {
                                    managers.put(anchor.getUserId(), anchor.getUserId());
                                } else {
                                    managers.remove(anchor.getUserId());
                                }
                            } else {
                                showToast(result.decr);
                            }
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }
                    }
                });
    }

    /**
     * A muted target opens the operate dialog with code 1, to lift the mute; otherwise code 0, to
     * mute.
     */
    private void toggleForbidSpeak() {

        try {
            if (null == anchor) {
                return;
            }
            dismiss();
            if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
                callback.onUserInfoClose();
                return;
            }
            if ("y".equals(anchor.getIsForbidSpeak())) {
                new DialogOperateRoom(getContext(), R.style.Theme_dialog, anchor.getUserId(), anchor.getNickName(),
                        1, this).show();
            } else {
                new DialogOperateRoom(getContext(), R.style.Theme_dialog, anchor.getUserId(), anchor.getNickName(),
                        0, this).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Entry point for showing the sheet. It sets the fields that show, loadPowerState and
     * refreshButtons depend on, then shows the sheet.
     */
    public void showFor(Anchorinfo anchor, Map<String, String> managers) {
        this.anchor = anchor;
        this.managers = managers;
        show();
    }

    @Override
    public void onOffer(String userId) {
        // Code 3 tells requestManage to grant manager rights.
        requestManage(userId, 3);
    }

    public void operateViewer(String userId, int operate) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // The device id is sent along with the credentials for mute, unmute and kick requests.
        String imei = MelritiaApplication.getInstance().getAppDeviceId();
        showProgress(true);
        MelriTiaManager.getInstance().requestGagRoom(getContext(), uid, token, imei, userId, roomId, operate,
                new OnGetDataListener() {
                    @Override
                    public void onFail() {
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(Object... params) {
                        showProgress(false);
                        Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                        try {
                            String operateText;
                            // The callers' codes: 0 mutes, 1 lifts the mute, 2 kicks out.
                            if (operate == 0) {
                                operateText = getContext().getString(R.string.viewer_gag);
                            } else if (2 == operate) {
                                operateText = getContext().getString(R.string.viewer_kick);
                            } else {
                                operateText = getContext().getString(R.string.viewer_cancelGag);
                            }
                            if (result == null) {
                                showToast(String.format(getContext().getString(R.string.operateRoom_dialog_fail_toast),
                                        operateText));
                                return;
                            }
                            if (0 == result.status) {
                                showToast(String.format(
                                        getContext().getString(R.string.operateRoom_dialog_succeed_toast), operateText));
                                // A kick leaves the local mute state unchanged.
                                if (operate == 0) {
                                    // After a successful mute, both the label and the target's
                                    // state flip to muted, so a later toggle or refresh offers to
                                    // lift it.
                                    forbidSpeakButton.setText(getContext().getString(R.string.viewer_cancelGag));
                                    anchor.setIsForbidSpeak("y");
                                } else if (2 != operate) {
                                    // Any remaining code other than a kick is treated as lifting
                                    // the mute, which sets the target back to "n".
                                    forbidSpeakButton.setText(getContext().getString(R.string.viewer_gag));
                                    anchor.setIsForbidSpeak("n");
                                }
                            } else {
                                showToast(result.decr);
                            }
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Shielding reuses requestGagRoom with operate code 5 and no progress indicator. When roomId
     * is empty per YValidateUtil, the fixed string "100000" is sent as the room id instead.
     */
    private void requestShield(String userId) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        String imei = MelritiaApplication.getInstance().getAppDeviceId();

        MelriTiaManager.getInstance().requestGagRoom(getContext(), uid, token, imei, userId,
                YValidateUtil.isEmpty(roomId) ? "100000" : roomId, 5, new OnGetDataListener() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess(Object... params) {
                        try {
                            Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                            if (result == null) {
                                // A null parse result gives the generic failure toast, a status of
                                // 0 gives the success toast plus the broadcast, and any other
                                // status shows the server's decr.
                                showToastRes(R.string.request_fail);
                            } else {
                                if (result.status == 0) {
                                    showToastRes(R.string.shield_hate_succeed);
                                    reportStat();
                                } else {
                                    showToast(result.decr);
                                }
                            }
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onOperate(String userId, int operate) {
        // Mute, unmute and kick codes arriving from DialogOperateRoom all go to operateViewer
        // unchanged.
        operateViewer(userId, operate);
    }

    @Override
    public void onTakeDown(String userId) {
        // Code 4 tells requestManage to revoke manager rights and remove the id from the map.
        requestManage(userId, 4);
    }

    /**
     * Unshielding uses a separate request that takes no room or device id. A failure stays silent,
     * and replies are handled as in requestShield.
     */
    private void cancelShield(String userId) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();

        MelriTiaManager.getInstance().sendUserShieldRequest(getContext(), uid, token, userId, new OnGetDataListener() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(Object... params) {

                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);

                    if (result == null) {
                        showToastRes(R.string.request_fail);
                    } else {
                        if (result.status == 0) {
                            showToastRes(R.string.shield_cancel_succeed);
                            reportStat();
                        } else {
                            showToast(result.decr);
                        }
                    }

                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }
}
