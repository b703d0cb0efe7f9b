/*
 * Animation end callback that removes its object from the fragment's surface view. When the view
 * is empty and timerHandler exists, any pending message 3 is dropped and a new one is posted 1000
 * ms later. As a result, quick removals produce a single message one second after the last.
 */
package com.cn.melritia.fragment;

import com.cn.welnetec.DisplayObject;
import com.cn.welnetec.callback.AnimCallBack;

class AnimFragmentRemoveObjectCallback implements AnimCallBack {
    AnimFragment fragment;
    DisplayObject displayObject;

    AnimFragmentRemoveObjectCallback(AnimFragment fragment,DisplayObject displayObject) {
        this.fragment=fragment;
        this.displayObject=displayObject;
    }


    @Override
    public void call() {
        fragment.surfaceView.removeChild(displayObject);
        if (fragment.surfaceView.getChildrenSize() < 1&&fragment.timerHandler!=null) {
            fragment.timerHandler.removeMessages(3);
            fragment.timerHandler.sendEmptyMessageDelayed(3, 1000);
        }
    }
}
