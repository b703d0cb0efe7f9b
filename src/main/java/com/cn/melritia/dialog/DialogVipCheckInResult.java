/*
 * Shows the rewards from one check-in in a centered dialog under a title. A single reward appears
 * in a fixed icon-and-text layout, and several rewards appear in a horizontal list instead. The
 * close and ensure buttons both dismiss it.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.VipCheckInRewardVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;

import java.util.List;

public class DialogVipCheckInResult extends DialogBase {

    private List<VipCheckInRewardVo>  rewards;
    private String                  title;

    public DialogVipCheckInResult(Context context, int themeResId, List<VipCheckInRewardVo> rewards, String title) {
        super(context, themeResId);
        setWidthFromScreen(MelritiaApplication.getInstance(), R.layout.dialog_vip_check_in_result, Gravity.CENTER);
        // Rewards and title are stored before initViews because it reads both.
        this.rewards = rewards;
        this.title = title;
        initViews();
    }

    private void initViews() {
        ImageView background = findViewById(com.jj.shows.R.id.background);
        background.setImageBitmap(loadBitmap(R.drawable.bg_vip_check_in_result));

        LinearLayout layout = findViewById(R.id.prize_layout);
        RecyclerView recyclerView = findViewById(com.jj.shows.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter is bound even when there is only one reward; in that case its list is hidden
        // below.
        recyclerView.setAdapter(new RecyclerViewAdapter<VipCheckInRewardVo>(getContext(), R.layout.item_vip_check_in_result, rewards) {
            @Override
            public void convert(RecyclerViewHolder helper, VipCheckInRewardVo vo) {
                // Each row formats the reward's msg and num into the shared name string resource,
                // the same format the single layout uses.
                helper.setText(com.jj.shows.R.id.textView, String.format(DialogVipCheckInResult.this.getContext().getString(R.string.dialog_gift_recharge_name_text), vo.getMsg(), String.valueOf(vo.getNum())));
                ImageLoaderUtilsKt.setImageUrl((ImageView) helper.getView(com.jj.shows.R.id.imageView), vo.getIcon());
            }
        });

        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);
        findViewById(com.jj.shows.R.id.ensure).setOnClickListener(this);

        TextView titleText = findViewById(R.id.prize_title);
        titleText.setText(title);

        ImageView icon = findViewById(com.jj.shows.R.id.imageView);
        // With a null or empty list the title is still set, but the single layout and the list
        // keep the visibility from the layout file.
        if (null == rewards || 0 >= rewards.size()) {
            return;
        }

        // The first reward always fills the single layout, even when the list is shown in its
        // place.
        VipCheckInRewardVo vo = rewards.get(0);
        ImageLoaderUtilsKt.setImageUrl(icon, vo.getIcon());
        TextView textView = findViewById(com.jj.shows.R.id.textView);
        textView.setText(String.format(getContext().getString(R.string.dialog_gift_recharge_name_text), vo.getMsg(), String.valueOf(vo.getNum())));
        // Example: two rewards hide the single layout and show the list; exactly one reward shows
        // the layout and hides the list.
        if (1 < rewards.size()) {
            layout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (com.jj.shows.R.id.close == v.getId() || com.jj.shows.R.id.ensure == v.getId()) {
            dismiss();
        }
    }
}
