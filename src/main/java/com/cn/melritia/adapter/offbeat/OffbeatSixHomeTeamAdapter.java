/*
 * Binds one anchor entry to a row of a team-style grid through the project's RecyclerViewAdapter
 * base, whose convert is overridden here. The binding follows the live adapter above, with a few
 * different rules. The top-right badge is always transparent, and live rows always get a category
 * label whatever kindId is. Live rows also load a special corner marker image. kindId here only
 * controls the province line, and handleAudienceCount shortens large audience counts using the
 * stored context.
 */
package com.cn.melritia.adapter.offbeat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YValidateUtil;

import java.util.List;

public class OffbeatSixHomeTeamAdapter extends RecyclerViewAdapter<Anchorinfo> {

    /**
     * Only read at the end of convert: kind 4 shows the province, and any other kind clears and
     * hides it.
     */
    private final int kindId;
        /**
         * Used by handleAudienceCount to read its format string; set once in the constructor.
         */
        public Context context;
    public OffbeatSixHomeTeamAdapter(Context context, int layoutId, List<Anchorinfo> datas, int kindId) {
        super(context, layoutId, datas);
        this.context=context;
        this.kindId = kindId;
    }

    /**
     * 转换观众数量
     */
    private String handleAudienceCount(int audienceCount) {
        String audienceCountStr = "";
        // Below 10000 the number is printed as is. From 10000 it becomes tens of thousands with
        // one decimal: 98765 gives 9.8765, times 10 is 98.765, Math.round gives 99, and dividing
        // by 10 gives 9.9.
        if (audienceCount > 9999) {
            float count = (float) audienceCount / (float) 10000;
            float firstCount = Math.round(count * 10);
            float finalCount = firstCount / 10;
            audienceCountStr = String.format(context.getString(R.string.home_item_audience_count), Float.valueOf(finalCount));
        } else {
            audienceCountStr = String.valueOf(audienceCount);
        }
        return audienceCountStr;

    }

    /**
     * Runs for each bound row. Every view it touches gets a value or visibility on each path, so a
     * reused row shows nothing from its previous anchor.
     */
    @Override
    public void convert(RecyclerViewHolder holder, final  Anchorinfo anchorinfo) {
        ImageLoaderUtilsKt.setImageFlexibleRoundedDefaultLoadIconUrl((ImageView) holder.getView(R.id.live_lv_item_showImg),anchorinfo.getShowImg(),20,15);
        //处理主播标签
        ((ImageView) holder.getView(R.id.live_lv_item_online)).setImageResource(R.drawable.live_offline_icon);
        // The top-right badge is always reset to the transparent drawable; this adapter never
        // loads the entry's top-right image.
        holder.setImageResource(R.id.attentionOrHistory_lv_item_anchor_draw,R.drawable.transparent_bg);

        //0为离线,1为在线
        int status = anchorinfo.getStatus();
        // Only status 1 is live; any other status value is treated as offline.
        if (status == 1) {
            holder.setVisible(R.id.live_lv_item_online, false);
            holder.getView(R.id.live_lv_item_audienceCount).setVisibility(View.VISIBLE);
                // No kindId check guards this label, and its visibility is never changed here, so
                // it stays as the layout or an earlier bind left it. Types 0, 4, 13 and unlisted
                // values such as 12 give the default label, and type 15 depends on whether the
                // year corner marker type is 1.
                switch (anchorinfo.getSpecialType()) {
                    case  0:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "直播");
                        break;
                    case  1:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "热门");
                        break;
                    case  2:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "新秀");
                        break;
                    case  3:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "金牌");
                        break;
                    case  4:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "直播");
                        break;
                    case  5:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "周星");
                        break;
                    case  6:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "TOP");
                        break;
                    case  7:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "热舞");
                        break;
                    case  8:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "嗨聊");
                        break;
                    case  9:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "情感");
                        break;
                    case  10:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "搞笑");
                        break;
                    case  11:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "萌妹");
                        break;
                    case  13:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "直播");
                        break;
                    case  14:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "头条TOP");
                        break;
                    case  15:
                        if (1==anchorinfo.getYearCornerMarkerType()) {
                            holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "荣耀");
                        }else {
                            holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "年度");
                        }
                        break;
                    case  16:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "活动");
                        break;
                    case  17:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "酷秀");
                        break;
                    case  18:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "手机");
                        break;
                    case  19:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "天籁");
                        break;
                    case  20:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "辣舞");
                        break;
                    case  21:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "女团");
                        break;
                    default:
                        holder.setText(R.id.attentionOrHistory_lv_item_nowLive, "直播");
                        break;
                }

                // The corner marker image is shown only when a URL exists and the type is not 14.
                // Otherwise resource 0 clears the image, so a reused row drops an old marker.
                if (!YValidateUtil.isEmpty(anchorinfo.getSpecialCornerMarker()) && 14 != anchorinfo.getSpecialType()) {
                    ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.live_lv_item_special_corner_marker),anchorinfo.getSpecialCornerMarker());
                }else {
                    holder.setImageResource(R.id.live_lv_item_special_corner_marker, 0);
                }

        } else {
            holder.setVisible(R.id.live_lv_item_online, true);
            // Offline rows clear the label text instead of hiding the view. The special corner
            // marker is cleared on this path, so it drops whatever a previous live row set.
            holder.setText(R.id.attentionOrHistory_lv_item_nowLive,"");
            holder.setImageResource(R.id.live_lv_item_special_corner_marker, 0);
            // INVISIBLE keeps the count's layout space; its text is still written further down.
            holder.getView(R.id.live_lv_item_audienceCount).setVisibility(View.INVISIBLE);
        }

        //左侧logo
        if (!YValidateUtil.isEmpty(anchorinfo.getLeftLogoUrl())) {
            // The left logo is shown and loaded only when a URL exists; otherwise it is removed
            // from the layout with GONE.
            holder.getView(R.id.attentionOrHistory_lv_item_actIcon).setVisibility(View.VISIBLE);
            ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.attentionOrHistory_lv_item_actIcon),anchorinfo.getLeftLogoUrl());
        } else {
            holder.getView(R.id.attentionOrHistory_lv_item_actIcon).setVisibility(View.GONE);
        }
        //右下角logo
        if (YValidateUtil.isEmpty(anchorinfo.getRightBottomImage())) {
            holder.getView(R.id.attentionOrHistory_lv_item_rightBottomIcon).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.attentionOrHistory_lv_item_rightBottomIcon).setVisibility(View.VISIBLE);
            ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.attentionOrHistory_lv_item_rightBottomIcon),anchorinfo.getRightBottomImage());
        }

        // Set on every row regardless of status; offline rows hold the text but do not show it.
        holder.setText(R.id.live_lv_item_audienceCount, handleAudienceCount(anchorinfo.getAudienceCount()));
        // The room name is the title when present, otherwise the nickname, so the nickname may
        // appear twice.
        holder.setText(R.id.live_lv_item_nickName, YValidateUtil.isEmpty(anchorinfo.getRoomName()) ? anchorinfo.getNickName() : anchorinfo.getRoomName());
        holder.setText(R.id.live_lv_item_anchor_name, anchorinfo.getNickName());
        holder.setText(R.id.live_lv_item_province, kindId == 4 ? anchorinfo.getProvince() : "");
        holder.setVisible(R.id.live_lv_item_province, kindId == 4 );
        // Stores the dynamic cover value as that view's tag for code that reads the tag later.
        holder.setTag(R.id.dynamicCoverImageView,anchorinfo.getDynamicCover());
    }
}
