/*
 * Maps each wheel index to a number counted up from minValue.
 */
package com.cn.bravatix.custom.wheel;

import android.content.Context;

/** The whole numbers from minValue to maxValue. */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included, so 1 to 12 gives 12 items; a maxValue below minValue gives a
        // count of zero or less.
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        return String.valueOf(minValue + index);
    }
}
