/*
 * Collects a leave-word message for a room and posts it through MelriTiaManager.sendLeaveWord,
 * using the user id and session token read when the dialog is built. show opens the soft keyboard
 * after a 350 ms Timer delay, and dismiss cancels that Timer, so dismiss expects show to have run
 * first. A successful post with status 0 shows a toast and calls the refresh callback from
 * setRefreshCallBack; every outcome clears the input and closes the dialog.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.ActSendLeaveWordVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.LeaveWordRefreshCallBack;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.util.YValidateUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DialogActMessage extends DialogBase {

    private EditText messageEdit;
    private String userId;
    private String sessionToken;
    private String roomId;
    /**
     * Created anew on each show, and cancelled in dismiss.
     */
    private Timer inputTimer;
    /**
     * Must be set before a post succeeds, since a status 0 result calls it directly.
     */
    LeaveWordRefreshCallBack refreshCallBack;

    public DialogActMessage(Context context, int theme, String roomId) {
        super(context, theme);
        this.roomId = roomId;
        initContentView();
    }

    /**
     * Failure clears the text and closes without a toast. Success first clears and closes, then
     * parses the response to decide which toast to show.
     */
    private void sendLeaveWord(String content) {
        ActSendLeaveWordVo sendLeaveWordVo = new ActSendLeaveWordVo();
        sendLeaveWordVo.setRoomId(roomId);
        sendLeaveWordVo.setContent(content);

        MelriTiaManager.getInstance().sendLeaveWord(getContext(), userId, sessionToken, sendLeaveWordVo, new OnGetDataListener() {
            @Override
            public void onFail() {
                messageEdit.setText("");
                dismiss();
            }

            @Override
            public void onSuccess(Object... object) {
                try {
                    messageEdit.setText("");
                    dismiss();
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                    if (result == null) {
                        showToastRes(R.string.speak_fail_hint);
                    } else {
                        if (result.status == 0) {
                            showToastRes(R.string.speak_success_hint);
                            refreshCallBack.onLeaveWordRefresh();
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

    private void initContentView() {
        setContentView(R.layout.dialog_act_message);
        // The user id and session token are read once here, so a login change after construction
        // is not reflected in later posts.
        userId = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        sessionToken = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
        messageEdit = (EditText) findViewById(R.id.actAnchor_item_message_edit);
        findViewById(R.id.actAnchor_item_message_send).setOnClickListener(this);
        findViewById(R.id.actAnchor_item_message_cancel).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        inputTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actAnchor_item_message_cancel:
                dismiss();
                break;

            case R.id.actAnchor_item_message_send:
                String message = messageEdit.getText().toString();
                // Empty input shows the speak_null hint and returns without sending.
                if (YValidateUtil.isEmpty(message)) {
                    showToastRes(R.string.speak_null_hint);
                    return;
                }

                sendLeaveWord(message);

                break;
        }
    }

    @Override
    public void show() {
        super.show();
        showKeyboard();
    }

    public void setRefreshCallBack(LeaveWordRefreshCallBack refreshCallBack) {
        this.refreshCallBack = refreshCallBack;
    }

    /**
     * The toggle runs on the Timer's thread after 350 ms, which gives the dialog time to appear
     * first; toggleSoftInput is called with flags 0 and HIDE_NOT_ALWAYS.
     */
    private void showKeyboard() {
        inputTimer = new Timer();
        inputTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, 350);
    }
}
