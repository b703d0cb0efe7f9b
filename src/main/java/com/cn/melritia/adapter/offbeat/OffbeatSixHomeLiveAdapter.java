/*
 * Binds one anchor entry to a row of a live-list grid. It extends HomeLiveAdapter and overrides
 * only the per-row binding. convert first resets the reused row's icons, then fills them from the
 * entry. Live status decides the offline icon, the audience count's visibility and the category
 * label. kindId decides whether that label and the province appear, and optional image URLs decide
 * whether the logos are shown. handleAudienceCount is called from convert to shorten large counts,
 * using the stored context for its format string.
 */
package com.cn.melritia.adapter.offbeat;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.melritia.R;
import com.cn.melritia.adapter.HomeLiveAdapter;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YValidateUtil;

import java.util.List;

/**
 * 直播Adapter
 */
public class OffbeatSixHomeLiveAdapter extends HomeLiveAdapter {

    /**
     * Kept alongside the value passed to the superclass; convert reads it to treat kind 4
     * differently, hiding the live label and showing the province.
     */
    private final int kindId;
    /**
     * Needed by handleAudienceCount to read the format string resource; set once in the
     * constructor.
     */
    public Context context;
    /**
     * Passes every argument up to HomeLiveAdapter and also keeps context and kindId for this
     * class's own use.
     */
    public OffbeatSixHomeLiveAdapter(int layoutResId, @Nullable List<Anchorinfo> data, int kindId, Context context) {
        super(layoutResId, data, kindId, context);
        this.context=context;
        this.kindId=kindId;
    }

    /**
     * 转换观众数量
     */
    private String handleAudienceCount(int audienceCount) {
        String audienceCountStr = "";
        // Counts up to 9999 are shown as plain digits; from 10000 upward the count is expressed in
        // units of ten thousand with one decimal place.
        if (audienceCount > 9999) {
            float count = (float) audienceCount / (float) 10000;
            // Rounds to one decimal: 12345 gives 1.2345, times 10 is 12.345, Math.round gives 12,
            // and dividing by 10 gives 1.2, which fills the format resource. Math.round returns an
            // int that is widened back to float here.
            float firstCount = Math.round(count * 10);
            float finalCount = firstCount / 10;
            audienceCountStr = String.format(context.getString(R.string.home_item_audience_count), Float.valueOf(finalCount));
        } else {
            // Zero and negative values also take this branch and print unchanged.
            audienceCountStr = String.valueOf(audienceCount);
        }
        return audienceCountStr;

    }

    /**
     * Called for each bound row. Because rows are reused, every view touched here is either given
     * a value or hidden on each path, so nothing from a previous anchor stays visible.
     */
    @Override
    protected void convert(BaseViewHolder helper, final Anchorinfo anchorinfo) {
        //主播封面图
        ImageLoaderUtilsKt.setImageFlexibleRoundedDefaultLoadIconUrl((ImageView) helper.getView(R.id.live_lv_item_showImg),anchorinfo.getShowImg(),20,3);
        //处理主播标签
        ((ImageView) helper.getView(R.id.live_lv_item_online)).setImageResource(R.drawable.live_offline_icon);
        // The top-right badge falls back to a transparent drawable instead of being hidden, so a
        // reused row drops the previous anchor's badge while the view keeps its place.
        if (!YValidateUtil.isEmpty(anchorinfo.getRightTopImage())) {
            ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) helper.getView(R.id.attentionOrHistory_lv_item_anchor_draw),anchorinfo.getRightTopImage());
        } else {
            helper.setImageResource(R.id.attentionOrHistory_lv_item_anchor_draw,R.drawable.transparent_bg);
        }

        //0为离线,1为在线
        int status = anchorinfo.getStatus();
        // Only status 1 counts as live; any other value, not just 0, takes the offline branch.
        if (status == 1) {
            helper.setVisible(R.id.live_lv_item_online, false);
            helper.getView(R.id.live_lv_item_audienceCount).setVisibility(View.VISIBLE);

            // Kind 4 lists show no category label even for live anchors; they show the province
            // further down instead.
            if (kindId == 4) {
                helper.setVisible(R.id.attentionOrHistory_lv_item_nowLive, false);
            } else {
                helper.setVisible(R.id.attentionOrHistory_lv_item_nowLive, true);
                // Maps the special type to a short label; 0, 4, 13 and any value not listed, 12
                // included, all show the default live label.
                switch (anchorinfo.getSpecialType()) {
                    case  0:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "直播");
                        break;
                    case  1:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "热门");
                        break;
                    case  2:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "新秀");
                        break;
                    case  3:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "金牌");
                        break;
                    case  4:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "直播");
                        break;
                    case  5:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "周星");
                        break;
                    case  6:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "TOP");
                        break;
                    case  7:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "热舞");
                        break;
                    case  8:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "嗨聊");
                        break;
                    case  9:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "情感");
                        break;
                    case  10:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "搞笑");
                        break;
                    case  11:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "萌妹");
                        break;
                    case  13:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "直播");
                        break;
                    case  14:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "头条TOP");
                        break;
                    case  15:
                        // Type 15 is split by the year corner marker type: only 1 picks the first
                        // label, and any other value picks the second.
                        if (1==anchorinfo.getYearCornerMarkerType()) {
                            helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "荣耀");
                        }else {
                            helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "年度");
                        }
                        break;
                    case  16:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "活动");
                        break;
                    case  17:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "酷秀");
                        break;
                    case  18:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "手机");
                        break;
                    case  19:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "天籁");
                        break;
                    case  20:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "辣舞");
                        break;
                    case  21:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "女团");
                        break;
                    default:
                        helper.setText(R.id.attentionOrHistory_lv_item_nowLive, "直播");
                        break;
                }

            }
        } else {
            helper.setVisible(R.id.live_lv_item_online, true);
            // INVISIBLE rather than GONE keeps the count's space in the layout so offline and live
            // rows line up; its text is still set further down.
            helper.getView(R.id.live_lv_item_audienceCount).setVisibility(View.INVISIBLE);
            helper.setVisible(R.id.attentionOrHistory_lv_item_nowLive,false);
        }

        //左侧logo
        if (!YValidateUtil.isEmpty(anchorinfo.getLeftLogoUrl())) {
            // The left logo is removed from the layout entirely when there is no URL, unlike the
            // audience count which only turns invisible.
            helper.getView(R.id.attentionOrHistory_lv_item_actIcon).setVisibility(View.VISIBLE);
            ImageLoaderUtilsKt.setImageUrl((ImageView) helper.getView(R.id.attentionOrHistory_lv_item_actIcon),anchorinfo.getLeftLogoUrl());
        } else {
            helper.getView(R.id.attentionOrHistory_lv_item_actIcon).setVisibility(View.GONE);
        }
        //右下角logo
        if (YValidateUtil.isEmpty(anchorinfo.getRightBottomImage())) {
            helper.getView(R.id.attentionOrHistory_lv_item_rightBottomIcon).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.attentionOrHistory_lv_item_rightBottomIcon).setVisibility(View.VISIBLE);
            ImageLoaderUtilsKt.setImageUrl((ImageView) helper.getView(R.id.attentionOrHistory_lv_item_rightBottomIcon),anchorinfo.getRightBottomImage());
        }

        // Written for every row regardless of status; on offline rows the text is set but not
        // visible.
        helper.setText(R.id.live_lv_item_audienceCount, handleAudienceCount(anchorinfo.getAudienceCount()));
        // The room name is the title when present, otherwise the nickname, so the nickname may
        // then appear in both text views.
        helper.setText(R.id.live_lv_item_nickName, YValidateUtil.isEmpty(anchorinfo.getRoomName()) ? anchorinfo.getNickName() : anchorinfo.getRoomName());
        helper.setText(R.id.live_lv_item_anchor_name, anchorinfo.getNickName());
        // Outside kind 4 the province text is cleared as well as hidden, so a reused row keeps no
        // stale province.
        helper.setText(R.id.live_lv_item_province, kindId == 4 ? anchorinfo.getProvince() : "");
        helper.setVisible(R.id.live_lv_item_province, kindId == 4 );
        // Stores the dynamic cover value as the tag of that view, leaving any use of it to code
        // that reads the tag.
        helper.setTag(R.id.dynamicCoverImageView, anchorinfo.getDynamicCover());
    }
}
