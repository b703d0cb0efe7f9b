/*
 * Shows the rewards granted for a first recharge in a centered dialog that cannot be cancelled by
 * back press or outside touch. The constructor parses the JSON reward content before initViews
 * builds the vertical list, so the item count is known when the list's top padding is worked out.
 * Each row shows a remote icon and a remark. Close and confirm both only dismiss.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.FirstRechargeGiftVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YUnitUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogFirstRechargeRewardContent extends DialogBase {
    /**
     * Starts empty, and parseRewards replaces it only with a non-null parsed list. An empty string
     * or content the parser returns null for therefore leaves zero rows.
     */
    private List<FirstRechargeGiftVo> rewards = new ArrayList<>();

    public DialogFirstRechargeRewardContent(Context context, int theme, String rewardContent) {
        super(context, theme);
        setWidthFromScreen(context, R.layout.dialog_first_recharge_reward, Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        parseRewards(rewardContent);
        initViews();
    }

    private void parseRewards(String rewardContent) {
        if (!TextUtils.isEmpty(rewardContent)) {
            // Reads the array under the "awards" key as FirstRechargeGiftVo items.
            List<FirstRechargeGiftVo> giftVos = JsonUtil.parseJSonList(FirstRechargeGiftVo.class, rewardContent, "awards");
            if (null != giftVos) {
                rewards = giftVos;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if(com.jj.shows.R.id.close == id || com.jj.shows.R.id.confirm == id) {
            dismiss();
        }
    }

    private void initViews() {
        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(com.jj.shows.R.id.recyclerView);
        // Pushes a short list down by half the unused room, with each row counted as 35 and 32
        // added as a base, all passed to dipToPx as dp. For 4 rewards: 246 - 140 - 32 = 74, so
        // offsetF is 37 and the padding is 69 dp. For 7 or more, addH is negative and the padding
        // stays at 32 dp. Integer division drops odd halves; 6 rewards give 4, so offsetF is 2.
        int addH = 246 - rewards.size() * 35 - 32;
        int offsetF = 0;
        if(addH > 0) {
            offsetF = addH / 2;
        }

        recyclerView.setPadding(0, YUnitUtil.dipToPx(getContext(), 32.0F + offsetF), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL
                , false));
        recyclerView.setAdapter(new RecyclerViewAdapter<FirstRechargeGiftVo>(getContext(), R.layout.layout_first_recharge_reward_item
                , rewards) {
            @Override
            public void convert(RecyclerViewHolder holder, FirstRechargeGiftVo giftVo) {
                ImageView imageView = (ImageView) holder.getView(com.jj.shows.R.id.imageView);
                ImageLoaderUtilsKt.setImageUrl(imageView, giftVo.getIcon());
                holder.setText(com.jj.shows.R.id.textView, giftVo.getRemark());
            }
        });
    }
}
