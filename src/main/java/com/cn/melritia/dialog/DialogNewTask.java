/*
 * Shows the novice-task dialog. Each time it is shown, it fetches the task list into a vertical
 * RecyclerView and, for users flagged as new, asks the server for a new-user award package. Each
 * row shows the task's first prize and a status button whose taps go through handleTaskClick. That
 * method either starts the action for the task code (status 0) or claims the reward (status 1). A
 * claim copies the returned status onto the shared tasks list, starts a refresh chosen by prize
 * type and rebinds the adapter. On dismiss, when the isRecharge flag is stored, the callback
 * learns whether any task still has an unclaimed reward.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.BindingActivity;
import com.cn.melritia.activity.DiamondShopActivity;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.MyTaskVo;
import com.cn.melritia.entity.RedDiamondPrizeVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.ktx.ViewExt;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.rxbus.RxBus;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * @package com.cn.melritia.dialog
 * @description 新手任务
 */

public class DialogNewTask extends DialogBase {

    /**
     * Receives the claimable-state result from dismiss and the send-gift and sign-card requests
     * from handleTaskClick. Both use it without a null check, so it must be non-null.
     */
    private MyTaskCallBack callBack;
    /**
     * Starts empty so the adapter and dismiss work before the first load finishes. loadTaskList
     * replaces the whole reference, while receiveTaskReward changes entries in place.
     */
    private List<MyTaskVo> tasks = new ArrayList<>();
    private RecyclerViewAdapter<MyTaskVo> taskAdapter;
    private RecyclerView taskRecyclerView;

    /**
     * Builds the dialog with back-press cancel and outside-touch dismissal both off, so only the
     * close button or a task action closes it. The layout is passed to setWidthFromScreen before
     * initView, which looks up views in that layout, so this order is required.
     */
    public DialogNewTask(Context context, int theme, MyTaskCallBack callBack) {
        super(context, theme);
        this.callBack = callBack;
        setWidthFromScreen(context, R.layout.dialog_new_task, 80);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    /**
     * @description 检查是否有新用户红包礼物包未领取
     */
    private void checkNewUserPrize() {
        // Only users with the stored isNewUser_OnlyForUser flag go on to the network request;
        // everyone else returns at once.
        if (!LocalUserInfo.getInstance(getContext()).getBooleanValue("isNewUser_OnlyForUser"))
            return;
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestNewUserAwards(getContext(), uid, token, DialogNewTask.this,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Result result = JsonUtil.parseJSonObject(Result.class,
                                    response);
                            if (result != null) {
                                // Two checks must both pass before the awards array is read: the
                                // parsed Result must have status 0, and optInt on the raw JSON
                                // must give 1 for "status". optInt gives 0 when the key is absent.
                                if (result.status == 0) {
                                    JSONObject jobj = new JSONObject(response);
                                    if (1 == jobj.optInt("status")) {
                                        // The parsed entries are cast through List<?> to the prize
                                        // type. That cast relies on parseJSonList having built
                                        // RedDiamondPrizeVo objects, and a null or empty list
                                        // shows nothing.
                                        List<JsonParseInterface> redList = JsonUtil.parseJSonList(RedDiamondPrizeVo.class, response, "awards");
                                        if (redList != null && redList.size() > 0) {
                                            showPrizePackage((List<RedDiamondPrizeVo>) (List<?>) redList);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or cast error is printed and swallowed, so this dialog
                            // stays as it is and no package appears.
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Routes the luck-draw, shop and close buttons to this dialog's onClick and builds the adapter
     * over the tasks field. The adapter keeps that first empty list until loadTaskList hands it a
     * new one through dataChange.
     */
    private void initView() {
        ImageView imgTaskLuckDraw = (ImageView) findViewById(R.id.btn_task_luck_draw);
        ImageView imgTaskMarket = (ImageView) findViewById(R.id.btn_task_market);
        imgTaskLuckDraw.setOnClickListener(this);
        imgTaskMarket.setOnClickListener(this);
        // The background and close ids come from com.jj.shows.R, not the app's R, so
        // dialog_new_task must contain views with those ids.
        ImageView mBackground = (ImageView) findViewById(com.jj.shows.R.id.background);
        mBackground.setBackgroundResource(R.drawable.dialog_task_bg);
        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);

        //我的任务
        taskRecyclerView = (RecyclerView) findViewById(R.id.rv_task);
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        taskAdapter = new RecyclerViewAdapter<MyTaskVo>(getContext(), R.layout.layout_dialog_my_task_item, tasks) {
            @Override
            public void convert(RecyclerViewHolder holder, MyTaskVo myTaskVo) {

                // Only the first prize is shown. Rows with no prizes get an empty image URL and
                // empty text, which clears anything a recycled holder still shows from an earlier
                // row.
                if (myTaskVo.getPrizeVoList() != null && myTaskVo.getPrizeVoList().size() > 0) {
                    RedDiamondPrizeVo redDiamondPrizeVo = (RedDiamondPrizeVo) myTaskVo.getPrizeVoList().get(0);
                    ImageLoaderUtilsKt.setImageUrl(((ImageView) holder.getView(R.id.iv_my_task_item_prize)), redDiamondPrizeVo.getIcon());
                    holder.setText(R.id.tv_my_task_item_prize_name, redDiamondPrizeVo.getMsg());
                    holder.setText(R.id.tv_my_task_prize_diamond_num, redDiamondPrizeVo.getNumStr());
                } else {
                    ImageLoaderUtilsKt.setImageUrl(((ImageView) holder.getView(R.id.iv_my_task_item_prize)), "");
                    holder.setText(R.id.tv_my_task_item_prize_name, "");
                    holder.setText(R.id.tv_my_task_prize_diamond_num, "");
                }

                ImageLoaderUtilsKt.setImageUrl(((ImageView) holder.getView(R.id.iv_my_task_item_prize_avatar)), myTaskVo.getIcon());
                holder.setText(R.id.iv_my_task_item_task_name, myTaskVo.getTitle());
                TextView tvPrizeBtn = (TextView) holder.getView(R.id.tv_my_task_prize_btn);
                int status = myTaskVo.getStatus();
                // Status 1 means completed but not claimed and 2 means claimed. Any other value, 0
                // included, takes the default unfinished look even though default is written
                // first.
                switch (status) {
                    default:
                        //未完成
                        tvPrizeBtn.setBackgroundResource(R.drawable.bg_my_task_button_unfinished);
                        tvPrizeBtn.setText(getContext().getString(R.string.mission_state_unfinished));
                        tvPrizeBtn.setTextColor(Color.WHITE);
                        break;
                    case 1:
                        //完成未领取
                        tvPrizeBtn.setBackgroundResource(R.drawable.bg_my_task_button_complete);
                        tvPrizeBtn.setText(getContext().getString(R.string.mission_state_complete));
                        tvPrizeBtn.setTextColor(Color.parseColor("#810808"));
                        break;
                    case 2:
                        //已领取
                        holder.setBackgroundRes(R.id.tv_my_task_prize_btn, 0);
                        holder.setText(R.id.tv_my_task_prize_btn, getContext().getString(R.string.mission_received));
                        tvPrizeBtn.setBackgroundResource(0);
                        tvPrizeBtn.setText(getContext().getString(R.string.mission_received));
                        tvPrizeBtn.setTextColor(Color.parseColor("#cda0fc"));
                        break;
                }

                // The listener is set again on every bind, so a recycled row always acts on the
                // task it currently shows. Taps on claimed rows (status 2) do nothing, because
                // handleTaskClick has no case for that status.
                holder.getView(R.id.tv_my_task_prize_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleTaskClick(myTaskVo);
                    }
                });

            }
        };
        taskRecyclerView.setAdapter(taskAdapter);
    }

    /**
     * @description 加载任务列表信息
     */
    private void loadTaskList() {
        // params[0] is read as the response string. A Result status of 0 replaces tasks with the
        // parsed "novices" list, while any other status shows the server's decr text as a toast.
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().sendSessionRequestFlagged(getContext(), uid, token, new OnGetDataListener() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(Object... params) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                    if (result != null) {
                        if (result.status == 0) {
                            List<JsonParseInterface> tempList = JsonUtil.parseJSonList(MyTaskVo.class, (String) params[0], "novices");
                            if (tempList != null) {
                                // The field is reassigned rather than filled, so dismiss and
                                // receiveTaskReward read the new list. A null parse result leaves
                                // the old list and the adapter unchanged.
                                tasks = (List<MyTaskVo>) ((Object) tempList);
                                taskAdapter.dataChange(tasks);
                            }
                        } else {
                            showToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    // A missing or non-string params[0], or a parse failure, is printed and leaves
                    // the previous list in place.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * super.dismiss runs first, and the callback is only told anything when isRecharge is stored.
     * It reports true on the first task with status 1 and false otherwise, including for an empty
     * list. For example, statuses [2, 1, 0] report true at index 1, while [2, 0] report false.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // 判断是否查看充值页面了
        if (LocalUserInfo.getInstance(getContext()).getBooleanValue("isRecharge")) {
            // 判断任务列表是否有未领取的奖品
            for (int i = 0; i < tasks.size(); i++) {
                if (1 == tasks.get(i).getStatus()) {
                    callBack.onFinishedTaskChanged(true);
                    return;
                }
            }
            callBack.onFinishedTaskChanged(false);
        }
    }

    /**
     * super.onClick runs before the switch for every click. The luck-draw and shop buttons each
     * return early when ViewExt.isFastDoubleClick(1000) is true, then log an analytics event and
     * open their target while this dialog stays open.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_task_luck_draw: {
                if (ViewExt.isFastDoubleClick(1000)) {
                    return;
                }

                MobclickAgent.onEvent(getContext(), "my_task_rotary");

                // 幸运大转盘
                new DialogRotaryTable(getContext(), R.style.Theme_dialog)
                        .show();
                break;
            }
            case R.id.btn_task_market: {
                if (ViewExt.isFastDoubleClick(1000)) {
                    return;
                }

                MobclickAgent.onEvent(getContext(), "my_task_shop");

                // 钻石商城
                Intent intent = new Intent(getContext(),
                        DiamondShopActivity.class);
                getContext().startActivity(intent);
                break;
            }
            // Closing goes through the overridden dismiss, so the isRecharge callback logic runs
            // here too.
            case com.jj.shows.R.id.close: {
                dismiss();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Both requests start only after super.show, so every show fetches the task list again and
     * repeats the new-user check.
     */
    @Override
    public void show() {
        super.show();

        loadTaskList();

        checkNewUserPrize();
    }

    /**
     * @description 领取任务奖励
     */
    private void receiveTaskReward(MyTaskVo vo) {
        // Claims the reward for vo's code. On status 0 the response is parsed as a single task,
        // whose status is copied onto the local entries with the same code, and the adapter is
        // then handed the list so rows bind again.
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestN4(getContext(), uid, token, vo.getCode(), new OnGetDataListener() {

            @Override
            public void onSuccess(Object... params) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                    if (result != null) {
                        if (result.status == 0) {
                            MyTaskVo resultTask = JsonUtil.parseJSonObject(MyTaskVo.class, ((String) params[0]));
                            if (resultTask != null) {
                                //更新被领取的子任务状态
                                for (int i = 0; i < tasks.size(); i++) {
                                    // Every entry with an equal code is updated, not just the
                                    // first, so duplicate codes all take the returned status.
                                    if (tasks.get(i).getCode().equals(resultTask.getCode())) {
                                        tasks.get(i).setStatus(resultTask.getStatus());
                                    }
                                }

                                // Only the first returned prize's type picks the refresh. With no
                                // prizes, the list is rebound but no refresh starts.
                                if (resultTask.getPrizeVoList() != null && resultTask.getPrizeVoList().size() > 0) {
                                    RedDiamondPrizeVo redDiamondPrizeVo = (RedDiamondPrizeVo) resultTask.getPrizeVoList().get(0);
                                    refreshByPrizeType(redDiamondPrizeVo.getType());
                                }

                                taskAdapter.dataChange(tasks);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * @param task 点击的任务
     * @description 处理任务点击事件
     */
    private void handleTaskClick(MyTaskVo task) {
        // Status 0 starts the action for the task's code, status 1 claims the reward, and any
        // other status falls through with no effect.
        switch (task.getStatus()) {
            case 0:
                // "binding" opens BindingActivity with bindingType 1 and "favorite" shows a hint
                // dialog, and both keep this dialog open. "recharge", "sign", "share" and the
                // callback branches below dismiss it after their action.
                if ("binding".equals(task.getCode())) {
                    // 绑定手机
                    Intent intent = new Intent(getContext(),
                            BindingActivity.class);
                    intent.putExtra("bindingType", 1);
                    getContext().startActivity(intent);
                } else if ("recharge".equals(task.getCode())) {
                    MobclickAgent.onEvent(getContext(), "my_task_recharge");

                    //充值
                    RxBus.getDefault().send(1026, 10);
                    dismiss();
                } else if ("favorite".equals(task.getCode())) {
                    //关注
                    new DialogEnsure(getContext(), R.style.Theme_dialog,
                            getContext().getString(R.string.my_task_item_favorite_hint),
                            getContext().getString(R.string.button_confirm), "#000000", 16).show();
                } else if ("sign".equals(task.getCode())) {
                    MobclickAgent.onEvent(getContext(), "check_in_task_click");

                    new DialogCheckIn(getContext(), R.style.Theme_dialog).show();
                    dismiss();
                } else if ("share".equals(task.getCode())) {
                    MobclickAgent.onEvent(getContext(), "my_task_share");

                    //分享
                    RxBus.getDefault().send(1014);
                    dismiss();
                } else {
                    // Codes not matched above log an event named "my_task_" plus the code. Any
                    // code containing "sendGift" (a substring match) asks the callback to open
                    // gifting, and the exact code "signcard" asks for the sign-card screen. Every
                    // other code only logs.
                    MobclickAgent.onEvent(getContext(), "my_task_" + task.getCode());

                    if (task.getCode().contains("sendGift")) {
                        //送礼物
                        callBack.onSendGift();
                        dismiss();
                    } else if ("signcard".equals(task.getCode())) {
                        //签到卡
                        callBack.onSignCard();
                        dismiss();
                        break;
                    }
                }
                break;
            case 1:
                //领取奖品
                receiveTaskReward(task);
                break;
        }
    }


    /**
     * @description 我的任务回调接口
     */
    public interface MyTaskCallBack {

        /**
         * @description 完成任务信息改变
         */
        void onFinishedTaskChanged(boolean canReceive);

        /**
         * @description 点击前往给主播送礼物
         */
        void onSendGift();

        /**
         * @description 点击前往签到卡
         */
        void onSignCard();

    }

    /**
     * Picks a refresh from the prize type. Types 1 and 4 start TimerUpdateService with the
     * knapsack gift action, type 2 starts it with the car action, and types 3, 5, 6 and 8 send the
     * user-info broadcast. Any other type only writes the log line, and "DialogNewTask" is passed
     * as the extra in each branch.
     */
    public void refreshByPrizeType(int prizeType) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==DialogNewTask");
        switch (prizeType) {
            case 1:
            case 4:
                TimerUpdateService.startWithExtra(getContext(),
                        "com.cn.get.gift.info.knapsack", "DialogNewTask");
                break;
            case 2:
                TimerUpdateService.startWithExtra(getContext(),
                        "com.cn.get.car.info", "DialogNewTask");
                break;
            case 3:
            case 5:
            case 6:
            case 8:
                // 刷新钻石
                Utils.sendGetUserInfoBroadcast(getContext(), "DialogNewTask");
                break;
        }
    }

    /**
     * 新用户红包大礼包
     */
    private void showPrizePackage(List<RedDiamondPrizeVo> prizeVos) {
        // Opens the package as a separate dialog over this one, and this dialog stays open
        // underneath.
        DialogTaskPrizePackage dialogTaskPrizePackage = new DialogTaskPrizePackage(getContext(), R.style.Theme_dialog,
                prizeVos);
        dialogTaskPrizePackage.show();
    }

}
