/*
 * Floating red-packet pendant with an icon that bobs up and down over a spinning background, plus
 * a hint image that starts shown only when the stored isRecharge value is false. Tapping the icon
 * opens a DialogRedPacketPendant for the current room when the user is logged in, and otherwise
 * asks the callback for login. setRoomInfo must supply the room and callback before a tap.
 * startAnimations and stopAnimations drive both infinite animators.
 */
package com.cn.melritia.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.melritia.R;
import com.cn.melritia.dialog.DialogRedPacketPendant;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.util.DisplayUtil;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;

public class RedPacketPendantView extends RelativeLayout {

    private ObjectAnimator iconAnimator;
    private ObjectAnimator bgAnimator;

    private DialogRedPacketPendant dialog;
    private String roomId;
    private OnRedPacketCallback callback;

    public RedPacketPendantView(@NonNull Context context) {
        this(context, null);
    }

    public RedPacketPendantView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPacketPendantView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read after inflation and before initViews. Field initializers such as
        // canShowDialog = true have already run once super returns, so the value from
        // readAttributes is not overwritten.
        DisplayUtil.initDensity(context);
        inflate(getContext(), R.layout.layout_red_packet_pendant, this);
        readAttributes(context, attrs);
        initViews();
    }

    private boolean canShowDialog = true;

    private void readAttributes(@NonNull Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RedPacketPendantView);
        if (typedArray == null) {
            return;
        }
        // Index 0 of the RedPacketPendantView styleable, defaulting to true; with no attributes
        // the field stays true.
        canShowDialog = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }


    private ImageView hintImage;

    private void initViews() {
        ImageView icon = findViewById(R.id.red_packet_pendant_icon);
        ImageView bg = findViewById(R.id.red_packet_pendant_bg);
        hintImage = findViewById(R.id.red_packet_pendant_hint);
        boolean isRecharged = LocalUserInfo.getInstance(getContext()).getBooleanValue("isRecharge");
        hintImage.setVisibility(isRecharged ? GONE : VISIBLE);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
                    // The dialog is built once and reused; setRoomId before each show passes the
                    // current room, even one changed through setAnchorInfo.
                    if (dialog == null) {
                        dialog = new DialogRedPacketPendant(getContext(), R.style.Theme_dialog, roomId);
                    }
                    // Re-applied on every tap, while a dialog that is already showing is left
                    // alone.
                    dialog.setCanGoToRoom(canShowDialog);
                    if (!dialog.isShowing()) {
                        dialog.setRoomId(roomId);
                        dialog.show();
                    }
                } else {
                    callback.onRequireLogin(15);
                }
            }
        });

        // Moves from -3 to 3 pixels of translationY and back over 4 s, repeating forever once
        // started.
        iconAnimator = ObjectAnimator.ofFloat(icon, "translationY", -3, 3, -3);
        iconAnimator.setDuration(4000);
        iconAnimator.setRepeatCount(ValueAnimator.INFINITE);

        bgAnimator = ObjectAnimator.ofFloat(bg, "rotation", 0, 360);
        bgAnimator.setDuration(10000);
        bgAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Linear timing keeps the 0 to 360 degree turn at constant speed, so loops join without a
        // visible slowdown.
        bgAnimator.setInterpolator(new LinearInterpolator());
    }

    public void startAnimations() {
        iconAnimator.start();
        bgAnimator.start();
    }

    public void setRoomInfo(String roomId, OnRedPacketCallback onRedPacketCallback) {
        this.roomId = roomId;
        this.callback = onRedPacketCallback;
    }

    public void setAnchorInfo(Anchorinfo anchorinfo) {
        // Updates only the room id; the callback from setRoomInfo is kept.
        roomId = anchorinfo.getRoomId();
    }

    public void stopAnimations() {
        iconAnimator.cancel();
        bgAnimator.cancel();
    }

    public void setHintVisible(boolean visible) {
        hintImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public interface OnRedPacketCallback {

        void onRequireLogin(int what);
    }

}
