/*
 * Shows a user's fans in a one-page pager, reusing the attention/fans screen from
 * UserAttentionFansActivity but hiding its top area. initTitleBar finds the inherited tab buttons,
 * icons and texts and builds the pager with one OffbeatSixFansFragment for userId. It keeps
 * currentIndex and the tab look in step through updateTabState. onClick keeps the parent's
 * handling and adds exit on back; onCreate applies the status theme and sets the title.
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
import com.cn.melritia.fragment.offbeat.OffbeatSixFansFragment;
import com.cn.melritia.util.StatusThemeUtils;
import com.jj.shows.R;

import java.util.ArrayList;

public class OffbeatSixFansActivity extends UserAttentionFansActivity {

    @Override
    protected void initTitleBar() {
        findViewById(R.id.back).setOnClickListener(this);

        // The top area is hidden, but the tab views below are still found and given click
        // listeners.
        findViewById(com.cn.melritia.R.id.personal_center_attention_fans_top).setVisibility(View.GONE);

        attentionBtn = (LinearLayout) findViewById(com.cn.melritia.R.id.personal_center_attention_btn);
        fansBtn = (LinearLayout) findViewById(com.cn.melritia.R.id.personal_center_fans_btn);
        attentionIcon = (ImageView) findViewById(com.cn.melritia.R.id.personal_center_attention_btn_icon);
        fansIcon = (ImageView) findViewById(com.cn.melritia.R.id.personal_center_fans_btn_icon);
        attentionText = (TextView) findViewById(com.cn.melritia.R.id.personal_center_attention_btn_text);
        fansText = (TextView) findViewById(com.cn.melritia.R.id.personal_center_fans_btn_text);

        pager = (ViewPager) findViewById(R.id.pager);

        fragments = new ArrayList<>();
        // Only one page is built, from the inherited userId, so index 0 is the only pager
        // position.
        fragments.add(OffbeatSixFansFragment.newInstance(userId));

        pager.setAdapter(new MyDynamicActivity.TabFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabState(position);
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tab state is drawn for the inherited currentIndex before the pager moves there;
        // onPageSelected updates both on later changes.
        updateTabState(currentIndex);
        pager.setCurrentItem(currentIndex);

        attentionBtn.setOnClickListener(this);
        fansBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs first, and back then closes the screen.
        super.onClick(v);
        if (v.getId() == R.id.back) {
            exitActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusThemeUtils.INSTANCE.applyStatusTheme(this);
        setTitleText("我的粉丝");
    }
}
