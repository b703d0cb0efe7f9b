/*
 * Static help page that only inflates its layout, registers itself and sets the title. Nothing is
 * fetched and nothing is clickable beyond the title bar.
 */
package com.cn.melritia.activity;

import android.os.Bundle;

import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;

/**
 * 守护说明: what a room guard is and what it brings, opened from the guard dialogs.
 */
public class GuardDescribeActivity extends YActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_describe);
        registerActivity();
        initTitleBar();
        setTitleText(getString(R.string.widgets_guard_describe_title));
    }
}
