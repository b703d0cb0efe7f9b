/*
 * Shows a centered dialog for claiming the daily VIP reward, with two display states switched by
 * updateClaimState. The first tap on the ensure button calls claimReward. When the server returns
 * status 0 and a non-empty award list, the awards go into a horizontal list, the dialog switches
 * to its claimed state and the caller's VipDailyRewardCallBack is notified. Once the reward is
 * claimed, the same button dismisses the dialog.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.AwardGiftVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DialogVipDailyReward extends DialogBase {

    private RecyclerViewAdapter<AwardGiftVo>  rewardAdapter;
    private TextView                        ensureText;
    private ImageView                         background;
    private ImageView                         claimIcon;
    private RecyclerView                      rewardList;
    /**
     * Decides whether the ensure button claims or dismisses; it is set only through
     * updateClaimState.
     */
    private boolean                             claimed = false;
    private List<AwardGiftVo>                 rewards;
    /**
     * Notified after each successful claim, once the dialog has switched to the claimed state.
     */
    private VipDailyRewardCallBack            callBack;

    public DialogVipDailyReward(Context context, int themeResId, VipDailyRewardCallBack callBack) {
        super(context, themeResId);
        setWidthFromScreen(MelritiaApplication.getInstance(), R.layout.dialog_vip_daily_reward, Gravity.CENTER);
        rewards = new ArrayList<>();
        this.callBack = callBack;
        initViews();
        findProgressBar();
    }

    private void claimReward() {
        // The progress indicator stays up for the request and is hidden in both callbacks before
        // any parsing.
        showProgress(true);
        String userId = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();

        MelriTiaManager.getInstance().receiveVipDailyReward(getContext(), userId, token, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showProgress(false);
            }

            @Override
            public void onResponse(String response, int id) {
                showProgress(false);

                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (null == result) {
                        return;
                    }

                    if (result.status == 0) {
                        List<JsonParseInterface> giftList = JsonUtil.parseJSonList(AwardGiftVo.class, response, "awardList");
                        // Status 0 with an empty or missing list changes nothing, so the button
                        // still claims on the next tap.
                        if (null != giftList && 0 < giftList.size()) {
                            setRewards((List<AwardGiftVo>)(Object)giftList);
                            updateClaimState(true);
                            callBack.onClaimed();
                        }
                    } else {
                        // A non-zero status shows the server's decr text and keeps the unclaimed
                        // state.
                        showToast(result.decr);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void initViews() {
        background = findViewById(com.jj.shows.R.id.background);
        background.setImageBitmap(loadBitmap(R.drawable.bg_vip_daily_rewrad));

        rewardList = findViewById(com.jj.shows.R.id.recyclerView);
        rewardList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Built over the empty starting list; setRewards swaps the awards in after a claim.
        rewardAdapter = new RecyclerViewAdapter<AwardGiftVo>(getContext(), R.layout.layout_vip_daily_reward_item, rewards) {
            @Override
            public void convert(RecyclerViewHolder helper, AwardGiftVo vo) {
                ImageLoaderUtilsKt.setImageUrl((ImageView) helper.getView(com.jj.shows.R.id.imageView), vo.getIcon());
                helper.setText(com.jj.shows.R.id.textView, vo.getRemark());
            }
        };
        rewardList.setAdapter(rewardAdapter);

        // The unclaimed icon, which updateClaimState hides once the reward list is shown.
        claimIcon = findViewById(com.jj.shows.R.id.imageView);

        ensureText = findViewById(com.jj.shows.R.id.ensure);
        ensureText.setOnClickListener(this);

        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (com.jj.shows.R.id.close == v.getId()) {
            dismiss();
        } else if (com.jj.shows.R.id.ensure == v.getId()) {
            // After a successful claim, the button closes the dialog instead of sending another
            // request.
            if (claimed) {
                dismiss();
                return;
            }

            claimReward();
        }
    }

    /**
     * Implemented by the opener so it can react when a claim succeeds.
     */
    public interface VipDailyRewardCallBack {
        void onClaimed();
    }

    /**
     * Public so the opener can set the state directly. Passing true hides the icon, shows the
     * reward list, sets the confirm label and swaps the background; passing false reverses all
     * four.
     */
    public void updateClaimState(boolean claimed) {
        this.claimed = claimed;
        claimIcon.setVisibility(claimed ? View.GONE: View.VISIBLE);
        rewardList.setVisibility(claimed ? View.VISIBLE : View.GONE);
        ensureText.setText(claimed ? "确定" : "领取");
        background.setImageBitmap(loadBitmap(claimed ? R.drawable.bg_vip_daily_rewrad2 : R.drawable.bg_vip_daily_rewrad));
    }

    public void setRewards(List<AwardGiftVo> data) {
        // The field is replaced so that it stays the same list the adapter was last given.
        rewards = data;
        rewardAdapter.dataChange(rewards);
    }
}
