/*
 * Binds each anchor record to a home-list card: cover image, live or offline state, a corner badge
 * chosen from the record's special type, optional logo and bottom-right images, the audience
 * count, a title and a province. BaseQuickAdapter calls convert once per row, often on a recycled
 * view, so each branch below either sets or hides every view it touches rather than relying on
 * layout defaults. kindId is fixed at construction and switches two behaviours. With 4, the live
 * badge is always the plain online icon and the province is shown. With any other value, the badge
 * follows the special type and the province is blanked.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YValidateUtil;

import java.util.List;

public class HomeLiveAdapter extends BaseQuickAdapter<Anchorinfo, BaseViewHolder> {
    /**
     * Used only to read the audience-count string resource, so it must be non-null before any row
     * with more than 9999 viewers is bound.
     */
    public Context context;
    /**
     * Compared only against 4, both for the badge choice and for showing the province.
     */
    private int kindId;

    public HomeLiveAdapter(int layoutResId, @Nullable List<Anchorinfo> data, int kindId, Context context) {
        super(layoutResId, data);
        this.context = context;
        this.kindId = kindId;
    }

    /**
     * Counts up to 9999 are shown as the plain number. Larger counts are expressed in units of ten
     * thousand, rounded to one decimal, and formatted into the home_item_audience_count string.
     * Example: 12345 / 10000 = 1.2345, times 10 = 12.345, Math.round gives 12, divided by 10 gives
     * 1.2, so "1.2" is inserted; 10000 gives "1.0".
     */
    private String handleAudienceCount(int audienceCount) {
        String count = audienceCount > 9999 ? String.format(context.getString(R.string.home_item_audience_count), String.valueOf(Math.round((audienceCount / 10000f * 10)) / (float) 10)) : String.valueOf(audienceCount);
        return count;
    }

    @Override
    protected void convert(BaseViewHolder helper, Anchorinfo item) {
        // Loads the cover with rounding arguments 20 and 3, then gives the online view the offline
        // icon. That image is never changed afterwards; the status branch only shows or hides it.
        ImageLoaderUtilsKt.setImageFlexibleRoundedDefaultLoadIconUrl(
                (ImageView) helper.getView(R.id.live_lv_item_showImg), item.getShowImg(), 20, 3);
        ((ImageView) helper.getView(R.id.live_lv_item_online)).setImageResource(R.drawable.live_offline_icon);
        // Without a top-right image URL the view gets a transparent drawable, which wipes an image
        // left by the previous item on a recycled card.
        if(!YValidateUtil.isEmpty(item.getRightTopImage())){
            ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(
                    (ImageView) helper.getView(R.id.attentionOrHistory_lv_item_anchor_draw), item.getRightTopImage());
        }else{
            helper.setImageResource(R.id.attentionOrHistory_lv_item_anchor_draw, R.drawable.transparent_bg);
        }
        // Status 1 is the live case: the offline icon is hidden, the audience count is shown and a
        // badge is picked. Every other status is treated as offline.
        if (item.getStatus() == 1) {
            helper.setVisible(R.id.live_lv_item_online, false);
            helper.getView(R.id.live_lv_item_audienceCount).setVisibility(View.VISIBLE);
            // With kindId 4 the special type is ignored and every live card gets the same online
            // icon.
            if (kindId == 4) {
                helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                        R.drawable.live_online_icon);
            } else {
                // Types 1 to 11 and 16 to 21 each pick the drawable with the same number. Type 0
                // and unlisted values, including 12, fall to the plain online icon. Type 4 shows
                // nothing (transparent). Types 13 and 14 show the drawables named _12 and _13.
                switch (item.getSpecialType()) {
                    case 0:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_online_icon);
                        break;
                    case 1:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_1);
                        break;
                    case 2:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_2);
                        break;
                    case 3:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_3);
                        break;
                    case 4:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.transparent_bg);
                        break;
                    case 5:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_5);
                        break;
                    case 6:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_6);
                        break;
                    case 7:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_7);
                        break;
                    case 8:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_8);
                        break;
                    case 9:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_9);
                        break;
                    case 10:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_10);
                        break;
                    case 11:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_11);
                        break;
                    case 13:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_12);
                        break;
                    case 14:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_13);
                        break;
                    case 15:
                        // Type 15 has two variants: yearCornerMarkerType 1 selects _15_1, and any
                        // other value selects _15_0.
                        if (1 == item.getYearCornerMarkerType()) {
                            helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                    R.drawable.live_special_type_15_1);
                        } else {
                            helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                    R.drawable.live_special_type_15_0);
                        }
                        break;
                    case 16:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_16);
                        break;
                    case 17:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_17);
                        break;
                    case 18:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_18);
                        break;
                    case 19:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_19);
                        break;
                    case 20:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_20);
                        break;
                    case 21:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_special_type_21);
                        break;
                    // Any special type without a case, for example 12 or 22, gets the ordinary
                    // online icon.
                    default:
                        helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                                R.drawable.live_online_icon);
                        break;
                }
            }
        } else {
            // Offline: shows the offline icon and uses INVISIBLE rather than GONE for the audience
            // count, so its space in the layout is kept while its text is still filled in below.
            helper.setVisible(R.id.live_lv_item_online, true);
            helper.getView(R.id.live_lv_item_audienceCount).setVisibility(View.INVISIBLE);
            // A transparent badge clears whatever badge a live item left on this recycled view.
            helper.setImageResource(R.id.attentionOrHistory_lv_item_nowLive,
                    R.drawable.transparent_bg);
        }

        // The left logo is loaded and shown only when its URL is non-empty; otherwise it is GONE
        // and takes no space.
        if (!YValidateUtil.isEmpty(item.getLeftLogoUrl())) {
            helper.getView(R.id.attentionOrHistory_lv_item_actIcon).setVisibility(View.VISIBLE);
            ImageLoaderUtilsKt.setImageUrl((ImageView) helper.getView(R.id.attentionOrHistory_lv_item_actIcon),
                    item.getLeftLogoUrl());
        } else {
            helper.getView(R.id.attentionOrHistory_lv_item_actIcon).setVisibility(View.GONE);
        }
        // The bottom-right icon follows the same rule: GONE for an empty URL, otherwise shown and
        // loaded.
        if (YValidateUtil.isEmpty(item.getRightBottomImage())) {
            helper.getView(R.id.attentionOrHistory_lv_item_rightBottomIcon).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.attentionOrHistory_lv_item_rightBottomIcon).setVisibility(View.VISIBLE);
            ImageLoaderUtilsKt.setImageUrl((ImageView) helper.getView(R.id.attentionOrHistory_lv_item_rightBottomIcon),
                    item.getRightBottomImage());

        }
        // The count text is set for every row, including offline ones where the view is invisible.
        helper.setText(R.id.live_lv_item_audienceCount,
                handleAudienceCount(item.getAudienceCount()));
        // A non-empty room name takes precedence over the nickname as the card title.
        helper.setText(R.id.live_lv_item_nickName, YValidateUtil.isEmpty(item.getRoomName()) ? item.getNickName() : item.getRoomName());
        // Outside kindId 4 the province is set to an empty string instead of being skipped, so a
        // reused view never keeps old text.
        helper.setText(R.id.live_lv_item_province, (kindId == 4) ? item.getProvince() : "");
        // The dynamic cover value is only stored as a tag on the dynamicCoverImageView view; this
        // adapter never loads it.
        helper.setTag(R.id.dynamicCoverImageView, item.getDynamicCover());
    }
}
