/*
 * Runnable that calls clearGiftViews on the fragment it was built with.
 */
package com.cn.melritia.fragment;

/**
 * 清楚礼物view
 */

class AnimFragmentClearGiftViewsTask implements Runnable {
     AnimFragment fragment;

     AnimFragmentClearGiftViewsTask(AnimFragment fragment){
         this.fragment=fragment;
     }

    @Override
    public void run() {
        fragment.clearGiftViews();
    }
}
