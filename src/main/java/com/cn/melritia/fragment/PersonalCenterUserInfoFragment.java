/*
 * Shows one user's profile summary: user-level progress, medals and following/fan counts, plus
 * either a popularity-level panel or an anchor-level panel with a live-room card. setAnchorInfo
 * stores the profile and re-renders it through refreshAll when the view exists. Otherwise
 * onCreateView renders it after initUI has looked up every view; if no profile was set, it
 * substitutes an empty Anchorinfo. The fill methods all read anchorInfo without null checks and
 * write to the views initUI found, so initUI must come first. The three level fills share one
 * calculation: remaining experience clamped at 0, a ratio capped at 1 and scaled to a percentage,
 * and a level number taken from the level code after its letter is removed.
 */
package com.cn.melritia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.activity.UserAttentionFansActivity;
import com.cn.melritia.controller.RoomStateMachine;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;
import com.cn.melritia.util.Reflect2LevelPopularityUtils;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.widget.GifView;
import com.cn.melritia.widget.TextProgressView;
import com.cn.melritia.widget.user.MedalView;
import com.cn.bravatix.util.YValidateUtil;

/**
 * 个人中心 个人等级、直播间fragment
 */
public class PersonalCenterUserInfoFragment extends YFragmentV4 implements View.OnClickListener {

    //tag
    private static final String TAG = PersonalCenterUserInfoFragment.class.getSimpleName();

    /**
     * Scrolled back to the top after every refreshAll.
     */
    private ScrollView scrollView;

    //用户等级
    private TextView userCurrentLevel; //当前用户等级
    private TextView userNextLevel; //下个用户等级
    private TextView userEmpiricDifference; //经验差距
    private TextProgressView userEmpiricProgress; //经验进度

    //徽章
    private MedalView userMedal; //用户徽章
    private MedalView anchorMedal; //主播徽章

    //直播
    private RelativeLayout liveRoomInfoLayout; //直播间信息
    private ImageView liveCoverPhoto; //直播间封面
    private TextView liveGradeText; //主播等级
    private TextView liveNameText; //直播名
    private TextView liveRoomIdText; //直播间ID
    private GifView liveGifView; //正在直播icon
    private TextView liveNumText; //正在直播人数

    //人气等级
    private RelativeLayout renqLevelLayout; //人气等级布局
    private TextView renqCurrentLevel; //人气当前等级
    private TextView renqNextLevel; //人气下个等级
    private TextView renqEmpiricDifference; //人气经验差距
    private TextProgressView renqEmpiricProgress; //人气经验进度
    private TextView renqLevelText; //人气等级说明

    //主播等级
    private RelativeLayout anchorLevelLayout; //主播等级布局
    private TextView anchorCurrentLevel; //主播当前等级
    private TextView anchorNextLevel; //主播下个等级
    private TextView anchorEmpiricDifference; //主播等级经验差d值
    private TextProgressView anchorEmpiricProgress; //主播等级经验d进度
    private TextView anchorLevelText; //主播等级说明

    //关注 粉丝
    private TextView attentionNumText; //关注数
    private TextView fansNumText; //粉丝数
    private RelativeLayout attentionBtn; //关注
    private RelativeLayout fansBtn; //粉丝

    /**
     * Replaced by setAnchorInfo, or set to an empty placeholder in onCreateView; it must be
     * non-null before any fill method runs.
     */
    private Anchorinfo anchorInfo;


    /**
     * 初始化UI
     */
    private void initUI(View fragmentView) {
        scrollView = fragmentView.findViewById(R.id.personal_center_userinfo_scrollview);

        //用户等级
        liveRoomInfoLayout = fragmentView.findViewById(R.id.me_anchor_live_room_info_layout);
        userCurrentLevel = fragmentView.findViewById(R.id.me_user_current_level);
        userNextLevel = fragmentView.findViewById(R.id.me_user_next_level);
        userEmpiricDifference = fragmentView.findViewById(R.id.me_user_empiric_difference);
        userEmpiricProgress = fragmentView.findViewById(R.id.me_user_empiric_progress);

        //直播间信息
        liveCoverPhoto =  fragmentView.findViewById(com.jj.shows.R.id.search_hot_live_photo);
        liveGradeText =  fragmentView.findViewById(com.jj.shows.R.id.search_hot_live_grade_tv);
        liveNameText = fragmentView.findViewById(com.jj.shows.R.id.search_hot_live_name);
        liveRoomIdText = fragmentView.findViewById(com.jj.shows.R.id.search_hot_live_room_id);
        liveGifView =  fragmentView.findViewById(com.jj.shows.R.id.search_hot_live_gif);
        liveNumText =  fragmentView.findViewById(com.jj.shows.R.id.search_hot_live_num);

        //人气等级
        renqLevelLayout = fragmentView.findViewById(com.jj.shows.R.id.me_renq_levelLayout);
        anchorLevelLayout = fragmentView.findViewById(com.jj.shows.R.id.me_anchor_levelLayout);
        renqCurrentLevel = fragmentView.findViewById(R.id.me_renq_current_level);
        renqNextLevel = fragmentView.findViewById(R.id.me_renq_next_level);
        renqEmpiricDifference = fragmentView.findViewById(R.id.me_renq_empiric_difference);
        renqEmpiricProgress = fragmentView.findViewById(R.id.me_renq_empiric_progress);
        renqLevelText = fragmentView.findViewById(R.id.me_renq_levelText);

        //主播等级
        anchorCurrentLevel = fragmentView.findViewById(R.id.me_anchor_current_level);
        anchorNextLevel =  fragmentView.findViewById(R.id.me_anchor_next_level);
        anchorEmpiricDifference = fragmentView.findViewById(R.id.me_anchor_empiric_difference);
        anchorEmpiricProgress =  fragmentView.findViewById(R.id.me_anchor_empiric_progress);
        anchorLevelText = fragmentView.findViewById(R.id.me_anchor_levelText);

        //关注 粉丝
        attentionNumText = fragmentView.findViewById(R.id.personal_center_userinfo_attention_num);
        fansNumText = fragmentView.findViewById(R.id.personal_center_userinfo_fans_num);
        attentionBtn = fragmentView.findViewById(com.jj.shows.R.id.personal_center_userinfo_attention_btn);
        fansBtn = fragmentView.findViewById(com.jj.shows.R.id.personal_center_userinfo_fans_btn);

        // Both buttons route to onClick below, which tells them apart by view id.
        attentionBtn.setOnClickListener(this);
        fansBtn.setOnClickListener(this);

        userMedal = fragmentView.findViewById(R.id.user_medal);
        anchorMedal = fragmentView.findViewById(R.id.anchor_medal);

        userMedal.setupArrowListener();
        anchorMedal.setupArrowListener();
    }

    /**
     * 填充主播等级信息
     */
    private void fillAnchorLevel() {
        // The caption is set outside the try block, so it still appears if the calculation below
        // fails.
        anchorLevelText.setText(getString(R.string.me_star_lv2));
        try {
            long liveExp = anchorInfo.getAnchorExp(); //当前累计经验
            long liveNextExp = anchorInfo.getNextLevelAnchorExp(); //下一等级经验
            String anchorLevel = anchorInfo.getAnchorLevel();
            // An empty level code falls back to "s0", meaning level 0.
            anchorLevel = YValidateUtil.isEmpty(anchorLevel) ? "s0" : anchorLevel;

            // Example: exp 300 with a next-level threshold of 500 gives a difference of 200,
            // progress 0.6 shown as 60, and for level "S3" the labels S3 and S4.
            long difference = liveNextExp - liveExp;//差值
            difference = difference < 0 ? 0 : difference;

            // A threshold of 0 or less counts as full progress (1), which also avoids dividing by
            // zero.
            float progress = liveNextExp > 0 ? ((float) liveExp / liveNextExp) : 1;
            progress = progress > 1 ? 1 : progress;

            // Every "s" is removed and the rest is parsed. A code with any other non-digit throws,
            // the exception is logged below, and the difference and progress keep their previous
            // values.
            int levelNum = Integer.parseInt(anchorLevel.toLowerCase().replace("s", ""));
            anchorCurrentLevel.setText(Reflect2LevelAnchorUtils.getSmiledText(getContext(), "S" + levelNum));
            // With no experience left to gain, the next-level label repeats the current level
            // instead of showing one level higher.
            if (difference <= 0) {
                anchorNextLevel.setText(Reflect2LevelAnchorUtils.getSmiledText(getContext(), "S" + levelNum));
            } else {
                anchorNextLevel.setText(Reflect2LevelAnchorUtils.getSmiledText(getContext(), "S" + (levelNum + 1)));
            }
            anchorEmpiricDifference.setText(String.format(getString(R.string.me_empiric_difference), String.valueOf(difference)));
            // Progress is given as a whole-number percentage from 0 to 100.
            anchorEmpiricProgress.setProgress((int) (progress * 100F));
        } catch (Exception error) {
            NSLogUtils.INSTANCE.e("anchorLevel", error.getMessage());
        }
    }

    /**
     * 刷新全部
     */
    private void refreshAll() {
        // The click handler reads anchorInfo when it fires, so it always uses the profile shown at
        // that moment.
        bindLiveRoomClick();
        fillUserLevel();
        // Chooses the popularity or the anchor panel according to isAnchor.
        refreshLevelSection();
        fillMedals();//填充徽章信息
        fillAttentionCounts();//填充关注、粉丝数
        // Posted to the view's message queue so that the scroll runs after the content changes
        // made above.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * 设置用户信息: shown at once when the view exists, else when onCreateView fills it. A profile
     * not loaded yet (null) leaves what is shown.
     */
    public void setAnchorInfo(Anchorinfo anchorInfo) {
        // A null profile is ignored, and the current display stays.
        if (anchorInfo == null) {
            return;
        }
        this.anchorInfo = anchorInfo;
        // With no view, the profile is only stored and is rendered by onCreateView.
        if (getView() != null) {
            refreshAll();
        }
    }

    /**
     * 填充关注、粉丝数
     */
    private void fillAttentionCounts() {
        // The attention label shows getToAttentionCount and the fans label shows
        // getAttentionCount.
        attentionNumText.setText(String.format(getString(R.string.personal_center_userinfo_attention_btn), String.valueOf(anchorInfo.getToAttentionCount())));
        fansNumText.setText(String.format(getString(R.string.personal_center_userinfo_fans_btn), String.valueOf(anchorInfo.getAttentionCount())));
        // Both buttons appear only when isAnchor is exactly 1; any other value hides them.
        if (1 == anchorInfo.getIsAnchor()) {
            attentionBtn.setVisibility(View.VISIBLE);
            fansBtn.setVisibility(View.VISIBLE);
        } else {
            attentionBtn.setVisibility(View.GONE);
            fansBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 填充直播间信息
     */
    private void fillLiveInfo() {
        ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(liveCoverPhoto, anchorInfo.getShowImg());
        // Shows the raw anchor level code through the anchor-level text helper, unlike
        // fillAnchorLevel, which rebuilds the code from its number.
        liveGradeText.setText(Reflect2LevelAnchorUtils.getSmiledText(getContext(), anchorInfo.getAnchorLevel()));
        liveNameText.setText(anchorInfo.getNickName());
        liveRoomIdText.setText(String.format(getString(R.string.userInfo_room_id), String.valueOf(anchorInfo.getRoomId())));
        // Status 1 shows the live animation and the audience count; any other status hides both.
        if (1 == anchorInfo.getStatus()) {
            liveGifView.setVisibility(View.VISIBLE);
            liveNumText.setVisibility(View.VISIBLE);
            liveGifView.setMovieResource(R.raw.gif_online3);
            liveNumText.setText(String.valueOf(anchorInfo.getAudienceCount()));
        } else {
            liveGifView.setVisibility(View.GONE);
            liveNumText.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定直播间点击事件
     */
    private void bindLiveRoomClick() {
        liveRoomInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomStateMachine.INSTANCE.setSourceFiltered(14);
                // Uses the profile fields read at click time, so a later setAnchorInfo changes the
                // target room without rebinding.
                LiveStartActionHelper.startLiveWithExtra(getContext(), anchorInfo.getRoomId(), anchorInfo.getUserId(),
                        anchorInfo.getNickName(), anchorInfo.getIcon(), anchorInfo.getUserLevel(),
                        anchorInfo.getAnchorLevel(), anchorInfo.getAnchorType(), false, true, false);
            }
        });
    }

    /**
     * 填充人气等级
     */
    private void fillRenqLevel() {
        // The caption is set outside the try block, like the one in fillAnchorLevel.
        renqLevelText.setText(getString(R.string.me_renq_lv2));
        try {
            long renqPoint = anchorInfo.getRenqPoint(); //当前累计经验
            long renqNextPoint = anchorInfo.getNextRenqPoint(); //下一等级经验
            String renqLevel = anchorInfo.getRenqLevel();
            // An empty popularity level falls back to "R0"; the code is then lower-cased and every
            // "r" removed before parsing.
            renqLevel = YValidateUtil.isEmpty(renqLevel) ? "R0" : renqLevel;
            long difference = renqNextPoint - renqPoint;//差值
            difference = difference < 0 ? 0 : difference;
            // Same rule as the anchor level: a threshold of 0 or less means full progress, and the
            // ratio is capped at 1, so 800 of 500 shows 100.
            float progress = renqNextPoint > 0 ? ((float) renqPoint / renqNextPoint) : 1;
            progress = progress > 1 ? 1 : progress;
            int levelNum = Integer.parseInt(renqLevel.toLowerCase().replace("r", ""));
            renqCurrentLevel.setText(Reflect2LevelPopularityUtils.getSmiledText(getContext(), "R" + levelNum));
            // With no points left to gain, the next-level label repeats the current level.
            if (difference <= 0) {
                renqNextLevel.setText(Reflect2LevelPopularityUtils.getSmiledText(getContext(), "R" + levelNum));
            } else {
                renqNextLevel.setText(Reflect2LevelPopularityUtils.getSmiledText(getContext(), "R" + (levelNum + 1)));
            }
            renqEmpiricDifference.setText(String.format(getString(R.string.me_empiric_difference), String.valueOf(difference)));
            renqEmpiricProgress.setProgress((int) (progress * 100F));
        } catch (Exception error) {
            NSLogUtils.INSTANCE.e("renqLevel", error.getMessage());
        }
    }

    /**
     * 刷新人气等级、主播等级信息
     */
    public void refreshLevelSection() {
        // Only isAnchor 0 selects the popularity panel; any other value selects the anchor panel
        // and live card. A value such as 2 therefore shows the anchor panel while
        // fillAttentionCounts hides the buttons.
        if (anchorInfo.getIsAnchor() == 0) {
            fillRenqLevel();
            renqLevelLayout.setVisibility(View.VISIBLE);
            anchorLevelLayout.setVisibility(View.GONE);
            liveRoomInfoLayout.setVisibility(View.GONE);
        } else {
            fillAnchorLevel();
            renqLevelLayout.setVisibility(View.GONE);
            anchorLevelLayout.setVisibility(View.VISIBLE);
            liveRoomInfoLayout.setVisibility(View.VISIBLE);
            // The live card is filled after it is made visible, only in the anchor branch.
            fillLiveInfo();
        }
    }

    /**
     * 填充用户等级信息
     */
    public void fillUserLevel() {
        try {
            long userExp = anchorInfo.getUserExp(); //当前累计经验
            long userNextExp = anchorInfo.getNextLevelUserExp(); //下一等级经验
            String userLevel = anchorInfo.getUserLevel();
            // An empty user level falls back to "v0"; the code is lower-cased and every "v"
            // removed before parsing.
            userLevel = YValidateUtil.isEmpty(userLevel) ? "v0" : userLevel;
            long difference = userNextExp - userExp;//差值
            difference = difference < 0 ? 0 : difference;
            // Example: 50 of 200 exp gives a difference of 150 and progress 25; a threshold of 0
            // gives 100.
            float progress = userNextExp > 0 ? ((float) userExp / userNextExp) : 1;
            progress = progress > 1 ? 1 : progress;

            int levelNum = Integer.parseInt(userLevel.toLowerCase().replace("v", ""));
            userCurrentLevel.setText(Reflect2LevelUserUtils.getSmiledText(getContext(), "V" + levelNum));
            if (difference <= 0) {
                userNextLevel.setText(Reflect2LevelUserUtils.getSmiledText(getContext(), "V" + levelNum));
            } else {
                userNextLevel.setText(Reflect2LevelUserUtils.getSmiledText(getContext(), "V" + (levelNum + 1)));
            }
            userEmpiricDifference.setText(String.format(getString(R.string.me_empiric_difference), String.valueOf(difference)));
            userEmpiricProgress.setProgress((int) (progress * 100F));
        } catch (Exception error) {
            NSLogUtils.INSTANCE.e("fillData2UserLevel", error.getMessage());
        }
    }

    /**
     * 填充徽章信息
     */
    public void fillMedals() {
        // The user badge row shows getDecorateList and the anchor badge row shows
        // getAnchorMedalList, each with its own icon and title.
        userMedal.setData(ContextCompat.getDrawable(getContext(), R.drawable.my_personal_medal_user), getString(R.string.personal_info_medal), anchorInfo.getDecorateList());
        anchorMedal.setData(ContextCompat.getDrawable(getContext(), R.drawable.my_personal_medal), getString(R.string.personal_info_anchor_medal), anchorInfo.getAnchorMedalList());
    }

    @Override
    public void onClick(View view) {
        // Both cases open the same activity for this user; currIndex is 0 from the attention
        // button and 1 from the fans button.
        switch (view.getId()) {
            case com.jj.shows.R.id.personal_center_userinfo_attention_btn://关注
                Intent intent0 = new Intent(getContext(), UserAttentionFansActivity.class);
                intent0.putExtra("currIndex", 0);
                intent0.putExtra("userId", anchorInfo.getUserId());
                startActivity(intent0);
                break;
            case com.jj.shows.R.id.personal_center_userinfo_fans_btn://粉丝
                Intent intent1 = new Intent(getContext(), UserAttentionFansActivity.class);
                intent1.putExtra("currIndex", 1);
                intent1.putExtra("userId", anchorInfo.getUserId());
                startActivity(intent1);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.layout_personal_center_userinfo, container, false);
        // An empty placeholder lets refreshAll run before any profile arrives; a later
        // setAnchorInfo replaces it and renders again.
        if (anchorInfo == null) {
            anchorInfo = new Anchorinfo();
        }
        // Views must be looked up before refreshAll writes to them.
        initUI(fragmentView);
        refreshAll();
        bindProgressBar(fragmentView);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs the milliseconds elapsed since startFragmentTime.
        NSLogUtils.INSTANCE.d(TAG,"初始化时间", System.currentTimeMillis()-startFragmentTime);
    }
}
