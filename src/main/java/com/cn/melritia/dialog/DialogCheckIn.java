/*
 * Shows a non-cancelable check-in dialog. Each show() clears its two day rows, fetches the
 * check-in calendar, marks the first getEnsureCheckDays() entries as signed, and splits the
 * entries into a top row of four and a bottom row for the rest. The claim button either sends the
 * check-in request or, when Utils.isTrueFlag() holds and mode is 1, first tries to open a random
 * cached live room. A successful check-in records the time, runs side effects for the prize type,
 * opens DialogCheckInResult, broadcasts the success action and closes this dialog. Both adapters
 * read the shared checkInInfo field, so it must be replaced before dataChange is called.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CheckInfoVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DialogCheckIn extends DialogBase {
    private ImageView checkInButton;
    private RecyclerViewAdapter<CheckInfoVo> topAdapter;
    private RecyclerViewAdapter<CheckInfoVo> bottomAdapter;
    /**
     * Only the value 1 changes behaviour: it routes the claim button to startRandomLive() when
     * Utils.isTrueFlag() is true. The two-argument constructor leaves it at 0.
     */
    private int mode = 0;
    /**
     * These backing lists are handed to the adapters at construction. show() clears them and
     * loadCheckInInfo() appends to them, so the same list objects stay in use for the dialog's
     * life.
     */
    private List<CheckInfoVo> topItems = new ArrayList<>();
    private List<CheckInfoVo> bottonItems = new ArrayList<>();
    /**
     * Starts as an empty value object so the adapters can bind before the first response arrives.
     * It is replaced only when a parsed response is non-null.
     */
    private CheckInfoVo checkInInfo = new CheckInfoVo();

    /**
     * Delegates to the two-argument constructor first, so the views are built while mode is still
     * 0. Mode is read only when the button is clicked, so setting it afterwards is enough.
     */
    public DialogCheckIn(Context context, int theme, int mode) {
        this(context, theme);
        this.mode = mode;
    }

    public DialogCheckIn(Context context, int theme) {
        super(context, theme);
        // Receives the dialog layout and runs before initViews(), which looks up views inside that
        // layout.
        setWidthFromScreen(context, R.layout.dialog_check_in, Gravity.CENTER);
        // With both outside-touch and back cancelling turned off, the dialog closes only through
        // the close button or the flows that call dismiss().
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
        findProgressBar();
    }

    private void initViews() {
        RecyclerView top = findViewById(R.id.dialog_checkIn_listView1);
        RecyclerView bottom = findViewById(R.id.dialog_checkIn_listView2);

        // Each row gets its own horizontal manager because a RecyclerView layout manager can be
        // attached to only one RecyclerView.
        LinearLayoutManager topManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        top.setLayoutManager(topManager);
        LinearLayoutManager bottomManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        bottom.setLayoutManager(bottomManager);

        checkInButton = findViewById(R.id.dialog_checkIn_btn);
        checkInButton.setOnClickListener(this);

        // The close id comes from another package's R class; onClick matches it against that same
        // constant.
        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);

        findViewById(R.id.dialog_checkIn_help).setOnClickListener(this);

        topAdapter = new RecyclerViewAdapter<CheckInfoVo>(getContext(), R.layout.layout_check_in_item, topItems) {
            @Override
            public void convert(RecyclerViewHolder holder, final CheckInfoVo s) {
                // Day labels are 1-based, so position 0 shows 1 and position 3 shows 4.
                holder.setText(R.id.check_in_item_title, String.format(DialogCheckIn.this.getContext().getString(R.string.check_in_item_title), String.valueOf((holder.getPosition() + 1))));
                // Today's card is the first unsigned one. With getEnsureCheckDays() of 2,
                // positions 0 and 1 are marked signed and position 2, labelled 3, is highlighted.
                if (holder.getPosition() == checkInInfo.getEnsureCheckDays()) {
                    // 今天
                    holder.setImageResource(R.id.check_in_item_bg, R.drawable.new_check_in_item_cover);
                    holder.setTextColor(R.id.check_in_item_mark, Color.parseColor("#CE2D2D"));

                } else {
                    // 正常
                    holder.setImageResource(R.id.check_in_item_bg, R.drawable.new_check_in_item_light_bg);
                    holder.setTextColor(R.id.check_in_item_mark, Color.parseColor("#FF873F"));
                }
                // signFlag is always overwritten with "y" or "n" in loadCheckInInfo, so this
                // reflects the local marking.
                if ("y".equals(s.getSignFlag())) {
                    // 已签到
                    holder.setVisible(R.id.check_in_item_cover, true);
                    holder.setVisible(R.id.check_in_item_mark2, true);
                    holder.setImageBitmap(R.id.check_in_item_prize, R.drawable.icon_check_in_reward_open);
                } else {
                    holder.setVisible(R.id.check_in_item_cover, false);
                    holder.setVisible(R.id.check_in_item_mark2, false);
                    holder.setImageBitmap(R.id.check_in_item_prize, R.drawable.icon_check_in_reward);
                }
            }
        };
        top.setAdapter(topAdapter);


        bottomAdapter = new RecyclerViewAdapter<CheckInfoVo>(getContext(), R.layout.layout_check_in_item, bottonItems) {
            @Override
            public void convert(RecyclerViewHolder holder, final CheckInfoVo s) {
                // Bottom labels continue the count after the four top cards, so position 0 is
                // labelled 5 and position 2 is labelled 7.
                holder.setText(R.id.check_in_item_title, String.format(DialogCheckIn.this.getContext().getString(R.string.check_in_item_title), String.valueOf((holder.getPosition() + 5))));
                // The target is offset by the four top cards. With getEnsureCheckDays() of 6,
                // bottom position 2 (labelled 7) is today. Any count under 4 gives a negative
                // target, so no bottom card is highlighted.
                if (holder.getPosition() == checkInInfo.getEnsureCheckDays() - 4) {
                    // 今天
                    if (2 == holder.getPosition()) {
                        holder.setImageResource(R.id.check_in_item_bg, R.drawable.new_check_in_item_cover2);
                    } else {
                        holder.setImageResource(R.id.check_in_item_bg, R.drawable.new_check_in_item_cover);
                    }
                    holder.setTextColor(R.id.check_in_item_mark, Color.parseColor("#CE2D2D"));
                } else {
                    // 正常
                    if (2 == holder.getPosition()) {
                        holder.setImageResource(R.id.check_in_item_bg, R.drawable.new_check_in_item_light_bg2);
                    } else {
                        holder.setImageResource(R.id.check_in_item_bg, R.drawable.new_check_in_item_light_bg);
                    }
                    holder.setTextColor(R.id.check_in_item_mark, Color.parseColor("#FF873F"));
                }
                if ("y".equals(s.getSignFlag())) {
                    // 已签到
                    holder.setVisible(R.id.check_in_item_cover, true);
                    holder.setVisible(R.id.check_in_item_mark2, true);
                    holder.setImageBitmap(R.id.check_in_item_prize, R.drawable.icon_check_in_reward_open);
                } else {
                    holder.setVisible(R.id.check_in_item_cover, false);
                    holder.setVisible(R.id.check_in_item_mark2, false);
                    holder.setImageBitmap(R.id.check_in_item_prize, R.drawable.icon_check_in_reward);
                }

                if (2 == holder.getPosition()) {
                    holder.setImageBitmap(R.id.check_in_item_cover, R.drawable.new_check_in_item_drak_bg2);
                } else {
                    // 正常
                    holder.setImageBitmap(R.id.check_in_item_cover, R.drawable.new_check_in_item_drak_bg);
                }
            }
        };
        bottom.setAdapter(bottomAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_checkIn_btn:
                // The analytics event is logged on every tap, before any branching.
                MobclickAgent.onEvent(getContext(), "check_in_receive_btn");
                // Only when the flag holds and mode is 1 does a tap try a random live room;
                // startRandomLive itself can still fall back to requestCheckIn().
                if (Utils.isTrueFlag()) {
                    if (mode == 1) {
                        startRandomLive();
                    } else {
                        requestCheckIn();
                    }
                } else {
                    requestCheckIn();
                }
                break;
            case com.cn.melritia.R.id.dialog_checkIn_help:
                new DialogCheckInHelp(getContext(), com.cn.melritia.R.style.Theme_dialog).show();
                break;
            case com.jj.shows.R.id.close:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        // The lists are cleared after super.show() and before the request, so showing the dialog
        // again does not append a second copy of the days.
        super.show();
        topItems.clear();
        bottonItems.clear();
        loadCheckInInfo();
    }

    // 请求签到详情
    private void loadCheckInInfo() {
        // The button stays disabled until one of the callbacks runs, so no claim can be sent while
        // the calendar is loading.
        showProgress(true);
        checkInButton.setEnabled(false);
        String token = MelritiaApplication.getInstance().getToken();
        String uid = MelritiaApplication.getInstance().getUid();
        MelriTiaManager.getInstance().requestSessionU50(getContext(), token, uid, new OnGetDataListener() {
            @Override
            public void onFail() {
                // Each callback is wrapped in try/catch; errors are only logged, and the dialog
                // keeps whatever state it already had.
                try {
                    showProgress(false);
                    checkInButton.setEnabled(true);
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onSuccess(Object... thisContent) {
                try {
                    showProgress(false);
                    checkInButton.setEnabled(true);
                    // The same response string is parsed three times: as a Result for the status,
                    // as a list from its data field, and as a CheckInfoVo for the check-in
                    // counters.
                    Result mResult = JsonUtil
                            .parseJSonObject(Result.class, (String) thisContent[0]);
                    if (mResult != null && mResult.status == 0) {
                        List<CheckInfoVo> signList = JsonUtil.parseJSonList(CheckInfoVo.class, (String) thisContent[0], "data");
                        CheckInfoVo c = JsonUtil.parseJSonObject(CheckInfoVo.class, (String) thisContent[0]);
                        // A null parse keeps the previous checkInInfo, so highlighting then uses
                        // the old count.
                        if (c != null) {
                            checkInInfo = c;
                        }
                        if (signList != null) {
                            // Entries up to index getEnsureCheckDays()-1 become signed. With a
                            // count of 3, indices 0 to 2 get "y" and the rest get "n"; a count of
                            // 0 marks none.
                            int todayPosition = checkInInfo.getEnsureCheckDays() - 1;
                            for (int i = 0; i < signList.size(); i++) {
                                if (i <= todayPosition) {
                                    signList.get(i).setSignFlag("y");
                                } else {
                                    signList.get(i).setSignFlag("n");
                                }
                            }
                            for (int i = 0; i < signList.size(); i++) {
                                // The first four entries go to the top row and all remaining
                                // entries to the bottom row, so 7 entries split into 4 and 3.
                                if (i < 4) {
                                    topItems.add(signList.get(i));
                                } else {
                                    bottonItems.add(signList.get(i));
                                }
                            }
                            // These rebinds run after checkInInfo has been replaced, so the today
                            // highlight uses the new count. A null list leaves both rows empty.
                            topAdapter.dataChange(topItems);
                            bottomAdapter.dataChange(bottonItems);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    // 发送签到请求
    private void requestCheckIn() {
        // The button is disabled for the whole request, and both callbacks re-enable it, so a
        // second tap cannot send another check-in meanwhile.
        checkInButton.setEnabled(false);
        showProgress(true);
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestSessionUserInfo(getContext(), token, uid, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... thisContent) {
                try {
                    showProgress(false);
                    checkInButton.setEnabled(true);
                    Result mResult = JsonUtil
                            .parseJSonObject(Result.class, (String) thisContent[0]);
                    // A response that does not parse leaves the dialog open with the button
                    // enabled again.
                    if (mResult == null)
                        return;
                    if (mResult.status == 0) {
                        Utils.sendStatisticsBroadcast(getContext(), 9, 0L, "");
                        // The prize and the anchor info are both parsed from the same top-level
                        // response object.
                        CheckInfoVo prize = JsonUtil.parseJSonObject(CheckInfoVo.class, (String) thisContent[0]);
                        Anchorinfo mAnchorinfo = JsonUtil.parseJSonObject(Anchorinfo.class, (String) thisContent[0]);
                        // The check-in time is stored per uid; status 3132 below stores it as
                        // well, so both outcomes record a local check-in time.
                        SharedPreferencesUtils.getInstance(getContext()).setCheckInTime(MelritiaApplication.getInstance().getUid(), System.currentTimeMillis());
                        logCheckInEvent("checkin_autoLogin_succeed");
                        // If the prize does not parse, the time is still recorded, but no result
                        // dialog opens and this dialog stays shown.
                        if (prize != null) {
                            handlePrize(prize.getPrizeType());
                            // The result dialog is shown before this one is dismissed; both use
                            // this dialog's context.
                            DialogCheckInResult t = new DialogCheckInResult(getContext(), com.cn.melritia.R.style.Theme_dialog, prize, mAnchorinfo);
                            t.show();
                            Intent intent = new Intent();
                            intent.setAction(Utils.getCheckinSucceedAction(getContext()));
                            getContext().sendBroadcast(intent);
                            dismiss();
                        }
                    } else if (mResult.status == 3174) {
                        logCheckInEvent("checkin_autoLogin_fail");
                        dismiss();
                        DialogSysAutoLoginBindingTip tip = new DialogSysAutoLoginBindingTip(getContext(), R.style.Theme_dialog, false);
                        tip.show();
                    } else if (mResult.status == 3132) {// 签到过
                        SharedPreferencesUtils.getInstance(getContext()).setCheckInTime(MelritiaApplication.getInstance().getUid(), System.currentTimeMillis());
                        showToast(mResult.decr);
                    } else {
                        showToast(mResult.decr);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                try {
                    showProgress(false);
                    checkInButton.setEnabled(true);
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    // 处理礼物
    private void handlePrize(int itemType) {
        // Maps the prize type to refresh actions. Types 1 and 4 start the timer service with the
        // knapsack flag. Type 2 starts it with the car flag and also broadcasts a user-info
        // request. Types 3, 5 and 6 only broadcast. Any other type does nothing.
        switch (itemType) {
            case 1:
                startTimerUpdate("com.cn.get.gift.info.knapsack");
                break;
            case 2:
                startTimerUpdate("com.cn.get.car.info");
                Utils.sendGetUserInfoBroadcast(getContext(), "DialogCheckIn");
                break;
            case 3:
            case 5:
            case 6:
                Utils.sendGetUserInfoBroadcast(getContext(), "DialogCheckIn");
                break;
            case 4:
                startTimerUpdate("com.cn.get.gift.info.knapsack");
                break;
        }
    }

    // 启动服务
    public void startTimerUpdate(String flag) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==DialogNewCheckIn", flag);
        TimerUpdateService.startWithExtra(getContext(), flag, "DialogCheckIn");
    }

    //随机选一个主播
    private void startRandomLive() {
        try {
            // A normal check-in runs when the anchor cache is null or empty, or when the stored
            // new-user flag is false. Only a new user with cached anchors is sent to a room.
            boolean isNewUser = LocalUserInfo.getInstance(getContext()).getBooleanValue("isNewUser_OnlyForUser");
            List<Anchorinfo> anchorList = MelritiaApplication.getInstance().getAnchorListCache();
            if (anchorList == null || anchorList.isEmpty() || !isNewUser) {
                requestCheckIn();
            } else {
                // Picks uniformly among the cached anchors; with five anchors, any index from 0 to
                // 4 can come back.
                int index = new Random().nextInt(anchorList.size());
                if (index < 0 || index >= anchorList.size()) {
                    index = 0;
                }
                Anchorinfo anchorinfo = anchorList.get(index);
                LiveStartActionHelper.startLiveFlagged(getContext(),anchorinfo.getRoomId(), anchorinfo.getUserId(), anchorinfo.getNickName(),
                        anchorinfo.getIcon(), anchorinfo.getUserLevel(), anchorinfo.getAnchorLevel(), anchorinfo.getAnchorType());
                // On this path no check-in request is sent; the dialog closes after the room is
                // started.
                dismiss();
            }
        } catch (Exception e) {
            // Any exception, including one thrown by the helper, is only printed, and the dialog
            // stays open.
            e.printStackTrace();
        }
    }

    /**
     * The analytics event is sent only when the stored login type is 6 and the stored level is at
     * least 1; other users are not logged.
     */
    private void logCheckInEvent(String eventLog) {
        int loginMode = SharedPreferencesUtils.getInstance(getContext()).getLoginType();
        int userLevel = LocalUserInfo.getInstance(getContext()).getIntValue("level");
        if (loginMode == 6 && userLevel >= 1) {
            MobclickAgent.onEvent(getContext(), eventLog);
        }
    }
}
