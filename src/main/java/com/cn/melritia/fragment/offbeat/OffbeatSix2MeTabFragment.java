/*
 * Shows the "me" tab: the user's avatar, gender, name, uid, two level badges, follow and fan
 * counts, and gold, plus a four-column grid of seven shortcut entries. User data is requested by
 * sending a broadcast. The answer arrives in GetUserInfoResultBroadcastReceiver, which stores it
 * in anchorInfo and redraws the header. A recharge callback broadcast triggers a new request. Both
 * receivers are registered in onCreate and released in onDestroy. Most actions first pass
 * ensureLoggedIn, which opens the login screen instead when the user is logged out.
 */
package com.cn.melritia.fragment.offbeat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.cn.melritia.activity.MedalManagerActivity;
import com.cn.melritia.activity.RechargeActivity;
import com.cn.melritia.activity.SettingActivity;
import com.cn.melritia.activity.ShopMarketActivity;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.activity.offbeat.OffbeatSixAttentionActivity;
import com.cn.melritia.activity.offbeat.OffbeatSixFansActivity;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.dialog.DialogContactUs;
import com.cn.melritia.entity.ActivityVo;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;
import com.cn.melritia.util.Reflect2LevelPopularityUtils;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshScrollView;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OffbeatSix2MeTabFragment extends YFragmentV4 implements View.OnClickListener {


    private static final String TAG = OffbeatSix2MeTabFragment.class.getSimpleName();

    private ImageView headImage;
    private ImageView genderImage;
    private TextView nameText;
    private TextView uidText;
    private TextView userLevelText;
    private TextView richLevelText;
    private TextView followCountText;
    private TextView fansCountText;
    private TextView goldText;
    private PullToRefreshScrollView scrollView;
    /**
     * The profile being shown. It comes from the application in onViewCreated, is replaced by each
     * successful user-info broadcast, and becomes an empty Anchorinfo on logout or when null in
     * updateUserViews.
     */
    private Anchorinfo anchorInfo;
    /**
     * Built by initActivityList before initViews, because the adapter and the click listener both
     * read this same list.
     */
    private List<ActivityVo> activityList;

    private RecyclerViewAdapter<ActivityVo> adapter;
    /**
     * The receivers are kept in fields so onDestroy can unregister the exact instances registered
     * in onCreate.
     */
    private GetUserInfoResultBroadcastReceiver userInfoReceiver;
    private OrderCallBackReceiver orderReceiver;

    public static OffbeatSix2MeTabFragment newInstance() {
        OffbeatSix2MeTabFragment fragment = new OffbeatSix2MeTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the stored login flag. When it is false, it also starts the login screen with
     * request code 6, so callers only need to skip their own action.
     */
    private boolean ensureLoggedIn() {
        boolean loggedIn = SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin();
        if (!loggedIn) {
            GotoActivityUtil.startLoginForResult(getActivity(), 6);
        }
        return loggedIn;
    }

    /**
     * Launch failures are printed and swallowed so a bad page request cannot crash the click
     * handler.
     */
    private void openWebPage(String url) {
        try {
            Intent intent = new Intent();
            intent.setClass(getContext(), WebviewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openAttentionList() {
        Intent i = new Intent(getContext(), OffbeatSixAttentionActivity.class);
        i.putExtra("currIndex", 0);
        i.putExtra("userId", MelritiaApplication.getInstance().getUid());
        startActivity(i);
    }

    /**
     * Only sends the request. The views and the pull-to-refresh spinner are updated later, when
     * the result broadcast arrives.
     */
    private void refresh() {
        requestUserInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerUserInfoReceiver();
        registerOrderReceiver();
    }


    private void registerUserInfoReceiver() {
        userInfoReceiver = new GetUserInfoResultBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver later compares the incoming action against the same Utils helpers, so both
        // success and failure must be listed here.
        filter.addAction(Utils.getUserInfoFailAction(getActivity()));
        filter.addAction(Utils.getUserInfoSucceedAction(getActivity()));
        getActivity().registerReceiver(userInfoReceiver, filter);
    }


    private void registerOrderReceiver() {
        orderReceiver = new OrderCallBackReceiver();
        // This literal action must match the sender's spelling exactly; OrderCallBackReceiver
        // checks the same string.
        IntentFilter filter = new IntentFilter("checkorder.callback.acion");
        getActivity().registerReceiver(orderReceiver, filter);
    }

    /**
     * Updates only the follow, fan and gold texts, using the application's counters instead of
     * anchorInfo. With no user id it requests user info and returns, leaving the texts unchanged.
     * Any exception, such as anchorInfo being null or the views not yet inflated, is printed and
     * swallowed.
     */
    private void updateCountTexts() {
        try {
            if (YValidateUtil.isEmpty(anchorInfo.getUserId())) {
                requestUserInfo();
                return;
            }
            String attentionCount = String.format(getString(R.string.me_follow), String.valueOf(MelritiaApplication.getInstance().getToAttentionCount()));
            // Styles the characters from 0 to the digit count of the number: a count of 125 makes
            // the first 3 characters black, size 18 and bold.
            followCountText.setText(SpannableUtils.colorSizeInRangeOptionalBold(attentionCount, "#000000", 18, 0, String.valueOf(MelritiaApplication.getInstance().getToAttentionCount()).length(), true));
            String fansCount = String.format(getString(R.string.me_fans), String.valueOf(MelritiaApplication.getInstance().getAttentionCount()));
            fansCountText.setText(SpannableUtils.colorSizeInRangeOptionalBold(fansCount, "#000000", 18, 0, String.valueOf(MelritiaApplication.getInstance().getAttentionCount()).length(), true));
            goldText.setText(String.format(getString(R.string.me_gold), String.valueOf(getGold())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the whole header from anchorInfo. A null value is replaced by an empty Anchorinfo,
     * so the logged-out state shows placeholders.
     */
    public void updateUserViews() {

        if (anchorInfo == null) {
            anchorInfo = new Anchorinfo();
        }

        ImageLoaderUtilsKt.setImageCircleColorUrl(headImage, anchorInfo.getIcon(), Color.parseColor("#E2D2FF"), 8.0F);

        genderImage.setVisibility(View.VISIBLE);
        //性别
        if (2 == anchorInfo.getSexInt()) {
            // Sex 2 shows the women sign and 1 the men sign; any other value hides the icon.
            genderImage.setImageResource(R.drawable.ui_six_women_sign);
        } else if (1 == anchorInfo.getSexInt()) {
            genderImage.setImageResource(R.drawable.ui_six_men_sign);
        } else {
            genderImage.setVisibility(View.GONE);
        }

        //用户昵称
        nameText.setText(YValidateUtil.isEmpty(anchorInfo.getNickName()) ? "未登录" : anchorInfo.getNickName());
        //用户UID
        uidText.setText(String.format(getString(R.string.me_userId), anchorInfo.getUserId()));
        // Clears the uid line when there is no id, so the format text does not show with a blank
        // id.
        if (YValidateUtil.isEmpty(anchorInfo.getUserId())) {
            uidText.setText("");
        }

        // When isAnchor is 1, the slots show anchor level, then user level; otherwise they show
        // user level, then popularity level. An empty level becomes "", and both are skipped when
        // there is no context.
        if (1 == anchorInfo.getIsAnchor()) {
            //主播用户显示主播等级和财产等级
            if (getContext() != null) {
                //直播主播等级
                userLevelText.setText(YValidateUtil.isEmpty(anchorInfo.getAnchorLevel()) ? ""
                        : Reflect2LevelAnchorUtils.getSmiledText(getContext(), anchorInfo.getAnchorLevel()));
                // 获取用户级别
                richLevelText.setText(YValidateUtil.isEmpty(anchorInfo.getUserLevel()) ? "" : Reflect2LevelUserUtils.getSmiledText(getContext(), anchorInfo.getUserLevel()));
            }
        } else {
            //普通用户显示财产等级和人气等级
            if (getContext() != null) {
                // 获取用户级别
                userLevelText.setText(YValidateUtil.isEmpty(anchorInfo.getUserLevel()) ? "" : Reflect2LevelUserUtils.getSmiledText(getContext(), anchorInfo.getUserLevel()));
                //人气等级
                richLevelText.setText(YValidateUtil.isEmpty(anchorInfo.getRenqLevel()) ? "" : Reflect2LevelPopularityUtils.getSmiledText(getContext(), anchorInfo.getRenqLevel()));
            }
        }
        //更新关注粉丝
        String attentionCount = String.format(getString(R.string.me_follow), String.valueOf(anchorInfo.getToAttentionCount()));
        // These counts come from anchorInfo, whereas updateCountTexts reads the application-wide
        // counters.
        followCountText.setText(SpannableUtils.colorSizeInRangeOptionalBold(attentionCount, "#000000", 18, 0, String.valueOf(anchorInfo.getToAttentionCount()).length(), true));
        String fansCount = String.format(getString(R.string.me_fans), String.valueOf(anchorInfo.getAttentionCount()));
        fansCountText.setText(SpannableUtils.colorSizeInRangeOptionalBold(fansCount, "#000000", 18, 0, String.valueOf(anchorInfo.getAttentionCount()).length(), true));
        //金币
        goldText.setText(String.format(getString(R.string.me_gold), String.valueOf(getGold())));
    }

    /**
     * Reads "newGold" from the local user store; any exception yields 0.
     */
    public long getGold() {
        try {
            return LocalUserInfo.getInstance(getActivity()).getLongValue("newGold");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Sends a broadcast tagged with TAG and returns at once. The outcome arrives in
     * GetUserInfoResultBroadcastReceiver.
     */
    public void requestUserInfo() {
        Utils.sendGetUserInfoBroadcast(getContext(), TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Counts are refreshed after every result. A full user-info request happens only when the
        // returned intent carries isUpdate set to true.
        updateCountTexts();
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("isUpdate")) {
            if (data.getBooleanExtra("isUpdate", false)) {
                refresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.offbeatSix_iv_me_edit:
                if (ensureLoggedIn()) {
                    Intent intent = new Intent(getActivity(), ChangeUserInfoActivity.class);
                    intent.putExtra("anchorinfo", anchorInfo);
                    startActivityForResult(intent, 0);
                }
                break;
            // Tapping the head or name does something only when logged out, which is to prompt for
            // login.
            case R.id.offbeatSix_iv_me_top_head:
            case R.id.offbeatSix_tv_me_top_name:
                ensureLoggedIn();
                break;
            case R.id.offbeatSix_tv_me_fans_count:
                if (ensureLoggedIn()) {
                    Intent fansIntent = new Intent(getContext(), OffbeatSixFansActivity.class);
                    fansIntent.putExtra("userId", MelritiaApplication.getInstance().getUid());
                    startActivity(fansIntent);
                }
                break;
            case R.id.offbeatSix_tv_me_follow_count:
                if (ensureLoggedIn()) {
                    openAttentionList();
                }
                break;
            case R.id.offbeatSix_tv_me_recharge_button:
                if (ensureLoggedIn()) {
                    if (getActivity() == null) {
                        return;
                    }
                    MobclickAgent.onEvent(getActivity(), "me_recharge");
                    Intent i = new Intent(getActivity(), RechargeActivity.class);
                    i.putExtra("position", 2);
                    i.putExtra("gold", getGold());
                    i.putExtra("source", 10);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    // Started from the host activity, not the fragment, so the result goes to the
                    // activity's onActivityResult rather than this fragment's.
                    getActivity().startActivityForResult(i, 0);
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offbeat_six_activity_me, container, false);
        // Must run before initViews, because the adapter is created over activityList.
        initActivityList();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        scrollView = (PullToRefreshScrollView) view.findViewById(com.jj.shows.R.id.scrollView);
        // Only a pull from the top triggers refresh. The spinner stops in onRefreshViewComplete
        // once the user-info broadcast comes back.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refresh();
            }
        });
        scrollView.scrollTo(0, 0);
        headImage = (ImageView) view.findViewById(R.id.offbeatSix_iv_me_top_head);
        genderImage = (ImageView) view.findViewById(R.id.offbeatSix_iv_me_top_gender);
        nameText = (TextView) view.findViewById(R.id.offbeatSix_tv_me_top_name);
        uidText = (TextView) view.findViewById(R.id.offbeatSix_tv_me_top_uid);
        userLevelText = (TextView) view.findViewById(R.id.offbeatSix_tv_me_userlevel);
        richLevelText = (TextView) view.findViewById(R.id.offbeatSix_tv_me_richlevel);
        TextView editImage = (TextView) view.findViewById(R.id.offbeatSix_iv_me_edit);
        followCountText = (TextView) view.findViewById(R.id.offbeatSix_tv_me_follow_count);
        fansCountText = (TextView) view.findViewById(R.id.offbeatSix_tv_me_fans_count);
        goldText = (TextView) view.findViewById(R.id.offbeatSix_tv_me_detail_gold);
        TextView rechargeButton = (TextView) view.findViewById(R.id.offbeatSix_tv_me_recharge_button);

        editImage.setOnClickListener(this);
        followCountText.setOnClickListener(this);
        fansCountText.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        headImage.setOnClickListener(this);
        nameText.setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.rv_offbeat_six_metab);
        // Four columns, so the seven entries fill two rows: 4 and then 3.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter = new RecyclerViewAdapter<ActivityVo>(getContext(), R.layout.gv_offbeat_six_me_tab_item, activityList) {

            @Override
            public void convert(RecyclerViewHolder helper, ActivityVo item) {

                helper.setImageResource(R.id.act2live_classifyAct_gv_item_image, item.getLocalResId());
                helper.setText(R.id.act2live_classifyAct_gv_item_title, item.getActivityName());
                // The type 2 entry's title is replaced with the popularity label for non-anchors
                // and the star label otherwise. This reads anchorInfo, so it must be non-null
                // whenever a cell binds.
                if (2 == item.getType()) {
                    //人气等级
                    if (anchorInfo.getIsAnchor() == 0) {
                        helper.setText(R.id.act2live_classifyAct_gv_item_title,
                                getString(R.string.me_renq_lv2));
                    } else {
                        helper.setText(R.id.act2live_classifyAct_gv_item_title,
                                getString(R.string.me_star_lv2));
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                // The position indexes the same list the adapter shows, and the action is then
                // chosen by the entry's type, not its position.
                ActivityVo vo = activityList.get(position);

                switch (vo.getType()) {

                    case 1://财产等级

                        if (ensureLoggedIn()) {
                            int lv = LocalUserInfo.getInstance(getContext()).getIntValue("level");
                            // h is the level from the local store, i the current exp, j the exp
                            // for the next level, and g the nickname, all formatted into the web
                            // domain's wealth page.
                            String url = String.format(MelritiaApplication.getInstance().webDomain + "/activity/levelExplain/index_wealth.html?h=%1$s&i=%2$s&j=%3$s&g=%4$s",
                                    lv,
                                    anchorInfo.getUserExp(),
                                    anchorInfo.getNextLevelUserExp(),
                                    anchorInfo.getNickName());
                            openWebPage(url);
                        }

                        break;

                    case 2:// anchorLevel

                        if (ensureLoggedIn()) {

                            // Non-anchors get the popularity page with renqLevel and popularity
                            // points; anchors get the star page with anchorLevel and anchor exp.
                            if (anchorInfo.getIsAnchor() == 0) {// 点击的是人气等级
                                int lv = LocalUserInfo.getInstance(getContext()).getIntValue("renqLevel");

                                String url = String.format(MelritiaApplication.getInstance().webDomain + "/activity/levelExplain/index_popular.html?h=%1$s&i=%2$s&j=%3$s&g=%4$s",
                                        lv,
                                        anchorInfo.getRenqPoint(),
                                        anchorInfo.getNextRenqPoint(),
                                        anchorInfo.getNickName());

                                openWebPage(url);
                            } else {
                                int lv = LocalUserInfo.getInstance(getContext()).getIntValue("anchorLevel");

                                String url = String.format(MelritiaApplication.getInstance().webDomain + "/activity/levelExplain/index_star.html?h=%1$s&i=%2$s&j=%3$s&g=%4$s",
                                        lv,
                                        anchorInfo.getAnchorExp(),
                                        anchorInfo.getNextLevelAnchorExp(),
                                        anchorInfo.getNickName());

                                openWebPage(url);
                            }


                        }

                        break;

                    case 3://我的座驾

                        if (ensureLoggedIn()) {

                            Intent carIntent = new Intent(getActivity(), CarManagerActivity.class);
                            startActivityForResult(carIntent, 0);
                        }

                        break;

                    case 4://勋章


                        if (ensureLoggedIn()) {

                            Intent intent = new Intent(getActivity(), MedalManagerActivity.class);
                            startActivityForResult(intent, 0);
                        }

                        break;

                    case 5:// 道具商城


                        if (ensureLoggedIn()) {
                            Intent shopIntent = new Intent(getActivity(), ShopMarketActivity.class);
                            shopIntent.putExtra("shopType", 1);
                            startActivity(shopIntent);
                        }

                        break;

                    case 6:// 联系我们

                        // Contact and settings are not login-gated, unlike the other entries.
                        new DialogContactUs(getContext(), R.style.Theme_dialog).show();

                        break;

                    case 7:

                        Intent setIntent = new Intent(getActivity(), SettingActivity.class);
                        startActivityForResult(setIntent, 0);

                        break;


                    default:
                        break;
                }
            }
        });
    }

    /**
     * The types 1 to 7 match the cases in the item click switch. A new entry needs a matching
     * case, or the default branch will ignore its clicks.
     */
    private void initActivityList() {
        activityList = new ArrayList<ActivityVo>();
        activityList.add(new ActivityVo(1, R.drawable.offbeat_six_level_wealth, "财富等级"));
        activityList.add(new ActivityVo(2, R.drawable.offbeat_six_level_popular, "人气等级"));
        activityList.add(new ActivityVo(3, R.drawable.offbeat_six_my_drive, "我的座驾"));
        activityList.add(new ActivityVo(4, R.drawable.offbeat_six_my_medal, "我的勋章"));
        activityList.add(new ActivityVo(5, R.drawable.offbeat_six_live_mall, "道具商城"));
        activityList.add(new ActivityVo(6, R.drawable.offbeat_six_my_guard, "联系我们"));
        activityList.add(new ActivityVo(7, R.drawable.offbeat_six_setting, "设置"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both receivers registered in onCreate; this is skipped when the fragment no
        // longer has a context.
        if (getContext() != null) {
            getContext().unregisterReceiver(orderReceiver);
            getContext().unregisterReceiver(userInfoReceiver);
        }
    }


    //获取个人信息
    private class GetUserInfoResultBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On success, it stores the parcelable profile, stops the spinner and redraws. On an
            // exception it still stops the spinner and logs the message. On failure it only stops
            // the spinner.
            if (intent.getAction().equals(Utils.getUserInfoSucceedAction(context))) {
                try {
                    anchorInfo = intent.getParcelableExtra("anchorInfo");
                    onRefreshViewComplete();
                    updateUserViews();
                } catch (Exception e) {
                    onRefreshViewComplete();
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            } else if (intent.getAction().equals(Utils.getUserInfoFailAction(context))) {
                onRefreshViewComplete();
            }
        }
    }

    //充值接收器
    private class OrderCallBackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("checkorder.callback.acion".equals(intent.getAction())) {
                String result = intent.getStringExtra("state");
                // Only the "success" state matters. The gold extra is only logged, and a new
                // user-info request refreshes the data, while the gold text reads from the local
                // store.
                if ("success".equals(result)) {
                    //充值成功刷新用户余额
                    long gold = intent.getLongExtra("gold", 0L);
                    NSLogUtils.INSTANCE.iTag("NSLogUser", "===充值回调===", gold);
                    requestUserInfo();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - startFragmentTime);
        // The first render uses the application's copy, before any broadcast has arrived.
        anchorInfo = MelritiaApplication.getInstance().getAnchorInfo();
        updateUserViews();
    }

    public void resetUserInfo() {
        // Does nothing while logged in; otherwise it shows the empty placeholder profile.
        if (SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) return;
        anchorInfo = new Anchorinfo();
        updateUserViews();
    }

    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        // The scroll view is null until initViews runs, but receivers can call this earlier.
        if (scrollView != null) {
            scrollView.onRefreshComplete();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each show or hide recomputes the counts and gold, which can also send a user-info
        // request when the id is empty.
        updateCountTexts();
    }
}
