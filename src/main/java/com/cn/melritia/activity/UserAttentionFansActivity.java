/*
 * Shows a user's following and fans lists as two fragments in a ViewPager, with two tab buttons
 * kept in step with the visible page. onCreate reads currIndex and userId from the intent before
 * initTitleBar, which passes userId to both fragments and opens the pager at currentIndex. Page
 * swipes (onPageSelected) and tab taps (onClick) both go through updateTabState and update
 * currentIndex, so the tab styling follows the shown page.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.fragment.PersonalCenterAttentionFragment;
import com.cn.melritia.fragment.PersonalCenterFansFragment;

import java.util.ArrayList;

public class UserAttentionFansActivity extends YFragmentActivity {
    private static final String TAG = UserAttentionFansActivity.class.getSimpleName();

    public LinearLayout attentionBtn;
    public LinearLayout fansBtn;
    public ImageView attentionIcon;
    public ImageView fansIcon;
    public TextView attentionText;
    public TextView fansText;
    public ViewPager pager;

    public ArrayList<Fragment> fragments;

    /**
     * 0 is the following tab and 1 the fans tab; updateTabState styles any other value as fans.
     */
    public int currentIndex = 0;
    /**
     * onCreate replaces this default with the intent extra, which is null if the caller sent no
     * "userId".
     */
    public String userId = "";

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        attentionBtn = (LinearLayout) findViewById(R.id.personal_center_attention_btn);
        fansBtn = (LinearLayout) findViewById(R.id.personal_center_fans_btn);
        attentionIcon = (ImageView) findViewById(R.id.personal_center_attention_btn_icon);
        fansIcon = (ImageView) findViewById(R.id.personal_center_fans_btn_icon);
        attentionText = (TextView) findViewById(R.id.personal_center_attention_btn_text);
        fansText = (TextView) findViewById(R.id.personal_center_fans_btn_text);
        pager = (ViewPager) findViewById(com.jj.shows.R.id.pager);

        fragments = new ArrayList<>();

        // The order matters: index 0 must be the following fragment and index 1 the fans fragment,
        // to match updateTabState and onClick.
        fragments.add(PersonalCenterAttentionFragment.newInstance(userId, 0));
        fragments.add(PersonalCenterFansFragment.newInstance(userId));
        pager.setAdapter(new MyDynamicActivity.TabFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabState(position);
                currentIndex = position;
            }
        });

        // Styles the tabs up front, because setCurrentItem(0) on a new pager already at page 0
        // fires no onPageSelected.
        updateTabState(currentIndex);

        pager.setCurrentItem(currentIndex);

        attentionBtn.setOnClickListener(this);
        fansBtn.setOnClickListener(this);
    }

    public void updateTabState(int index) {
        // Only index 0 selects the following tab; 1 or any out-of-range index selects fans.
        if (index == 0) {
            attentionBtn.setBackgroundResource(R.drawable.dynamic_item_att_anchor_checked);
            fansBtn.setBackgroundResource(R.drawable.dynamic_item_att_user_unchecked);

            attentionText.setTextColor(getResources().getColor(R.color.white));
            fansText.setTextColor(getResources().getColor(R.color.text_theme_color));

            attentionIcon.setSelected(true);
            fansIcon.setSelected(false);
        } else {
            attentionBtn.setBackgroundResource(R.drawable.dynamic_item_att_anchor_unchecked);
            fansBtn.setBackgroundResource(R.drawable.dynamic_item_att_user_checked);

            attentionText.setTextColor(getResources().getColor(R.color.text_theme_color));
            fansText.setTextColor(getResources().getColor(R.color.white));

            attentionIcon.setSelected(false);
            fansIcon.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // super handles the shared views first. Each tab button then styles itself and moves the
        // pager, and onPageSelected repeats the same styling once the page changes.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.personal_center_attention_btn:
                updateTabState(0);
                currentIndex = 0;
                pager.setCurrentItem(0);
                break;

            case R.id.personal_center_fans_btn:
                updateTabState(1);
                currentIndex = 1;
                pager.setCurrentItem(1);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_and_fans);
        // Both extras must be read before initTitleBar uses them.
        currentIndex = getIntent().getIntExtra("currIndex", 0);
        userId = getIntent().getStringExtra("userId");
        // Measures how long registration and view setup take and logs the elapsed milliseconds.
        long start = System.currentTimeMillis();
        registerActivity();
        initTitleBar();
        setTitleText(getString(R.string.personal_center_attention_fans_title));
        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - start);
    }
}
