/*
 * Shows the signed-in user's profile page: avatar, gender mark, name, ID, follow and fan counts,
 * and menu rows that each open another screen. onViewCreated first fills the page from the profile
 * cached in the application. openMyPage does not fetch anything itself: it sends a request
 * broadcast. GetUserInfoResultBroadcastReceiver then stores the returned Anchorinfo, stops the
 * pull-to-refresh spinner and rebinds the views. Pull-to-refresh, an isUpdate result and a
 * successful order broadcast all lead to that same request. Both receivers are registered on the
 * host activity in onCreate and must be unregistered from it in onDestroy.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.ChangeUserInfoActivity;
import com.cn.melritia.activity.GuardManagerActivity;
import com.cn.melritia.activity.MeSpecialEffectActivity;
import com.cn.melritia.activity.MedalManagerActivity;
import com.cn.melritia.activity.RechargeActivity;
import com.cn.melritia.activity.SettingActivity;
import com.cn.melritia.activity.ShieldNameManageActivity;
import com.cn.melritia.activity.ShopMarketActivity;
import com.cn.melritia.activity.UserAttentionFansActivity;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshScrollView;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class OffbeatSeven2MeTabFragment extends YFragmentV4 implements
        View.OnClickListener {
    private static final String TAG = OffbeatSeven2MeTabFragment.class
            .getSimpleName();
    /*------------------------------------组件部分--------------------------------------*/
    private PullToRefreshScrollView refreshScrollView;
    private ImageView headImage, genderImage;
    private TextView nameText, uidText, followCountText, fansCountText;
    /*------------------------------------数据部分--------------------------------------*/
    private Anchorinfo anchorInfo;
    /**
     * The receivers are kept in fields so that onDestroy can unregister the exact instances that
     * onCreate registered.
     */
    private GetUserInfoResultBroadcastReceiver userInfoReceiver;
    private OrderCallBackReceiver orderReceiver;

    /**
     * Copies anchorInfo into the header views, so it must run after initViews has assigned them. A
     * null profile is replaced by an empty Anchorinfo so that each getter below has an object to
     * call.
     */
    private void bindUserInfo() {
        if (anchorInfo == null) {
            anchorInfo = new Anchorinfo();
        }
        ImageLoaderUtilsKt.setImageCircleColorUrl(headImage ,anchorInfo.getIcon() ,-1,2f);
        // Sex code 2 selects the female mark, and every other value shows the male mark.
        if (2 == anchorInfo.getSexInt()) {
            genderImage.setImageResource(R.drawable.ui_six_women_sign);
        } else {
            genderImage.setImageResource(R.drawable.ui_six_men_sign);
        }

        // If the nickname is empty, the user ID is shown instead, so the name line stays filled
        // whenever an ID exists.
        nameText.setText(anchorInfo.getNickName());
        if (YValidateUtil.isEmpty(anchorInfo.getNickName())) {
            nameText.setText(anchorInfo.getUserId());
        }
        // The ID line is formatted first and then blanked if the ID is empty, so the label never
        // appears without a value.
        uidText
                .setText(String.format(getString(R.string.me_userId), anchorInfo.getUserId()));
        if (YValidateUtil.isEmpty(anchorInfo.getUserId())) {
            uidText.setText("");
        }

        // These counts come from the profile object, while refreshCounts reads them from the
        // application singleton. Both put the number into a string resource and pass it through
        // SpannableUtils.styleLastTwoChars with a grey color.
        followCountText.setText(SpannableUtils.styleLastTwoChars(String.format(getString(R.string.me_follow), String.valueOf(anchorInfo.getToAttentionCount())), "#999999"));
        fansCountText.setText(SpannableUtils.styleLastTwoChars((String.format(getString(R.string.me_fans), String.valueOf(anchorInfo.getAttentionCount()))), "#999999"));
    }

    /**
     * Pull-to-refresh and isUpdate results go through here. The spinner started by the pull stops
     * only when a success or failure broadcast comes back.
     */
    private void reloadUserInfo() {
        openMyPage();
    }

    /**
     * Listens for both outcomes of the user-info request. Utils derives the action names from this
     * activity, and a broadcast with any other action is not delivered here.
     */
    private void registerUserInfoReceiver() {
        userInfoReceiver = new GetUserInfoResultBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Utils.getUserInfoFailAction(getActivity()));
        intentFilter.addAction(Utils.getUserInfoSucceedAction(getActivity()));
        getActivity().registerReceiver(userInfoReceiver, intentFilter);
    }

    private void registerOrderReceiver() {
        orderReceiver = new OrderCallBackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // OrderCallBackReceiver matches the same literal again, so the two must change together.
        intentFilter.addAction("checkorder.callback.acion");
        getActivity().registerReceiver(orderReceiver, intentFilter);
    }

    /**
     * The arguments bundle is empty, so no state is passed in.
     */
    public static OffbeatSeven2MeTabFragment newInstance() {
        OffbeatSeven2MeTabFragment fragment = new OffbeatSeven2MeTabFragment();

        // 设置参数
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Updates only the two count lines, using the application-wide counters. When there is no user
     * ID yet, it requests a fresh profile instead and leaves the counts unchanged. Any exception
     * is printed and swallowed, so the calling lifecycle method carries on.
     */
    private void refreshCounts() {
        try {
            if (YValidateUtil.isEmpty(anchorInfo.getUserId())) {
                openMyPage();
                return;
            }

            followCountText.setText(SpannableUtils.styleLastTwoChars(String.format(getString(R.string.me_follow), String.valueOf(
                    MelritiaApplication.getInstance().getToAttentionCount())), "#999999"));
            fansCountText.setText(SpannableUtils.styleLastTwoChars(String.format(getString(R.string.me_fans), String.valueOf(
                    MelritiaApplication.getInstance().getAttentionCount())), "#999999"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the balance stored locally under the key newGold, which the recharge screen receives.
     * Any failure yields 0.
     */
    public long getLocalGold() {
        try {
            return LocalUserInfo.getInstance(getActivity()).getLongValue(
                    "newGold");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取最新自己信息
     */
    public void openMyPage() {
        // Only sends a request tagged with TAG. GetUserInfoResultBroadcastReceiver handles the
        // answer asynchronously.
        Utils.sendGetUserInfoBroadcast(getContext(), TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every screen opened from this fragment with startActivityForResult uses request code 0,
        // so the counts refresh after any of them returns, whatever the result code.
        refreshCounts();
        // A full reload is requested only when the returned Intent carries isUpdate set to true. A
        // null Intent, missing extras or a false value skip it.
        if (data != null && data.getExtras() != null
                && data.getExtras().containsKey("isUpdate")
                && data.getBooleanExtra("isUpdate", false)) {
            reloadUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.offbeatSeven_tv_me_follow_count:
                // 关注页
                openAttentionFans(0);
                break;
            case R.id.offbeatSeven_tv_me_fans_count:
                // 粉丝页
                openAttentionFans(1);
                break;
            case R.id.lLayout:
                // 个人资料编辑页
                Intent intent = new Intent(getActivity(),
                        ChangeUserInfoActivity.class);
                // The edit screen receives the current profile, and its return comes back through
                // onActivityResult.
                intent.putExtra("anchorinfo", anchorInfo);
                startActivityForResult(intent, 0);
                break;
            case R.id.offbeatSeven_iv_me_top_setting:
                // 设置
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), 0);
                break;
            case R.id.offbeatSeven_ll_me_money_layout:
                // 我的充值
                MobclickAgent.onEvent(getActivity(), "me_recharge");
                Intent intent1 = new Intent(getActivity(),
                        RechargeActivity.class);
                intent1.putExtra("position", 2);
                intent1.putExtra("gold", getLocalGold());
                intent1.putExtra("source", 10);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // This is started through the activity rather than the fragment, so the result
                // goes to the host activity and not to this fragment's onActivityResult. A
                // successful top-up reaches this page through OrderCallBackReceiver instead.
                getActivity().startActivityForResult(intent1, 0);

                break;
            case R.id.offbeatSeven_ll_me_medal_layout:
                // 我的勋章
                startActivityForResult(new Intent(getActivity(),
                        MedalManagerActivity.class), 0);
                break;
            case R.id.offbeatSeven_ll_me_guard_layout:
                Intent guardIntent = new Intent(getActivity(), GuardManagerActivity.class);
                // The guard list is cast to Serializable for the extra. Without a profile, the
                // screen opens with no list.
                if (anchorInfo != null) {
                    guardIntent.putExtra("guardVoList", (Serializable) anchorInfo.getGuardList());
                }
                startActivityForResult(guardIntent, 0);
                break;
            case R.id.offbeatSeven_ll_me_effect_layout:
                // 特效
                startActivityForResult(new Intent(getActivity(), MeSpecialEffectActivity.class), 0);
                break;
            case R.id.offbeatSeven_ll_me_blacklist_layout:
                // 黑名单/屏蔽
                startActivityForResult(new Intent(getActivity(), ShieldNameManageActivity.class), 0);
                break;
            case R.id.offbeatSeven_ll_me_live_mall_layout:
                // 直播商城
                Intent liveMallIntent = new Intent(getActivity(), ShopMarketActivity.class);
                liveMallIntent.putExtra("shopType", 1);
                // Started without a result, so returning from the mall refreshes nothing here.
                startActivity(liveMallIntent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receivers are registered here rather than alongside the view, so they stay active
        // from creation until onDestroy, independent of the view.
        registerUserInfoReceiver();
        registerOrderReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offbeat_seven_activity_me,
                container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity the receivers were registered on. The fragment is
        // still attached to it during onDestroy.
        getActivity().unregisterReceiver(orderReceiver);
        getActivity().unregisterReceiver(userInfoReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding the tab re-reads the counts from the application singleton.
        refreshCounts();
    }

    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        // Receivers can call this before onCreateView has run, hence the null check on the scroll
        // view.
        if (refreshScrollView != null) {
            refreshScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts from the profile cached in the application, so the page shows data before any
        // broadcast answers.
        anchorInfo = MelritiaApplication.getInstance().getAnchorInfo();
        bindUserInfo();
        // Logs the current time in milliseconds minus the inherited startFragmentTime.
        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis()
                - startFragmentTime);
    }

    private void initViews(View view) {
        // 滚动部分
        refreshScrollView = view.findViewById(com.jj.shows.R.id.scrollView);
        // Only pulling down from the top is enabled. The reload it triggers is finished by
        // onRefreshViewComplete when a user-info broadcast returns.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新
                reloadUserInfo();
            }
        });
        refreshScrollView.scrollTo(0, 0);

        /************************************* 顶部 *****************************************/
        ImageView topSetting = view
                .findViewById(R.id.offbeatSeven_iv_me_top_setting);
        topSetting.setImageBitmap(getResBitmap(R.drawable.setup_nav_default));
        topSetting.setOnClickListener(this);

        RelativeLayout topContainer = view
                .findViewById(R.id.lLayout);
        topContainer.setBackgroundResource(R.drawable.offbeat_seven_iv_me_top_head_bg);
        // Tapping anywhere on the header block opens the profile editor.
        topContainer.setOnClickListener(this);

        // 头像
        headImage = view.findViewById(R.id.offbeatSeven_iv_me_top_head);
        // 性别标示
        genderImage = view
                .findViewById(R.id.offbeatSeven_iv_me_top_gender);
        // 昵称
        nameText = view.findViewById(R.id.offbeatSeven_tv_me_top_name);
        // uid
        uidText = view.findViewById(R.id.offbeatSeven_tv_me_top_uid);

        // 关注
        followCountText = view
                .findViewById(R.id.offbeatSeven_tv_me_follow_count);
        // The follow and fan counts double as the buttons for the follow and fan lists.
        followCountText.setOnClickListener(this);

        // 粉丝
        fansCountText = view.findViewById(R.id.offbeatSeven_tv_me_fans_count);
        fansCountText.setOnClickListener(this);
        /************************************* 菜单 *****************************************/
        // 我的充值
        RelativeLayout moneyLayout = view
                .findViewById(R.id.offbeatSeven_ll_me_money_layout);
        moneyLayout.setOnClickListener(this);
        TextView moneyText = view
                .findViewById(R.id.offbeatSeven_tv_me_recharge);
        moneyText.setText(getContext().getResources().getString(R.string.offbeatSeven_tv_me_charge));

        // 直播商城
        RelativeLayout liveMallLayout = view
                .findViewById(R.id.offbeatSeven_ll_me_live_mall_layout);
        liveMallLayout.setOnClickListener(this);
        TextView liveMallText = view
                .findViewById(R.id.offbeatSeven_tv_me_limit_car);
        liveMallText.setText(getContext().getResources().getString(R.string.offbeatSeven_tv_me_limit));

        // 我的勋章
        RelativeLayout medalLayout = view
                .findViewById(R.id.offbeatSeven_ll_me_medal_layout);
        medalLayout.setOnClickListener(this);

        // 我的守护
        RelativeLayout guardLayout = view
                .findViewById(R.id.offbeatSeven_ll_me_guard_layout);
        guardLayout.setOnClickListener(this);

        // 特效
        RelativeLayout effectLayout = view
                .findViewById(R.id.offbeatSeven_ll_me_effect_layout);
        effectLayout.setOnClickListener(this);

        // 黑名单/屏蔽
        RelativeLayout blacklistLayout = view
                .findViewById(R.id.offbeatSeven_ll_me_blacklist_layout);
        blacklistLayout.setOnClickListener(this);
    }

    /**
     * currIndex selects the list tab: 0 comes from the follow count and 1 from the fan count. The
     * user ID is taken from the application, not from anchorInfo.
     */
    private void openAttentionFans(int currIndex) {
        Intent intent = new Intent(getContext(), UserAttentionFansActivity.class);
        intent.putExtra("currIndex", currIndex);
        intent.putExtra("userId", MelritiaApplication.getInstance().getUid());
        startActivity(intent);
    }

    /**
     * Handles both outcomes of openMyPage, and either one stops the refresh spinner.
     */
    private class GetUserInfoResultBroadcastReceiver extends
            BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    Utils.getUserInfoSucceedAction(context))) {
                // 获取用户成功
                try {
                    // A null extra makes bindUserInfo show an empty profile. An exception here or
                    // in bindUserInfo is caught, which still stops the spinner and logs the
                    // message.
                    anchorInfo = (Anchorinfo) intent
                            .getParcelableExtra("anchorInfo");
                    onRefreshViewComplete();
                    bindUserInfo();
                } catch (Exception e) {
                    onRefreshViewComplete();
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            } else if (intent.getAction().equals(
                    Utils.getUserInfoFailAction(context))) {
                onRefreshViewComplete();
            }
        }
    }

    /**
     * Only a state of success on the order-check action triggers a profile request. Other states,
     * other actions and a null Intent are ignored.
     */
    private class OrderCallBackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if ("checkorder.callback.acion".equals(intent.getAction())) {
                String result = intent.getStringExtra("state");
                if ("success".equals(result)) {
                    // The gold extra is only logged, defaulting to 0 when absent, and it does not
                    // update any view.
                    NSLogUtils.INSTANCE.iTag("NSLogUser",
                            "===充值回调===", intent.getLongExtra("gold", 0));

                    openMyPage();
                }
            }
        }
    }
}
