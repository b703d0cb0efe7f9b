/*
 * Supplies normal and selected drawable resource ids for each page position.
 */
package com.cn.bravatix.viewpagerindicator;

public interface DrawablePagerAdapter
{
    public int getDrawableResId(int position);
    public int getSelectedDrawableResId(int position);
}
