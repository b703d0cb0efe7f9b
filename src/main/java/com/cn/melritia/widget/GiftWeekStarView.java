/*
 * Shows one weekly-star anchor's avatar, name, level and gift count in an inflated layout. Tapping
 * the avatar starts that anchor's live room. setData fills the views from a WeekAnchorVo. For null
 * it blanks them, shows a no-entry hint and swaps in a click listener that does nothing, so a
 * reused view no longer opens the previous anchor's room.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.entity.WeekAnchorVo;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;

/**
 * 周星达人view
 */
public class GiftWeekStarView extends RelativeLayout {

    private ImageView headAvatar, headBg;
    private TextView levelText, nameText, countText;

    public GiftWeekStarView(Context context) {
        this(context, null);
    }

    public GiftWeekStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftWeekStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.layout_gift_week_star_view, this);
        headAvatar = (ImageView) findViewById(R.id.ranking_list_head_avatar_no1);
        headBg = (ImageView) findViewById(R.id.ranking_list_head_bg_no1);
        levelText = (TextView) findViewById(R.id.item_gift_ranking_gift_level_no1);
        nameText = (TextView) findViewById(R.id.ranking_list_head_name_no1);
        countText = (TextView) findViewById(R.id.ranking_list_head_count_no1);
    }

    public void setData(final WeekAnchorVo anchor) {
        if (anchor != null) {
            // Lower-case s and v in the level are both turned into capital S before conversion to
            // display text. getAnchorLevel must be non-null because replace is called on it.
            levelText.setText(Reflect2LevelAnchorUtils.getSmiledText(getContext(), anchor.getAnchorLevel()
                    .replace("s", "S")
                    .replace("v", "S")));
            // Inserts the count, as a string, into the gift_week_star_num resource text.
            countText.setText(String.format(String.format(getContext().getString(R.string.gift_week_star_num),
                    String.valueOf(anchor.getNum()))));
            ImageLoaderUtilsKt.setImageDefaultUserIconUrl(headAvatar,anchor.getIcon());
            nameText.setText(anchor.getName());
            headAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAnchorRoom(anchor);
                }
            });
        } else {
            levelText.setText("");
            countText.setText("");
            ImageLoaderUtilsKt.setImageDefaultUserIconUrl(headAvatar,"");
            nameText.setText(getContext().getString(R.string.gift_week_star_no_people_hint));
            headAvatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    public void setHeadBg(int resId) {
        headBg.setImageResource(resId);
    }

    private void openAnchorRoom(WeekAnchorVo vo) {
        // Hands the anchor's room id, anchor id, name, icon, user and anchor levels and anchor
        // type to LiveStartActionHelper.startLive.
        LiveStartActionHelper.startLive(getContext(), vo.getRoomId(), vo.getAnchorId(), vo.getName(), vo.getIcon(),
                vo.getUserLevel(), vo.getAnchorLevel(), vo.getAnchorType());
    }

}
