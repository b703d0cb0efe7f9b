package com.cn.melritia.widget.rotaryTable;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.melritia.util.ImageLoaderUtilsKt;

/**
 * Variant wheel that rotates a gift image, not a pointer.
 */
public class RotaryTableView2 extends RelativeLayout {

    int stopAngle;
    RotaryTableViewCallBack callBack;
    private ImageView button;
    boolean doingAnim;
    ImageView giftContentImage;

    public void setGiftContentImage(String url) {
        ImageLoaderUtilsKt.setImageUrl(giftContentImage, url);
    }

    public void setRotaryTableViewCallBack(RotaryTableViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void setStopAngle(int stopAngle) {
        // Same slot-to-angle rule as RotaryTableView: (slot - 1) * 45 + 22.
        this.stopAngle = (stopAngle - 1) * 45 + 22;
    }

    public void setButtonEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    protected RotaryTableView2() {
        super(null);
    }

    public interface RotaryTableViewCallBack {
        void onPointerClick();

        void stop();
    }
}
