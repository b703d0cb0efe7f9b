/*
 * Shows a two-page dialog that lists dragon-ball entries in a four-column grid and lets the user
 * send one request that spends them. setData resets the dialog to page one. It also sets canCall
 * from the entries' isShow values and updates the hint, the call button background, the rule text
 * and the grid. The call button then either runs requestDragonBall or only shows a failure toast.
 * While that request is in flight, the dialog cannot be cancelled and the call and close buttons
 * are disabled; both listener callbacks undo this. The page field, switched by the detail and back
 * buttons, drives refreshPageVisibility.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.DragonBallVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogDragonBall extends DialogBase {
    private TextView backButton, callButton, actDetailText, ruleText, hintText;
    private RecyclerView recyclerView;
    private RelativeLayout pageOneLayout, pageTwoLayout;
    private ImageView closeButton;
    /**
     * The constructor replaces this empty list with its argument, and the adapter is built on that
     * list. setData later passes new lists to the adapter without assigning this field.
     */
    List<DragonBallVo> dragonBallList = new ArrayList<>();
    /**
     * Becomes false when setData finds any entry whose isShow() is "n". It stays true before
     * setData runs and for an empty list.
     */
    boolean canCall = true;
    /**
     * 1 shows the first page and any other value shows the second page; see refreshPageVisibility.
     */
    int page = 1;

    public DialogDragonBall(Context context, int theme, List<DragonBallVo> list) {
        super(context, theme);
        this.dragonBallList = list;
        setWidthFromScreen(context, R.layout.dialog_dragon_ball, Gravity.CENTER);
        // The dialog starts cancellable; requestDragonBall turns this off while a request runs.
        setDismissable(true);
        findProgressBar();
        initViews();
    }

    private void initViews() {
        pageOneLayout = findViewById(R.id.dragon_ball_page_one_layout);
        pageTwoLayout = findViewById(R.id.dragon_ball_page_two_layout);

        ImageView dragonBg = findViewById(R.id.dragon_bg);
        ImageView dragonBallBg = findViewById(R.id.dragon_ball_bg);
        actDetailText = findViewById(R.id.dragon_act_detail);
        callButton = findViewById(R.id.dragon_ball_call);
        backButton = findViewById(com.jj.shows.R.id.back);
        closeButton = findViewById(com.jj.shows.R.id.close);
        recyclerView = findViewById(com.jj.shows.R.id.recyclerView);
        hintText = findViewById(R.id.dragon_ball_hint);
        ruleText = findViewById(R.id.dragon_ball_rule);

        actDetailText.setOnClickListener(this);
        callButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        dragonBg.setImageBitmap(loadBitmap(R.drawable.dialog_dragon_bg));
        dragonBallBg.setImageBitmap(loadBitmap(R.drawable.dialog_dragon_ball_bg));

        // With four columns, seven entries fill one full row and three cells of a second row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The adapter field is assigned inline so setData can later push new lists through it.
        recyclerView.setAdapter(adapter = new RecyclerViewAdapter<DragonBallVo>(getContext(), R.layout.rv_item_dragon_ball, dragonBallList) {
            @Override
            public void convert(RecyclerViewHolder holder, DragonBallVo item) {
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(R.id.dragon_ball_item_ball), item.getDragonBallUrl());
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(R.id.dragon_ball_item_prize), item.getGiftImg());
                // The prize text fills the format string with the current number first and the
                // total second, both converted with String.valueOf.
                holder.setText(R.id.dragon_ball_item_prize_num, String.format(
                        DialogDragonBall.this.getContext().getString(R.string.dragon_ball_item_prize_num),
                        String.valueOf(item.getCurrentNum()),
                        String.valueOf(item.getGiftTotal())));
                holder.setText(R.id.dragon_ball_each_count, String.valueOf(item.getDragonBallCount()));
            }
        });
    }

    /**
     * Set only inside initViews. setData calls dataChange on it, so it relies on the constructor
     * having run initViews.
     */
    RecyclerViewAdapter<DragonBallVo> adapter;

    private void requestDragonBall() {
        // Locks the dialog until a callback unlocks it. Back and outside taps do nothing, and call
        // and close are disabled, so a second request cannot start from this dialog.
        showProgress(true);
        setDismissable(false);
        callButton.setEnabled(false);
        closeButton.setEnabled(false);
        // Both ids are read from local storage at click time and passed unchanged to the request.
        String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
        MelriTiaManager.getInstance().fetchBySessionG55(getContext(), uid, sessionId, new OnGetDataListener() {
            @Override
            public void onFail() {
                // Failure only restores the controls; no message is shown and the dialog stays
                // open.
                setDismissable(true);
                showProgress(false);
                callButton.setEnabled(true);
                closeButton.setEnabled(true);
            }

            @Override
            public void onSuccess(Object... obj) {
                showProgress(false);
                setDismissable(true);
                callButton.setEnabled(true);
                closeButton.setEnabled(true);
                // The first callback argument is cast to String and parsed as JSON. A null parse
                // result is reported as a failed request.
                Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
                if (result == null) {
                    showToastRes(R.string.request_fail);
                    return;
                }
                // Status 0 sends the knapsack action to the timer service, shows a toast and
                // dismisses the dialog 1000 ms later. Any other status shows the result's decr
                // text.
                if (result.status == 0) {
                    sendTimerUpdate("com.cn.get.gift.info.knapsack");
                    showToast(getContext().getString(R.string.dragon_ball_call_show_result));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 1000);
                } else {
                    showToast(result.decr);
                }
            }
        });
    }

    public void refreshPageVisibility() {
        // Back is INVISIBLE rather than GONE on page one, so it keeps its layout space. The detail
        // text does the same on page two.
        pageOneLayout.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        pageTwoLayout.setVisibility(page != 1 ? View.VISIBLE : View.GONE);
        backButton.setVisibility(page == 1 ? View.INVISIBLE : View.VISIBLE);
        actDetailText.setVisibility(page != 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first. The switch then acts only on these four ids and
        // ignores all others.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dragon_act_detail:
                page = 2;
                refreshPageVisibility();
                break;
            case R.id.dragon_ball_call:
                // When canCall is false no request is sent and the user only gets a toast.
                if (canCall)
                    requestDragonBall();
                else
                    showToastRes(R.string.dragon_ball_call_fail);
                break;
            case com.jj.shows.R.id.back:
                page = 1;
                refreshPageVisibility();
                break;
            case com.jj.shows.R.id.close:
                dismiss();
                break;
        }
    }

    /**
     * Resets the dialog to page one and recomputes canCall from the new list, so calling it again
     * replaces all state from the previous call.
     */
    public void setData(List<DragonBallVo> list, String rule) {
        page = 1;
        refreshPageVisibility();
        canCall = true;
        ruleText.setText(rule);
        // For example, with isShow values y, n, y the loop stops at index 1 and canCall becomes
        // false.
        for (int i = 0; i < list.size(); i++) {
            if ("n".equals(list.get(i).isShow())) {
                canCall = false;
                break;
            }
        }
        // The hint and button background reflect canCall, but the button stays enabled; the click
        // handler checks canCall instead.
        if (!canCall) {
            hintText.setText(getContext().getString(R.string.dragon_ball_hint));
            callButton.setBackgroundResource(R.drawable.weak_orange_r5);
        } else {
            hintText.setText(getContext().getString(R.string.dragon_ball_hint_success));
            callButton.setBackgroundResource(R.drawable.selector_btn_light_orange_r5);
        }
        adapter.dataChange(list);
    }

    public void sendTimerUpdate(String actionStr) {
        // Logs the action, then starts TimerUpdateService with that action and the string
        // "DialogDragonBall" as the extra.
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==DialogDragonBall", actionStr);
        TimerUpdateService.startWithExtra(getContext(), actionStr, "DialogDragonBall");
    }

    public void setDismissable(boolean dismissable) {
        // setCanceledOnTouchOutside covers taps outside the window and setCancelable covers the
        // back key, so the two are always switched together.
        setCanceledOnTouchOutside(dismissable);
        setCancelable(dismissable);
    }
}
