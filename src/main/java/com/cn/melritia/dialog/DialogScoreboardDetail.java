/*
 * Shows a centred list of participants and the gold each has received, with an mm:ss countdown
 * above it. Touching outside the dialog does not close it. Callers push data through
 * updateScoreboard, which restarts the CountDownTimer and then hands the new list to the adapter.
 * Each tick rewrites the time text; when the countdown ends or the close icon is tapped the dialog
 * dismisses, and dismiss cancels any running timer. Tapping a row's attention view opens that
 * participant's live room, unless it is the room in currentRoomId, which only shows a toast.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.controller.RoomStateMachine;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.ParticipantVo;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 擂台赛打赏详情
 */
public class DialogScoreboardDetail extends DialogBase {

    /**
     * Backing list for the adapter; setParticipants replaces this reference rather than adding to
     * it.
     */
    private List<ParticipantVo> participants = new ArrayList<>();
    private TextView timeText;
    private YCommonAdapter<ParticipantVo> adapter;
    /**
     * Null until the first startCountdown call; only one timer is kept, since each restart cancels
     * the previous one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Room the dialog was opened from, compared in enterParticipantRoom to block re-entering the
     * same room.
     */
    private String currentRoomId;

    public DialogScoreboardDetail(Context context, int theme, String currentRoomId) {
        super(context, theme);
        this.currentRoomId=currentRoomId;
        setupWindowBasic(R.layout.dialog_scoreboard_detail_layout, Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        initUi();
    }

    /**
     * Splits the seconds into minutes and seconds and zero-pads each to two digits, e.g. 125 gives
     * 2 and 5, shown as "02:05"; minutes are not capped, so 6000 seconds shows "100:00".
     */
    private void updateTimeText(int second) {
        int min = second / 60;
        int sec = second % 60;

        String mm=min+"";
        String ss=sec+"";
        if (min<10){
            mm="0"+min;
        }
        if (sec<10){
            ss="0"+sec;
        }

        timeText.setText(String.format("%s:%s",mm,ss));
    }

    private void initUi() {

        ((ImageView)findViewById(R.id.Scoreboard_detail_iv_bg)).setImageBitmap(loadBitmap(R.drawable.scoreboard_detail_iv_bg));

        ImageView delete = (ImageView) findViewById(R.id.Scoreboard_detail_iv_delete);
        delete.setImageBitmap(loadBitmap(R.drawable.scoreboard_detail_iv_close));
        delete.setOnClickListener(this);

        timeText = (TextView) findViewById(R.id.Scoreboard_detail_tv_time);
        // Placeholder text from resources, replaced by mm:ss on the first countdown tick.
        timeText.setText(getContext().getResources().getString(R.string.Scoreboard_detail_content));

        ListView listView = (ListView) findViewById(com.jj.shows.R.id.listView);
        adapter = new YCommonAdapter<ParticipantVo>(getContext(), participants, R.layout.item_scoreboard_detail_layout) {
            @Override
            public void convert(YViewHolder holder, ParticipantVo item) {

                holder.setText(R.id.Scoreboard_detail_item_tv_nick, item.getSimpleName());
                holder.setText(R.id.Scoreboard_detail_item_tv_gold, item.getAcceptGold());
                // The click listener is set on every bind, so a recycled row always points at the
                // item it currently shows.
                View attention = holder.getView(R.id.Scoreboard_detail_item_tv_attention);
                attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterParticipantRoom(item);

                    }
                });
            }
        };

        listView.setAdapter(adapter);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check covers a dismiss before any countdown was started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.Scoreboard_detail_iv_delete:
                dismiss();
                break;
        }
    }

    public void setParticipants(List<ParticipantVo> participants) {
        this.participants = participants;
        adapter.dataChange(participants);
    }

    /**
     * 更新
     */
    public void updateScoreboard(List<ParticipantVo> participants, long countdownMillis) {
        // The countdown restarts before the list is swapped, so every update resets the remaining
        // time to countdownMillis.
        startCountdown(countdownMillis);
        setParticipants(participants);
    }

    private void startCountdown(long countdown) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks once per second; onFinish dismisses the dialog, and dismiss then cancels this same
        // timer.
        countDownTimer = new CountDownTimer(countdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining milliseconds are truncated to whole seconds, e.g. 59999 ms shows as 59
                // seconds, "00:59".
                int second = (int) millisUntilFinished / 1000;
                updateTimeText(second);
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };

        countDownTimer.start();
    }

    /**
     * 进入主播房间
     */
    private void enterParticipantRoom(ParticipantVo item) {

        // Tapping the anchor of the room already open only shows a toast and does not start the
        // live screen again.
        if (currentRoomId.equals(item.getRoomId())){
            showToastRes(R.string.dialog_detail_head_inner_room_see);
            return;
        }

        // The source value is stored on the shared RoomStateMachine singleton before the launch
        // call, in that order.
        RoomStateMachine.INSTANCE.setSourceFiltered(3);
        LiveStartActionHelper.startLiveWithExtra(
            getContext(),
            item.getRoomId(),
            item.getUid(),
            item.getAnchorNickname(),
            item.getAnchorIcon(),
            item.getUserLevel(),
            item.getAnchorLevel(),
            item.getAnchorType(),
            false,
            true,
            false
        );
    }
}
