/*
 * Adapts an array to WheelView, turning each element into its row text with String.valueOf.
 */
package com.cn.bravatix.custom.wheel;

import android.content.Context;

/** The items of an array, shown with toString(). */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    /** Each item is followed by the label, such as a unit. */
    public ArrayWheelAdapter(Context context, T[] items, String label) {
        this(context, items);
        setLabel(label);
    }

    @Override
    public int getItemsCount() {
        // A null array gives an empty wheel.
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // String.valueOf shows a null element as "null".
        return String.valueOf(items[index]);
    }
}
