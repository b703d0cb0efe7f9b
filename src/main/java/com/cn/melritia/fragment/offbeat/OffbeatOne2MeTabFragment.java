/*
 * Shows the signed-in user's profile card (avatar, name, ID, follow and fan counts, gold, cars and
 * medals) and opens the related screens on tap. Data starts from the application's stored anchor
 * in onViewCreated. A pull-to-refresh, a successful order callback or a returning screen that asks
 * for an update sends a user-info request broadcast. The reply comes back through a receiver that
 * replaces the anchor and rebinds the views. Both receivers are registered on the host activity in
 * onCreate, before any view exists, and are removed in onDestroy. Gold is read from local storage
 * each time rather than from the anchor.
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
import android.widget.Button;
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
import com.cn.melritia.activity.UserAttentionFansActivity;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.custom.YHtml;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.util.HtmlImageGetter;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshScrollView;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;

public class OffbeatOne2MeTabFragment extends YFragmentV4 implements View.OnClickListener {
    private static final String                TAG = OffbeatOne2MeTabFragment.class.getSimpleName();
    public ImageView                           headImage;
    public TextView                            nameText;
    public TextView                            idText;
    public TextView                            followText;
    public TextView                            fansText;
    /**
     * The user now shown; it is replaced by each successful user-info reply and handed to the
     * profile editor.
     */
    public Anchorinfo                          anchor;
    public PullToRefreshScrollView             refreshView;
    private GetUserInfoResultBroadcastReceiver userInfoReceiver;
    public OrderCallBackReceiver               orderReceiver;
    private TextView                           goldText;
    private TextView                           carText;
    private TextView                           medalText;
    //查看粉丝列表
    private void openFansList(int position) {
        Intent intent = new Intent(getContext(), UserAttentionFansActivity.class);
        intent.putExtra("currIndex", position);
        intent.putExtra("userId", MelritiaApplication.getInstance().getUid());
        startActivity(intent);
    }
    //初始化用户车的数量
    private void showCars(int count) {
        // Builds the text by appending the first label, then, for a positive count, the first
        // car's image through an HTML img tag and a trailing word, then the formatted count. For 3
        // the text reads label, image, word and the format filled with "3"; for 0 the image part
        // is skipped. A positive count reads the anchor's first car, and any exception is logged
        // with the text possibly half built.
        try {
            String temps = String.format(getString(R.string.me_have2), String.valueOf(count));
            carText.setText("");
            carText.append(getString(R.string.me_have1));
            if (count > 0) {
                carText.append(YHtml.fromHtml("<img src=\"" + anchor.getCarList().get(0).getImageUrl() + "\">", new HtmlImageGetter(getActivity(), this.carText, 25, false), null));
                carText.append("等");
            }
            carText.append(temps);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    //注册用户的监听
    private void registerUserInfoReceiver() {
        // Takes both the success and the failure action, so a pending pull-to-refresh is ended
        // either way.
        userInfoReceiver = new GetUserInfoResultBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Utils.getUserInfoFailAction(getActivity()));
        intentFilter.addAction(Utils.getUserInfoSucceedAction(getActivity()));
        getActivity().registerReceiver(userInfoReceiver, intentFilter);
    }
    private void registerOrderReceiver(){
        orderReceiver=new OrderCallBackReceiver();
        // The same action string is matched again inside the receiver before the extras are read.
        getActivity().registerReceiver(orderReceiver,new IntentFilter("checkorder.callback.acion"));
    }
    public static OffbeatOne2MeTabFragment newInstance() {
        OffbeatOne2MeTabFragment fragment = new OffbeatOne2MeTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshCounts() {
        try {
            // With no user ID there is nothing to count, so a new user-info request is sent and
            // the views update when its reply rebinds them.
            if (YValidateUtil.isEmpty(anchor.getUserId())) {
                requestUserInfo();
                return;
            }
           // The counts come from the application, not from the anchor: the follow text takes the
           // to-attention count and the fan text the attention count, the same pairing bindAnchor
           // uses.
           String attentionCount=String.valueOf(MelritiaApplication.getInstance().getToAttentionCount());
            followText.setText(String.format(getString(R.string.offbeatOne_me_follow),attentionCount));
            String toAttentionCount= String.valueOf(MelritiaApplication.getInstance().getAttentionCount());
            fansText.setText(String.format(getString(R.string.offbeatOne_me_fans),toAttentionCount));
            goldText.setText(String.format(getString(R.string.me_gold), String.valueOf(getGold())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定用户信息
     */
    public void bindAnchor() {
        // A null anchor is replaced by an empty one so that every view below can still be set.
        if(anchor==null){
            anchor = new Anchorinfo();
        }
        ImageLoaderUtilsKt.setImageDefaultUserIconUrl(headImage,anchor.getIcon());
        nameText.setText(anchor.getNickName());
        // The name falls back to the user ID when the nickname is empty. The ID line is cleared
        // when there is no user ID, rather than showing the format with an empty value.
        if (YValidateUtil.isEmpty(anchor.getNickName())) {
            nameText.setText(anchor.getUserId());
        }
        idText.setText(String.format(getString(R.string.me_userId), anchor.getUserId()));
        if (YValidateUtil.isEmpty(anchor.getUserId())) {
            idText.setText("");
        }
        followText.setText(String.format(getString(R.string.offbeatOne_me_follow), String.valueOf(anchor.getToAttentionCount())));
        fansText.setText(String.format(getString(R.string.offbeatOne_me_fans),  String.valueOf(anchor.getAttentionCount())));
        goldText.setText(String.format(getString(R.string.me_gold), String.valueOf(getGold())));
        // The car and medal counts are the sizes of the anchor's lists, or 0 when a list is null.
        int carCount = 0;
        if (anchor.getCarList() != null) {
            carCount = anchor.getCarList().size();
        }
        int medalCount = 0;
        if (anchor.getDecorateList() != null) {
            medalCount = anchor.getDecorateList().size();
        }
        showCars(carCount);
        medalText.setText(String.format(getString(R.string.me_light), String.valueOf(medalCount)));

    }

    public long getGold() {
        long gold = 0;
        try {
            // Reads the stored "newGold" value; any failure yields 0.
            gold = LocalUserInfo.getInstance(getActivity()).getLongValue("newGold");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gold;
    }

    public void refresh() {
        requestUserInfo();
    }

    public void initUI(View rootView) {
        headImage = (ImageView) rootView.findViewById(com.jj.shows.R.id.me_top_head);
        nameText = (TextView) rootView.findViewById(com.jj.shows.R.id.me_top_name);
        idText = (TextView) rootView.findViewById(com.jj.shows.R.id.me_top_ID);
        followText = (TextView) rootView.findViewById(com.jj.shows.R.id.me_follow_count);
        fansText = (TextView) rootView.findViewById(com.jj.shows.R.id.me_fans_count);
        goldText = (TextView) rootView.findViewById(com.jj.shows.R.id.me_detail_gold);
        carText = (TextView) rootView.findViewById(com.jj.shows.R.id.me_car_count);
        medalText = (TextView) rootView.findViewById(com.jj.shows.R.id.me_medal_count);
        ImageView mRenderScriptBg = (ImageView) rootView.findViewById(R.id.me_top_renderScript_bg);




        //我关注的和关注我的
        followText.setOnClickListener(this);
        fansText.setOnClickListener(this);
        //编辑个人资料
        headImage.setOnClickListener(this);
        //车
        rootView.findViewById(R.id.me_car_layout).setOnClickListener(this);
        //勋章
        rootView.findViewById(com.jj.shows.R.id.me_medal_layout).setOnClickListener(this);
        //设置
        rootView.findViewById(com.jj.shows.R.id.me_setting).setOnClickListener(this);
        //充值
        Button rechargeBtn = (Button) rootView.findViewById(R.id.me_recharge_button);
        rechargeBtn.setOnClickListener(this);

        // Only a pull from the top is allowed. Each pull sends a user-info request, and the
        // indicator is stopped when the success or failure broadcast arrives.
        refreshView = (PullToRefreshScrollView) rootView.findViewById(com.jj.shows.R.id.scrollView);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refresh();
            }
        });
        refreshView.scrollTo(0, 0);
    }

    public void requestUserInfo() {
        // Nothing returns here; the result arrives as a broadcast at the user-info receiver. The
        // call passes this class's simple name.
        Utils.sendGetUserInfoBroadcast(getContext(), TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The counts are refreshed for every returning screen, whatever the request or result
        // code.
        refreshCounts();
        if (data != null && data.getExtras() != null) {
            // Only an isUpdate of true triggers a full user-info request. An isUpdate of false
            // falls through to the haveCarSize check, which redraws just the car line and defaults
            // to the current list size.
            if (data.getExtras().containsKey("isUpdate") && data.getBooleanExtra("isUpdate", false)) {
                refresh();
            } else if (data.getExtras().containsKey("haveCarSize")) {
                int haveCarSize = data.getIntExtra("haveCarSize", anchor.getCarList() != null ? anchor.getCarList().size() : 0);
                showCars(haveCarSize);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Every screen started for a result here uses request code 0, so onActivityResult tells
        // them apart only by their extras.
        switch (v.getId()) {
            case com.jj.shows.R.id.me_follow_count:
                //关注列表
                openFansList(0);
                break;

            case com.jj.shows.R.id.me_fans_count:
                //粉丝列表
                openFansList(1);
                break;

            case com.jj.shows.R.id.me_setting:
                //设置
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), 0);
                break;

            case com.jj.shows.R.id.me_top_head:
                Intent intent = new Intent(getActivity(), ChangeUserInfoActivity.class);
                intent.putExtra("anchorinfo", anchor);
                startActivityForResult(intent, 0);
                break;

            case R.id.me_car_layout:
                //坐骑
                startActivityForResult(new Intent(getActivity(), CarManagerActivity.class), 0);
                break;

            case com.jj.shows.R.id.me_medal_layout:
                startActivityForResult(new Intent(getActivity(), MedalManagerActivity.class), 0);
                break;
            case R.id.me_recharge_button:
                MobclickAgent.onEvent(getActivity(), "me_recharge");
                Intent rechageIntent = new Intent(getActivity(), RechargeActivity.class);
                rechageIntent.putExtra("position", 2);
                rechageIntent.putExtra("gold", getGold());
                rechageIntent.putExtra("source", 10);
                rechageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // Started through the host activity, so its result goes to the activity's
                // onActivityResult, not this fragment's. This fragment reacts to a successful
                // order only through the order callback receiver.
                getActivity().startActivityForResult(rechageIntent, 0);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receivers exist before the view, so a broadcast can arrive while the views are still
        // null; onRefreshViewComplete checks for that.
        registerUserInfoReceiver();
        registerOrderReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offbeat_one_activity_me, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Both receivers are removed from the activity they were registered on; an exception
            // is printed.
            getActivity().unregisterReceiver(orderReceiver);
            getActivity().unregisterReceiver(userInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both showing and hiding, so the counts are refreshed each time the tab switches.
        refreshCounts();
    }

    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        // refreshView stays null until initUI runs, and the receivers can call this earlier.
        if (this.refreshView != null)
            this.refreshView.onRefreshComplete();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the views that bindAnchor fills already exist.
        anchor=MelritiaApplication.getInstance().getAnchorInfo();
        bindAnchor();
    }

    private class OrderCallBackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the order-check action with the state "success" triggers a user-info request;
            // the gold extra is only logged.
            if(intent==null){
                return;
            }
            if("checkorder.callback.acion".equals(intent.getAction())){
                String state=intent.getStringExtra("state");
                if("success".equals(state)){
                  long gold=  intent.getLongExtra("gold",0);
                    NSLogUtils.INSTANCE.iTag("NSLogUser","===充值回调===",gold);
                    requestUserInfo();
                }
            }
        }
    }
    private class GetUserInfoResultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On success the anchor is replaced by the parcelable reply and the views are rebound,
            // and an exception still stops the indicator. On failure the indicator is stopped and
            // the old data stays.
            if (intent.getAction().equals(Utils.getUserInfoSucceedAction(context))) {
                try {
                    anchor = intent.getParcelableExtra("anchorInfo");
                    onRefreshViewComplete();
                    bindAnchor();
                } catch (Exception e) {
                    onRefreshViewComplete();
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            } else if (intent.getAction().equals(Utils.getUserInfoFailAction(context))) {
                onRefreshViewComplete();
            }
        }
    }
}
