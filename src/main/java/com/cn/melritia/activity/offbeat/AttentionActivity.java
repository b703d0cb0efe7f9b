package com.cn.melritia.activity.offbeat;

import android.os.Bundle;

import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.ui.fragment.AttentionFragment;

/**
 * 我的关注: the followed anchors (and the recommendations under them) that the attention button of
 * the home tabs opens, in the same fragment the attention tab of the main screen shows.
 */
public class AttentionActivity extends YFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        registerActivity();
        initTitleBar();
        setTitleText(getString(R.string.activity_attention_title));
        // After recreation the fragment manager restores the fragment already added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout, AttentionFragment.newInstance(10, false, false, false)).commit();
        }
    }
}
