/*
 * Reuses InformationFragment's behavior with its own layout: onCreateView inflates
 * offbeat_three_layout_information and passes it to the inherited initUI for binding. newInstance
 * sets no arguments.
 */
package com.cn.melritia.fragment.offbeat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.melritia.R;
import com.cn.melritia.fragment.InformationFragment;

/**
 * 异形3资讯Fragment
 */
public class OffbeatThreeInformationFragment extends InformationFragment {

    public static OffbeatThreeInformationFragment newInstance() {
        return new OffbeatThreeInformationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offbeat_three_layout_information, container, false);
        initUI(view);
        return view;
    }
}
