/*
 * Shows a two-sided PK score panel. updateAnchors splits a list of AnchorPkVo entries into the
 * local anchor (matched against anchorId) and the opponent, fills in names and gold, and sets the
 * progress bar to the local share of the combined gold. PkInfoListener parses a JSON reply and,
 * when the first entry still has remaining time, reveals the panel, fills it, loads both circle
 * icons, writes the starting mm:ss text and starts a one-second CountDownTimer whose finish hides
 * the panel. myGold and otherGold persist between calls, so a list missing one side keeps that
 * side's earlier value.
 */
package com.cn.melritia.widget.room;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.entity.AnchorPkVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.widget.TextProgressView;

import java.util.List;

public class PKGameOldView extends RelativeLayout {

    public void setLayoutVisible(boolean visible) {
        pkLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Must be set before updateAnchors runs; when it is null, the equals call throws inside the
     * try and the whole update, progress included, is dropped without a trace.
     */
    public String anchorId;
    private RelativeLayout pkLayout;
    private TextView myNameText;
    private TextView otherNameText;
    private TextView myGoldText;
    private TextView otherGoldText;
    private TextView countDownText;
    Handler handler;
    private TextProgressView progressView;
    ImageView myIcon;
    ImageView otherIcon;
    private long myGold;
    private long otherGold;
    private CountDownTimer countDownTimer;

    /**
     * Every entry whose id differs from anchorId is written to the opponent side, so with more
     * than two entries the last non-matching one wins.
     */
    public void updateAnchors(List<AnchorPkVo> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                AnchorPkVo vo = list.get(i);
                if (anchorId.equals(vo.getAnchorId())) {
                    myNameText.setText(vo.getNickName());
                    myGoldText.setText(String.valueOf(vo.getGold()));
                    myGold = vo.getGold();
                } else {
                    otherNameText.setText(vo.getNickName());
                    otherGoldText.setText(String.valueOf(vo.getGold()));
                    otherGold = vo.getGold();
                }
            }
            updateProgress(myGold, myGold + otherGold);
        } catch (Exception e) {

        }
    }

    /**
     * The second argument is the combined total passed by updateAnchors, so the result is the
     * local percentage: 30 out of a total of 100 gives 30, a zero total gives an even 50, and
     * anything above 100 is capped.
     */
    private void updateProgress(long my, long other) {
        int result = 100;
        if (other > 0) {
            result = (int) ((my / (float) other) * 100);
            if (result > 100) {
                result = 100;
            }
        } else {
            result = 50;
        }
        progressView.setProgress(result);
    }

    /**
     * Any running timer is cancelled first so that only one drives countDownText; ticks come every
     * 1000 ms, and 65000 ms left shows 01:05.
     */
    void startCountDown(long time) {
        cancelCountDown();
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText((int) millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                setLayoutVisible(false);
                cancelCountDown();
            }
        };
        countDownTimer.start();
    }

    public void cancelCountDown() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Splits seconds into zero-padded minutes and seconds, so 65 becomes 01:05; minutes are not
     * capped, so 3600 shows 60:00.
     */
    public void setCountDownText(int second) {
        try {
            int minute = second / 60;
            int seconds = second % 60;
            String minuteString = minute + "";
            String secondString = seconds + "";
            if (minute < 10) {
                minuteString = "0" + minute;
            }
            if (seconds < 10) {
                secondString = "0" + seconds;
            }
            String countDown = minuteString + ":" + secondString;
            countDownText.setText(countDown);
        } catch (Exception e) {

        }
    }

    protected PKGameOldView() {
        super(null);
    }

    /**
     * owner and anchorId must be assigned before a callback arrives. On success, message 1002 is
     * queued on the owner's handler 10 minutes later; on failure, 40 seconds later.
     */
    static class PkInfoListener implements OnGetDataListener {

        PKGameOldView  owner;
        String anchorId;
        @Override
        public void onSuccess(Object... obj) {
            try {
                Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
                if (result != null && result.status == 0) {
                    List<AnchorPkVo> list = JsonUtil.parseJSonList(AnchorPkVo.class, (String) obj[0], "data");
                    if (list != null && list.size() > 0) {
                        // Only the first entry's remaining time decides whether anything is shown;
                        // zero or a negative value leaves the panel as it was.
                        long time = list.get(0).getRemainTime();
                        if (time > 0) {
                            owner.setLayoutVisible(true);
                            owner.updateAnchors(list);
                            for (int i = 0; i < list.size(); i++) {
                                if (anchorId.equals(list.get(i).getAnchorId())) {
                                    ImageLoaderUtilsKt.setImageCircleColorUrl(owner.myIcon , list.get(i).getIcon(), -1, 2);
                                } else {
                                    ImageLoaderUtilsKt.setImageCircleColorUrl(owner.otherIcon , list.get(i).getIcon(), -1, 2);
                                }
                            }
                            owner.setCountDownText((int) list.get(0).getRemainTime() / 1000);
                            owner.startCountDown(list.get(0).getRemainTime());
                            if (owner.handler != null) {
                                owner.handler.sendEmptyMessageDelayed(1002, 10 * 60 * 1000);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail() {
            if (owner.handler != null) {
                owner.handler.sendEmptyMessageDelayed(1002, 40000);
            }
        }
    }
}
