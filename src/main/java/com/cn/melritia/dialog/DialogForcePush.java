/*
 * Offers a paid action aimed at a given user and room, with the price shown on the group's ensure
 * button. Pressing that button sends one request through MelriTiaManager.sendGiftToUser. On a
 * parsed reply, the button group is swapped for a single button, and the text shows either a
 * success message or the server's decr message. On success, the price is also taken off the
 * locally stored "newGold" balance. The submitting flag stops repeat requests while one is
 * pending. Cancel, exit and the single button only dismiss.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;

public class DialogForcePush extends DialogBase {
    private TextView describeText;
    private RelativeLayout btnGroup;
    private TextView ensureButton;
    /**
     * Price shown in the label and deducted on success. The constructor overwrites this default
     * with the configured value.
     */
    public int deductPrice = 100000;
    String userId;
    String roomId;
    /**
     * True from the ensure click until onSuccess or onFail runs; clicks in between are ignored.
     */
    private boolean submitting;
    public DialogForcePush(Context context, int theme, String userId, String roomId) {
        super(context, theme);
        this.userId = userId;
        this.roomId = roomId;
        // Must be read before initViews, which formats this price into the button label. A stored
        // value of 0 falls back to 100000.
        deductPrice = SharePreferenceConfigUtils.getInstance(getContext()).getInt2("appPriceConfig3");
        if(deductPrice == 0) {
            deductPrice = 100000;
        }
        setWidthFromScreen(context, R.layout.dialog_force_push, Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        ImageView bg = (ImageView) findViewById(R.id.dialog_force_push_bg);
        describeText = (TextView) findViewById(R.id.dialog_force_push_describe);
        btnGroup = (RelativeLayout) findViewById(R.id.dialog_force_push_btn_group);
        TextView cancelButton = (TextView) findViewById(R.id.dialog_force_push_btn_group_cancel);
        TextView ensureButton1 = (TextView) findViewById(R.id.dialog_force_push_btn_group_ensure);
        // Shown in place of btnGroup once a parsed reply arrives, and it only closes the dialog.
        ensureButton = (TextView) findViewById(R.id.dialog_force_push_ensure);
        ImageView exitImage = (ImageView) findViewById(R.id.dialog_force_push_exit);

        bg.setImageBitmap(loadBitmap(R.drawable.force_push_bg));
        cancelButton.setOnClickListener(this);
        ensureButton1.setOnClickListener(this);
        exitImage.setOnClickListener(this);
        ensureButton.setOnClickListener(this);

        // The price is formatted into the label, then text sizes 14 and 10 are applied by
        // sizeSplitAtNewline.
        ensureButton1.setText(SpannableUtils.sizeSplitAtNewline(String.format(getContext().getString(R.string.dialog_force_push_btn_group_ensure), String.valueOf(deductPrice)), 14, 10));

        describeText.setText(getContext().getString(R.string.dialog_force_push_describe1));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_force_push_btn_group_cancel:
            case R.id.dialog_force_push_exit:
            // The single button shares the plain dismiss path with cancel and exit.
            case R.id.dialog_force_push_ensure:
                dismiss();
                break;
            case R.id.dialog_force_push_btn_group_ensure:
                if (!submitting) {
                    submitting = true;
                    submitRequest();
                }
                break;
        }
    }

    private void submitRequest() {
        // The uid and session id are read at send time, not when the dialog is built.
        String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
        Anchorinfo anchorinfo = new Anchorinfo();
        anchorinfo.setRoomId(roomId);
        anchorinfo.setUserId(userId);
        MelriTiaManager.getInstance().sendGiftToUser(getContext(), uid, anchorinfo, sessionId, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... result) {
                // Cleared before parsing, so even a parsing exception caught below allows another
                // attempt.
                submitting = false;
                try {
                    Result result1 = JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                    // An unparsable reply shows the request_fail toast and leaves the button group
                    // visible.
                    if (result1 == null) {
                        showToast(getContext().getString(R.string.request_fail));
                    } else {
                        if (result1.status == 0) {
                            btnGroup.setVisibility(View.GONE);
                            ensureButton.setVisibility(View.VISIBLE);
                            describeText.setText(R.string.dialog_force_push_success);
                            // The balance drops only when it covers the price. With a price of
                            // 100000, a balance of 150000 becomes 50000, while 80000 is stored
                            // back unchanged.
                            long newGold = getNewGold();
                            if (newGold >= deductPrice) {
                                newGold -= deductPrice;
                            }
                            LocalUserInfo.getInstance(getContext()).putLong("newGold", newGold);
                        } else {
                            // Any non-zero status makes the same view swap but shows the server's
                            // decr text instead.
                            btnGroup.setVisibility(View.GONE);
                            ensureButton.setVisibility(View.VISIBLE);
                            describeText.setText(result1.decr);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // On failure only the flag resets; the views stay as they were, so the user can
                // press again.
                submitting = false;
            }
        });
    }
}
