/*
 * Shows the signed-in user's profile page: avatar, gender, name, id, signature, follow and fan
 * counts, gold, score, and three level panels (user V, anchor S, popularity R) with progress bars.
 * onViewCreated first fills the page from the Anchorinfo cached in the application. loadData then
 * asks for fresh data by broadcast, and the reply comes back through
 * GetUserInfoResultBroadcastReceiver, which replaces anchorInfo, ends the pull-to-refresh spinner
 * and calls fillData again. Both receivers are registered on the host activity in onCreate and
 * removed in onDestroy, so they live longer than the view. Gold and score are read from
 * LocalUserInfo keys "newGold" and "score".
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
import com.cn.melritia.activity.LevelDescribeActivity;
import com.cn.melritia.activity.MeDrawActivity;
import com.cn.melritia.activity.RechargeActivity;
import com.cn.melritia.activity.SettingActivity;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.activity.offbeat.OffbeatFourDynamicActivity;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.LotteryVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.UrlHelper;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;
import com.cn.melritia.util.Reflect2LevelPopularityUtils;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.TextProgressView;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshScrollView;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Handles its own clicks; initUI registers this fragment as the listener on every clickable row.
 */
public class OffbeatTwo2MeTabFragment extends YFragmentV4 implements View.OnClickListener {
    private static final String TAG = OffbeatTwo2MeTabFragment.class.getSimpleName();
    public ImageView   headImage;               //头像
    public TextView nameText,idText;            //昵称/Id
    private TextView  goldText,userCurrentLevelText,userNextLevelText,userEmpiricDifferenceText;  //金币,用户当前等级,下一等级,差多少经验值
    private TextView anchorCurrentLevelText,anchorNextLevelText,anchorEmpiricDifferenceText;        //主播等级文本

    private TextView renqCurrentLevelText,renqNextLevelText,renqEmpiricDifferenceText;        //人气等级文本
    private TextProgressView userEmpiricProgress,anchorEmpiricProgress,renqEmpiricProgress;         //用户/主播/人气经验值进度条
    public RelativeLayout  anchorLevelLayout,renqLevelLayout;    //主播等级/人气等级布局
    TextView scoreText;
    private RelativeLayout drawLayout;
    private ImageView   genderImage;            //性别
    private TextView signatureText;            //个性签名
    private TextView followCountText;           //关注文本
    private TextView fansCountText;             //粉丝文本
    public PullToRefreshScrollView refreshScrollView;
    /**
     * Shared by every fill method and by onClick. onViewCreated and the user-info receiver replace
     * it, and fillData swaps a null for an empty Anchorinfo.
     */
    public Anchorinfo anchorInfo;                        //用户数据模型
    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    public OrderCallBackReceiver orderCallBackReceiver;//充值广播
    private GetUserInfoResultBroadcastReceiver userInfoReceiver;

    /**
     * Sets an empty Bundle as arguments; nothing here reads it.
     */
    public static OffbeatTwo2MeTabFragment newInstance() {
        OffbeatTwo2MeTabFragment fragment = new OffbeatTwo2MeTabFragment();

        Bundle args = new Bundle();
        fragment.setArguments( args );
        return fragment;
    }

    /**
     * Listens for both the success and the failure action, whose names Utils builds from the
     * activity. It runs from onCreate, where getActivity() is already attached.
     */
    private void registerUserInfoReceiver() {
                    this.userInfoReceiver = new GetUserInfoResultBroadcastReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction( Utils.getUserInfoFailAction(getActivity()) );
                    filter.addAction( Utils.getUserInfoSucceedAction(getActivity()) );
                    getActivity().registerReceiver(this.userInfoReceiver, filter);
           }

           private void registerOrderCallBackReceiver() {
                    this.orderCallBackReceiver = new OrderCallBackReceiver();
                    // The filter matches only this exact action text, and OrderCallBackReceiver
                    // checks the same literal again.
                    getActivity().registerReceiver(this.orderCallBackReceiver, new IntentFilter("checkorder.callback.acion"));
           }

    /**
     * 刷新金币和积分
     */
    private void refreshGoldAndScore(){
        try {
            // An empty user id means no profile has loaded yet, so a reload is requested instead.
            // The reply comes by broadcast, and fillData then sets gold and score. If anchorInfo
            // is null, this line throws and the catch only prints the trace, so nothing is
            // refreshed.
            if(YValidateUtil.isEmpty(anchorInfo.getUserId())){
                loadData();
                return;
            }

            goldText.setText( String.format(getString(R.string.me_gold),String.valueOf(getGold())) );
            // The "score" key is the one LotteryScoreListener writes after a successful response.
            long score =  LocalUserInfo.getInstance(getActivity()).getLongValue("score");
            scoreText.setText( String.format(getString(R.string.me_userScore),String.valueOf(score)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receivers are registered here rather than in onCreateView, so broadcasts arrive from
        // creation until onDestroy, even while no view exists.
        registerUserInfoReceiver();
        registerOrderCallBackReceiver();
    }

    /**
     * 请求主播信息接口广播
     */
    private class GetUserInfoResultBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string is rebuilt from the context on every call and compared against the
            // two actions in the filter.
            if (intent.getAction().equals(Utils.getUserInfoSucceedAction(context))) {
                try {
                    // A missing extra leaves anchorInfo null. fillData then substitutes an empty
                    // Anchorinfo, so the page shows defaults such as level 0.
                    anchorInfo = (Anchorinfo) intent.getParcelableExtra("anchorInfo");
                    // The spinner is stopped before filling, so a failure inside fillData cannot
                    // leave it running. The catch stops it again in case the cast throws first.
                    onRefreshViewComplete();
                    fillData();
                    // Runs only on the success path, after the views are filled.
                    onUserInfoLoaded();
                } catch (Exception e) {
                    onRefreshViewComplete();
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }else if(intent.getAction().equals(Utils.getUserInfoFailAction(context))) {
                // A failure only ends the spinner; the data already on screen stays.
                onRefreshViewComplete();
            }
        }
    }

    /**
     * 充值回调广播
     */
    private class OrderCallBackReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Both the action and a "success" state are required. The gold extra is only logged;
            // the shown gold is refreshed by requesting fresh user info.
            if ("checkorder.callback.acion".equals(intent.getAction()) && "success".equals(intent.getStringExtra("state"))) {
                long gold = intent.getLongExtra("gold", 0);
                NSLogUtils.INSTANCE.iTag("NSLogUser","===充值回调===", gold);
                loadData();
            }
        }
    }

    /**
     * 填充界面
     */
    public void fillData(){
        // Later getters need a non-null model. An empty one makes the level panels fall back to
        // level 0.
        if (this.anchorInfo == null) {
            this.anchorInfo = new Anchorinfo();
        }

        ImageLoaderUtilsKt.setImageDefaultUserIconUrl(headImage,this.anchorInfo.getIcon());
        // Only a sex value of 2 shows the female icon; 0 and any other value show male.
        if( 2 == this.anchorInfo.getSexInt() )
            genderImage.setImageResource(R.drawable.ic_female);
        else
            genderImage.setImageResource(R.drawable.ic_male);

        nameText.setText(this.anchorInfo.getNickName());
        // The user id is shown in place of a missing nickname.
        if(YValidateUtil.isEmpty(this.anchorInfo.getNickName())){
            nameText.setText(this.anchorInfo.getUserId());
        }

        idText.setText( String.format(getString(R.string.me_userId), this.anchorInfo.getUserId()) );
        // Without a user id, the formatted "ID" template would show a bare label, so the text is
        // cleared.
        if( YValidateUtil.isEmpty(this.anchorInfo.getUserId()) ){
            idText.setText("");
        }

        signatureText.setText( this.anchorInfo.getRemark());
        // The follow and fan counts come from the application object, not from anchorInfo.
        followCountText.setText( String.valueOf(MelritiaApplication.getInstance().getToAttentionCount()) );
        fansCountText.setText( String.valueOf(MelritiaApplication.getInstance().getAttentionCount()) );
        goldText.setText(String.format(getString(R.string.me_gold),String.valueOf(getGold())));

        long score =  LocalUserInfo.getInstance(getActivity()).getLongValue("score");
        scoreText.setText(String.format(getString(R.string.me_userScore),String.valueOf(score)));
        // The draw entry is always hidden here, although onClick still handles it.
        drawLayout.setVisibility(View.GONE);

        // Each fill method has its own try/catch, so a bad level string in one panel does not stop
        // the others.
        fillUserLevel();
        fillAnchorLevel();
        fillRenqLevel();
    }

    /**
     * 填充主播等级信息
     */
    public void fillAnchorLevel(){
        try {
            long nowUserExp = this.anchorInfo.getAnchorExp();
            long maxUserExp = this.anchorInfo.getNextLevelAnchorExp();
            // An empty level falls back to "s0", which renders as S0 → S1.
            String userLevel = YValidateUtil.isEmpty(this.anchorInfo.getAnchorLevel()) ? "s0" : this.anchorInfo.getAnchorLevel();
            // A negative gap (experience past the next threshold) is shown as 0.
            long diff = maxUserExp - nowUserExp;
            if(diff < 0) diff = 0;

            // Example: anchorExp 300 and nextLevelAnchorExp 1200 give 0.25, so the progress is 25.
            // A next threshold of 0 or less counts as full (100), and ratios above 1 are capped at
            // 1.
            float pro = maxUserExp > 0 ? (float) nowUserExp / maxUserExp : 1;
            if(pro > 1) pro = 1;

            // "S12" becomes "s12", then "12", then 12, and the next label is S13. A remainder that
            // is not a number throws NumberFormatException. The catch skips the rest, so the texts
            // and the panel visibility keep their previous state.
            int nowLevel = Integer.parseInt(userLevel.toLowerCase().replace("s", ""));

            anchorCurrentLevelText.setText(Reflect2LevelAnchorUtils.getSmiledText(getActivity(),"S"+nowLevel));
            anchorNextLevelText.setText(Reflect2LevelAnchorUtils.getSmiledText(getActivity(),"S"+(nowLevel+1)));
            anchorEmpiricDifferenceText.setText( String.format(getString(R.string.me_empiric_difference), String.valueOf(diff)) );
            anchorEmpiricProgress.setProgress((int) (pro*100));

            // The anchor panel is shown only when isAnchor is 1.
            anchorLevelLayout.setVisibility( 1 == anchorInfo.getIsAnchor() ? View.VISIBLE : View.GONE );
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("fillData2AnchorLevel",e.getMessage());
        }
    }

    /**
     * 填充人气等级
     */
    public void fillRenqLevel(){
        try {
            long nowRenqPoint = this.anchorInfo.getRenqPoint();
            long maxRenqPoint = this.anchorInfo.getNextRenqPoint();
            // Same steps as the anchor panel, with "R0" as the default and the letter r stripped
            // before parsing.
            String renqLevel = YValidateUtil.isEmpty(this.anchorInfo.getRenqLevel()) ? "R0" : this.anchorInfo.getRenqLevel();
            long diff = maxRenqPoint - nowRenqPoint;
            if(diff < 0) diff = 0;

            float pro = maxRenqPoint > 0 ? (float) nowRenqPoint / maxRenqPoint : 1;
            if(pro > 1) pro = 1;

            int nowLevel = Integer.parseInt(renqLevel.toLowerCase().replace("r",""));
            renqCurrentLevelText.setText(Reflect2LevelPopularityUtils.getSmiledText(getActivity(),"R"+nowLevel));
            renqNextLevelText.setText(Reflect2LevelPopularityUtils.getSmiledText(getActivity(),"R"+(nowLevel+1)));
            renqEmpiricDifferenceText.setText( String.format(getString(R.string.me_empiric_difference), String.valueOf(diff)) );
            renqEmpiricProgress.setProgress((int) (pro*100));

            // The popularity panel is shown only when isAnchor is 0, so 0 and 1 each show one of
            // the two panels, and any other value hides both.
            renqLevelLayout.setVisibility( anchorInfo.getIsAnchor() == 0 ? View.VISIBLE : View.GONE );
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("fillData2RenqLevel",e.getMessage());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned
        // view.
        View root = inflater.inflate(R.layout.offbeat_two_activity_me,container,false);
        initUI(root);
        return root;

    }

    /**
     * View ids come from both com.jj.shows.R and R. onClick switches on the same constants, so a
     * changed id must be changed in both places.
     */
    public void initUI(View root){
        this.headImage = (ImageView) root.findViewById(com.jj.shows.R.id.me_top_head);
        this.nameText = (TextView) root.findViewById(com.jj.shows.R.id.me_top_name);
        this.idText = (TextView) root.findViewById( com.jj.shows.R.id.me_top_ID );
        this.goldText = (TextView) root.findViewById(com.jj.shows.R.id.me_detail_gold);

        //更多详细
        this.genderImage = (ImageView) root.findViewById(com.jj.shows.R.id.me_top_female);
        this.signatureText = (TextView) root.findViewById(com.jj.shows.R.id.me_top_signature);
        this.followCountText = (TextView) root.findViewById(com.jj.shows.R.id.me_follow_count);
        this.fansCountText = (TextView) root.findViewById(com.jj.shows.R.id.me_fans_count);

        //观众等级
        userCurrentLevelText = (TextView) root.findViewById( R.id.me_user_current_level );
        userNextLevelText = (TextView) root.findViewById( R.id.me_user_next_level );
        userEmpiricDifferenceText = (TextView) root.findViewById( R.id.me_user_empiric_difference );
        userEmpiricProgress = (TextProgressView) root.findViewById( R.id.me_user_empiric_progress );

        //主播等级
        anchorCurrentLevelText = (TextView) root.findViewById( R.id.me_anchor_current_level );
        anchorNextLevelText = (TextView) root.findViewById( R.id.me_anchor_next_level );
        anchorEmpiricDifferenceText = (TextView) root.findViewById( R.id.me_anchor_empiric_difference );
        anchorEmpiricProgress = (TextProgressView) root.findViewById( R.id.me_anchor_empiric_progress );

        //人气等级
        renqCurrentLevelText = (TextView) root.findViewById( R.id.me_renq_current_level );
        renqNextLevelText = (TextView) root.findViewById( R.id.me_renq_next_level );
        renqEmpiricDifferenceText = (TextView) root.findViewById( R.id.me_renq_empiric_difference );
        renqEmpiricProgress = (TextProgressView) root.findViewById( R.id.me_renq_empiric_progress );

        this.scoreText = ((TextView) root.findViewById(R.id.me_draw_score));

        anchorLevelLayout = ((RelativeLayout) root.findViewById(com.jj.shows.R.id.me_anchor_levelLayout));
        anchorLevelLayout.setOnClickListener( this );

        renqLevelLayout = (RelativeLayout) root.findViewById( com.jj.shows.R.id.me_renq_levelLayout );
        renqLevelLayout.setOnClickListener( this );

        drawLayout = (RelativeLayout) root.findViewById(R.id.me_draw);
        drawLayout.setOnClickListener( this );

        root.findViewById(com.jj.shows.R.id.me_user_levelLayout).setOnClickListener( this );
        root.findViewById(R.id.me_grow_center).setOnClickListener( this );
        root.findViewById( com.jj.shows.R.id.me_setting ).setOnClickListener( this );
        root.findViewById( R.id.me_dynamic ).setOnClickListener( this );

        root.findViewById( com.jj.shows.R.id.me_top_changeInfo ).setOnClickListener( this );
        root.findViewById(R.id.me_recharge_button).setOnClickListener( this );
        refreshScrollView = (PullToRefreshScrollView) root.findViewById(com.jj.shows.R.id.scrollView);
        // Only pulling down from the top starts a refresh. The spinner ends when the user-info
        // receiver gets either the success or the failure broadcast.
        refreshScrollView.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
        refreshScrollView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshData();
            }
        });
        refreshScrollView.scrollTo(0,0);
    }

    /**
     * 填充用户等级
     */
    public void fillUserLevel(){
        try {
            long nowUserExp = anchorInfo.getUserExp();
            long maxUserExp = anchorInfo.getNextLevelUserExp();
            // Example: level "V3" with userExp 50 and nextLevelUserExp 200 shows V3 → V4, a gap of
            // 150 and a progress of 25. An empty level defaults to "v0".
            String userLevel = YValidateUtil.isEmpty(anchorInfo.getUserLevel()) ? "v0" : anchorInfo.getUserLevel();
            long diff = maxUserExp - nowUserExp;
            if(diff < 0) diff = 0;

            float pro = maxUserExp > 0 ? (float) nowUserExp / maxUserExp : 1;
            if(pro > 1) pro = 1;

            int nowLevel = Integer.parseInt(userLevel.toLowerCase().replace("v",""));

            userCurrentLevelText.setText(Reflect2LevelUserUtils.getSmiledText(getActivity(),"V"+nowLevel));
            userNextLevelText.setText(Reflect2LevelUserUtils.getSmiledText(getActivity(),"V"+(nowLevel+1)));
            userEmpiricDifferenceText.setText( String.format(getString(R.string.me_empiric_difference), String.valueOf(diff)) );
            userEmpiricProgress.setProgress((int) (pro*100));
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("fillData2UserLevel",e.getMessage());
        }
    }


    /**
     * Pull-to-refresh and an "isUpdate" result both come here; it only forwards to loadData.
     */
    public void refreshData(){
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning child activity refreshes gold and score from local storage. Recharge is
        // started through the activity, so its result reaches this fragment only if the activity
        // forwards it.
        refreshGoldAndScore();

        if(data != null && data.getExtras() != null) {
            // Only an explicit isUpdate=true triggers a full reload; without it, only the local
            // gold and score refresh above applies.
            if(data.getExtras().containsKey("isUpdate") && data.getBooleanExtra("isUpdate", false)) {
                refreshData();
                return;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cached model is shown at once, before any broadcast reply arrives.
        anchorInfo = MelritiaApplication.getInstance().getAnchorInfo();
        fillData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.jj.shows.R.id.me_user_levelLayout:
                Intent userLevelIntent = new Intent(getActivity(), LevelDescribeActivity.class);
                // levelType is passed as 0 for the user row, 1 for popularity and 2 for anchor.
                userLevelIntent.putExtra( "levelType", 0 );
                startActivity(userLevelIntent);
                break;
            case R.id.me_grow_center:
                MobclickAgent.onEvent( OffbeatTwo2MeTabFragment.this.getActivity(),"me_growUp" );
                Intent grownUpIntent = new Intent(getActivity(),WebviewActivity.class);
                grownUpIntent.putExtra("title", getString(R.string.me_grow));
                // The grow page URL is built from the current user id; a null anchorInfo would
                // throw here.
                grownUpIntent.putExtra("url", UrlHelper.INSTANCE.buildGrowTreeUrl(anchorInfo.getUserId()));
                startActivity(grownUpIntent);
                break;
            case R.id.me_dynamic:
                startActivity( new Intent(getActivity(), OffbeatFourDynamicActivity.class) );
                break;
            case com.jj.shows.R.id.me_setting:
                // Every activity is started with request code 0, and onActivityResult does not
                // check the code.
                startActivityForResult( new Intent(getActivity(), SettingActivity.class), 0 );
                break;
            case com.jj.shows.R.id.me_anchor_levelLayout:
                Intent anchorLevelIntent = new Intent(getActivity(), LevelDescribeActivity.class);
                anchorLevelIntent.putExtra( "levelType", 2 );
                startActivity(anchorLevelIntent);
                break;
            case com.jj.shows.R.id.me_top_changeInfo:
                Intent updateUserIntent = new Intent(getActivity(), ChangeUserInfoActivity.class);
                // The current model is passed under "anchorinfo". A result with isUpdate=true
                // later reloads the profile.
                updateUserIntent.putExtra("anchorinfo", anchorInfo);
                startActivityForResult( updateUserIntent, 0 );
                break;
            case com.jj.shows.R.id.me_renq_levelLayout:
                Intent renqLevelIntent = new Intent(getActivity(), LevelDescribeActivity.class);
                renqLevelIntent.putExtra( "levelType", 1 );
                startActivity(renqLevelIntent);
                break;
            case R.id.me_recharge_button:
                MobclickAgent.onEvent( OffbeatTwo2MeTabFragment.this.getActivity(),"me_recharge" );
                Intent intentc = new Intent(getActivity(), RechargeActivity.class);
                // position 2, the locally stored gold and source 10 are passed as they stand.
                intentc.putExtra("position", 2);
                intentc.putExtra("gold", getGold());
                intentc.putExtra("source", 10);
                intentc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // Started on the activity, not the fragment, so the result goes to the activity's
                // onActivityResult.
                getActivity().startActivityForResult( intentc, 0 );
                break;
            case R.id.me_draw:
                MobclickAgent.onEvent( OffbeatTwo2MeTabFragment.this.getActivity(),"me_lottery" );
                Intent intent = new Intent(getActivity(), MeDrawActivity.class);
                intent.putExtra("position", 0);
                startActivityForResult( intent, 0 );
                break;
        }

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Both calls share one try, so if the first throws (for example, the receiver is not
            // registered), the second receiver stays registered.
            getActivity().unregisterReceiver(orderCallBackReceiver);
            getActivity().unregisterReceiver(userInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "newGold" key from local storage and returns 0 if the read throws.
     */
    public long getGold(){
        try {
            long localMoney =  LocalUserInfo.getInstance(getActivity()).getLongValue("newGold");
            return localMoney;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        // The receivers are live from onCreate, before initUI has run, so the scroll view can
        // still be null here.
        if(refreshScrollView != null) {
            refreshScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs both when the tab is hidden and when it is shown again, refreshing gold and score
        // or requesting a reload if no user id is known yet.
        refreshGoldAndScore();
    }

    public void loadData(){
        // Fire-and-forget: the result arrives later through userInfoReceiver, tagged with this
        // class name.
        Utils.sendGetUserInfoBroadcast(getContext(), TAG);
    }

    /**
     * Empty hook, called after a successful user-info broadcast has filled the views.
     */
    public void onUserInfoLoaded() {
    }

    /**
     * Parses the same JSON string twice, once as Result to read the status and once as LotteryVo
     * to read the point. The fragment field must be set before onSuccess runs; if it is null, the
     * call throws and the catch only logs it.
     */
    static class LotteryScoreListener
        implements OnGetDataListener
    {
        OffbeatTwo2MeTabFragment fragment;

        @Override
        public void onFail() {}

        @Override
        public void onSuccess(Object[] params)
        {
            try
            {
                Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                LotteryVo lotteryVo = JsonUtil.parseJSonObject(LotteryVo.class, (String) params[0]);
                // Only status 0 with a parsed LotteryVo stores the point under "score" and updates
                // the score text; any other response is ignored without logging.
                if ((result != null) && (result.status == 0) && (lotteryVo != null))
                {
                    long point = lotteryVo.getPoint();
                    LocalUserInfo.getInstance(fragment.getActivity()).putLong("score", point);
                    fragment.scoreText.setText(String.format(fragment.getString(R.string.me_userScore), new Object[] { String.valueOf(point) }));
                }
                return;
            }
            catch (Exception e)
            {
                NSLogUtils.INSTANCE.e(e.getMessage());
            }
        }
    }
}
