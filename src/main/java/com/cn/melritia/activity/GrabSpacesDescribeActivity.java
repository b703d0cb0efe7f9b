/*
 * Static help page. It inflates a fixed layout, registers itself and sets the title bar text, and
 * it loads no data and attaches no listener.
 */
package com.cn.melritia.activity;

import android.os.Bundle;

import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;

/**
 * 抢车位说明: how the parking-space game works, opened from the car dialogs.
 */
public class GrabSpacesDescribeActivity extends YActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_spaces_describe);
        registerActivity();
        initTitleBar();
        setTitleText(getString(R.string.widgets_grab_spaces_describe_title));
    }
}
