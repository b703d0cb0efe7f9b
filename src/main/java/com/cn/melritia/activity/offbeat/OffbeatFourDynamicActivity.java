/*
 * Opens the posts feed in a screen of its own: the layout supplies a frameLayout container, and
 * DynamicPopularNewFragment fills it under the title set here.
 */
package com.cn.melritia.activity.offbeat;

import android.os.Bundle;

import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.fragment.DynamicPopularNewFragment;

/**
 * 动态: the posts feed (all posts and followed users' posts) as a screen of its own, which the
 * posts entry of the offbeat "me" tab and discover tab opens.
 */
public class OffbeatFourDynamicActivity extends YFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        registerActivity();
        initTitleBar();
        setTitleText(getString(R.string.offbeat_four_dynamic_title));
        // After recreation the fragment manager restores the fragment already added.
        if (savedInstanceState == null) {
            // commit() is asynchronous, so the fragment is attached after onCreate returns, not at
            // this line.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout, DynamicPopularNewFragment.Companion.newInstance()).commit();
        }
    }
}
