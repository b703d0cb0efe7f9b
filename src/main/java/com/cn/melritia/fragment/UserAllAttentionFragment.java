/*
 * Shows the accounts a given user follows as two swipeable pages, each a
 * PersonalCenterAttentionFragment for that user id, with type 1 (anchors) on the first page and
 * type 2 (users) on the second. Two custom buttons act as the tabs. Both button clicks and page
 * swipes call updateTabStyle and update currentTab, so the buttons and the pager stay in step.
 * When the fragment becomes visible to the user, it calls completeLoadMore on both child pages.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.bravatix.custom.view.YViewPagerSmartScroll;

import java.util.ArrayList;

public class UserAllAttentionFragment extends YFragmentV4 implements View.OnClickListener {

    private String userId;
    private ArrayList<Fragment> fragments;
    private YViewPagerSmartScroll viewPager;
    private PersonalCenterAttentionFragment anchorFragment;
    private PersonalCenterAttentionFragment userFragment;
    /**
     * Stores the id under "userId", the key onCreate reads; onCreate dereferences getArguments(),
     * so the fragment has to be created through this method.
     */
    public static UserAllAttentionFragment newInstance(String uid) {
        UserAllAttentionFragment searchResultFragment = new UserAllAttentionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", uid);
        searchResultFragment.setArguments(bundle);
        return searchResultFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getString("userId");
    }

    private LinearLayout anchorButton;
    private LinearLayout userButton;
    private ImageView anchorImage;
    private ImageView userImage;
    private TextView anchorText;
    private TextView userText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_new_user_all_attention, container, false);
        anchorButton = view.findViewById(R.id.dynamic_att_anchor_btn);
        userButton = view.findViewById(R.id.dynamic_att_user_btn);
        anchorImage = view.findViewById(R.id.attention_anchor_image);
        userImage = view.findViewById(R.id.attention_user_image);
        anchorText = view.findViewById(R.id.attention_anchor_text);
        userText = view.findViewById(R.id.attention_user_text);
        // The pager id comes from a different R class than the other views.
        viewPager = (YViewPagerSmartScroll) view.findViewById(com.jj.shows.R.id.pager);
        view.findViewById(R.id.dynamic_att_anchor_btn).setOnClickListener(this);
        view.findViewById(R.id.dynamic_att_user_btn).setOnClickListener(this);
        // The child fragments and the adapter are built again each time the view is created.
        fragments = new ArrayList<>();
        anchorFragment = PersonalCenterAttentionFragment.newInstance(userId,1);//主播
        userFragment = PersonalCenterAttentionFragment.newInstance(userId, 2);//用户
        fragments.add(anchorFragment);
        fragments.add(userFragment);
        // The child fragment manager ties the two pages to this fragment instead of to the
        // activity.
        viewPager.setAdapter(new TabFragmentPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates the button styles and stores the page, so a later view
                // recreation reopens it.
                updateTabStyle(position);
                currentTab = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // currentTab lives on the fragment, not the view, so a recreated view restores the last
        // selected tab.
        updateTabStyle(currentTab);
        viewPager.setCurrentItem(currentTab);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The anchor button selects page 0 and the user button selects page 1, matching the
            // order the fragments were added.
            case R.id.dynamic_att_anchor_btn:
                updateTabStyle(0);
                currentTab = 0;
                viewPager.setCurrentItem(0);
                break;
            case R.id.dynamic_att_user_btn:
                updateTabStyle(1);
                currentTab = 1;
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The child fragments are null until onCreateView has run, because visibility hints
            // can arrive earlier.
            if (userFragment != null) {
                userFragment.completeLoadMore();
            }
            if (anchorFragment != null) {
                anchorFragment.completeLoadMore();
            }

        }
    }

    /**
     * Index of the selected page: 0 for anchors, 1 for users.
     */
    private int currentTab = 0;

    public void updateTabStyle(int currentIndex) {
        // Only index 1 gets the user styling; any other value is styled as the anchor tab.
        if (1 == currentIndex) {
            anchorButton.setBackgroundResource(R.drawable.dynamic_item_att_anchor_unchecked);
            userButton.setBackgroundResource(R.drawable.dynamic_item_att_user_checked);
            anchorText.setTextColor(getResources().getColor(R.color.text_theme_color));
            userText.setTextColor(getResources().getColor(R.color.white));
            anchorImage.setSelected(false);
            userImage.setSelected(true);
        } else {
            anchorButton.setBackgroundResource(R.drawable.dynamic_item_att_anchor_checked);
            userButton.setBackgroundResource(R.drawable.dynamic_item_att_user_unchecked);
            anchorText.setTextColor(getResources().getColor(R.color.white));
            userText.setTextColor(getResources().getColor(R.color.text_theme_color));
            anchorImage.setSelected(true);
            userImage.setSelected(false);
        }
    }

    /**
     * Serves the prebuilt fragments from the list, so getItem returns the same instance for a
     * position instead of creating a new one.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments;

        public TabFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Empty titles, since the tabs are the custom buttons rather than a title strip.
            return "";
        }
    }

}
