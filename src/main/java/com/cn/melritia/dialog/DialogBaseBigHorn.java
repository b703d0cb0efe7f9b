/*
 * Abstract base for horn-message dialogs built on DialogIMBase. It caps the input at
 * maxInputLength, shows how many characters are left, and toggles the emoticon panel against the
 * keyboard. initChatViews wires the input listeners and the counter label. onTextChanged either
 * trims over-long text or refreshes the label through createExpressionPage. sendHorn posts the
 * message with the stored uid, session id and token, then maps the result status to success, a
 * recharge dialog or a toast. Subclasses react to success through onSendSuccess.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogIMBase;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Reflect2SmileUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.rxbus.RxBus;

public abstract class DialogBaseBigHorn extends DialogIMBase {


    public DialogBaseBigHorn(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void initChatViews() {
        super.initChatViews();
        // Focusing or tapping the input hides the emoticon panel; the emoticon button in onClick
        // does the reverse, showing the panel and hiding the keyboard.
        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideEmoticonPanel();
                }
            }
        });
        messageInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmoticonPanel();
            }
        });
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable msg = messageInput.getText();
                int len = msg.length();
                // Over the limit, the text is cut to maxInputLength and re-rendered with smiley
                // spans, and the cursor returns to its old end, clamped to the new length.
                // Example: limit 20, 23 characters with the cursor at 23 becomes 20 characters
                // with the cursor at 20. setText fires this watcher again, now within the limit,
                // which updates the counter.
                if (len > maxInputLength) {
                    int selEndIndex = Selection.getSelectionEnd(msg);
                    String str = msg.toString().substring(0, maxInputLength);
                    Spannable smiledText = Reflect2SmileUtils.getSmiledText(getContext(), str);
                    messageInput.setText(smiledText, TextView.BufferType.SPANNABLE);
                    msg = messageInput.getText();
                    Selection.setSelection(msg, selEndIndex > msg.length() ? msg.length() : selEndIndex);
                } else {
                    createExpressionPage(len);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        maxCountText = (TextView) findViewById(R.id.act_horn_hint_maxCount);
        // The label starts at the full limit, since nothing has been typed yet.
        hintFormat = getContext().getString(R.string.act_horn_inputHint_maxCount);
        maxCountText.setText(String.format(hintFormat, maxInputLength));
    }

    public TextView maxCountText;
    private String hintFormat;

    /**
     * Shows the limit minus the given length; with a limit of 30 and 12 characters typed, it shows
     * 18.
     */
    public void createExpressionPage(int length) {
        maxCountText.setText(String.format(hintFormat, (maxInputLength - length)));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.chat_iv_emoticons_checked: // 隐藏表情选择框
                hideEmoticonPanel();
                break;
            case R.id.chat_iv_emoticons_normal: // 弹出表情选择框
                showEmoticonPanel();
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    /**
     * Called by sendHorn on status 0 with the price that was sent, before the success toast.
     */
    public abstract void onSendSuccess(int price);

    public void showRechargeFail(String toUid) {
        // Its recharge choice sends event 1026 with the value 6 on the default RxBus.
        new DialogHornFail(getContext(), R.style.Theme_dialog, new DialogHornFail.OnNowRechargeListener() {
            @Override
            public void onRecharge() {

                RxBus.getDefault().send(1026, Integer.valueOf(6));
            }
        }).show();
    }

    public void sendHorn(String content, final String toUid, String nickname, final int price) {
        // The uid comes from LocalUserInfo, and the session id and token from
        // SharedPreferencesUtils; all three go with the request.
        String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String sessionID = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
        String token = SharedPreferencesUtils.getInstance(getContext()).getToken();
        MelriTiaManager.getInstance().sendHornMessage(getContext(), uid, sessionID, token, content, toUid, nickname, price, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... obj) {
                try {
                    String json = (String) obj[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    // A null parse shows the send-failed toast, and status 0 counts as sent.
                    // Status 3089 opens the recharge dialog, and any other status shows the
                    // server's decr text. Exceptions during handling are only logged.
                    if (result == null) {
                        showToastRes(R.string.act_horn_sendFail);
                    } else if (result.status == 0) {
                        onSendSuccess(price);
                        showToastRes(R.string.act_horn_sendSucceed);
                    } else if (result.status == 3089) {
                        showRechargeFail(toUid);
                    } else {
                        showToast(result.decr);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

}
