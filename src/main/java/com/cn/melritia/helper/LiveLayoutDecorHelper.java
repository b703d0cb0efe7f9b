/*
 * Drives the onboarding guides and room-entry statistics for a live room screen. Each show method
 * displays one GuideViewHelper only if it exists, records a MobclickAgent event, and logs instead
 * of rethrowing any exception. recordIntoRoom keeps three per-uid values through
 * SharePreferenceGuideUtils: the last entry time, the same-day entry count and the total entry
 * count. The nested Runnable and click listener reach the helper through a package field that must
 * be set before they run.
 */
package com.cn.melritia.helper;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.util.SharePreferenceGuideUtils;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.guideview.GuideViewHelper;
import com.jj.shows.R;
import com.umeng.analytics.MobclickAgent;

public class LiveLayoutDecorHelper {
    /**
     * Package-private so TipDismissClickListener can dismiss it.
     */
    GuideViewHelper tipGuide;

    private Activity activity;
    private Animation firstAnim;
    private Animation secondAnim;
    private Animation thirdAnim;
    private Animation fourthAnim;
    private AnimClickCallBack callBack;
    private GuideViewHelper actDialogGuide;
    private GuideViewHelper attentionGuide;
    private GuideViewHelper giftDialogGuide;
    private GuideViewHelper giftShortcutGuide;
    private GuideViewHelper singleChatGuide;

    /**
     * 动画点击回调接口
     */
    public static interface AnimClickCallBack {
        void onAnimClick();
    }

    public LiveLayoutDecorHelper(Activity activity, AnimClickCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;

    }


    /**
     * Keys are scoped by the current uid, so accounts sharing a device keep separate values.
     */
    private long getTimestamp(String key) {
        return SharePreferenceGuideUtils.getLong2(activity, key, MelritiaApplication.getInstance().getUid());
    }

    private void saveTimestamp(String key) {
        SharePreferenceGuideUtils.putLong2(activity, key, MelritiaApplication.getInstance().getUid(), System.currentTimeMillis());
    }

    private int getSameDayIntoRoomCount() {
        // Read with getInt3 to match the putInt3 write in recordIntoRoom.
        return SharePreferenceGuideUtils.getInt3(activity, "sameDayIntoRoomCount", MelritiaApplication.getInstance().getUid());
    }

    public void notifyAnimClick() {
        callBack.onAnimClick();
    }

    /**
     * 取消动画
     */
    public void cancelAnimations() {
        // Each animation is checked separately because any of them may never have been created.
        if (firstAnim != null) {
            firstAnim.cancel();
        }
        if (secondAnim != null) {
            secondAnim.cancel();
        }
        if (fourthAnim != null) {
            fourthAnim.cancel();
        }
        if (thirdAnim != null) {
            thirdAnim.cancel();
        }
    }

    //显示礼品面板引导
    public void showGiftDialogGuide() {
        try {
            // A guide that was not created is a silent no-op and logs no event.
            if (giftDialogGuide == null) {
                return;
            }
            giftDialogGuide.show();
            // The event is recorded only after show() returns without throwing.
            MobclickAgent.onEvent(activity, "guide_gift_dialog");
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }
    public void onGuideClosed() {
    }

   public void showAttentionGuide() {
        try {
            if (attentionGuide == null) {
                return;
            }
            attentionGuide.show();
            MobclickAgent.onEvent(activity, "guide_attention");
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    //显示私信按钮引导
    public void showSingleChatGuide() {
        try {
            if (singleChatGuide == null) {
                return;
            }
            singleChatGuide.show();
            MobclickAgent.onEvent(activity, "guide_single_chat");
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    //礼品快捷栏引导
    public void showGiftShortcutGuide() {
        try {
            if (giftShortcutGuide == null) {
                return;
            }
            giftShortcutGuide.show();
            MobclickAgent.onEvent(activity, "guide_gift_shortcut");
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    //弹窗引导
    public void showActDialogGuide() {
        try {
            if (actDialogGuide == null) {
                return;
            }
            actDialogGuide.show();
            MobclickAgent.onEvent(activity, "guide_act_dialog");
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }


    public void recordIntoRoom() {
        int sameDayIntoRoomCount = 1;
        // The previous timestamp must be read before saveTimestamp overwrites it, or every entry
        // would look like today. Example: last entry today with a stored count of 2 gives 3; a
        // last entry on an earlier day gives 1.
        if (YDatetime.isToday(this.getTimestamp("intoRoomLastTime"))) {
            sameDayIntoRoomCount = sameDayIntoRoomCount + getSameDayIntoRoomCount();
        }
        saveTimestamp("intoRoomLastTime");//保存本次进入房间的时间
        SharePreferenceGuideUtils.putInt3(activity, "sameDayIntoRoomCount", MelritiaApplication.getInstance().getUid(), sameDayIntoRoomCount);

        // The total is never reset: a stored 4 becomes 5 on this entry.
        long intoRoomCount = SharePreferenceGuideUtils.getLong2(activity, "intoRoomCount", MelritiaApplication.getInstance().getUid());
        intoRoomCount = intoRoomCount + 1L;
        SharePreferenceGuideUtils.putLong2(activity, "intoRoomCount", MelritiaApplication.getInstance().getUid(), intoRoomCount);//用户进入房间总次数

    }

    static class AttentionGuideTask implements Runnable {
        LiveLayoutDecorHelper helper;

        @Override
        public void run() {
            // The helper field must be assigned before this task is posted.
            helper.showAttentionGuide();
        }
    }

    static class TipDismissClickListener implements View.OnClickListener {
        LiveLayoutDecorHelper helper;

        @Override
        public void onClick(View v) {
            // Does nothing when no tip guide is showing.
            if (helper.tipGuide != null) {
                helper.tipGuide.dismiss();
            }
        }

    }

    static class ChatTipAdapter extends RecyclerViewAdapter<String> {

        protected ChatTipAdapter() {
            super(null, 0, null);
        }

        @Override
        public void convert(RecyclerViewHolder holder, String item) {
            // Binds each string to the textView of its item layout.
            holder.setText(R.id.textView, item);
        }
    }
}
