/*
 * Hosts CoquettishTeamHomeFragment inside R.id.lLayout of the team home layout. onCreate sets the
 * layout and then calls initTitleBar, which creates the fragment and commits an add transaction
 * only when the container is empty, so a recreated activity keeps its restored fragment instead of
 * stacking a second one.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.fragment.CoquettishTeamHomeFragment;

/**
 * 我的家族
 */
public class CoquettishTeamActivity extends YFragmentActivity {
    @Override
    protected void initTitleBar() {
        // Adds the home fragment to R.id.lLayout only when no restored fragment is already there.
        super.initTitleBar();
        CoquettishTeamHomeFragment myTeamFragment = CoquettishTeamHomeFragment.newInstance();
        FragmentManager manager = this.getSupportFragmentManager();
        if (manager.findFragmentById(R.id.lLayout) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.lLayout, myTeamFragment);
            ft.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coquettish_team_home);
        this.registerActivity();
        // Runs after setContentView so the lLayout container exists when the fragment is added.
        this.initTitleBar();
    }
}
