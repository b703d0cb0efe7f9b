/*
 * Shows one headline gift event: giver, receiver, gift and gold text. A countdown closes the
 * dialog when it reaches zero, an explain panel swaps places with the content, and a button jumps
 * to the event's live room. setHeadLine fills the views and starts the timer, so initUi must
 * already have run, and dismiss stops the timer. roomId is compared in enterRoom against the
 * headline's room.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.controller.RoomStateMachine;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.HeadLineVo;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SpannableUtils;

public class DialogHeadlineDetail extends DialogBase {
    private RelativeLayout contentLayout;
    private ImageView giveIconView, getIconView, giftIconView, explainButton;
    private TextView desView, countdownView, giveNameView, getNameView, giftCountView, explainView;
    private CountDownTimer countDownTimer;

    private HeadLineVo headLine;
    private String roomId;
    /**
     * True while the content panel is shown and the explain text is hidden. show resets it to
     * true.
     */
    private boolean explainShown = true;

    public DialogHeadlineDetail(Context context, int theme, String roomId) {
        super(context, theme);
        this.roomId = roomId;
        setupWindowBasic(R.layout.dialog_head_line_detail, Gravity.CENTER);
        // Touches outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);
        initUi();
    }

    public void setHeadLine(HeadLineVo headLine) {
        // A null headline leaves the previous content and timer untouched.
        if (headLine == null) return;
        this.headLine = headLine;
        // Time is in seconds, so 90 becomes a 90000 ms countdown.
        startCountdown(headLine.getTime() * 1000);
        ImageLoaderUtilsKt.setImageCircleColorUrl(giveIconView, headLine.getUserIcon(), -1996804, 3);
        giveNameView.setText(headLine.getUserName());
        ImageLoaderUtilsKt.setImageCircleColorUrl(getIconView, headLine.getReceiverIcon(), -1996804, 3);
        getNameView.setText(headLine.getReceiverName());
        ImageLoaderUtilsKt.setImageUrl(giftIconView, headLine.getGiftUrl());
        String str = String.format(getContext().getResources().getString(R.string.dialog_detail_head_line_ring),
                headLine.getGiftName(),
                String.valueOf(headLine.getGiftNum()));
        giftCountView.setText(SpannableUtils.boldColoredSegment(headLine.getGiftName().length(), str, "#ff0000"));

        str = String.format(getContext().getResources().getString(R.string.dialog_detail_head_line_des), String.valueOf(headLine.getGold()));
        desView.setText(SpannableUtils.boldColorSizeTrimmed(6, str, "#ff7800"));
    }

    private void initUi() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_detail_head_line_bg);
        Bitmap bgImageBmp = this.loadBitmap(R.drawable.iv_dialog_head_line_bg);
        imageView.setImageBitmap(bgImageBmp);

        //关闭
        imageView = (ImageView) findViewById(R.id.iv_detail_head_line_close);
        bgImageBmp = this.loadBitmap(R.drawable.iv_dialog_head_line_close_bg);
        imageView.setImageBitmap(bgImageBmp);
        imageView.setOnClickListener(this);

        //说明
        explainButton = (ImageView) findViewById(R.id.iv_detail_head_line_explain_button);
        explainButton.setOnClickListener(this);
        explainView = (TextView) findViewById(R.id.tv_detail_head_line_explain);
        explainView.setText(SpannableUtils.colorSizeInRangeOptionalBold(getContext().getString(R.string.dialog_detail_explain), "#000000", 16, 0, 5, true));

        contentLayout = (RelativeLayout) findViewById(R.id.iv_detail_head_line_content_layout);
        countdownView = (TextView) findViewById(R.id.tv_detail_head_line_time);

        //赠送人图片
        giveIconView = (ImageView) findViewById(R.id.iv_detail_head_line_give);
        //赠送人昵称
        giveNameView = (TextView) findViewById(R.id.tv_detail_head_line_give_name);

        //接收人图片
        getIconView = (ImageView) findViewById(R.id.iv_detail_head_line_get);
        //接收人昵称
        getNameView = (TextView) findViewById(R.id.tv_detail_head_line_get_name);

        //礼物图片
        giftIconView = (ImageView) findViewById(R.id.iv_detail_head_line_gift_icon);
        //礼物名 数量
        giftCountView = (TextView) findViewById(R.id.tv_detail_head_line_gift_count);

        //内容
        desView = (TextView) findViewById(R.id.tv_detail_head_line_des);

        //进入房间
        TextView enterRoomView = (TextView) findViewById(R.id.tv_detail_head_line_but);
        enterRoomView.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here stops further ticks from updating the views after close. The timer's own
        // onFinish also ends up here.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_detail_head_line_but:
                enterRoom();
                break;
            case R.id.iv_detail_head_line_close:
                dismiss();
                break;
            case R.id.iv_detail_head_line_explain_button:
                // Flips between the content panel and the explain text. The button icon changes
                // with it.
                toggleExplain(!explainShown);
                break;
        }
    }

    private void toggleExplain(boolean b) {
        contentLayout.setVisibility(b ? View.VISIBLE : View.GONE);
        explainView.setVisibility(b ? View.GONE : View.VISIBLE);
        explainButton.setImageBitmap(loadBitmap(b ? R.drawable.icon_my_task_explain : R.drawable.dialog_anchor_luck_draw_back));
        explainShown = b;
    }

    @Override
    public void show() {
        super.show();
        toggleExplain(true);
    }

    /**
     * 进入房间
     */
    private void enterRoom() {
        // Every path dismisses first, so the toast or room launch happens with the dialog already
        // closed.
        dismiss();
        if (headLine != null) {
            // If the headline's room equals roomId, only a toast is shown instead of starting the
            // room again.
            if (roomId.equals(headLine.getRoomId())) {
                showToast(getContext().getResources().getString(R.string.dialog_detail_head_inner_room_see));
            } else {
                RoomStateMachine.INSTANCE.setSourceFiltered(3);
                LiveStartActionHelper.startLiveWithExtra(getContext(),
                        headLine.getRoomId(),
                        headLine.getAnchorUserId(),
                        headLine.getAnchorNickname(),
                        headLine.getAnchorIcon(),
                        headLine.getAnchorUserLevel(),
                        headLine.getAnchorAnchorLevel(),
                        headLine.getAnchorType(),
                        false,
                        true,
                        false);
            }
        } else {
            showToast(getContext().getResources().getString(R.string.dialog_detail_head_no_see));
        }
    }

    private void startCountdown(long millisInFuture) {
        // Cancelling any earlier timer stops repeated setHeadLine calls from running two
        // countdowns.
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so 125400 ms gives 125 seconds.
                updateCountdown((int)millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        countDownTimer.start();
    }

    private void updateCountdown(int seconds) {
        // Minutes are not capped at 60: 125 gives 02:05 and 3700 gives 61:40. Each part is
        // zero-padded only when below 10.
        int minutesLeft = seconds / 60;
        int secondsLeft = seconds % 60;
        String mStr = minutesLeft + "";
        String sStr = secondsLeft + "";
        if (minutesLeft < 10) mStr = "0" + minutesLeft;
        if (secondsLeft < 10) sStr = "0" + secondsLeft;
        String str = String.format("%s:%s", mStr, sStr);
        countdownView.setText(str);
    }
}
