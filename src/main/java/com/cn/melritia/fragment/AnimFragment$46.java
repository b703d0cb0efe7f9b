package com.cn.melritia.fragment;

/**
 * 清楚礼物view
 */

class AnimFragment$46 implements Runnable {
     AnimFragment fragment;

     AnimFragment$46(AnimFragment fragment){
         this.fragment=fragment;
     }

    @Override
    public void run() {
        fragment.clearGiftViews();
    }
}
