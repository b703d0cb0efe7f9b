/*
 * Extends the personal-info screen for the signed-in user's own profile. User data is fetched
 * indirectly: initDisplayOptions sends a request broadcast, and UserInfoReceiver handles the
 * success or fail reply, storing anchorInfo and ending the refresh. A second receiver requests
 * user data again after a successful check-order callback. Both receivers are registered in
 * onCreate and unregistered in onDestroy, and the host activity must implement Go2LoginCallback to
 * handle login requests coming back from child screens.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.activity.AttentionActivity;
import com.cn.melritia.listener.Go2LoginCallback;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.jj.shows.R;
import com.cn.melritia.util.LocalUserInfo;
import android.text.TextUtils;

public class NewMeTabFragment extends BasePersonalInfoFragment {


    //与本Fragment关联的Activity之间通讯的接口，用来通知登录
    private Go2LoginCallback loginCallback;
    /**
     * Created and registered in onCreate through bindGuardAndListData.
     */
    private UserInfoReceiver userInfoReceiver;

    /**
     * Bound in initView; onResume shows it when either inbox flag is set.
     */
    private TextView redPointView;

    @Override
    public void initData() {

    }

    @Override
    public void initExtraView(View view) {

    }

    @Override
    public void onRefreshUserInfo() {
        // Refreshing only sends the fetch broadcast again; the reply arrives through
        // UserInfoReceiver.
        initDisplayOptions();
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        redPointView = (TextView) contentView.findViewById(R.id.personal_info_redPoint);


    }

    @Override
    public void goToAttention() {
        startActivity(new Intent(getActivity(), AttentionActivity.class));
    }

    @Override
    public void updateAttentionCount() {
        if (anchorInfo != null && attentionCountView != null) {
            // The app-wide attention list takes priority, and when it is empty the count stored on
            // anchorInfo is used. Example: an empty list with getToAttentionCount 7 shows 7.
            int attentionCount = MelritiaApplication.getInstance().attentionList.size();
            if (attentionCount < 1) {
                attentionCount = anchorInfo.getToAttentionCount();
            }
            attentionCountView.setText(String.format(getString(R.string.personal_info_attention_count), attentionCount));
            refreshGoldLevel();
        } else {
            // With no user data or no count view yet, user info is requested instead.
            initDisplayOptions();
        }
    }

    /**
     * Builds no display options; it only sends the get-user-info broadcast.
     */
    public void initDisplayOptions() {
        NSLogUtils.d("sendBroadcast2GetUserInfo");
        Intent intent = new Intent();
        intent.setAction("com.cn.melritia.broadcast.get.user.info");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateUserInfo();
        // Data is fetched only with a non-empty uid and the logged-in flag set; otherwise only the
        // info already held is shown.
        if (!TextUtils.isEmpty(MelritiaApplication.getInstance().getUid()) && SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
            // 请求个人数据
            initDisplayOptions();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getExtras() != null) {
            // isUpdate true stops the pull indicator on scrollView; an ifGo2Login extra hands off
            // to the host activity to open login.
            if (data.getExtras().containsKey("isUpdate") && data.getBooleanExtra("isUpdate", false)) {
                scrollView.setRefreshing(false);
            } else if (data.getExtras().containsKey("ifGo2Login")) {
                loginCallback.onGoToLogin();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            loginCallback = (Go2LoginCallback) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + "未实现Go2LoginCallback接口");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base class's onCreate already runs with it set.
        isSelfProfile = true;
        super.onCreate(savedInstanceState);
        checkOrderReceiver = new CheckOrderReceiver();
        // Registered on the activity, so onDestroy has to unregister it there.
        getActivity().registerReceiver(checkOrderReceiver, new IntentFilter("checkorder.callback.acion"));
        bindGuardAndListData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering throws for a receiver that was never registered; such exceptions are only
        // printed.
        try {
            getActivity().unregisterReceiver(checkOrderReceiver);
            getActivity().unregisterReceiver(userInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断是否显示私信红点
        boolean isShowInboxChat = LocalUserInfo.getInstance(getActivity()).getBooleanValue("isShowInboxChatRedPoint");
        boolean isShowInboxNotice = LocalUserInfo.getInstance(getActivity()).getBooleanValue("isShowInboxNoticeRedPoint");
        if (isShowInboxChat || isShowInboxNotice) {
                redPointView.setVisibility(View.VISIBLE);
        } else {
            redPointView.setVisibility(View.GONE);
        }
    }

    public BroadcastReceiver checkOrderReceiver;


    private class CheckOrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("checkorder.callback.acion".equals(intent.getAction())) {
                    String state = intent.getStringExtra("state");
                    if ("success".equals(state)) {
                        // The gold amount is only logged; user data is requested again.
                        long gold = intent.getLongExtra("gold", 0);
                        NSLogUtils.d("===充值回调===", gold);
                        initDisplayOptions();
                    }
                }
            }
        }
    }


    /**
     * 注册获取用户信息结果的广播
     */
    private void bindGuardAndListData() {
        userInfoReceiver = new UserInfoReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cn.melritia.broadcast.get.user.info.fail");
        intentFilter.addAction("com.cn.melritia.broadcast.get.user.info.succeed");
        getActivity().registerReceiver(userInfoReceiver, intentFilter);
    }

    private class UserInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On success the received anchorInfo is stored before updateUserInfo redraws; both
            // outcomes end the refresh indicator.
            if (intent.getAction().equals("com.cn.melritia.broadcast.get.user.info.succeed")) {
                anchorInfo = intent.getParcelableExtra("anchorInfo");
                onRefreshViewComplete();
                updateUserInfo();
            } else if (intent.getAction().equals("com.cn.melritia.broadcast.get.user.info.fail")) {
                onRefreshViewComplete();
            }
        }
    }
}
