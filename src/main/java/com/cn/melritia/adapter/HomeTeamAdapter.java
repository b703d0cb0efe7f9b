/*
 * Binds anchor records to team-list cards through RecyclerViewAdapter, using the same views and
 * rules as the home live list with three differences. The top-right image is always transparent.
 * The live badge always follows the special type, whatever kindId is. Live rows can also carry a
 * special corner marker loaded from a URL. kindId is used only to decide whether the province is
 * shown. Because views are reused between items, every branch sets or clears each view it touches.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YValidateUtil;

import java.util.List;

public class HomeTeamAdapter extends RecyclerViewAdapter<Anchorinfo> {
    public Context context;
    /**
     * Only checked against 4, to decide whether the province text is shown.
     */
    private int kindId;

    public HomeTeamAdapter(Context context, int layoutId, List<Anchorinfo> datas, int kindId) {
        super(context, layoutId, datas);
        this.context = context;
        this.kindId = kindId;
    }

    /**
     * Counts up to 9999 are shown as they are. Larger counts are rounded to one decimal in units
     * of ten thousand and formatted into the home_item_audience_count string. Example: 25678 /
     * 10000 = 2.5678, times 10 = 25.678, rounded to 26, divided by 10 gives 2.6.
     */
    private String handleAudienceCount(int audienceCount) {
        String count = audienceCount > 9999 ? String.format(context.getString(R.string.home_item_audience_count), String.valueOf(Math.round((audienceCount / 10000f * 10)) / (float) 10)) : String.valueOf(audienceCount);
        return count;
    }

    @Override
    public void convert(RecyclerViewHolder holder, Anchorinfo item) {
        // The online view always holds the offline icon; the status branch below only toggles its
        // visibility.
        ImageLoaderUtilsKt.setImageFlexibleRoundedDefaultLoadIconUrl(
                (ImageView) holder.getView(R.id.live_lv_item_showImg), item.getShowImg(), 20, 3);
        ((ImageView) holder.getView(R.id.live_lv_item_online)).setImageResource(R.drawable.live_offline_icon);

        // The top-right view is reset to transparent on every bind, and no per-item image is read
        // for it here.
        holder.setImageResource(R.id.attentionOrHistory_lv_item_anchor_draw, R.drawable.transparent_bg);
        // Status 1 means live: the offline icon is hidden, the audience count is shown, and a
        // badge and corner marker are chosen.
        if (item.getStatus() == 1) {
            holder.setVisible(R.id.live_lv_item_online, false);
            holder.getView(R.id.live_lv_item_audienceCount).setVisibility(View.VISIBLE);
            // Same mapping as the home list. Types 1 to 11 and 16 to 21 use their numbered
            // drawable. Type 4 is transparent. Types 13 and 14 use drawables _12 and _13. Type 0
            // and unlisted values, 12 among them, use the online icon.
            switch (item.getSpecialType()) {
                case 0:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_online_icon);
                    break;
                case 1:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_1);
                    break;
                case 2:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_2);
                    break;
                case 3:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_3);
                    break;
                case 4:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.transparent_bg);
                    break;
                case 5:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_5);
                    break;
                case 6:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_6);
                    break;
                case 7:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_7);
                    break;
                case 8:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_8);
                    break;
                case 9:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_9);
                    break;
                case 10:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_10);
                    break;
                case 11:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_11);
                    break;
                case 13:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_12);
                    break;
                case 14:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_13);
                    break;
                // yearCornerMarkerType 1 picks the _15_1 variant, and every other value picks
                // _15_0.
                case 15:
                    if (1 == item.getYearCornerMarkerType()) {
                        holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_15_1);
                    } else {
                        holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_15_0);
                    }
                    break;
                case 16:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_16);
                    break;
                case 17:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_17);
                    break;
                case 18:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_18);
                    break;
                case 19:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_19);
                    break;
                case 20:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_20);
                    break;
                case 21:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_special_type_21);
                    break;
                // Unknown special types fall back to the plain online icon.
                default:
                    holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                            R.drawable.live_online_icon);
                    break;
            }
            //专属角标
            if (YValidateUtil.isEmpty(item.getSpecialCornerMarker()) || 14 == item.getSpecialType()) {
                // Resource 0 is passed when the marker URL is empty or the special type is 14, so
                // a type-14 card never shows a marker next to its badge.
                holder.setImageResource(R.id.live_lv_item_special_corner_marker, 0);
            } else {
                // Otherwise the marker image is loaded from the item's URL on each bind.
                ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.live_lv_item_special_corner_marker),
                        item.getSpecialCornerMarker());
            }
        } else {
            // An offline card clears the special corner marker, so a marker set for an
            // earlier live item does not stay on a recycled view.
            holder.setImageResource(R.id.live_lv_item_special_corner_marker, 0);
            // The offline icon becomes visible and the badge is set transparent, which overwrites
            // any badge from a live item.
            holder.setVisible(R.id.live_lv_item_online, true);
            holder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                    R.drawable.transparent_bg);
            // INVISIBLE keeps the count's layout space; its text is still written below.
            holder.getView(R.id.live_lv_item_audienceCount).setVisibility(View.INVISIBLE);
        }
        // The left logo is shown and loaded only for a non-empty URL, and is GONE otherwise.
        if (!YValidateUtil.isEmpty(item.getLeftLogoUrl())) {
            holder.getView(R.id.attentionOrHistory_lv_item_actIcon).setVisibility(View.VISIBLE);
            ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.attentionOrHistory_lv_item_actIcon),
                    item.getLeftLogoUrl());
        } else {
            holder.getView(R.id.attentionOrHistory_lv_item_actIcon).setVisibility(View.GONE);
        }

        // The bottom-right icon is GONE for an empty URL; otherwise it is made visible and loaded.
        if (YValidateUtil.isEmpty(item.getRightBottomImage())) {
            holder.getView(R.id.attentionOrHistory_lv_item_rightBottomIcon).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.attentionOrHistory_lv_item_rightBottomIcon).setVisibility(View.VISIBLE);
            ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.attentionOrHistory_lv_item_rightBottomIcon),
                    item.getRightBottomImage());
        }
        // The count text is written for every row, even when the view is invisible.
        holder.setText(R.id.live_lv_item_audienceCount,
                handleAudienceCount(item.getAudienceCount()));
        // The room name is used as the title when non-empty; otherwise the nickname is used.
        holder.setText(R.id.live_lv_item_nickName, YValidateUtil.isEmpty(item.getRoomName()) ? item.getNickName() : item.getRoomName());
        // The empty string for kindId other than 4 clears province text left on a recycled view.
        holder.setText(R.id.live_lv_item_province, (kindId == 4) ? item.getProvince() : "");
        // The dynamic cover is only attached as a tag on the dynamicCoverImageView view; it is not
        // loaded here.
        holder.setTag(R.id.dynamicCoverImageView, item.getDynamicCover());
    }
}
