/*
 * Shows the user's guard subscriptions in a two-column grid, filled first from a serializable
 * intent extra and later replaced whenever a user-info success broadcast arrives. Each row shows
 * nickname, remaining time and gold or silver styling. Tapping renew opens a purchase dialog whose
 * confirmation calls buyGuard, and tapping the avatar enters that anchor's live room. buyGuard
 * sends the request with the app's uid and token and branches on the returned status. onCreate
 * must load the list before initTitleBar builds the adapter over it, and the receiver registered
 * there is released in onDestroy.
 */
package com.cn.melritia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.RecycleViewDivider;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.dialog.DialogGuardOpened;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.GuardVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Utils;
import com.cn.melritia.util.YDatetime;

import java.util.ArrayList;
import java.util.List;

public class GuardManagerActivity extends YActivity {

    private static final String TAG = GuardManagerActivity.class.getSimpleName();

    /**
     * Shared by the adapter and the receiver; the adapter is built over this exact reference, and
     * the receiver later swaps it for a new list.
     */
    private List<GuardVo> guardList;
    private LinearLayout emptyLayout;
    private GetUserInfoResultBroadcastReceiver userInfoReceiver;
    private RecyclerViewAdapter<GuardVo> guardAdapter;

    /**
     * Uses the "guardVoList" extra when present and an empty list otherwise, so guardList is never
     * null after this runs.
     */
    private void loadGuardList() {
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("guardVoList")) {
            guardList = (List<GuardVo>) getIntent().getSerializableExtra("guardVoList");
        } else {
            guardList = new ArrayList<>();
        }
    }

    /**
     * Sets up the placeholder shown when there are no guards; it starts hidden until
     * updateEmptyView decides from the list size.
     */
    private void initEmptyViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.notData_layout);
        ImageView emptyImage = (ImageView) findViewById(R.id.notData_image);
        TextView emptyTipText = (TextView) findViewById(R.id.notData_tip);
        emptyImage.setImageBitmap(getResBitmap(R.drawable.ic_not_data_happy));
        emptyTipText.setText(getString(R.string.empty_noData_guard));
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Must run after both loadGuardList and initEmptyViews, since it reads guardList and
     * emptyLayout; any exception is only logged.
     */
    private void updateEmptyView() {
        try {
            emptyLayout.setVisibility(guardList.size() > 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    /**
     * Listens for the user-info success action so a refreshed guard list can replace the one from
     * the intent.
     */
    private void registerUserInfoReceiver() {
        userInfoReceiver = new GetUserInfoResultBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Utils.getUserInfoSucceedAction(this));
        filter.addAction(Utils.getUserInfoSucceedAction(this));
        registerReceiver(userInfoReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_manager);
        long start = System.currentTimeMillis();
        // Has to come before initTitleBar, which hands guardList to the adapter.
        loadGuardList();
        registerActivity();
        initTitleBar();
        initProgressView();
        initEmptyViews();
        setTitleText(getString(R.string.activity_guard_manager_title));
        updateEmptyView();
        registerUserInfoReceiver();
        // Logs how many milliseconds onCreate took.
        NSLogUtils.INSTANCE.d(TAG,"初始化时间",System.currentTimeMillis() - start);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver was never registered, for example if onCreate
        // stopped before registerUserInfoReceiver; the exception is printed rather than
        // propagated.
        try {
            unregisterReceiver(userInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides the base title bar, this builds the guard grid and its adapter, so it depends on
     * guardList already being loaded.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.guard_manager_rv);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(this));

        guardAdapter = new RecyclerViewAdapter<GuardVo>(this, R.layout.rv_item_personal_guard2, guardList) {
            @Override
            public void convert(RecyclerViewHolder holder, final GuardVo vo) {
                holder.setText(R.id.guard_manager_rv_item_name, vo.getNickname());
                // The remaining time in milliseconds-style long form is turned into readable text
                // and inserted into the car_validity format string.
                holder.setText(R.id.guard_manager_rv_item_time, String.format(getString(R.string.car_validity), YDatetime.formatRemainingTime(vo.getTimeRemainingLong())));
                if(vo.getGuardType() == 2) {
                    holder.setText(R.id.guard_manager_rv_item_guardType, getString(R.string.guard_manager_gold_guard));
                    ImageLoaderUtilsKt.setImageCircleColorUrl((ImageView) holder.getView(R.id.guard_manager_rv_item_head), vo.getAvatar(),0xFFFEE512, 3f);
                    holder.setImageBitmap(R.id.guard_manager_rv_item_guardImage,R.drawable.gold_one);
                } else {
                    holder.setText(R.id.guard_manager_rv_item_guardType, getString(R.string.guard_manager_silver_guard));
                    ImageLoaderUtilsKt.setImageCircleColorUrl((ImageView) holder.getView(R.id.guard_manager_rv_item_head), vo.getAvatar(),0xFFCDE9F2, 3f);
                    holder.setImageBitmap(R.id.guard_manager_rv_item_guardImage,R.drawable.silver_one);
                }

                //续费
                holder.setOnClickListener(R.id.guard_manager_rv_item_renewalButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog receives the row's GuardVo and reports the chosen type, price
                        // type, duration and price back through onConfirm.
                        new DialogGuardOpened(GuardManagerActivity.this, R.style.Theme_dialog, vo, new DialogGuardOpened.OnGuardOpenedListener() {
                            @Override
                            public void onConfirm(final int guardType, final int priceType, final int duration, final int price) {

                                // The row's userId is sent as the anchor id and its roomId as the
                                // visiting-anchor id.
                                buyGuard(guardType, priceType, duration,price,vo.getUserId(),vo.getRoomId());

                            }
                        }).show();
                    }
                });

                //进入直播间
                holder.setOnClickListener(R.id.guard_manager_rv_item_head, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterLiveRoom(vo);
                    }
                });
            }
        };

        recyclerView.setAdapter(guardAdapter);
    }

    /**
     * Shows progress, sends the guard request, and hides progress in both callbacks. On status 0
     * it deducts the price from the locally stored gold and asks for fresh car and user info; on
     * 3089 it opens RechargeActivity; any other status shows the server's decr text.
     */
    public void  buyGuard(final int guardType, final int priceType, final int duration,
                          final int price, String anchorId, String vistorAnchorId){
        showProgress(true);
        String userId = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestGuard(this, userId, anchorId, vistorAnchorId, token,
                guardType, priceType, duration, new OnGetDataListener() {
                    @Override
                    public void onFail() {
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(Object... result) {
                        showProgress(false);
                        // The first callback value is taken to be the raw JSON response string.
                        String response = (String) result[0];
                        Result vo = JsonUtil.parseJSonObject(Result.class, response);
                        // A null parse result means the response could not be turned into a
                        // Result, which is reported as a failed purchase.
                        if (vo == null) {
                            showMsgToast(R.string.guardPay_fail);
                            return;
                        }
                        int status = vo.status;
                        if (status == 0) {
                            try {
                                showMsgToast(R.string.guardPay_succeed);
                                long currentGold = LocalUserInfo.getInstance(GuardManagerActivity.this).getLongValue("newGold");
                                // The local balance is lowered only when it covers the price:
                                // stored 500 with price 200 becomes 300, but stored 100 with price
                                // 200 stays 100.
                                if(currentGold >= price) {
                                    currentGold -= price;
                                }
                                LocalUserInfo.getInstance(GuardManagerActivity.this).putLong("newGold", currentGold);
                                NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==GuardManagerActivity");
                                // Starts the timer service with the car-info action and this
                                // activity's tag as the source.
                                TimerUpdateService.startWithExtra(GuardManagerActivity.this,"com.cn.get.car.info",TAG);
                                Utils.sendGetUserInfoBroadcast(GuardManagerActivity.this,TAG);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else if (status == 3089) {
                            // 余额不足，跳转充值
                            Intent intent = new Intent(GuardManagerActivity.this, RechargeActivity.class);
                            // Passes the current local gold to the recharge screen.
                            intent.putExtra("gold", LocalUserInfo.getInstance(GuardManagerActivity.this).getLongValue("newGold"));
                            intent.putExtra("showToast",true);
                            // CLEAR_TOP reuses an existing RechargeActivity in the task and
                            // removes the activities above it instead of stacking a new copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            startActivity(intent);
                        } else {
                            showMsgToast(vo.decr);
                        }
                    }
                });
    }

    /**
     * An empty anchorType is passed as 0; otherwise its integer value is used, so "1" becomes 1.
     */
    final void enterLiveRoom(GuardVo vo) {
        LiveStartActionHelper.startLive(this
                , vo.getRoomId()
                , vo.getUserId()
                , vo.getNickname()
                , vo.getAvatar()
                , vo.getUserLevel()
                , vo.getAnchorLevel()
                , YValidateUtil.isEmpty(vo.getAnchorType()) ? 0 : Integer.parseInt(vo.getAnchorType()));
    }

    private class GetUserInfoResultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the user-info success action is handled, even though any intent delivered to
            // this receiver reaches onReceive.
            if (Utils.getUserInfoSucceedAction(context).equals(intent.getAction())) {
                Anchorinfo anchorInfo = intent.getParcelableExtra("anchorInfo");
                // The whole list is replaced by the one in the anchorInfo extra and pushed to the
                // adapter, so rows reflect the latest user info rather than the intent extra.
                guardList = anchorInfo.getGuardList();
                guardAdapter.dataChange(guardList);
            }
        }
    }


}
