/*
 * Inflates the good-account market layout and, once its view exists, logs how many milliseconds
 * have passed since the inherited startFragmentTime; it keeps no state beyond the log tag.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;

/**
 * 描述：卖靓号页
 */
public class GoodAccountMarketFragment extends YFragmentV4 {

    private static final String TAG = GoodAccountMarketFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_good_account_market, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The elapsed time is the current clock minus startFragmentTime, which is set in the base
        // class.
        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - startFragmentTime);
    }
}
