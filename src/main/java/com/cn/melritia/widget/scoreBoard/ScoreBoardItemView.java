/*
 * Shows one top-three slot of a board in one of two modes, ranking or headline. switchLayout
 * chooses which inflated sub-layout is visible. bindRanking or bindHeadlines then fills that slot
 * from the list entry at the given position, using rank-specific artwork. When the list is too
 * short, blanks are shown instead of throwing. setCountText shortens large counts using one of
 * three string resources.
 */
package com.cn.melritia.widget.scoreBoard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.HeadLinesUserVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2LevelUserUtils;

import java.util.List;

public class ScoreBoardItemView extends RelativeLayout {

    /**
     * Root of the ranking-mode views; the five fields below it and anchorGrade live inside this
     * mode.
     */
    private RelativeLayout rankingListLayout;
    private ImageView rankBgNo1;//第一名背景
    private ImageView rankAvatarNo1;//第一名头像框
    private ImageView rankIconNo1;//第一名头像
    private TextView rankNameNo1;//第一名昵称
    private TextView rankExpNo1;//第一名金币
    private TextView anchorGrade;//主播等级

    /**
     * Root of the headline-mode views; the three fields below it belong to this mode.
     */
    private RelativeLayout headlineTopLayout;
    private ImageView headlineTopAvatar;//头像
    private ImageView headlineTopFrame;//外框
    private TextView headlineTopName;//昵称

    public ScoreBoardItemView(Context context) {
        this(context, null);
    }

    public ScoreBoardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here with a null AttributeSet or defStyle 0. Inflating with
     * this as root attaches score_board_item directly, and bindViews looks the children up in it.
     */
    public ScoreBoardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View inflate = inflate(context, R.layout.score_board_item, this);
        bindViews(inflate);
    }

    /**
     * If an id is missing from the layout, findViewById yields null and the later bind or switch
     * call throws NullPointerException.
     */
    private void bindViews(View inflate) {
        rankingListLayout = (RelativeLayout) inflate.findViewById(R.id.ranking_list_head_layout);
        rankBgNo1 = (ImageView) inflate.findViewById(R.id.ranking_list_head_bg_no1);
        rankAvatarNo1 = (ImageView) inflate.findViewById(R.id.ranking_list_head_avatar_no1);
        rankIconNo1 = (ImageView) inflate.findViewById(R.id.ranking_list_head_icon_no1);
        rankNameNo1 = (TextView) inflate.findViewById(R.id.ranking_list_head_name_no1);
        rankExpNo1 = (TextView) inflate.findViewById(R.id.ranking_list_head_exp_no1);
        anchorGrade = (TextView) inflate.findViewById(R.id.live_scoreboard_anchor_grade);

        headlineTopLayout = (RelativeLayout) inflate.findViewById(R.id.headline_top_layout);
        headlineTopAvatar = (ImageView) inflate.findViewById(R.id.headline_top_avatar);
        headlineTopFrame = (ImageView) inflate.findViewById(R.id.headline_top_frame);
        headlineTopName = (TextView) inflate.findViewById(R.id.headline_top_name);
    }

    /**
     * Only type 1 shows the ranking layout; every other value, including 0, shows the headline
     * layout.
     */
    public void switchLayout(int type){
        if(1 == type){
            rankingListLayout.setVisibility(VISIBLE);
            headlineTopLayout.setVisibility(GONE);
        }else{
            rankingListLayout.setVisibility(GONE);
            headlineTopLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Position 0 to 2 selects the top-one, top-two or top-three frame and reads the entry at that
     * index. Other positions change nothing. If the list has no entry at that index, the avatar
     * URL and name become empty strings. A null list throws.
     */
    public void bindHeadlines(int position, List<HeadLinesUserVo> anchorinfoList){
        switch (position){
            case 0:
                headlineTopFrame.setImageResource(R.drawable.icon_headline_top_one);
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl(headlineTopAvatar,
                        anchorinfoList.size() > 0 ? anchorinfoList.get(0).getAvatar() : "");
                headlineTopName.setText(anchorinfoList.size() > 0 ? anchorinfoList.get(0).getNickName() : "");
                break;
            case 1:
                headlineTopFrame.setImageResource(R.drawable.icon_headline_top_two);
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl(headlineTopAvatar,
                        anchorinfoList.size() > 1 ? anchorinfoList.get(1).getAvatar() : "");
                headlineTopName.setText(anchorinfoList.size() > 1 ? anchorinfoList.get(1).getNickName() : "");
                break;
            case 2:
                headlineTopFrame.setImageResource(R.drawable.icon_headline_top_three);
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl(headlineTopAvatar,
                        anchorinfoList.size() > 2 ? anchorinfoList.get(2).getAvatar() : "");
                headlineTopName.setText(anchorinfoList.size() > 2 ? anchorinfoList.get(2).getNickName() : "");
                break;
        }
    }

    /**
     * Position 0 to 2 selects the matching background, avatar ring and list entry; any other
     * position leaves the views as they were. A missing entry shows an empty icon URL, empty name,
     * level "" and a gold count of 0.
     */
    public void bindRanking(int position, List<Anchorinfo> anchorinfoList) {
        switch (position) {
            case 0:
                rankBgNo1.setImageResource(R.drawable.live_score_board_no1);
                rankAvatarNo1.setImageResource(R.drawable.score_oval_no_1);
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl(rankIconNo1,
                        anchorinfoList.size() > 0 ? anchorinfoList.get(0).getIcon() : "");
                rankNameNo1.setText(anchorinfoList.size() > 0 ? anchorinfoList.get(0).getNickName() : "");
                setCountText(rankExpNo1, anchorinfoList.size() > 0 ? anchorinfoList.get(0).getGold() : 0L);
                anchorGrade.setText(Reflect2LevelUserUtils.getSmiledText(getContext(),
                        anchorinfoList.size() > 0 ? anchorinfoList.get(0).getUserLevel() : ""));
                break;
            case 1:
                rankBgNo1.setImageResource(R.drawable.live_score_board_no2);
                rankAvatarNo1.setImageResource(R.drawable.score_oval_no_2);
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl(rankIconNo1,
                        anchorinfoList.size() > 1 ? anchorinfoList.get(1).getIcon() : "");
                rankNameNo1.setText(anchorinfoList.size() > 1 ? anchorinfoList.get(1).getNickName() : "");
                setCountText(rankExpNo1, anchorinfoList.size() > 1 ? anchorinfoList.get(1).getGold() : 0L);
                anchorGrade.setText(Reflect2LevelUserUtils.getSmiledText(getContext(),
                        anchorinfoList.size() > 1 ?anchorinfoList.get(1).getUserLevel() : ""));
                break;
            case 2:
                rankBgNo1.setImageResource(R.drawable.live_score_board_no3);
                rankAvatarNo1.setImageResource(R.drawable.score_oval_no_3);
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl(rankIconNo1,
                        anchorinfoList.size() > 2 ? anchorinfoList.get(2).getIcon() : "");
                rankNameNo1.setText(anchorinfoList.size() > 2 ? anchorinfoList.get(2).getNickName() : "");
                setCountText(rankExpNo1, anchorinfoList.size() > 2 ? anchorinfoList.get(2).getGold() : 0L);
                anchorGrade.setText(Reflect2LevelUserUtils.getSmiledText(getContext(),
                        anchorinfoList.size() > 2 ? anchorinfoList.get(2).getUserLevel() : ""));
                break;
        }
    }

    /**
     * Below 10000 the raw number is shown. Below 100000000 it is divided by 10000, and otherwise
     * by 100000000, then rounded to one decimal. For example, 123456 becomes 12.3456, times 10 is
     * 123.456, which rounds to 123, giving 12.3 with ranking_count_simplify3. 250000000 gives 2.5
     * with ranking_count_simplify. Negative counts fall into the first branch.
     */
    public void setCountText(TextView txt, long count) {

        if (count < 10000) {
            txt.setText(String.format(getContext().getString(R.string.ranking_count_simplify2), String.valueOf(count)));
        } else if (count < 100000000) {
            // Multiplying by 10 before Math.round and dividing by 10F afterwards keeps exactly one
            // decimal place, for example 5.04 becomes 5.0.
            float value = Math.round(count / 10000F * 10) / 10F;
            txt.setText(String.format(getContext().getString(R.string.ranking_count_simplify3), String.valueOf(value)));
        } else {
            float value = Math.round(count / 100000000F * 10) / 10F;
            txt.setText(String.format(getContext().getString(R.string.ranking_count_simplify), String.valueOf(value)));
        }
    }
}
