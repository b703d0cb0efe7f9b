/*
 * Bottom bar of a live room, with the chat input, chat-mode, gift shortcut, gift, activity and
 * more buttons. onClick forwards each tap to an OnRoomCustomViewCallback, which must be set with
 * setOnRoomCustomViewCallback before any tap. Public setters drive the badges, the gift shortcut
 * image and count, and its guide hint, and three ObjectAnimators built in initViews are started
 * and cancelled from outside. Once a day per user the chat-receive guide is shown unless the user
 * has recharged, with the date kept through SharePreferenceGuideUtils.
 */
package com.cn.melritia.widget.room;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.listener.OnRoomCustomViewCallback;
import com.cn.melritia.util.AnimationUtils;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceGuideUtils;
import com.cn.melritia.util.YDatetime;
import com.cn.melritia.widget.XTextView;
import com.umeng.analytics.MobclickAgent;

public class LiveBottomInfoView extends RelativeLayout implements View.OnClickListener {
    private ImageView singleOrGroupChatButton, giftButton, actButton, giftShortcutImage, moreButton;
    private TextView chatPoint, chatReceive, giftPoint;
    private TextView giftShortcutCount, giftShortcutHint;
    private XTextView chatInput;
    private TextView classifyActHint;
    private ObjectAnimator giftLayoutAnimator, shortcutAnimator, actAnimator;
    private OnRoomCustomViewCallback callback;
    /**
     * Both this count and shortcutGift come from setShortcutGift and are sent on a shortcut tap.
     */
    private int shortcutCount;
    public Gift shortcutGift;
    /**
     * Incremented each time the chat badge is shown and reset to 0 when it is hidden.
     */
    private int chatCount = 0;

    /**
     * Once set by setShortcutGift with showGuide false, it stays true for the life of this view,
     * so showGiftHint does nothing from then on.
     */
    private boolean hintSuppressed = false;

    public LiveBottomInfoView(Context context) {
        this(context, null);
    }

    public LiveBottomInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveBottomInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come before initViews, which looks up these children.
        inflate(context, R.layout.layout_live_tv_bottom, this);
        initViews();
    }

    private void initViews() {
        chatInput = findViewById(R.id.live_bottom_chatInput);
        chatInput.setHint(getResources().getString(R.string.liveTV_groupChat_hint));
        chatInput.setOnClickListener(this);
        singleOrGroupChatButton = findViewById(R.id.live_bottom_singleOrGroupChat);
        singleOrGroupChatButton.setOnClickListener(this);
        chatPoint = findViewById(R.id.live_bottom_chatPoint);
        chatReceive = findViewById(R.id.live_bottom_chat_receive);

        findViewById(R.id.live_bottom_giftShortcutLayout).setOnClickListener(this);
        giftShortcutImage = findViewById(R.id.live_bottom_giftShortcutImage);
        giftShortcutCount = findViewById(R.id.live_bottom_giftShortcutCount);
        giftShortcutHint = findViewById(R.id.live_bottom_giftShortcutHint);

        giftButton = findViewById(R.id.live_bottom_gift);
        giftButton.setOnClickListener(this);
        giftPoint = findViewById(R.id.live_bottom_gift_point);
        actButton = findViewById(R.id.live_bottom_act);
        actButton.setOnClickListener(this);
        moreButton = findViewById(R.id.live_bottom_more);
        moreButton.setOnClickListener(this);

        classifyActHint = findViewById(R.id.act2live_classifyAct_gv_item_hint);

        // If the time stored for this user is not today, the guide is shown to users who have not
        // recharged and hidden for those who have, and now is stored. Later constructions on the
        // same day leave the guide at its layout default.
        if (!YDatetime.isToday(getLastTime("singleChatGuideLastTime"))) {
            chatReceive.setVisibility(LocalUserInfo.getInstance(getContext()).getBooleanValue("isRecharge") ? GONE : VISIBLE);
            setLastTime("singleChatGuideLastTime");
        }

        // The three animators are created once here, so the start and stop methods can use them as
        // soon as the constructor returns.
        actAnimator = AnimationUtils.rotateAndPulse(actButton);

        giftLayoutAnimator = AnimationUtils.shakeRotationAndPulse(findViewById(R.id.live_bottom_gift_layout));

        shortcutAnimator = AnimationUtils.shakeRotationAndPulseAlt(findViewById(R.id.live_bottom_giftShortcutLayout));

        // The bar itself gets the listener too, but its id falls to the default branch and is
        // ignored.
        this.setOnClickListener(this);
    }

    private CountDownTimer countDownTimer;
    private void setLastTime(String key) {
        // The key is stored per uid, with the current time in milliseconds.
        SharePreferenceGuideUtils.putLong2(getContext(), key, MelritiaApplication.getInstance().getUid(), System.currentTimeMillis());
    }

    /**
     * cancel() stops each animator, and the matching start method can run it again.
     */
    public void stopAnimations() {
        giftLayoutAnimator.cancel();
        shortcutAnimator.cancel();
        actAnimator.cancel();
    }

    private long getLastTime(String key) {
        return SharePreferenceGuideUtils.getLong2(getContext(), key, MelritiaApplication.getInstance().getUid());
    }

    public void cancelCountDown() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }

    }

    public void setClassifyHintVisible(boolean visible) {
        classifyActHint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnRoomCustomViewCallback(OnRoomCustomViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Exceptions are swallowed without logging.
     */
    public void setChatBadgeVisible(boolean visible) {
        try {
            if (visible) {
                chatPoint.setVisibility(View.VISIBLE);
                chatCount++;
            } else {
                chatPoint.setVisibility(View.GONE);
                chatCount = 0;
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    public void onChatModeChanged(boolean single) {
    }

    public void setGiftPoint(int count) {
        giftPoint.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void setShortcutGift(Gift item, int count, boolean showGuide) {
        try {
            shortcutGift = item;
            shortcutCount = count;
            // A bitmap already in the app cache is used directly; otherwise the image is loaded
            // through the default-gift-icon helper. A null item throws inside the try and is only
            // logged.
            if (MelritiaApplication.getInstance().getCacheUtils().getBitmap(item.getImage()) != null) {
                giftShortcutImage.setImageBitmap(MelritiaApplication.getInstance().getCacheUtils().getBitmap(item.getImage()));
            } else {
                ImageLoaderUtilsKt.setImageDefaultGiftIconUrl(giftShortcutImage, item.getImage(), true);
            }
            // The count is hidden only when it is exactly 1; 5 shows "5" and 0 shows "0".
            giftShortcutCount.setText(String.format("%s", count));
            giftShortcutCount.setVisibility(1 == count ? GONE : VISIBLE);

            // false hides the hint and suppresses it for good, but true does not show it; that
            // needs showGiftHint.
            if (!showGuide){
                hintSuppressed = true;
                giftShortcutHint.setVisibility(GONE);
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }

    }

    public void hideGiftHint() {
        giftShortcutHint.setVisibility(View.GONE);
    }

    public void startGiftLayoutAnimation() {
        giftLayoutAnimator.start();
    }

    public void startShortcutAnimation() {
        shortcutAnimator.start();
    }

    public void startActAnimation() {
        actAnimator.start();
    }

    public void showGiftHint() {
        if (hintSuppressed){
            return;
        }
        giftShortcutHint.setText(getContext().getString(R.string.guide_send_gift));
        giftShortcutHint.setVisibility(View.VISIBLE);
    }


    public void setChatText(String content) {
        chatInput.setText(content);
    }

    public CharSequence getChatHint(){
        return chatInput.getHint();
    }

    public CharSequence getChatText() {
        return chatInput.getText();
    }


    /**
     * Each known child forwards to one callback method, and a tap before
     * setOnRoomCustomViewCallback throws a NullPointerException.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_bottom_chatInput:
                callback.onMicChanged(false);
                break;
            case R.id.live_bottom_singleOrGroupChat:
                // A tap on the chat-mode button also hides the daily chat-receive guide.
                chatReceive.setVisibility(GONE);
                callback.onFullScreenChanged(true);
                break;
            case R.id.live_bottom_giftShortcutLayout:
                MobclickAgent.onEvent(getContext(), "live_give_gift_shortcut");
                // Sends whatever setShortcutGift last stored, which is null and 0 if it was never
                // called.
                callback.onGiftSelected(shortcutGift, shortcutCount);
                break;
            case R.id.live_bottom_gift:
                callback.onPanelSwitch();
                break;
            case R.id.live_bottom_act:
                callback.onRoomClose();
                break;
            case R.id.live_bottom_more:
                callback.onPanelPrepare();
                break;
            default:
                break;
        }
    }

    /**
     * A zero-length timer whose finish cancels the owner's countDownTimer; owner must be assigned
     * before it starts.
     */
    static class CancelCountDownTimer extends CountDownTimer {
        LiveBottomInfoView owner;

        protected CancelCountDownTimer() {
            super(0L, 0L);
        }
        @Override
        public void onFinish() {
            owner.cancelCountDown();
        }
        @Override
        public void onTick(long arg0) {
        }
    }
}
