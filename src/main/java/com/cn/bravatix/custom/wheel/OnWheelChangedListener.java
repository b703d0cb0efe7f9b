/*
 * Called by WheelView after its current item changes, with the old and new indexes.
 */
package com.cn.bravatix.custom.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
