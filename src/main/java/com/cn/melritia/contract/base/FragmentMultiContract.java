package com.cn.melritia.contract.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 多Fragment模式的Contract
 */
public class FragmentMultiContract {

    /**
     * 多Fragment模式的View
     */
    public interface View extends BaseContract.BaseView {

        /**
         * 获取FragmentManager
         */
        FragmentManager getContentFragmentManager();

        /**
         * 获取TabView集合
         */
        android.view.View[] getTabViews();

        /**
         * 获取Fragment集合
         */
        Fragment[] getFragments();

        /**
         * 获取当前的Fragment
         */
        Fragment getCurrentFragment();

        /**
         * 获取默认显示的Fragment的下标
         */
        int getDefaultIndex();

        /**
         * 获取当前显示的Fragment的下标
         */
        int getCurrentIndex();

        /**
         * 切换Fragment
         *
         * @param index Fragment的下标
         */
        void switchTab(int index);

        /**
         * TabView是否可点击
         */
        boolean isSwitchable();

        /**
         * 显示Fragment
         *
         * @param fragment 即将显示的Fragment
         */
        void showFragment(Fragment fragment);

    }

    /**
     * 多Fragment模式的Presenter
     */
    public interface Presenter<T extends BaseContract.BaseView> extends BaseContract.BasePresenter<T> {

        /**
         * 显示下标为index的Fragment
         */
        void showFragment(int index);

    }

}
