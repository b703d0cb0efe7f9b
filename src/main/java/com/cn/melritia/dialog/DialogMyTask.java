/*
 * A task dialog that lists tasks and shows the user's diamond total. Each show() starts two
 * requests, one for the task list and one for the total. TaskAdapter draws each task with an icon
 * for its status, and tapping that icon goes to handleTaskClick. Status 0 starts the task's
 * action, chosen by its code, and status 1 claims the prize through receivePrize. A claim adds the
 * prize to totalDiamond and copies the new status onto the matching tasks, so taskList,
 * totalDiamond and totalDiamondView are shared by all the network callbacks. Pull-to-refresh
 * reloads the list, and load-more only ends the refresh.
 */
package com.cn.melritia.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.activity.BindingActivity;
import com.cn.melritia.activity.DiamondShopActivity;
import com.cn.melritia.activity.RotaryTableActivity;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.MyTaskVo;
import com.cn.melritia.entity.RedDiamondVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.rxbus.RxBus;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jj.shows.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DialogMyTask extends DialogBase {
    /**
     * Shows totalDiamond. Both loadTotalDiamond and receivePrize update it.
     */
    private TextView totalDiamondView;
    XRecyclerView recyclerView;
    /**
     * Replaced as a whole on each successful load, while receivePrize changes task statuses in
     * place.
     */
    private List<MyTaskVo> taskList;
    private RecyclerViewAdapter<MyTaskVo> taskAdapter;
    /**
     * Set from the server's total, then raised locally by each claimed prize.
     */
    private long totalDiamond;

    protected DialogMyTask() {
        super(null, 0);
    }

    /**
     * The wheel and shop buttons log an analytics event, open their screen and close the dialog.
     * Back only closes it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.cn.melritia.R.id.btn_my_task_rotary_table:
                MobclickAgent.onEvent(getContext(), "my_task_rotary");
                Intent intent = new Intent(getContext(), RotaryTableActivity.class);
                getContext().startActivity(intent);
                dismiss();
                break;
            case com.cn.melritia.R.id.btn_my_task_exchange:
                MobclickAgent.onEvent(getContext(), "my_task_shop");
                intent = new Intent(getContext(), DiamondShopActivity.class);
                getContext().startActivity(intent);
                dismiss();
                break;
            case R.id.back:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // The dialog is shown first, then both requests start, so each reopening fetches fresh
        // data.
        super.show();
        loadTaskList();
        loadTotalDiamond();
    }

    /**
     * Claims the prize for one task by sending its code. The same response text is parsed twice:
     * once as Result to read the status, and once as MyTaskVo to get the changed task.
     */
    private void receivePrize(final MyTaskVo task) {
        String uid = MelritiaApplication.getInstance().getUid();
        String cookie = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestN4(getContext(), uid, cookie, task.getCode(), new OnGetDataListener() {
            @Override
            public void onSuccess(Object... tValues) {
                try {
                    Result entity = JsonUtil.parseJSonObject(Result.class, (String) tValues[0]);
                    if (entity != null && entity.status == 0) {
                        MyTaskVo changeTask = JsonUtil.parseJSonObject(MyTaskVo.class, (String) tValues[0]);
                        if (changeTask != null) {
                            // The total goes up by the returned prize, not by a refetched total.
                            // For example, a total of 120 and a prize of 30 show 150.
                            totalDiamond = totalDiamond + changeTask.getPrize();
                            totalDiamondView.setText(String.valueOf(totalDiamond));
                            // Every task with the same code takes the returned status. If no task
                            // matches, the list stays as it was but the total has still risen.
                            for (int i = 0; i < taskList.size(); i++) {
                                if (taskList.get(i).getCode().equals(changeTask.getCode())) {
                                    taskList.get(i).setStatus(changeTask.getStatus());
                                }
                            }
                            // Passes the same list back to the adapter so the new status icons are
                            // drawn.
                            taskAdapter.dataChange(taskList);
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

    final void loadTaskList() {
        String uid = MelritiaApplication.getInstance().getUid();
        String cookie = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().sendSessionRequestFlagged(getContext(), uid, cookie, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... tValues) {
                // The refresh indicator is stopped before parsing, on both success and failure, so
                // it also ends when the response cannot be read.
                recyclerView.refreshComplete();
                try {
                    Result entity = JsonUtil.parseJSonObject(Result.class, (String) tValues[0]);
                    if (entity != null) {
                        if (entity.status == 0) {
                            // The tasks are read from the "novices" array of the response.
                            List<JsonParseInterface> list = JsonUtil.parseJSonList(MyTaskVo.class, (String) tValues[0],
                                    "novices");
                            if (list != null) {
                                // The elements were parsed with MyTaskVo.class, and the cast
                                // through List<?> lets the JsonParseInterface list be stored as
                                // List<MyTaskVo>.
                                taskList = (List<MyTaskVo>) (List<?>) list;
                                taskAdapter.dataChange(taskList);
                            }
                        } else {
                            // A non-zero status shows the server's decr text as a toast, and the
                            // old list is kept.
                            showToast(entity.decr);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                recyclerView.refreshComplete();
            }
        });
    }

    private void loadTotalDiamond() {
        String uid = MelritiaApplication.getInstance().getUid();
        String cookie = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestRedDiamond(getContext(), uid, cookie, 0, 87,
                new OnGetDataListener() {
                    @Override
                    public void onSuccess(Object... tValues) {
                        try {
                            Result entity = JsonUtil.parseJSonObject(Result.class, (String) tValues[0]);
                            if (entity != null && entity.status == 0) {
                                // Only the first entry of the "list" array is used. An empty or
                                // missing array leaves the total as it was.
                                List<JsonParseInterface> list = JsonUtil.parseJSonList(RedDiamondVo.class,
                                        (String) tValues[0], "list");
                                if (list != null && list.size() > 0) {
                                    totalDiamond = ((RedDiamondVo) list.get(0)).getNum();
                                    totalDiamondView.setText(String.valueOf(totalDiamond));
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
     * Status 0 starts the task's action and status 1 claims its prize. Status 2 and any other
     * value do nothing.
     */
    void handleTaskClick(MyTaskVo bean) {
        switch (bean.getStatus()) {
            case 0:
                // Binding opens BindingActivity with bindingType 1 and keeps this dialog open,
                // while favorite also leaves it open under the hint dialog.
                if ("binding".equals(bean.getCode())) {
                    Intent intent = new Intent(getContext(), BindingActivity.class);
                    intent.putExtra("bindingType", 1);
                    getContext().startActivity(intent);
                } else if ("recharge".equals(bean.getCode())) {
                    MobclickAgent.onEvent(getContext(), "my_task_recharge");
                    // Recharge, check-in and share close this dialog after handing off, either by
                    // posting an RxBus event or by showing the check-in dialog.
                    RxBus.getDefault().send(1026, 10);
                    dismiss();
                } else if ("favorite".equals(bean.getCode())) {
                    DialogEnsure dialogEnsure = new DialogEnsure(getContext(), com.cn.melritia.R.style.Theme_dialog,
                            getContext().getString(com.cn.melritia.R.string.my_task_item_favorite_hint),
                            getContext().getString(com.cn.melritia.R.string.button_confirm), "#000000", 16);
                    dialogEnsure.show();
                } else if ("sign".equals(bean.getCode())) {
                    MobclickAgent.onEvent(getContext(), "check_in_task_click");
                    DialogCheckIn checkInDialog = new DialogCheckIn(getContext(), com.cn.melritia.R.style.Theme_dialog);
                    checkInDialog.show();
                    dismiss();
                } else if ("share".equals(bean.getCode())) {
                    MobclickAgent.onEvent(getContext(), "my_task_share");
                    RxBus.getDefault().send(1014);
                    dismiss();
                } else {
                    // An unlisted code only logs an analytics event named after it, for example
                    // "my_task_invite".
                    MobclickAgent.onEvent(getContext(), "my_task_" + bean.getCode());
                }
                break;
            case 1:
                receivePrize(bean);
                break;
        }
    }

    /**
     * Draws one task row and sends its button taps to the enclosing dialog through outer.
     */
    static class TaskAdapter extends RecyclerViewAdapter<MyTaskVo> {
        DialogMyTask outer;

        @Override
        public void convert(RecyclerViewHolder holder, MyTaskVo info) {
            ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(R.id.iv_my_task_item_prize_avatar),
                    info.getIcon());
            holder.setText(R.id.iv_my_task_item_task_name, info.getTitle());
            holder.setText(R.id.tv_my_task_prize_explain, info.getContent());
            // The prize number is turned into a string and put into the format text from
            // resources.
            holder.setText(R.id.tv_my_task_prize_diamond_num, String.format(outer.getContext().getString(R.string.my_task_item_prize_num), String.valueOf(info.getPrize())));
            // Status 0 and any unknown value show the unfinished icon, 1 shows the claimable icon,
            // and 2 shows the finished icon.
            switch (info.getStatus()) {
                //未完成
                case 0:
                    holder.setImageBitmap(R.id.tv_my_task_prize_btn, R.drawable.icon_my_task_dialog_unfinish);
                    break;
                //已完成，可领奖
                case 1:
                    holder.setImageBitmap(R.id.tv_my_task_prize_btn, R.drawable.icon_my_task_dialog_complete);
                    break;
                //全部完成
                case 2:
                    holder.setImageBitmap(R.id.tv_my_task_prize_btn, R.drawable.icon_my_task_dialog_finish);
                    break;
                default:
                    holder.setImageBitmap(R.id.tv_my_task_prize_btn, R.drawable.icon_my_task_dialog_unfinish);
                    break;
            }
            // A new listener is set on every bind, so a reused row acts on the task it now shows.
            holder.getView(R.id.tv_my_task_prize_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outer.handleTaskClick(info);
                }
            });
        }

        protected TaskAdapter() {
            super(null, 0, null);
        }
    }

    /**
     * Links the list's pull gestures to the dialog through outer.
     */
    static class TaskListLoadingListener implements XRecyclerView.LoadingListener {
        DialogMyTask outer;

        @Override
        public void onRefresh() {
            outer.loadTaskList();
        }

        @Override
        public void onLoadMore() {
            // The list has no further pages, so load-more just stops the loading indicator.
            outer.recyclerView.refreshComplete();
        }
    }
}
