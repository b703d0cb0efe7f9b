/*
 * Shows the signed-in user's gold, points, three level progress rows and item counts, plus a set
 * of rows that open other screens. User data lives in the inherited anchorInfo. It is seeded from
 * the application in onViewCreated, replaced by user-info broadcast results or by an empty object
 * on logout, and then redrawn by updateUserInfo. Gold and points are read from the LocalUserInfo
 * store, not from anchorInfo. Broadcast receivers and the event-bus subscription are registered in
 * onCreate and released in onDestroy, so they stay active while the fragment is hidden.
 */
package com.cn.melritia.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.BadgeManagerActivity;
import com.cn.melritia.activity.CarManagerActivity;
import com.cn.melritia.activity.CoquettishTeamActivity;
import com.cn.melritia.activity.GuardManagerActivity;
import com.cn.melritia.activity.LevelDescribeActivity;
import com.cn.melritia.activity.LicensePlateManagerActivity;
import com.cn.melritia.activity.MeDrawActivity;
import com.cn.melritia.activity.MeSpecialEffectActivity;
import com.cn.melritia.activity.MeTaskActivity;
import com.cn.melritia.activity.MedalManagerActivity;
import com.cn.melritia.activity.UserAttentionFansActivity;
import com.cn.melritia.activity.MyDynamicActivity;
import com.cn.melritia.activity.MyFamilyActivity;
import com.cn.melritia.activity.RechargeActivity;
import com.cn.melritia.activity.SettingActivity;
import com.cn.melritia.activity.ShieldNameManageActivity;
import com.cn.melritia.activity.ShopMarketActivity;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.custom.YHtml;
import com.cn.melritia.dialog.DialogCheckIn;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.helper.UrlHelper;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.HtmlImageGetter;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;
import com.cn.melritia.util.Reflect2LevelPopularityUtils;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.TextProgressView;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshScrollView;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.rxbus.Subscribe;
import com.cn.bravatix.rxbus.ThreadMode;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class MeTabFragment extends BaseUserInfoFragment {
    private static final String TAG = MeTabFragment.class.getSimpleName();
    private TextView detailGold;
    private TextView userCurrentLevel;
    private TextView userNextLevel;
    private TextView userEmpiricDifference;
    private TextProgressView userEmpiricProgress;
    public RelativeLayout anchorLevelLayout;
    private TextView anchorCurrentLevel;
    private TextView anchorNextLevel;
    private TextView anchorEmpiricDifference;
    private TextProgressView anchorEmpiricProgress;
    public RelativeLayout renqLevelLayout;
    private TextView renqCurrentLevel;
    private TextView renqNextLevel;
    private TextView renqEmpiricDifference;
    private TextProgressView renqEmpiricProgress;
    private TextView carCount;
    private TextView medalCount;
    private TextView badgeCount;
    private TextView guardCount;
    private TextView carPlateCount;
    private TextView specialEffectCount;
    /**
     * Package-private so LotteryScoreListener can write the points text after a fetch completes.
     */
    TextView drawScore;
    private RelativeLayout drawLayout;
    private RelativeLayout familyManageLayout;
    /**
     * Created on the first check-in tap and reused for every later tap.
     */
    private DialogCheckIn checkInDialog;
    /**
     * Set by the check-in event-bus result or by the check-in success broadcast. While true, a tap
     * on the check-in row only shows a toast and the red point stays hidden.
     */
    private boolean checkInDone = false;
    private RelativeLayout checkInLayout;
    private ImageView checkInPoint;
    private GetUserInfoResultBroadcastReceiver userInfoReceiver;
    public OrderCallBackReceiver orderCallBackReceiver;
    private CheckInSuccessBReceiver checkInReceiver;
    /**
     * Pull-to-refresh container; its spinner is stopped in onRefreshViewComplete.
     */
    public PullToRefreshScrollView refreshScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receivers are registered on the host activity here, before any view exists, and stay
        // registered until onDestroy.
        registerUserInfoReceiver();
        registerOrderCallBackReceiver();
        registerCheckInReceiver();
        RxBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View inflateView = inflater.inflate(R.layout.activity_new_me2, container, false);
        initUI(inflateView);
        return inflateView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts from the user info the application already holds, so the first draw does not wait
        // for a fetch. Newer data replaces it through userInfoReceiver.
        anchorInfo = MelritiaApplication.getInstance().getAnchorInfo();
        updateUserInfo();
        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - startFragmentTime);
    }

    /**
     * Redraws every user-dependent view after the base class fills its own views. A null list
     * counts as 0; for example, a null car list shows a count of 0 and no car image.
     */
    @Override
    public void updateUserInfo() {
        super.updateUserInfo();
        detailGold.setText(String.format(getString(R.string.me_gold), String.valueOf(getNewGold())));

        fillUserLevel();
        fillAnchorLevel();
        fillRenqLevel();

        int carCount = anchorInfo.getCarList() == null ? 0 : anchorInfo.getCarList().size();
        int medalCount = anchorInfo.getDecorateList() == null ? 0 : anchorInfo.getDecorateList().size();
        int guardCount = anchorInfo.getGuardList() == null ? 0 : anchorInfo.getGuardList().size();
        int badgeCount = anchorInfo.getBadgeCount();
        int carPlateCount = anchorInfo.getPlateList() == null ? 0 : anchorInfo.getPlateList().size();
        int specialEffectCount = anchorInfo.getEffectNum();

        showCarCount(carCount);
        this.medalCount.setText(String.format(getString(R.string.me_light), String.valueOf(medalCount)));
        this.guardCount.setText(String.format(getString(R.string.me_open), String.valueOf(guardCount)));
        this.badgeCount.setText(String.format(getString(R.string.me_have_count), String.valueOf(badgeCount)));
        this.carPlateCount.setText(String.format(getString(R.string.me_have_count), String.valueOf(carPlateCount)));
        this.specialEffectCount.setText(String.format(getString(R.string.me_have_count), String.valueOf(specialEffectCount)));
        // Points come from the local store key "score", which LotteryScoreListener writes, not
        // from anchorInfo.
        long score = LocalUserInfo.getInstance(getActivity()).getLongValue("score");
        drawScore.setText(String.format(getString(R.string.me_userScore), String.valueOf(score)));
        // The lottery row is hidden whenever the config flag "appControlDisplayClose7" reads true.
        drawLayout.setVisibility(SharePreferenceConfigUtils.getInstance(getActivity()).getBooleanFlag("appControlDisplayClose7") ? View.GONE : View.VISIBLE);
        // The family row is shown for any non-zero getIsFamilyHead value and hidden only for 0.
        familyManageLayout.setVisibility(0 == anchorInfo.getIsFamilyHead() ? View.GONE : View.VISIBLE);

    }

    @Override
    public void openFollow() {
        // The follow list uses index 0, fans 1 and dynamics 3; openUserList picks the screen from
        // this index.
        openUserList(0);
    }

    @Override
    public void openFans() {
        openUserList(1);
    }

    @Override
    public void openDynamic() {
        openUserList(3);
    }

    /**
     * Index 3 opens MyDynamicActivity; any other index opens UserAttentionFansActivity with the
     * index passed as "currIndex". Both screens get the current anchorInfo and the stored "uid".
     * They are started for a result with code 0, so returning runs onActivityResult and refreshes
     * the counters.
     */
    private void openUserList(int currIndex) {
        Intent intent;
        if (3 == currIndex) {
            intent = new Intent(getActivity(), MyDynamicActivity.class);
        } else {
            intent = new Intent(getActivity(), UserAttentionFansActivity.class);
        }
        intent.putExtra("anchorinfo", anchorInfo);
        intent.putExtra("currIndex", currIndex);
        intent.putExtra("userId", LocalUserInfo.getInstance(getActivity()).getStringValue("uid"));
        MeTabFragment.this.startActivityForResult(intent, 0);
    }

    /**
     * Binds the views and routes every clickable row to onClick through this fragment. It must run
     * before updateUserInfo, which writes to these fields. Ids come from both this module's R and
     * com.jj.shows.R.
     */
    @Override
    public void initUI(View view) {
        super.initUI(view);
        detailGold = view.findViewById(com.jj.shows.R.id.me_detail_gold);
        userCurrentLevel = view.findViewById(R.id.me_user_current_level);
        userNextLevel = view.findViewById(R.id.me_user_next_level);
        userEmpiricDifference = view.findViewById(R.id.me_user_empiric_difference);
        userEmpiricProgress = view.findViewById(R.id.me_user_empiric_progress);
        anchorLevelLayout = (RelativeLayout) view.findViewById(com.jj.shows.R.id.me_anchor_levelLayout);
        anchorCurrentLevel = view.findViewById(R.id.me_anchor_current_level);
        anchorNextLevel = view.findViewById(R.id.me_anchor_next_level);
        anchorEmpiricDifference = view.findViewById(R.id.me_anchor_empiric_difference);
        anchorEmpiricProgress = view.findViewById(R.id.me_anchor_empiric_progress);
        renqLevelLayout = (RelativeLayout) view.findViewById(com.jj.shows.R.id.me_renq_levelLayout);
        renqCurrentLevel = view.findViewById(R.id.me_renq_current_level);
        renqNextLevel = view.findViewById(R.id.me_renq_next_level);
        renqEmpiricDifference = view.findViewById(R.id.me_renq_empiric_difference);
        renqEmpiricProgress = view.findViewById(R.id.me_renq_empiric_progress);
        carCount = (TextView) view.findViewById(com.jj.shows.R.id.me_car_count);
        medalCount = (TextView) view.findViewById(com.jj.shows.R.id.me_medal_count);
        badgeCount = (TextView) view.findViewById(com.jj.shows.R.id.me_badge_count);
        guardCount = (TextView) view.findViewById(com.jj.shows.R.id.me_guard_count);
        carPlateCount = (TextView) view.findViewById(com.jj.shows.R.id.me_car_plate_count);
        specialEffectCount = (TextView) view.findViewById(com.jj.shows.R.id.me_special_effect_count);
        drawScore = (TextView) view.findViewById(R.id.me_draw_score);

        anchorLevelLayout.setOnClickListener(this);
        renqLevelLayout.setOnClickListener(this);
        checkInLayout = (RelativeLayout) view.findViewById(R.id.me_check_in);
        checkInPoint = (ImageView) view.findViewById(R.id.me_check_in_point);
        checkInLayout.setOnClickListener(this);
        view.findViewById(com.jj.shows.R.id.me_user_levelLayout).setOnClickListener(this);
        view.findViewById(R.id.me_car_layout).setOnClickListener(this);
        view.findViewById(com.jj.shows.R.id.me_medal_layout).setOnClickListener(this);
        view.findViewById(R.id.me_badge_layout).setOnClickListener(this);
        view.findViewById(R.id.me_guard_layout).setOnClickListener(this);
        view.findViewById(R.id.me_special_effect_layout).setOnClickListener(this);
        view.findViewById(R.id.me_car_plate_layout).setOnClickListener(this);

        view.findViewById(com.jj.shows.R.id.me_setting).setOnClickListener(this);
        view.findViewById(R.id.me_grow_center).setOnClickListener(this);
        view.findViewById(R.id.me_shopping_mall).setOnClickListener(this);
        view.findViewById(R.id.me_task).setOnClickListener(this);
        view.findViewById(R.id.me_coquettish).setOnClickListener(this);
        drawLayout = (RelativeLayout) view.findViewById(R.id.me_draw);
        drawLayout.setOnClickListener(this);
        view.findViewById(R.id.me_shield).setOnClickListener(this);
        familyManageLayout = view.findViewById(R.id.me_family_manage_layout);
        familyManageLayout.setOnClickListener(this);
        view.findViewById(R.id.me_recharge_button).setOnClickListener(this);
        refreshScrollView = view.findViewById(com.jj.shows.R.id.scrollView);
        // Only pulling down from the top is enabled. A pull calls reloadUserInfo, and the spinner
        // stops when the user-info receiver fires, or at once when logged out.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                reloadUserInfo();
            }
        });
        // Puts the screen at its top when the view is first built.
        refreshScrollView.scrollTo(0, 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        NSLogUtils.INSTANCE.i("MeTabFragment==onHiddenChanged");
        if (SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
            resetData();
        }
    }

    /**
     * Refreshes gold, points and follow/fans counts from values already held locally. Only when
     * anchorInfo is missing or has no user id does it also ask for a full user-info fetch, whose
     * result arrives through userInfoReceiver. The getActivity check skips the work once the
     * fragment is detached. Other exceptions are printed and ignored.
     */
    private void resetData() {
        try {
            NSLogUtils.INSTANCE.i("MeTabFragment====resetData");
            if (getActivity() == null) return;
            if (anchorInfo == null || YValidateUtil.isEmpty(anchorInfo.getUserId())) {
                Utils.sendGetUserInfoBroadcast(getActivity(), TAG);
            }

            followCountText.setText(String.valueOf(MelritiaApplication.getInstance().getToAttentionCount()));
            fansCountText.setText(String.valueOf(MelritiaApplication.getInstance().getAttentionCount()));
            detailGold.setText(String.format(getString(R.string.me_gold), String.valueOf(getNewGold())));
            long score = LocalUserInfo.getInstance(getActivity()).getLongValue("score");
            drawScore.setText(String.format(getString(R.string.me_userScore), String.valueOf(score)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resetData();
        if (data == null || data.getExtras() == null) return;

        if (data.getExtras().containsKey("isUpdate") && data.getBooleanExtra("isUpdate", false)) {
            reloadUserInfo();
        } else if (data.getExtras().containsKey("haveCarSize")) {
            // The current list size, or 0 for a null list, is used only if the extra cannot be
            // read as an int.
            int carCount = data.getIntExtra("haveCarSize",
                    anchorInfo.getCarList() != null ? anchorInfo.getCarList().size() : 0);
            showCarCount(carCount);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.me_car_layout:
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 23);
                    return;
                }
                Intent intent = new Intent(getActivity(), CarManagerActivity.class);
                startActivityForResult(intent, 0);
                break;
            case com.jj.shows.R.id.me_medal_layout:
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 23);
                    return;
                }

                Intent intent2 = new Intent(getActivity(), MedalManagerActivity.class);
                startActivityForResult(intent2, 0);
                break;
            case R.id.me_badge_layout:
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 23);
                    return;
                }

                Intent intent3 = new Intent(getActivity(), BadgeManagerActivity.class);
                startActivityForResult(intent3, 0);
                break;
            case R.id.me_guard_layout:
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 23);
                    return;
                }

                Intent intent4 = new Intent(getActivity(), GuardManagerActivity.class);
                if (anchorInfo != null) {
                    // The guard list goes along only when anchorInfo exists. It is cast to
                    // Serializable because putExtra needs that type.
                    intent4.putExtra("guardVoList", (Serializable) anchorInfo.getGuardList());
                }
                startActivityForResult(intent4, 0);
                break;
            case R.id.me_recharge_button:
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 23);
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "me_recharge");
                Intent intentRegister = new Intent(getActivity(), RechargeActivity.class);
                intentRegister.putExtra("position", 2);
                intentRegister.putExtra("gold", getNewGold());
                intentRegister.putExtra("source", 10);
                intentRegister.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // Started from the activity rather than the fragment, so its result goes to the
                // host activity's onActivityResult and does not run this fragment's resetData.
                getActivity().startActivityForResult(intentRegister, 0);
                break;
            case com.jj.shows.R.id.me_setting:
                Intent intent5 = new Intent(getActivity(), SettingActivity.class);
                startActivityForResult(intent5, 0);
                break;
            case com.jj.shows.R.id.me_anchor_levelLayout:
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 23);
                    return;
                }
                Intent intent6 = new Intent(getActivity(), LevelDescribeActivity.class);
                // One level screen serves all three rows: levelType 2 for the anchor row, 1 for
                // the renq row and 0 for the user row.
                intent6.putExtra("levelType", 2);
                startActivity(intent6);
                break;
            case com.jj.shows.R.id.me_renq_levelLayout:
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 23);
                    return;
                }
                Intent intent7 = new Intent(getActivity(), LevelDescribeActivity.class);
                intent7.putExtra("levelType", 1);
                startActivity(intent7);
                break;
            case com.jj.shows.R.id.me_user_levelLayout:
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 23);
                    return;
                }
                Intent intent8 = new Intent(getActivity(), LevelDescribeActivity.class);
                intent8.putExtra("levelType", 0);
                startActivity(intent8);
                break;
            case R.id.me_special_effect_layout:
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 23);
                    return;
                }
                Intent intent10 = new Intent(getActivity(), MeSpecialEffectActivity.class);
                startActivityForResult(intent10, 0);
                break;
            case R.id.me_car_plate_layout:
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 23);
                    return;
                }
                Intent intent11 = new Intent(getActivity(), LicensePlateManagerActivity.class);
                if (anchorInfo != null) {
                    intent11.putExtra("carPlateVoList", (Serializable) anchorInfo.getPlateList());
                }
                startActivityForResult(intent11, 0);
                break;
            case R.id.me_draw:
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 23);
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "me_lottery");
                Intent intent12 = new Intent(getActivity(), MeDrawActivity.class);
                intent12.putExtra("position", 0);
                startActivityForResult(intent12, 0);
                break;
            case R.id.me_task:
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 23);
                    return;
                }
                Intent intent13 = new Intent(getActivity(), MeTaskActivity.class);
                startActivity(intent13);
                break;
            case R.id.me_coquettish:
                startActivity(new Intent(getActivity(), CoquettishTeamActivity.class));
                break;
            case R.id.me_grow_center:
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 23);
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "me_growUp");
                Intent intent15 = new Intent(getActivity(), WebviewActivity.class);
                intent15.putExtra("title", getString(R.string.me_grow));
                // The page URL is built from the current user id, so it depends on anchorInfo
                // already being set.
                intent15.putExtra("url", UrlHelper.INSTANCE.buildGrowTreeUrl(anchorInfo.getUserId()));
                startActivity(intent15);
                break;
            case R.id.me_family_manage_layout:
                //我的家族
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 23);
                    return;
                }
                Intent intent16 = new Intent(getActivity(), MyFamilyActivity.class);
                startActivity(intent16);
                break;
            case R.id.me_shield:
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 23);
                    return;
                }
                Intent intent17 = new Intent(getActivity(), ShieldNameManageActivity.class);
                startActivityForResult(intent17, 0);
                break;
            case R.id.me_shopping_mall:
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 23);
                    return;
                }
                Intent intent18 = new Intent(getActivity(), ShopMarketActivity.class);
                intent18.putExtra("shopType", 1);
                startActivity(intent18);
                break;
            case R.id.me_check_in:
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 23);
                    return;
                }
                if (checkInDone) {
                    showMsgToast(R.string.check_in_ischecked_hint);
                    return;
                }
                MobclickAgent.onEvent(getContext(), "check_in_task_click");
                // The dialog is built lazily with the dialog theme and kept, so repeated taps show
                // the same instance.
                if (checkInDialog == null) {
                    checkInDialog = new DialogCheckIn(getContext(), R.style.Theme_dialog);
                }
                checkInDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver and event-bus registrations made in onCreate; any exception is
        // printed.
        try {
            getActivity().unregisterReceiver(orderCallBackReceiver);
            getActivity().unregisterReceiver(userInfoReceiver);
            unregisterCheckInReceiver();
            RxBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens for "checkorder.callback.acion". On state "success" it logs the reported gold
     * (default 0) and requests a full user-info reload, so the screen updates through
     * userInfoReceiver rather than from this intent's gold value.
     */
    private class OrderCallBackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if ("checkorder.callback.acion".equals(action)) {
                String state = intent.getStringExtra("state");
                if ("success".equals(state)) {
                    long newGoldlong = intent.getLongExtra("gold", 0);
                    NSLogUtils.INSTANCE.iTag("NSLogUser", "===充值回调===", newGoldlong);
                    Utils.sendGetUserInfoBroadcast(getActivity(), TAG);
                }
            }
        }
    }

    //用户，获取用户信息接口
    private class GetUserInfoResultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Utils.getUserInfoSucceedAction(context))) {
                try {
                    anchorInfo = intent.getParcelableExtra("anchorInfo");
                    onRefreshViewComplete();
                    updateUserInfo();
                    onUserInfoLoaded();
                } catch (Exception e) {
                    onRefreshViewComplete();
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            } else if (intent.getAction().equals(Utils.getUserInfoFailAction(context))) {
                onRefreshViewComplete();
            }
        }
    }

    /**
     * Empty hook called after each successful user-info load; an override can react to fresh data.
     */
    public void onUserInfoLoaded() {

    }

    /**
     * Shows the user level pair and progress toward the next level. With userExp 300 and
     * nextLevelUserExp 500, the difference is 200 and the bar is 300/500 = 0.6, drawn as 60. A
     * next value of 0 or less leaves the bar full at 100. An exp above the next value gives a
     * difference of 0 and a bar capped at 100.
     */
    public void fillUserLevel() {
        try {
            long userExpFloat = anchorInfo.getUserExp();
            long nextLevelUserExpFloat = anchorInfo.getNextLevelUserExp();
            String userLevelInt = anchorInfo.getUserLevel();
            if (YValidateUtil.isEmpty(userLevelInt)) {
                userLevelInt = "v0";
            }
            long empiricDifference = 0;
            float percent = 1;
            empiricDifference = nextLevelUserExpFloat - userExpFloat;
            if (empiricDifference < 0) {
                empiricDifference = 0;
            }
            if (nextLevelUserExpFloat > 0) {
                percent = userExpFloat
                        / (float) nextLevelUserExpFloat;
                if (percent > 1) {
                    percent = 1;
                }
            }

            // Level "V12" lowercases to "v12", loses every "v" and parses as 12, showing V12 and
            // V13. An empty level becomes "v0", shown as V0 and V1. A string that does not parse
            // throws before any view is touched, and the catch only logs it.
            int currentLevel = Integer.parseInt(userLevelInt.toLowerCase()
                    .replace("v", "") + "");
            userCurrentLevel.setText(Reflect2LevelUserUtils.getSmiledText(getActivity(), "V" + currentLevel));
            userNextLevel.setText(Reflect2LevelUserUtils.getSmiledText(getActivity(), "V" + (currentLevel + 1)));
            userEmpiricDifference.setText(String.format(getString(R.string.me_empiric_difference), String.valueOf(empiricDifference)));
            userEmpiricProgress.setProgress((int) (percent * 100));
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("fillData2UserLevel", e.getMessage());
        }
    }

    /**
     * Uses the same arithmetic as fillUserLevel, applied to anchor exp with "s"-prefixed levels;
     * for example, "S5" parses to 5 and shows S5 and S6.
     */
    public void fillAnchorLevel() {
        try {
            long anchorExpFloat = anchorInfo.getAnchorExp();
            long nextLevelAnchorExpFloat = anchorInfo.getNextLevelAnchorExp();
            String anchorLevelInt = anchorInfo.getAnchorLevel();
            if (YValidateUtil.isEmpty(anchorLevelInt)) {
                anchorLevelInt = "s0";
            }
            long empiricDifference = 0;
            float percent = 1;
            empiricDifference = nextLevelAnchorExpFloat - anchorExpFloat;
            if (empiricDifference < 0) {
                empiricDifference = 0;
            }
            if (nextLevelAnchorExpFloat > 0) {
                percent = anchorExpFloat
                        / (float) nextLevelAnchorExpFloat;
                if (percent > 1) {
                    percent = 1;
                }
            }

            int currentLevel = Integer.parseInt(anchorLevelInt.toLowerCase()
                    .replace("s", "") + "");
            anchorCurrentLevel.setText(Reflect2LevelAnchorUtils.getSmiledText(getActivity(), "S" + currentLevel));
            anchorNextLevel.setText(Reflect2LevelAnchorUtils.getSmiledText(getActivity(), "S" + (currentLevel + 1)));
            anchorEmpiricDifference.setText(String.format(getString(R.string.me_empiric_difference), String.valueOf(empiricDifference)));
            anchorEmpiricProgress.setProgress((int) (percent * 100));
            // The anchor row is shown only when getIsAnchor is 1.
            anchorLevelLayout.setVisibility((1 == anchorInfo.getIsAnchor()) ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("fillData2AnchorLevel", e.getMessage());
        }
    }

    /**
     * Uses the same arithmetic for renq points with "r"-prefixed levels. The default "R0" is
     * lowercased before the "r" is removed, so it parses to 0.
     */
    public void fillRenqLevel() {
        try {
            long renqExpFloat = anchorInfo.getRenqPoint();
            long nextLevelRenqExpFloat = anchorInfo.getNextRenqPoint();
            String renqLevelInt = anchorInfo.getRenqLevel();
            if (YValidateUtil.isEmpty(renqLevelInt)) {
                renqLevelInt = "R0";
            }
            long empiricDifference = 0;
            float percent = 1;
            empiricDifference = nextLevelRenqExpFloat - renqExpFloat;
            if (empiricDifference < 0) {
                empiricDifference = 0;
            }
            if (nextLevelRenqExpFloat > 0) {
                percent = renqExpFloat
                        / (float) nextLevelRenqExpFloat;
                if (percent > 1) {
                    percent = 1;
                }
            }

            int currentLevel = Integer.parseInt(renqLevelInt.toLowerCase()
                    .replace("r", "") + "");
            renqCurrentLevel.setText(Reflect2LevelPopularityUtils.getSmiledText(getActivity(), "R" + currentLevel));
            renqNextLevel.setText(Reflect2LevelPopularityUtils.getSmiledText(getActivity(), "R" + (currentLevel + 1)));
            renqEmpiricDifference.setText(String.format(getString(R.string.me_empiric_difference), String.valueOf(empiricDifference)));
            renqEmpiricProgress.setProgress((int) (percent * 100));
            // Shown only when getIsAnchor is 0. For values 0 and 1 exactly one of the anchor and
            // renq rows is visible; for any other value both are hidden.
            renqLevelLayout.setVisibility((0 == anchorInfo.getIsAnchor()) ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("fillData2RenqLevel", e.getMessage());
        }
    }

    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        // The null check covers calls from the receivers, which are registered in onCreate and can
        // fire before initUI binds the view.
        if (refreshScrollView != null) {
            refreshScrollView.onRefreshComplete();
        }
    }

    /**
     * Gold is read from the local store key "newGold", not from anchorInfo; the method returns 0
     * if that read throws.
     */
    public long getNewGold() {
        try {
            return LocalUserInfo.getInstance(getActivity())
                    .getLongValue("newGold");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * When logged in, it requests a user-info fetch whose result ends the refresh through
     * userInfoReceiver. When logged out nothing will answer, so the spinner is stopped at once.
     */
    public void reloadUserInfo() {
        if (SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
            Utils.sendGetUserInfoBroadcast(getActivity(), TAG);
        } else {
            onRefreshViewComplete();
        }
    }

    /**
     * Builds the text as the me_have1 prefix, then the first car's image and "等" for positive
     * counts, then me_have2 filled with the count; a count of 0 gives only the prefix and the
     * count text. The text is cleared first because every later step appends. A positive count
     * needs anchorInfo's car list to have a first element; otherwise the catch logs it and the
     * view keeps only the prefix.
     */
    private void showCarCount(int carCount) {
        try {
            String countText = String.format(getString(R.string.me_have2), String.valueOf(carCount));
            this.carCount.setText("");
            this.carCount.append(getString(R.string.me_have1));
            if (carCount > 0) {
                // show the first car's image inline before the count
                HtmlImageGetter goodsImageGetter = new HtmlImageGetter(getActivity(), this.carCount, 25, false);
                CharSequence carImageSpan = YHtml.fromHtml("<img src=\"" + anchorInfo.getCarList().get(0).getImageUrl() + "\">", goodsImageGetter, null);
                this.carCount.append(carImageSpan);
                this.carCount.append("等");
            }
            this.carCount.append(countText);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    @Subscribe(code = 1003, threadMode = ThreadMode.MAIN)
    @SuppressLint("是否签到接口请求完毕")
    public void rxIsCheckInRequestComplete(String result) {
        NSLogUtils.INSTANCE.i("rxIsCheckInRequestComplete");
        // Event 1003 runs on the main thread. Only the result "y" marks the check-in as done and
        // hides the red point; any other value, null included, shows the point.
        checkInDone = "y".equals(result);
        checkInPoint.setVisibility(checkInDone ? View.GONE : View.VISIBLE);
    }

    @Subscribe(code = 1004, threadMode = ThreadMode.MAIN)
    @SuppressLint("登录状态发生改变————登出")
    public void rxLoginOut() {
        NSLogUtils.INSTANCE.i("rxLoginOut");
        // Event 1004 swaps in a freshly constructed Anchorinfo and redraws, so the previous user's
        // level and count data is no longer shown. Gold and points still come from the local
        // store.
        anchorInfo = new Anchorinfo();
        updateUserInfo();
    }

    private void registerUserInfoReceiver() {
        // Registers one receiver for both the success and the failure action names, which Utils
        // derives from the context.
        userInfoReceiver = new GetUserInfoResultBroadcastReceiver();
        IntentFilter receiverIntentFilter = new IntentFilter();
        receiverIntentFilter.addAction(Utils.getUserInfoFailAction(getActivity()));
        receiverIntentFilter.addAction(Utils.getUserInfoSucceedAction(getActivity()));
        getActivity().registerReceiver(userInfoReceiver, receiverIntentFilter);
    }

    private void registerOrderCallBackReceiver() {
        orderCallBackReceiver = new OrderCallBackReceiver();
        getActivity().registerReceiver(orderCallBackReceiver, new IntentFilter("checkorder.callback.acion"));
    }

    private void registerCheckInReceiver() {
        checkInReceiver = new CheckInSuccessBReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Utils.getCheckinSucceedAction(getContext()));
        getActivity().registerReceiver(checkInReceiver, intentFilter);
    }

    private void unregisterCheckInReceiver() {
        try {
            // Unregisters through getContext, which is the same activity the receiver was
            // registered on. An exception, such as the one thrown for a receiver that is not
            // registered, is printed.
            getContext().unregisterReceiver(checkInReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class CheckInSuccessBReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Has the same effect as a "y" result on event 1003: the check-in is marked done and
            // the red point is hidden.
            if (Utils.getCheckinSucceedAction(getContext()).equals(intent.getAction())) {
                checkInDone = true;
                checkInPoint.setVisibility(View.GONE);
            }
        }
    }
}
