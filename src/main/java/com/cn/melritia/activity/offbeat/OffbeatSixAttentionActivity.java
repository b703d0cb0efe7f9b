/*
 * Shows a two-tab list of followed people for the inherited userId, labelling the tabs 主播 and 用户.
 * Each tab is a PersonalCenterAttentionFragment of type 1 or 2 inside a ViewPager. Swiping and the
 * inherited tab state stay in step through currentIndex and updateTabState. The back button and
 * pager come from com.jj.shows.R, while the tab views come from com.cn.melritia.R.
 */
package com.cn.melritia.activity.offbeat;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melritia.activity.MyDynamicActivity;
import com.cn.melritia.activity.UserAttentionFansActivity;
import com.cn.melritia.fragment.PersonalCenterAttentionFragment;
import com.cn.melritia.util.StatusThemeUtils;
import com.jj.shows.R;

import java.util.ArrayList;

public class OffbeatSixAttentionActivity extends UserAttentionFansActivity {


    @Override
    protected void initTitleBar() {

        // Routes the back button to this class's onClick, which exits; the tab buttons are also
        // wired to this activity.
        findViewById(R.id.back).setOnClickListener(this);

        // These tab views and the pager are fields from UserAttentionFansActivity, which its
        // updateTabState uses.
        attentionBtn = (LinearLayout) findViewById(com.cn.melritia.R.id.personal_center_attention_btn);
        fansBtn = (LinearLayout) findViewById(com.cn.melritia.R.id.personal_center_fans_btn);
        attentionIcon = (ImageView) findViewById(com.cn.melritia.R.id.personal_center_attention_btn_icon);
        fansIcon = (ImageView) findViewById(com.cn.melritia.R.id.personal_center_fans_btn_icon);
        attentionText = (TextView) findViewById(com.cn.melritia.R.id.personal_center_attention_btn_text);
        fansText = (TextView) findViewById(com.cn.melritia.R.id.personal_center_fans_btn_text);

        attentionText.setText("主播");
        fansText.setText("用户");

        pager = (ViewPager) findViewById(R.id.pager);


        // The order sets the tab index: position 0 is type 1 (主播) and position 1 is type 2 (用户).
        fragments = new ArrayList<>();
        fragments.add( PersonalCenterAttentionFragment.newInstance(userId, 1));
        fragments.add( PersonalCenterAttentionFragment.newInstance(userId, 2));
        pager.setAdapter(new MyDynamicActivity.TabFragmentPagerAdapter(
                getSupportFragmentManager(), fragments));
        // Selecting a page updates the tab highlight first and then records currentIndex.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateTabState(position);
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Applies the current currentIndex to the tabs and the pager so both start on the same
        // page.
        updateTabState(currentIndex);
        pager.setCurrentItem(currentIndex);

        attentionBtn.setOnClickListener(this);
        fansBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                exitActivity();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar style and title are set after super.onCreate, so they replace whatever
        // the parent set.
        super.onCreate(savedInstanceState);
        StatusThemeUtils.INSTANCE.setStatusBarLight(this);
        setTitleText("我关注的人");
    }
}
