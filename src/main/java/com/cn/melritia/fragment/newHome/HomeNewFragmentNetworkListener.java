/*
 * Reacts to connectivity changes for HomeNewFragment's selected tab: on reconnect it reloads a
 * live-list child or calls detachPresenter on a team child, chosen by currentPosition.
 */
package com.cn.melritia.fragment.newHome;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.broadcast.ConnectionChangeReceiver;
import com.cn.melritia.fragment.HomeBaseFragment;
import com.cn.melritia.ui.fragment.HomeTeamFragment;

class HomeNewFragmentNetworkListener implements ConnectionChangeReceiver.OnNetworkChangeListener {
    HomeNewFragment fragment;



    @Override
    public void onConnected() {
        try {
            NSLogUtils.INSTANCE.i("有网络");
            // Any failure, including an unset fragment field, is printed and ignored.
            if (fragment.isLiveListTab()) {
                ((HomeBaseFragment) fragment.fragments.get(fragment.currentPosition)).loadData();
            }else{
                ((HomeTeamFragment)fragment.fragments.get(fragment.currentPosition)).detachPresenter();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnected() {
        NSLogUtils.INSTANCE.w("没有网络");
    }
}
