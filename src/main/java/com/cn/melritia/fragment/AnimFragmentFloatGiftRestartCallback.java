/*
 * Animation end callback that loops the floating gift. It removes the finished object from the
 * fragment's surface view. Only when no children remain does it reset animCounter to 0 and call
 * floatGiftSequence again with 0 and the same bitmap, position and offsets.
 */
package com.cn.melritia.fragment;

import android.graphics.Bitmap;

import com.cn.welnetec.DisplayObject;
import com.cn.welnetec.callback.AnimCallBack;

class AnimFragmentFloatGiftRestartCallback implements AnimCallBack {
    DisplayObject displayObject;
    Bitmap  bitmap;
    int    position;
    int   offsetX,offsetY;
    AnimFragment fragment;


    AnimFragmentFloatGiftRestartCallback(AnimFragment fragment,DisplayObject displayObject,Bitmap bitmap,int position,int offX,int offY) {
        this.fragment=fragment;
        this.displayObject=displayObject;
        this.bitmap=bitmap;
        this.position=position;
        this.offsetX=offX;
        this.offsetY=offY;
    }



    @Override
    public void call() {
        fragment.surfaceView.removeChild(displayObject);
        if (fragment.surfaceView.getChildrenSize() < 1) {
            fragment.animCounter = 0;
            fragment.floatGiftSequence(0, bitmap, position, offsetX, offsetY);
        }
    }
}
