/*
 * Shows a two-page dialog for a creation event. Page one lists the event's items in a three-column
 * grid with a create button, and page two shows a detail image. setData decides from the items
 * whether creating is allowed and styles the hint and button to match; the create button then
 * either sends the request or shows a refusal toast. While the request is in flight the dialog
 * cannot be cancelled and the button is disabled. On success it asks TimerUpdateService to refresh
 * the knapsack gift info and closes itself one second later.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.ActivityExchangeVo;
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

public class DialogCreateCentury extends DialogBase {

    /**
     * Replaced by the constructor's list, which the adapter is built on. setData later hands a new
     * list to the adapter without updating this field.
     */
    private List<ActivityExchangeVo> activities = new ArrayList<>();
    private RecyclerViewAdapter<ActivityExchangeVo> adapter;

    private Button callButton;

    private TextView detailText, backButton, closeButton, hintText;
    private RelativeLayout pageOneLayout, pageTwoLayout;
    /**
     * Current page, 1 or 2; updatePageVisibility maps it onto the layouts and buttons.
     */
    private int page = 1;

    /**
     * Starts true, so until setData runs the create button sends the request. setData recomputes
     * it from the items.
     */
    private boolean canCreate = true;

    public DialogCreateCentury(Context context, int style, List<ActivityExchangeVo> activities) {
        super(context, style);
        this.activities = activities;

        setWidthFromScreen(context, R.layout.dialog_create_century, Gravity.CENTER);
        setDismissEnabled(true);
        findProgressBar();
        initViews();
        // Applies page 1 at start: the grid and close button are shown and the back button is
        // hidden.
        updatePageVisibility();
    }

    private void initViews() {
        ImageView bg1 = (ImageView) findViewById(R.id.dialog_create_century_bg);
        backButton = (TextView) findViewById(com.jj.shows.R.id.back);
        closeButton = (TextView) findViewById(com.jj.shows.R.id.close);
        detailText = (TextView) findViewById(R.id.dialog_create_century_act_detail);
        pageOneLayout = (RelativeLayout) findViewById(R.id.dialog_create_page_one_layout);
        pageTwoLayout = (RelativeLayout) findViewById(R.id.dialog_create_page_two_layout);
        hintText = (TextView) findViewById(R.id.dialog_create_century_hint);
        RecyclerView recyclerView = (RecyclerView) findViewById(com.jj.shows.R.id.recyclerView);
        callButton = (Button) findViewById(R.id.dialog_create_century_call);
        ImageView bg2 = (ImageView) findViewById(R.id.dialog_create_century_min_bg);

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        detailText.setOnClickListener(this);
        callButton.setOnClickListener(this);

        bg1.setImageBitmap(loadBitmap(R.drawable.create_century_max_bg));
        bg2.setImageBitmap(loadBitmap(R.drawable.create_century_detail));

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(
                adapter = new RecyclerViewAdapter<ActivityExchangeVo>(getContext(), R.layout.rv_item_create_century, activities) {
            @Override
            public void convert(RecyclerViewHolder holder, ActivityExchangeVo item) {
                // "y" selects the first background and any other value, including null, selects
                // the second. Calling equals on the literal avoids a null pointer.
                if ("y".equals(item.getCreateIsShow())) {
                    holder.setImageBitmap(R.id.item_create_century_bg, R.drawable.create_century_five_bg1);
                } else {
                    holder.setImageBitmap(R.id.item_create_century_bg, R.drawable.create_century_five_bg2);
                }

                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(R.id.dialog_create_century_item_bg), item.getCreateImg());
                // A get number of zero or less leaves the label empty; for example, 0 shows "" and
                // 4 shows "4".
                holder.setText(R.id.item_crate_century_ele_num,
                        item.getCreateGetNumber() > 0 ? String.valueOf(item.getCreateGetNumber()) : "");

                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(R.id.item_create_century_item_prize)
                        , item.getCreateGiftImg());
                // The format string receives the current count and then the total as strings, for
                // example 2 and 5.
                holder.setText(R.id.item_create_century_item_prize_num,
                        String.format(DialogCreateCentury.this.getContext().getString(R.string.dragon_ball_item_prize_num),
                                String.valueOf(item.getCreateCurrentNum()),
                                String.valueOf(item.getCreateGiftTotal())));

            }
        });
    }

    private void updatePageVisibility() {
        pageOneLayout.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        pageTwoLayout.setVisibility(page == 2 ? View.VISIBLE : View.GONE);
        // Back and close are exclusive: page 1 offers close and the detail link, and page 2 offers
        // only back.
        backButton.setVisibility(page == 1 ? View.GONE : View.VISIBLE);
        closeButton.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        detailText.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.jj.shows.R.id.back:
                page = 1;
                updatePageVisibility();
                break;
            case com.jj.shows.R.id.close:
                dismiss();
                break;
            case R.id.dialog_create_century_act_detail:
                page = 2;
                updatePageVisibility();
                break;
            case R.id.dialog_create_century_call:
                // When creating is not allowed, no request is sent and only the refusal toast
                // appears.
                if (canCreate) {
                    submitCreate();
                } else {
                    showToastRes(R.string.create_century_call_fail);
                }
                break;
        }
    }

    public void setData(List<ActivityExchangeVo> activities) {
        canCreate = true;
        // One item with createIsShow "n" is enough to forbid creating, and an empty list leaves
        // canCreate true. For example, items "y", "n", "y" stop at the second one with canCreate
        // false.
        for (ActivityExchangeVo activityExchangeVo : activities) {
            if ("n".equals(activityExchangeVo.getCreateIsShow())) {
                canCreate = false;
                break;
            }
        }
        if (canCreate) {
            hintText.setText(R.string.create_century_hint2);
            callButton.setBackgroundResource(R.drawable.selector_create_century_to_create);
        } else {
            hintText.setText(R.string.create_century_hint);
            callButton.setBackgroundResource(R.drawable.create_century_to_create2);
        }
        adapter.dataChange(activities);
    }

    private void submitCreate() {
        showProgress(true);
        // Cancelling and the button are locked so a second request cannot start and the dialog
        // cannot be closed mid-request. Both callbacks unlock them before anything else.
        setDismissEnabled(false);
        callButton.setEnabled(false);
        String userId = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(getContext()).getToken();
        MelriTiaManager.getInstance().requestSessionG69(getContext(), userId, sessionId,
                new OnGetDataListener() {
                    @Override
                    public void onSuccess(Object... args) {
                        showProgress(false);
                        setDismissEnabled(true);
                        callButton.setEnabled(true);
                        Result json = JsonUtil.parseJSonObject(Result.class, (String) args[0]);
                        if (json == null) {
                            showToastRes(R.string.request_fail);
                        } else if (json.status == 0) {
                            // This action string tells TimerUpdateService to reload the knapsack
                            // gift info after a successful creation.
                            sendTimerUpdate("com.cn.get.gift.info.knapsack");
                            showToastRes(R.string.create_century_success);
                            // The no-argument Handler posts to the looper of the thread running
                            // this callback. The one-second delay lets the success toast be seen
                            // before the dialog closes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            }, 1000);
                        } else {
                            // On a non-zero status the dialog stays open and unlocked, showing the
                            // server's decr text.
                            showToast(json.decr);
                        }
                    }

                    @Override
                    public void onFail() {
                        setDismissEnabled(true);
                        showProgress(false);
                        callButton.setEnabled(true);
                    }
                });
    }

    public void sendTimerUpdate(String actionState) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==DialogCreateCentury", actionState);
        TimerUpdateService.startWithExtra(getContext(), actionState, "DialogCreateCentury");
    }

    /**
     * Switches touch-outside and back-key cancellation together.
     */
    private void setDismissEnabled(boolean dismiss) {
        setCanceledOnTouchOutside(dismiss);
        setCancelable(dismiss);
    }
}
