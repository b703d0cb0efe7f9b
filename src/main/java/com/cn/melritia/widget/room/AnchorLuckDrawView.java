/*
 * Shows an anchor's lucky-draw countdown badge and opens the draw dialog. setup must come first,
 * because it supplies the handler, callback and anchor id that the other methods use.
 * requestLuckDraw fetches the draw for the current user and anchor. In mode 0 a positive countdown
 * starts the badge timer, and in mode 1 it opens the dialog for a logged-in user or asks the
 * callback to require login. A failed fetch posts message 3473 to the handler after 40 seconds,
 * and stopLuckDraw removes it; showLuckDrawDialog instead opens a fresh dialog from data pushed in
 * a message.
 */
package com.cn.melritia.widget.room;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.DialogAnchorLuckDraw;
import com.cn.melritia.entity.AnchorLuckDrawVo;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.SharedPreferencesUtils;

/**
 * <p>描述：主播幸运抽奖View<br/>
 */


public class AnchorLuckDrawView extends RelativeLayout implements View.OnClickListener{


    private TextView countDownText;
    private RelativeLayout luckDrawLayout;
    /**
     * Holds the most recently parsed draw; it starts as an empty object and is replaced only by a
     * successful fetch.
     */
    private AnchorLuckDrawVo luckDrawVo;
    private Handler handler;
    private CountDownTimer countDownTimer;
    private String anchorUserId;
    /**
     * Created lazily and reused by requestLuckDraw, replaced by showLuckDrawDialog, and cancelled
     * and cleared by resetForAnchor.
     */
    private DialogAnchorLuckDraw luckDrawDialog;
    private OnAnchorLuckDrawCallback callback;


    public interface OnAnchorLuckDrawCallback{

        /**
         * Called here with 22 when a tap finds the user not logged in.
         */
        void onLuckDrawRequired(int resultToActivity);

        void onLuckDrawShow();

        void onCountDownFinish();

    }

    /**
     * True while the countdown badge is visible; startCountDown shows it, and the timer's end,
     * resetForAnchor and showLuckDrawDialog hide it.
     */
    public boolean getLuckDrawVisible(){
        return luckDrawLayout.getVisibility()==View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.anchor_luck_draw_layout:
                // Mode 1 takes the dialog path rather than starting a countdown.
                requestLuckDraw(1);
                break;
        }
    }

    public AnchorLuckDrawView(Context context) {
        this(context, null);
    }

    public AnchorLuckDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorLuckDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout must be inflated before initViews, since findViewById looks only among these
        // inflated children.
        inflate(context, R.layout.layout_anchor_lucky_draw, this);
        luckDrawVo = new AnchorLuckDrawVo();
        initViews();
    }

    private void initViews(){
        countDownText = findViewById(R.id.anchor_luck_draw_time);
        luckDrawLayout = findViewById(R.id.anchor_luck_draw_layout);
        luckDrawLayout.setOnClickListener(this);
    }

    public void refreshLuckDraw(){
        // Mode 0 only starts or restarts the countdown badge and never opens the dialog.
        requestLuckDraw(0);
    }

    public void stopLuckDraw(){
        cancelCountDown();
        // Needs setup to have run, since handler is only assigned there.
        handler.removeMessages(3473);
    }


    /**
     * Splits seconds into zero-padded minutes and seconds; 125 gives "02:05". Minutes are not
     * capped, so 3725 gives "62:05". Any exception is logged and swallowed, which leaves the old
     * text in place.
     */
    public void updateCountDown(int countDownTime){
        try {
            int minute = countDownTime/60;
            int second = countDownTime%60;
            String minStr = minute+"";
            String secStr = second+"";
            if (minute<10){
                minStr = "0"+minute;
            }
            if (second<10){
                secStr = "0"+second;
            }
            String countDownStr = getContext().getString(R.string.anchor_luck_draw_count_down);
            countDownText.setText(String.format(countDownStr, minStr+":"+secStr));
        }catch (Exception e){
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());

        }
    }

    public void setup(Handler h, String roomId, String playUrl, OnAnchorLuckDrawCallback callback){
        handler = h;
        this.callback = callback;
        // The roomId argument becomes anchorUserId, the id that requestLuckDraw sends.
        anchorUserId = roomId;
    }

    /**
     * Switching anchors replaces the id that later requests use, closes any open dialog and hides
     * the badge.
     */
    public void resetForAnchor(Anchorinfo anchorinfo) {
        anchorUserId = anchorinfo.getUserId();
        anchorinfo.getRoomId();
        if (luckDrawDialog!=null) {
            luckDrawDialog.cancel();
            luckDrawDialog = null;
        }
        luckDrawLayout.setVisibility(View.GONE);
    }


    public void requestLuckDraw(final int resultToActivity){
        // The request pairs the logged-in user's uid with anchorUserId.
        String userId = MelritiaApplication.getInstance().getUid();
        MelriTiaManager.getInstance().requestAnchorInfo2(getContext(), userId, anchorUserId,
                new OnGetDataListener() {
                    @Override
                    public void onSuccess(Object... result) {
                        // result[0] is taken as the raw JSON string, which is parsed once as
                        // Result for its status and again as AnchorLuckDrawVo for the draw itself.
                        String resultString = (String) result[0];
                        Result r = JsonUtil.parseJSonObject(Result.class, resultString);
                        // Only an unparseable reply shows a toast; a non-zero status or an
                        // unparseable draw does nothing.
                        if (r==null) {
                            ToastUtil.showToast(getContext(), getContext().getString(R.string.request_fail));
                        }else {
                            if (r.status==0){
                                AnchorLuckDrawVo anchorAuctionVo = JsonUtil.parseJSonObject(AnchorLuckDrawVo.class, resultString);
                                if (anchorAuctionVo!=null) {
                                    luckDrawVo = anchorAuctionVo;
                                    // Nothing happens unless countDownTime is positive; it is in
                                    // seconds and becomes milliseconds here, so 90 starts a 90,000
                                    // ms timer.
                                    if (luckDrawVo.getCountDownTime()>0){
                                        if (resultToActivity==0) {
                                            startCountDown((long) (luckDrawVo.getCountDownTime()*1000));
                                        }else{
                                            // Login state comes from shared preferences, and the
                                            // dialog is created once and then refilled with each
                                            // new draw.
                                            if (SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
                                                if (luckDrawDialog == null) {
                                                    luckDrawDialog = new DialogAnchorLuckDraw(getContext(), R.style.Theme_dialog);
                                                }
                                                if (luckDrawVo != null) {
                                                    luckDrawDialog.setLuckDrawData(luckDrawVo);
                                                    luckDrawDialog.show();
                                                }
                                            }else{
                                                callback.onLuckDrawRequired(22);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        // Posts message 3473 to the handler from setup after 40 seconds;
                        // stopLuckDraw removes any that are still pending.
                        handler.sendEmptyMessageDelayed(3473, 40000);
                    }
                });
    }



    /**
     * Ends the countdown state, hiding the badge and notifying the callback, dismisses any dialog
     * on screen, and then always builds a new dialog from the message's draw data rather than
     * reusing the old one.
     */
    public void showLuckDrawDialog(MsgData msgData){
        luckDrawLayout.setVisibility(View.GONE);
        callback.onCountDownFinish();
        if (luckDrawDialog!=null
                &&luckDrawDialog.isShowing()){
            luckDrawDialog.dismiss();
        }
        luckDrawDialog = new DialogAnchorLuckDraw(getContext(), R.style.Theme_dialog);
        luckDrawDialog.setLuckDrawData(msgData.getChat2Content().getAnchorLuckDrawVo());
        luckDrawDialog.show();
    }




    /**
     * Any earlier timer is cancelled before the new one is made, so only one ticks at a time, once
     * a second, for countDownTime milliseconds.
     */
    private void startCountDown(long countDownTime){
        luckDrawLayout.setVisibility(View.VISIBLE);
        callback.onLuckDrawShow();
        cancelCountDown();
        countDownTimer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                NSLogUtils.INSTANCE.iTag("NSLogGameAct", "millisUntilFinished", millisUntilFinished, millisUntilFinished/1000);
                // The cast happens before the division, and integer division truncates, so 59,400
                // ms shows as 00:59.
                updateCountDown((int)millisUntilFinished/1000);
            }

            @Override
            public void onFinish() {
                // At the end the badge is hidden and the callback told, as in showLuckDrawDialog.
                luckDrawLayout.setVisibility(View.GONE);
                callback.onCountDownFinish();
                cancelCountDown();
            }
        };
        countDownTimer.start();
    }





    /**
     * Null-safe, and any exception is only logged; the timer reference is kept after cancelling.
     */
    public void cancelCountDown() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }catch (Exception e){
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
        }

    }




}
