/*
 * Shows a tabbed set of four ScoreboardFragment pages for one user and room, plus an intimacy line
 * with a refresh button. onCreate reads the arguments and builds the pages. onCreateView wires the
 * pager, the tab indicator and the buttons and shows an initial value of "0". onActivityCreated
 * triggers the first refresh. A refresh spins and disables the button, waits 800 ms, then either
 * restores the button or requests online user info. The response string is parsed twice, into a
 * Result for status and an OnlineUserInfo for the total shown.
 */
package com.cn.melritia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.activity.LevelDescribeActivity;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.OnlineUserInfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import android.text.Html;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.bravatix.custom.view.YViewPagerSmartScroll;
import com.cn.bravatix.viewpagerindicator.TabPageIndicator;
import com.jj.shows.R;

import java.util.ArrayList;
import java.util.List;

public class AllScoreboard2LiveFragment extends YFragmentV4 {
    private String roomId;
    /**
     * Tab titles from a string-array resource; getPageTitle indexes them by page position.
     */
    private String[] rankTitles;
    /**
     * Built once in onCreate and handed to the pager adapter, which reads it by position.
     */
    private List<Fragment> fragments;
    private TextView intimacyText;
    private ImageView refreshButton;
    private Animation refreshAnimation;

    /**
     * The uid given here is stored as "userId" and is separate from the logged-in uid read in
     * refreshIntimacy; it goes to every page and as the second id in the info request.
     */
    public static AllScoreboard2LiveFragment newInstance(String uid,String roomId) {
        AllScoreboard2LiveFragment fragment = new AllScoreboard2LiveFragment();
        Bundle args = new Bundle();
        args.putString("userId", uid);
        args.putString("roomId", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * highFlag chooses between the two format strings; text is inserted with String.format and the
     * result is rendered as HTML. The null checks skip the update when the view or activity is
     * gone.
     */
    private void showIntimacy(String text, boolean highFlag){
        try {
            if(intimacyText != null && getResources() != null && getActivity() != null){
                if(highFlag){//亲密度排行榜
                    intimacyText.setText(Html
                            .fromHtml(String.format(getString(R.string.live_scoreboard_intimacy_OnTheList), text)));
                }else{
                    intimacyText.setText(Html
                            .fromHtml(String.format(getString(R.string.live_scoreboard_intimacy), text)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No-op until onCreateView has set refreshButton. The button stays disabled and spinning for
     * at least 800 ms in both branches.
     */
    public void refreshIntimacy(){
        if(refreshButton != null){
            // Read now and captured for the delayed run, so a later change of login does not
            // affect this request.
            final String uid = MelritiaApplication.getInstance().getUid();
            refreshButton.startAnimation(refreshAnimation);
            refreshButton.setEnabled(false);
            // Without a login, a logged-in uid or a roomId, no request is made; the button is only
            // restored after the delay.
            if(!SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn() || YValidateUtil.isEmpty(uid) || YValidateUtil.isEmpty(roomId)){
                // new Handler() binds to the calling thread's looper, so this expects to run on
                // the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(refreshButton != null){
                            refreshButton.setEnabled(true);
                            refreshButton.clearAnimation();
                        }
                    }
                }, 800);
            }else{
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The button is re-enabled in the request callbacks, not here.
                        loadIntimacy(uid);
                    }
                }, 800);
            }
        }
    }

    /**
     * Sends the logged-in uid, the "userId" argument and roomId. Both callbacks restore the button
     * first, so it does not stay disabled after a response or a failure.
     */
    public void loadIntimacy(final String uid){
        MelriTiaManager.getInstance().requestOnlineUserInfo(getActivity(), uid, getArguments().getString("userId"), roomId, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objects) {
                try {
                    if(refreshButton != null){
                        refreshButton.setEnabled(true);
                        refreshButton.clearAnimation();
                    }
                    // The same response text is parsed twice; each class picks its own sub-object
                    // by its short name, so a missing one yields null without affecting the other.
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) objects[0]);
                    OnlineUserInfo onlineUserInfo = JsonUtil.parseJSonObject(OnlineUserInfo.class, (String) objects[0]);
                    if (result != null) {
                        // Status 0 updates the text only when the user info is present; otherwise
                        // the last shown value stays. A null result shows nothing.
                        if (result.status == 0) {
                            if(onlineUserInfo != null){//我在榜上
                                // Concatenating with "" turns the numeric total into the string
                                // the format expects.
                                showIntimacy("" + onlineUserInfo.getTotalGold(), true);
                            }
                        } else {
                            // Any nonzero status shows the server's decr text instead.
                            showToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.e(e.getMessage());
                }

            }

            @Override
            public void onFail() {
                try {
                    if(refreshButton != null){
                        refreshButton.setEnabled(true);
                        refreshButton.clearAnimation();
                    }
                } catch (Exception e) {
                    NSLogUtils.e(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so refreshButton and refreshAnimation are both set when the
        // first refresh starts.
        super.onActivityCreated(savedInstanceState);
        //load intimacy
        refreshIntimacy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the pages use this id; roomId is kept in a field for the intimacy request.
        final String uid = getArguments().getString("userId");
        roomId = getArguments().getString("roomId");
        rankTitles = getResources().getStringArray(R.array.rankArray2Live);
        fragments = new ArrayList<>();
        // Four pages, each given a code string. Their order must match the title order in
        // rankArray2Live, since titles are looked up by position.
        fragments.add(ScoreboardFragment.newInstance("d", uid,roomId));
        fragments.add(ScoreboardFragment.newInstance("w", uid,roomId));
        fragments.add(ScoreboardFragment.newInstance("m", uid,roomId));
        fragments.add(ScoreboardFragment.newInstance("t", uid,roomId));

        //rotate animation
        refreshAnimation = AnimationUtils
                .loadAnimation(getActivity(), R.anim.rotate_center_to_scoreboard);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int resourseId = R.layout.layout_all_scoreboard_2_live;
        // Clones the inflater with the StyledIndicators2 theme, so views inflated below, such as
        // the tab indicator, take that style.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.StyledIndicators2));
        View rootView = inflater.inflate(resourseId, container,false);

        // The child fragment manager is used because the pages are nested inside this fragment.
        ScoreboardPagerAdapter adapter = new ScoreboardPagerAdapter(getChildFragmentManager(), fragments, rankTitles);
        YViewPagerSmartScroll pager = (YViewPagerSmartScroll) rootView.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // Opens on the second page, position 1.
        indicator.setCurrentItem(1);

        //亲密度初始化
        intimacyText = (TextView) rootView.findViewById(R.id.live_scoreboard_intimacy);
        refreshButton = (ImageView) rootView.findViewById(R.id.live_scoreboard_intimacy_update);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshIntimacy();
            }
        });
        // Shows 0 until the first refresh returns.
        showIntimacy("0", false);//先初始化亲密度为0
        TextView levelDescribeView = (TextView) rootView.findViewById(R.id.live_scoreboard_top_prompt);
        levelDescribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//等级 小悬浮框点击
                Intent intent  = new Intent(getActivity(), LevelDescribeActivity.class);
                startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * Serves the prebuilt page list by position; pages are not created lazily here.
     */
    class ScoreboardPagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fragmentManager;
        private List<Fragment> fragments;
        private String[] titles;

        public ScoreboardPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, String[] titles) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo wraps titles if there are fewer titles than pages. With four pages and
            // three titles, page 3 shows titles[0]. An empty title array would throw an
            // ArithmeticException.
            return titles[position % titles.length];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }
}
