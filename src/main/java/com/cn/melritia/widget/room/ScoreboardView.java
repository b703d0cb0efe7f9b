/*
 * Shows a live-room scoreboard: a list of participants with their scores, a countdown, and a
 * button that opens a detail dialog. Scores arrive either pushed in socket messages through
 * handleMessage or pulled from the server by getScoreBoardInfo. Both paths replace the shared
 * participants list, which feeds the adapter and, once it exists, the detail dialog. setup should
 * run first so the handler, user id and room id are set; the view posts the delayed message code
 * 3458 to that handler, and release removes it. The countdown timer rewrites scoreBoardVo's time
 * limit on each tick, so a dialog opened later sees the remaining time.
 */
package com.cn.melritia.widget.room;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.dialog.DialogScoreboardDetail;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.ParticipantVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.ScoreBoardVo;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.DisplayUtil;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ScoreboardView extends RelativeLayout implements View.OnClickListener {
    /**
     * Supplied by the host and used only to post or remove message 3458. Every use is
     * null-checked, so the view still runs if setup was never called.
     */
    private Handler handler;

    private String userId;
    private String roomId;

    private RelativeLayout layout;
    private TextView countdownText;
    private YCommonAdapter<ParticipantVo> adapter;
    /**
     * Replaced whole rather than changed in place whenever data arrives. The adapter was built
     * over the initial empty list, so each new list must be passed to dataChange and to the
     * dialog.
     */
    private List<ParticipantVo> participants = new ArrayList<>();

    /**
     * Follows the server's isShow flag, and is cleared when a message ends the board or when the
     * countdown finishes.
     */
    private boolean isShown = false;
    private CountDownTimer countDownTimer;
    private DialogScoreboardDetail detailDialog;
    /**
     * Last board fetched from the server; it stays null until getScoreBoardInfo succeeds. Push
     * updates in handleMessage use a local of the same name and leave this field unchanged, while
     * each countdown tick overwrites its time limit with the remaining milliseconds.
     */
    private ScoreBoardVo scoreBoardVo;

    public ScoreboardView(Context context) {
        this(context, null);
    }

    public ScoreboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        DisplayUtil.initDensity(context);
        inflate(context, R.layout.layout_scoreboard, this);
        initViews();
        // Starts hidden, so nothing shows before data arrives.
        setScoreBoardVisible(false);
    }

    private void initViews() {
        layout = (RelativeLayout) findViewById(R.id.scoreboard_layout);
        ImageView btn = (ImageView) findViewById(R.id.iv_scoreboard_click);
        btn.setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.scoreboard_listview);

        countdownText = (TextView) findViewById(R.id.scoreboard_top_tv);
        // Each row shows the participant's short name and accepted gold, read from whatever list
        // was last passed to dataChange.
        adapter = new YCommonAdapter<ParticipantVo>(getContext(), participants, R.layout.lv_item_scoreboard) {
            @Override
            public void convert(YViewHolder viewHolder, ParticipantVo vo) {
                viewHolder.setText(R.id.scoreboard_listview_item_name, vo.getSimpleName());
                viewHolder.setText(R.id.scoreboard_listview_item_score, vo.getAcceptGold());
            }
        };

        listView.setAdapter(adapter);
    }

    public void setup(Handler handler, String userId, String roomId) {
        this.handler = handler;
        this.userId = userId;
        this.roomId = roomId;
    }

    /**
     * Switches the user and room ids only; the handler, the shown data and any running timer are
     * left as they are.
     */
    public void setAnchorInfo(Anchorinfo anchorinfo) {
        userId = anchorinfo.getUserId();
        roomId = anchorinfo.getRoomId();
    }

    /**
     * Any method value other than the three cases does nothing. In the 8990 case a malformed
     * message is logged and swallowed, so the board keeps its previous contents.
     */
    public void handleMessage(MsgData msgData, int method) {
        switch (method) {
            // scores carried in the message
            case 8990:
                try {
                    ScoreBoardVo scoreBoardVo = msgData.getChat2Content().getScoreBoardVo();
                    if (scoreBoardVo != null) {
                        updateScoreBoard(scoreBoardVo);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());

                }
                break;

            // scoreboard ended
            case 8991:
                // Hiding here does not stop the countdown, which keeps ticking until it finishes
                // or cancelCountdown is called.
                setScoreBoardVisible(false);
                isShown = false;
                break;

            // reload from the server
            case 8992:
                getScoreBoardInfo();
                break;
        }
    }

    /**
     * Only swaps the list; it changes neither visibility nor the countdown. A null vo throws
     * inside the try and is only printed, leaving the list unchanged.
     */
    public void updateScoreBoard(ScoreBoardVo vo) {
        try {
            if (null != layout) {
                participants = vo.getParticipantVoList();
                adapter.dataChange(participants);
                if (detailDialog != null)
                    detailDialog.setParticipants(participants);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the board for userId. A network failure schedules 3458 after 40 s. A reply with
     * status 0 is parsed twice from the same JSON, first as a Result for the status and then as a
     * ScoreBoardVo. The board is stored and shown only when isShow is "y". A non-zero status or an
     * unparsable reply schedules nothing.
     */
    public void getScoreBoardInfo() {
        MelriTiaManager.getInstance().getScoreBoardInfo(getContext(), userId, new OnGetDataListener() {
            @Override
            public void onFail() {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(3458, 40000L);
                }
            }

            @Override
            public void onSuccess(Object... result) {
                try {
                    String res = (String) result[0];
                    Result rst = JsonUtil.parseJSonObject(Result.class, res);
                    if (rst != null) {
                        if (rst.status == 0) {
                            ScoreBoardVo vo = JsonUtil.parseJSonObject(ScoreBoardVo.class, res);
                            if (vo != null) {
                                scoreBoardVo = vo;
                                isShown = "y".equals(scoreBoardVo.getIsShow());
                                showScoreBoard(isShown, scoreBoardVo);
                                if (isShown) {
                                    // Draws the full time at once. For example, a limit of 90500
                                    // ms is cast and divided to 90 s, which shows as 01:30.
                                    updateCountdownText((int) (scoreBoardVo.getTimeLimit()) / 1000);
                                    startCountdown(scoreBoardVo.getTimeLimit());
                                    if (handler != null)
                                        handler.sendEmptyMessageDelayed(3458, 120000L);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
                }
            }
        });
    }

    /**
     * Sets visibility from isShow and swaps in vo's list only when shown. When hidden, vo is never
     * read, so it may be null.
     */
    public void showScoreBoard(boolean isShow, ScoreBoardVo vo) {
        try {
            setScoreBoardVisible(isShow);
            if (isShow) {
                participants = vo.getParticipantVoList();
                adapter.dataChange(participants);
                if (detailDialog != null)
                    detailDialog.setParticipants(participants);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the board's space reserved in the parent layout.
     */
    public void setScoreBoardVisible(boolean isVisible) {

        if (isVisible) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Splits whole seconds into zero-padded minutes and seconds and fills both into the
     * live_scoreboard_countdown string. For example, 605 gives minute 10 and second 5, shown as
     * "10" and "05". Minutes are not capped at 59, so 3600 gives "60" and "00".
     */
    public void updateCountdownText(int remainTime) {
        try {
            int minute = remainTime / 60;
            int second = remainTime % 60;

            String minuteStr = minute + "";
            String secondStr = second + "";
            if (minute < 10) {
                minuteStr = "0" + minuteStr;
            }

            if (second < 10) {
                secondStr = "0" + secondStr;
            }
            countdownText.setText(String.format(getContext().getString(R.string.live_scoreboard_countdown),
                    minuteStr, secondStr));
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
        }
    }

    /**
     * Cancels any earlier timer first so only one timer writes the text. Each one-second tick
     * redraws the remaining whole seconds and stores the remaining milliseconds in scoreBoardVo,
     * which onClick hands to the detail dialog. It is called only after scoreBoardVo has been set.
     */
    private void startCountdown(long time) {
        cancelCountdown();
        countDownTimer = new CountDownTimer(time, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdownText((int) millisUntilFinished / 1000);
                scoreBoardVo.setTimeLimit(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                isShown = false;
                setScoreBoardVisible(false);
                cancelCountdown();
            }
        };

        countDownTimer.start();
    }

    /**
     * Leaves the field pointing at the cancelled timer; the next startCountdown simply replaces
     * it.
     */
    public void cancelCountdown() {
        try {
            if (countDownTimer != null)
                countDownTimer.cancel();
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());

        }
    }

    /**
     * Undoes what the view started: it hides the board, drops pending 3458 messages, stops the
     * timer, and closes and forgets the dialog so a later click builds a new one.
     */
    public void release() {
        if (layout != null) {
            setScoreBoardVisible(false);
        }
        removeTimeoutMessages();
        cancelCountdown();
        if (detailDialog != null) {
            detailDialog.cancel();
            detailDialog = null;
        }
    }

    /**
     * The dialog is created lazily with the current roomId and then reused, and each open pushes
     * the current list and remaining time. scoreBoardVo is read without a null check, so
     * getScoreBoardInfo must have succeeded before this runs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scoreboard_click:
                if (detailDialog == null) {
                    detailDialog = new DialogScoreboardDetail(getContext(), R.style.Theme_dialog, roomId);
                }
                detailDialog.updateScoreboard(participants, scoreBoardVo.getTimeLimit());
                detailDialog.show();
                break;
            default:
                break;


        }
    }

    /**
     * Clears only 3458 messages, so other messages on the shared handler are untouched.
     */
    public void removeTimeoutMessages() {
        if (null != handler) {
            handler.removeMessages(3458);
        }
    }
}
