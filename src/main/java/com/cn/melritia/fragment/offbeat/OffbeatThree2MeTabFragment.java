/*
 * Shows the signed-in user's profile page (avatar, name, ID, follow and fan counts, gold, car and
 * medal counts, level progress) and opens the related screens on tap. Every view is drawn by
 * fillData from the anchorInfo field. That field is first taken from the application object when
 * the view is created, then replaced whenever a user-info success broadcast arrives. A pull-down,
 * a successful order broadcast, or an empty user ID in refreshCounts sends a user-info request
 * broadcast, and the reply comes back through the receiver registered in onCreate. Returning from
 * a child screen, or a change in hidden state, rereads counts from the application object and gold
 * from local storage.
 */
package com.cn.melritia.fragment.offbeat;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.CarManagerActivity;
import com.cn.melritia.activity.ChangeUserInfoActivity;
import com.cn.melritia.activity.LevelDescribeActivity;
import com.cn.melritia.activity.MedalManagerActivity;
import com.cn.melritia.activity.RechargeActivity;
import com.cn.melritia.activity.SettingActivity;
import com.cn.melritia.activity.UserAttentionFansActivity;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.custom.YHtml;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.util.HtmlImageGetter;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.TextProgressView;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshScrollView;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心主界面
 */
public class OffbeatThree2MeTabFragment extends YFragmentV4 implements View.OnClickListener {

    /**
     * Passed as the sender name when broadcasting the user-info request.
     */
    private static final String TAG = OffbeatThree2MeTabFragment.class.getSimpleName();

    /**
     * Null until initUI runs, which is why onRefreshViewComplete checks it before use.
     */
    public PullToRefreshScrollView refreshScrollView;

    public ImageView headImage;
    public TextView nameText, idText, followCountText, fansCountText;
    private TextView goldText, carCountText, medalCountText;
    public OrderCallBackReceiver orderCallBackReceiver;
    private GetUserInfoResultBroadcastReceiver userInfoReceiver;
    /**
     * Profile drawn by fillData; replaced by the user-info receiver, and set to an empty
     * Anchorinfo by fillData when it is null.
     */
    public Anchorinfo anchorInfo;

    private TextView currentLevelText, nextLevelText, empiricDifferenceText;
    private TextProgressView levelProgress;

    public OffbeatThree2MeTabFragment() {
        // Required empty public constructor
    }

    /**
     * The follow count passes 0 and the fans count passes 1 as "currIndex"; the list is always
     * opened for the application's own uid.
     */
    private void openAttentionFans(int currIndex) {
        Intent intent = new Intent(getContext(), UserAttentionFansActivity.class);
        intent.putExtra("currIndex", currIndex);
        intent.putExtra("userId", MelritiaApplication.getInstance().getUid());
        startActivity(intent);
    }

    /**
     * Builds the car line by appending: the me_have1 text, then, only when count > 0, an inline
     * image of the first car in anchorInfo's car list followed by "等", then me_have2 formatted
     * with the count. Any exception is logged and the text stays as far as it got.
     */
    private void showCarCount(int count) {
        try {
            String str = String.format(getString(R.string.me_have2), String.valueOf(count));
            // Clearing first stops repeated calls from appending onto the previous line.
            carCountText.setText("");
            carCountText.append(getString(R.string.me_have1));
            if (count > 0) {
                // The img tag is turned into a drawable by HtmlImageGetter, which is handed
                // carCountText itself so it can draw the image into that view.
                carCountText.append(YHtml.fromHtml("<img src=\"" + anchorInfo.getCarList().get(0).getImageUrl() + "\">", new HtmlImageGetter(getActivity(), carCountText, 25, false), null));
                carCountText.append("等");
            }
            carCountText.append(str);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    /**
     * Both receivers are registered before any view exists and stay registered until onDestroy, so
     * a broadcast can arrive before initUI has bound the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerUserInfoReceiver();
        registerOrderReceiver();
    }

    /**
     * One receiver handles both the success and the failure action; the action strings are
     * produced by Utils from the activity context.
     */
    private void registerUserInfoReceiver() {
        userInfoReceiver = new GetUserInfoResultBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Utils.getUserInfoFailAction(getActivity()));
        filter.addAction(Utils.getUserInfoSucceedAction(getActivity()));
        getActivity().registerReceiver(userInfoReceiver, filter);
    }

    /**
     * The arguments bundle is empty but set, so getArguments is not null.
     */
    public static OffbeatThree2MeTabFragment newInstance() {
        OffbeatThree2MeTabFragment fragment = new OffbeatThree2MeTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * On success it reads the "anchorInfo" parcelable, stops the refresh spinner and redraws; on
     * failure it only stops the spinner. The spinner is stopped on every path, including when
     * reading or drawing throws, so a pull-down does not stay stuck.
     */
    private class GetUserInfoResultBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Utils.getUserInfoSucceedAction(context))) {
                try {
                    anchorInfo = intent.getParcelableExtra("anchorInfo");
                    onRefreshViewComplete();
                    fillData();
                } catch (Exception e) {
                    onRefreshViewComplete();
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            } else if (intent.getAction().equals(Utils.getUserInfoFailAction(context))) {
                onRefreshViewComplete();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offbeat_three_activity_me, container, false);
        initUI(view);
        return view;
    }

    /**
     * Binds views and click listeners; it must run before fillData, which writes into these
     * fields. The scroll view only allows pulling from the top, and each pull sends a new
     * user-info request.
     */
    public void initUI(View view) {
        headImage = (ImageView) view.findViewById(com.jj.shows.R.id.me_top_head);
        nameText = (TextView) view.findViewById(com.jj.shows.R.id.me_top_name);
        idText = (TextView) view.findViewById(com.jj.shows.R.id.me_top_ID);
        followCountText = (TextView) view.findViewById(com.jj.shows.R.id.me_follow_count);
        fansCountText = (TextView) view.findViewById(com.jj.shows.R.id.me_fans_count);
        goldText = (TextView) view.findViewById(com.jj.shows.R.id.me_detail_gold);
        carCountText = (TextView) view.findViewById(com.jj.shows.R.id.me_car_count);
        medalCountText = (TextView) view.findViewById(com.jj.shows.R.id.me_medal_count);

        followCountText.setOnClickListener(this);
        fansCountText.setOnClickListener(this);
        view.findViewById(com.jj.shows.R.id.me_top_changeInfo).setOnClickListener(this);
        view.findViewById(R.id.me_car_layout).setOnClickListener(this);
        view.findViewById(com.jj.shows.R.id.me_medal_layout).setOnClickListener(this);
        view.findViewById(com.jj.shows.R.id.me_setting).setOnClickListener(this);
        view.findViewById(com.jj.shows.R.id.me_user_levelLayout).setOnClickListener(this);
        view.findViewById(R.id.me_recharge_button).setOnClickListener(this);
        refreshScrollView = view.findViewById(com.jj.shows.R.id.scrollView);
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshData();
            }
        });
        // Starts the page at the top of the scroll view.
        refreshScrollView.scrollTo(0, 0);
        currentLevelText = view.findViewById(R.id.me_user_current_level);
        nextLevelText = view.findViewById(R.id.me_user_next_level);
        empiricDifferenceText = view.findViewById(R.id.me_user_empiric_difference);
        levelProgress = view.findViewById(R.id.me_user_empiric_progress);
    }

    /**
     * Draws at once from the application's cached profile; newer data replaces it later through
     * the user-info receiver.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        anchorInfo = MelritiaApplication.getInstance().getAnchorInfo();
        fillData();
    }

    public void refreshData() {
        requestData();
    }

    /**
     * Returns nothing; the answer arrives later in GetUserInfoResultBroadcastReceiver, which stops
     * the spinner.
     */
    public void requestData() {
        Utils.sendGetUserInfoBroadcast(getContext(), TAG);
    }

    /**
     * Runs after any child screen started from this fragment with request code 0 returns. Counts
     * are refreshed first. Then an "isUpdate" extra of true triggers a full user-info request;
     * otherwise a "haveCarSize" extra redraws only the car line, defaulting to the current car
     * list size, or 0 when the list is null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshCounts();
        if (data != null && data.getExtras() != null) {
            if (data.getExtras().containsKey("isUpdate") && data.getBooleanExtra("isUpdate", false)) {
                refreshData();
            } else {
                if (data.getExtras().containsKey("haveCarSize")) {
                    showCarCount(data.getIntExtra("haveCarSize", anchorInfo.getCarList() != null ? anchorInfo.getCarList().size() : 0));
                }
            }
        }

    }

    /**
     * Falls back to the user ID when the nickname is empty, and clears the ID line when the ID is
     * empty. Null car or decorate lists count as 0.
     */
    public void fillData() {
        // An empty object lets the getters below run before any profile has loaded.
        if (anchorInfo == null) {
            anchorInfo = new Anchorinfo();
        }
        ImageLoaderUtilsKt.setImageDefaultUserIconUrl(headImage, anchorInfo.getIcon());
        nameText.setText(anchorInfo.getNickName());
        if (YValidateUtil.isEmpty(anchorInfo.getNickName())) {
            nameText.setText(anchorInfo.getUserId());
        }

        idText.setText(String.format(getString(R.string.me_userId), anchorInfo.getUserId()));
        if (YValidateUtil.isEmpty(anchorInfo.getUserId())) {
            idText.setText("");
        }

        followCountText.setText(String.format(getString(R.string.me_follow), String.valueOf(anchorInfo.getToAttentionCount())));
        fansCountText.setText(String.format(getString(R.string.me_fans), String.valueOf(anchorInfo.getAttentionCount())));

        goldText.setText(String.format(getString(R.string.me_gold), String.valueOf(getGold())));
        int carCount = anchorInfo.getCarList() == null ? 0 : anchorInfo.getCarList().size();
        int decorateCount = anchorInfo.getDecorateList() == null ? 0 : anchorInfo.getDecorateList().size();
        showCarCount(carCount);
        medalCountText.setText(String.format(getString(R.string.me_light), String.valueOf(decorateCount)));
        fillUserLevel();
    }

    /**
     * Example: exp 300 with next-level 400 gives difference 100, percent 0.75 and a bar of 75. Exp
     * above next-level clamps the difference to 0 and the percent to 1. A next-level value of 0 or
     * below leaves percent at 1, a full bar. Level "V3" becomes "v3", then 3, so the labels read
     * V3 and V4; an empty level is treated as "v0". A non-numeric level makes parseInt throw
     * before any view is set, so the level views keep their old text.
     */
    public void fillUserLevel() {
        try {
            long currentEmpiric = anchorInfo.getUserExp();
            long nextLevelEmpiric = anchorInfo.getNextLevelUserExp();
            String userLevel = YValidateUtil.isEmpty(anchorInfo.getUserLevel()) ? "v0" : anchorInfo.getUserLevel();

            long difference = nextLevelEmpiric - currentEmpiric;
            if (difference < 0) {
                difference = 0;
            }

            float percent = 1;
            if (nextLevelEmpiric > 0) {
                percent = ((float) currentEmpiric / (float) nextLevelEmpiric);
                if (percent > 1) {
                    percent = 1;
                }
            }
            int level = Integer.parseInt(userLevel.toLowerCase().replace("v", "")); //当前等级

            currentLevelText.setText(Reflect2LevelUserUtils.getSmiledText(getActivity(), "V" + level));//当前等级
            nextLevelText.setText(Reflect2LevelUserUtils.getSmiledText(getActivity(), "V" + (level + 1)));//下一个等级
            empiricDifferenceText.setText(String.format(getString(R.string.me_empiric_difference), String.valueOf(difference)));
            levelProgress.setProgress((int) (percent * 100));
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("fillData2UserLevel", e.getMessage());
        }
    }

    /**
     * Without a user ID a fresh request is sent instead. Otherwise the follow and fan counts come
     * from the application object rather than anchorInfo, and gold comes from local storage.
     */
    private void refreshCounts() {
        try {
            if (YValidateUtil.isEmpty(anchorInfo.getUserId())) {
                requestData();
            } else {
                followCountText.setText(String.format(getString(R.string.me_follow), String.valueOf(MelritiaApplication.getInstance().getToAttentionCount())));
                fansCountText.setText(String.format(getString(R.string.me_fans), String.valueOf(MelritiaApplication.getInstance().getAttentionCount())));
                goldText.setText(String.format(getString(R.string.me_gold), String.valueOf(getGold())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "newGold" from LocalUserInfo and returns 0 if the read throws.
     */
    public long getGold() {
        try {
            return LocalUserInfo.getInstance(getActivity()).getLongValue("newGold");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Profile edit, cars, medals and settings are started for result so that onActivityResult
     * refreshes the page on return. Recharge is started from the host activity, so its result goes
     * to the activity's onActivityResult; the order broadcast triggers the refresh for this page
     * instead.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case com.jj.shows.R.id.me_follow_count:
                openAttentionFans(0);
                break;
            case com.jj.shows.R.id.me_fans_count:
                openAttentionFans(1);
                break;
            case com.jj.shows.R.id.me_top_changeInfo:
                intent = new Intent(getActivity(), ChangeUserInfoActivity.class);
                intent.putExtra("anchorinfo", anchorInfo);
                startActivityForResult(intent, 0);
                break;
            case R.id.me_car_layout:
                startActivityForResult(new Intent(getActivity(), CarManagerActivity.class), 0);
                break;
            case com.jj.shows.R.id.me_medal_layout:
                startActivityForResult(new Intent(getActivity(), MedalManagerActivity.class), 0);
                break;
            case com.jj.shows.R.id.me_setting:
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), 0);
                break;
            case R.id.me_recharge_button:
                MobclickAgent.onEvent(getActivity(), "me_recharge");
                intent = new Intent(getActivity(), RechargeActivity.class);
                intent.putExtra("position", 2);
                intent.putExtra("gold", getGold());
                intent.putExtra("source", 10);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                getActivity().startActivityForResult(intent, 0);
                break;
            case com.jj.shows.R.id.me_user_levelLayout:
                intent = new Intent(getActivity(), LevelDescribeActivity.class);
                intent.putExtra("levelType", 0);
                startActivity(intent);
                break;
        }
    }

    /**
     * The null check covers replies that reach the receiver before initUI has set the scroll view.
     */
    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        if (refreshScrollView != null) {
            refreshScrollView.onRefreshComplete();
        }
    }

    /**
     * Runs on both transitions, shown and hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        refreshCounts();
    }

    /**
     * Both receivers are unregistered inside one try; an exception is printed, not thrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(orderCallBackReceiver);
            getActivity().unregisterReceiver(userInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerOrderReceiver() {
        orderCallBackReceiver = new OrderCallBackReceiver();
        // Listens only for this exact action string, which OrderCallBackReceiver checks again.
        getActivity().registerReceiver(orderCallBackReceiver, new IntentFilter("checkorder.callback.acion"));
    }

    /**
     * Only a "success" state triggers a new user-info request; the "gold" extra is only logged.
     */
    private class OrderCallBackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("checkorder.callback.acion".equals(intent.getAction()) && "success".equals(intent.getStringExtra("state"))) {
                NSLogUtils.INSTANCE.iTag("NSLogUser", "===充值回调===", intent.getLongExtra("gold", 0));
                requestData();
            }
        }
    }
}
