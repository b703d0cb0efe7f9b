/*
 * Binds medal-ranking rows for a BaseQuickAdapter list. For each UserMedalRankVo it shows a medal
 * image for ranks 1 to 3 or the plain rank number otherwise, then the avatar, nickname, formatted
 * medal total and a level badge. The stored Context is used only to resolve the medal-count format
 * string and to build the level badge text.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.melritia.R;
import com.cn.melritia.entity.UserMedalRankVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2LevelUserUtils;

import java.util.List;

public class MedalRankAdapter extends BaseQuickAdapter<UserMedalRankVo, BaseViewHolder> {
    private Context context;

    public MedalRankAdapter(int layoutResId, @Nullable List<UserMedalRankVo> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserMedalRankVo data) {
        // Ranks 1, 2 and 3 get a medal background and empty text. Every other rank gets a
        // transparent background and its number, e.g. rank 7 shows "7". Both branches set the
        // background and the text because rows are recycled and would otherwise keep the previous
        // row's medal or number.
        if (data.getRankNum() == 1) {
            helper.setBackgroundRes(R.id.live_viewer_lv_item_ranking, R.drawable.ic_viewer_medal1);
            helper.setText(R.id.live_viewer_lv_item_ranking, "");
        } else if (data.getRankNum() == 2) {
            helper.setBackgroundRes(R.id.live_viewer_lv_item_ranking, R.drawable.ic_viewer_medal2);
            helper.setText(R.id.live_viewer_lv_item_ranking, "");
        } else if (data.getRankNum() == 3) {
            helper.setBackgroundRes(R.id.live_viewer_lv_item_ranking, R.drawable.ic_viewer_medal3);
            helper.setText(R.id.live_viewer_lv_item_ranking, "");
        } else {
            helper.setBackgroundColor(R.id.live_viewer_lv_item_ranking, Color.TRANSPARENT);
            helper.setText(R.id.live_viewer_lv_item_ranking, data.getRankNum() + "");
        }

        ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) helper.getView(R.id.live_viewer_lv_item_avatar), data.getIcon());
        helper.setText(R.id.live_viewer_lv_item_name, data.getNickName());
        // The total is turned into a String before formatting, so the resource's placeholder
        // receives text, e.g. 12 becomes "12".
        helper.setText(R.id.medal_rank_item_medal_num, String.format(context.getString(R.string.medal_rank_medal_num), String.valueOf(data.getTotalMedalNum())));

        try {
            // User ids containing "pesudo" get the fixed "yk0" level key instead of their own
            // level. A NullPointerException here, such as from a null user id, is caught and
            // printed, and the level text is not set for this bind.
            if (data.getUserId().contains("pesudo")) {
                helper.setText(R.id.live_viewer_lv_item_userLevel, Reflect2LevelUserUtils.getSmiledText(context, "yk0"));
            } else {
                helper.setText(R.id.live_viewer_lv_item_userLevel, Reflect2LevelUserUtils.getSmiledText(context, data.getUserLevel()));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
