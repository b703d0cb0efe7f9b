/*
 * Shows the user's task list under one sticky header and acts on each task's button. loadTasks
 * runs on every onResume and whenever the check-in success broadcast arrives; it fetches the
 * tasks, parses the "novices" array and rebuilds gridItems for the adapter. A task with status 0
 * opens the screen or dialog matching its code, or else starts a random live room. Status 1 calls
 * completeTask, which submits the task, swaps in the returned one, sends a user info broadcast and
 * shows a completion dialog. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.cn.melritia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.StickyGridHeaderAdapter;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.dialog.DialogCheckIn;
import com.cn.melritia.dialog.DialogEnsure;
import com.cn.melritia.dialog.DialogTaskComplete;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.MeTaskStickyGridHeadersVo;
import com.cn.melritia.entity.MyTaskVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.stickygridheaders.StickyGridHeadersGridView;
import com.cn.bravatix.util.YMathUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MeTaskActivity extends YActivity {
    private final static String TAG = MeTaskActivity.class.getSimpleName();
    /**
     * Latest parsed tasks; gridItems wraps each of them for the sticky grid adapter.
     */
    private List<MyTaskVo> tasks;
    private List<MeTaskStickyGridHeadersVo> gridItems;
    private StickyGridHeaderAdapter<MeTaskStickyGridHeadersVo> adapter;
    private CheckInSuccessBReceiver checkInReceiver;
    /**
     * Passed to ChangeUserInfoActivity for the "nickmodify" task. onCreate replaces it with the
     * application's anchor info when that is present.
     */
    private Anchorinfo anchor = new Anchorinfo();

    /**
     * Appends one grid item per task, all with the same group title and header id 0x01, so every
     * task falls under one header. It does not clear gridItems; loadTasks clears it before calling
     * this.
     */
    private void buildGridItems() {
        for (int i = 0; i < tasks.size(); i++) {
            gridItems.add(new MeTaskStickyGridHeadersVo(getString(R.string.my_task_item_title), tasks.get(i), 0x01));
        }
    }

    private void registerCheckInReceiver() {
        checkInReceiver = new CheckInSuccessBReceiver();
        IntentFilter checkinLoginFilter = new IntentFilter();
        // The action string comes from Utils.getCheckinSucceedAction, the same value the receiver
        // checks again before reloading.
        checkinLoginFilter.addAction(Utils.getCheckinSucceedAction(this));
        registerReceiver(checkInReceiver, checkinLoginFilter);
    }

    private void loadTasks() {
        showProgress(true);

        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().getMyTaskList(this, uid, token, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... params) {
                try {
                    showProgress(false);
                    String json = (String) params[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    // A null result is ignored without a toast. Status 0 with a parsed list
                    // replaces the grid, and a non-zero status shows the server's decr text.
                    if (result != null) {
                        if (result.status == 0) {
                            List<JsonParseInterface> list = JsonUtil.parseJSonList(MyTaskVo.class, json, "novices");
                            if (list != null) {
                                // Cleared before buildGridItems so a reload replaces the items
                                // instead of appending a second copy.
                                gridItems.clear();
                                // The cast goes through List<?> because parseJSonList returns the
                                // interface type while MyTaskVo was requested.
                                tasks = (List<MyTaskVo>) (List<?>) list;
                                buildGridItems();
                                adapter.dataChange(gridItems);
                            }
                        } else {
                            showMsgToast(result.decr);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Reloads the task list whenever the check-in success action is received while the activity is
     * alive.
     */
    private class CheckInSuccessBReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.getCheckinSucceedAction(MeTaskActivity.this).equals(intent.getAction())) {
                loadTasks();
            }
        }
    }

    /**
     * unregisterReceiver throws when the receiver is not registered. The exception is caught and
     * printed so onDestroy carries on.
     */
    private void unregisterCheckInReceiver() {
        try {
            unregisterReceiver(checkInReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        long startTime = System.currentTimeMillis();
        registerActivity();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerCheckInReceiver();
        // Both lists are created before initTitleBar, which builds the adapter over gridItems.
        tasks = new ArrayList<>();
        gridItems = new ArrayList<>();
        // Falls back to an empty Anchorinfo so anchor is never null when it is passed on for the
        // nickname task.
        Anchorinfo msgAnchor = MelritiaApplication.getInstance().getAnchorInfo();
        if (null != msgAnchor) {
            anchor = msgAnchor;
        } else {
            anchor = new Anchorinfo();
        }
        initTitleBar();

        initProgressView();
        setTitleText(getString(R.string.me_task));
        long callTime = System.currentTimeMillis() - startTime;
        NSLogUtils.INSTANCE.d(TAG, "初始化时间", callTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCheckInReceiver();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes task states after returning from the binding,
        // nickname or recharge screens that onTaskClick opens. The first load also happens here,
        // since onCreate does not call loadTasks.
        loadTasks();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        StickyGridHeadersGridView recyclerView = (StickyGridHeadersGridView) findViewById(R.id
                .me_task_rv);

        // A single column makes the grid behave as a plain vertical list.
        recyclerView.setNumColumns(1);

        adapter = new StickyGridHeaderAdapter<MeTaskStickyGridHeadersVo>(this, gridItems, R.layout
                .layout_my_task_item, R.layout.layout_my_task_head) {
            @Override
            public long getHeaderConvert(MeTaskStickyGridHeadersVo treasureMapRecyclerVo) {
                // Every item carries header id 0x01 from buildGridItems, so one header is shown
                // for the whole list.
                return treasureMapRecyclerVo.getHeaderId();
            }

            @Override
            public void headerConvert(YViewHolder holder, MeTaskStickyGridHeadersVo t) {
                holder.setText(R.id.me_task_header_title, t.getGroupName());
            }

            @Override
            public void convert(YViewHolder holder, MeTaskStickyGridHeadersVo meTaskStickyGridHeadersVo) {
                final MyTaskVo task = meTaskStickyGridHeadersVo.getMyTaskVo();
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(R.id.me_task_item_gold_icon),
                        task
                                .getIcon
                                        ());
                holder.setText(R.id.me_task_item_gold_num, String.format(getString(R.string
                                .my_task_item_prize_num),
                        String.valueOf(task.getPrize())));
                // A prize of 0 hides the gold count. For example, a prize of 50 shows the
                // formatted count, while 0 shows nothing.
                if (task.getPrize() == 0) {
                    holder.getView(R.id.me_task_item_gold_num).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.me_task_item_gold_num).setVisibility(View.VISIBLE);
                }

                holder.setText(R.id.me_task_item_task_name, task.getTitle());
                holder.setText(R.id.me_task_item_task_content, task.getContent());
                // Status 0 shows the purple-outlined "not complete" button. Status 1 shows the
                // filled purple "not collected" button with white text. Any other value shows the
                // gray "complete" label on a transparent background.
                if (task.getStatus() == 0) {
                    holder.setText(R.id.me_task_item_task_btn, getString(R.string
                            .my_task_item_btn_not_complete));
                    holder.setTextBGResource(R.id.me_task_item_task_btn, R.drawable
                            .frame_purple_fd60ff_r5);
                    holder.setTextColor(R.id.me_task_item_task_btn, Color.parseColor("#FD60FF"));
                } else if (1 == task.getStatus()) {
                    holder.setText(R.id.me_task_item_task_btn, getString(R.string
                            .my_task_item_btn_not_get));
                    holder.setTextBGResource(R.id.me_task_item_task_btn, R.drawable.purple_r5);
                    holder.setTextColor(R.id.me_task_item_task_btn, Color.WHITE);
                } else {
                    holder.setText(R.id.me_task_item_task_btn, getString(R.string
                            .my_task_item_btn_complete));
                    holder.setTextBGResource(R.id.me_task_item_task_btn, R.drawable.transparent_bg);
                    holder.setTextColor(R.id.me_task_item_task_btn, Color.parseColor("#999999"));
                }

                // The listener is set on every bind, so a reused row always acts on the task it
                // now shows.
                holder.getView(R.id.me_task_item_task_btn).setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTaskClick(task);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the stored "newGold" value from LocalUserInfo, and any exception gives 0. The result
     * is passed to RechargeActivity as the "gold" extra.
     */
    public long getNewGold() {
        try {
            return LocalUserInfo.getInstance(this).getLongValue("newGold");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Only reached for tasks with status 1, which means done but not yet collected. The progress
     * indicator is hidden again in both callbacks.
     */
    private void completeTask(MyTaskVo task) {
        showProgress(true);

        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().submitMyTask(this, uid, token, task, new
                OnGetDataListener
                () {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... params) {
                try {
                    showProgress(false);
                    String json = (String) params[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    if (result != null) {
                        if (result.status == 0) {
                            // The same response is parsed a second time, now as a MyTaskVo holding
                            // the task's new state.
                            MyTaskVo taskVo = JsonUtil.parseJSonObject(MyTaskVo.class, json);
                            if (taskVo != null) {
                                // Every grid item whose task has the same code gets the returned
                                // task, so its button redraws with the new status. If nothing
                                // matches, the grid data is unchanged, but the refresh, broadcast
                                // and dialog still happen.
                                for (int i = 0; i < gridItems.size(); i++) {
                                    if (taskVo.getCode().equals(gridItems.get(i).getMyTaskVo()
                                            .getCode())) {
                                        gridItems.get(i).setMyTaskVo(taskVo);
                                    }
                                }
                                adapter.dataChange(gridItems);
                                // Sends the user info broadcast tagged with TAG, and the
                                // completion dialog then shows the returned task.
                                Utils.sendGetUserInfoBroadcast(MeTaskActivity.this, TAG);
                                new DialogTaskComplete(MeTaskActivity.this, R.style.Theme_dialog,
                                        taskVo).show();
                            }
                        } else {
                            showMsgToast(result.decr);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    private void onTaskClick(MyTaskVo task) {
        // Only status 0 and 1 act; a tap on a task with any other status does nothing.
        switch (task.getStatus()) {
            case 0:
                if ("binding".equals(task.getCode())) {       //绑定手机号
                    Intent intentBinding = new Intent(MeTaskActivity.this, BindingActivity.class);
                    intentBinding.putExtra("bindingType", 1);
                    startActivity(intentBinding);
                } else if ("nickmodify".equals(task.getCode())) {     //昵称修改
                    Intent intentNickModify = new Intent(MeTaskActivity.this,
                            ChangeUserInfoActivity.class);
                    intentNickModify.putExtra("anchorinfo", anchor);
                    startActivity(intentNickModify);
                } else if ("recharge".equals(task.getCode())) {       //充值
                    Intent intentRecharge = new Intent(MeTaskActivity.this, RechargeActivity.class);
                    intentRecharge.putExtra("position", 2);
                    intentRecharge.putExtra("gold", getNewGold());
                    intentRecharge.putExtra("source", 10);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing RechargeActivity in the task by
                    // finishing the activities above it, rather than stacking a second one.
                    intentRecharge.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent
                            .FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentRecharge);
                } else if ("favorite".equals(task.getCode())) {       //收藏
                    new DialogEnsure(MeTaskActivity.this, R.style.Theme_dialog,
                            getString(R.string.my_task_item_favorite_hint),
                            getString(R.string.button_confirm), "#000000", 16).show();
                } else if ("sign".equals(task.getCode())) {       //签到
                    MobclickAgent.onEvent(MeTaskActivity.this, "check_in_task_click");
                    new DialogCheckIn(MeTaskActivity.this, R.style.Theme_dialog).show();
                } else {
                    // Any other code starts the live room of a random anchor from the
                    // application's anchorList, with 0 and size - 1 passed as bounds to
                    // YMathUtils.randomInt. An empty list leaves anchorinfo null, so a toast is
                    // shown and nothing starts.
                    List<Anchorinfo> anchorList = MelritiaApplication.getInstance().anchorList;
                    Anchorinfo anchorinfo = null;
                    if (anchorList.size() != 0) {
                        anchorinfo = anchorList.get(YMathUtils.randomInt(0, anchorList.size() - 1));
                    }
                    if (anchorinfo == null) {
                        showMsgToast(getString(R.string.dialog_detail_head_anchor_error));
                        return;
                    }
                    LiveStartActionHelper.startLive(MeTaskActivity.this, anchorinfo.getRoomId(),
                            anchorinfo.getUserId(), anchorinfo.getNickName(), anchorinfo.getIcon(),
                            anchorinfo.getUserLevel(), anchorinfo.getAnchorLevel(),
                            anchorinfo.getAnchorType());
                }
                break;
            case 1:
                completeTask(task);
                break;
        }
    }
}
