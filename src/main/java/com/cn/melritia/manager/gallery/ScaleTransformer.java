/*
 * Pivots each item on its centre so that shrinking keeps it in place. The scale is 1 - 0.2 *
 * |fraction|: a fraction of 0 gives 1.0, 0.5 gives 0.9, and ±1 gives 0.8.
 */
package com.cn.melritia.manager.gallery;

import android.view.View;

/**
 * Shows the centre item at full size and shrinks the others with their distance from the centre,
 * down to 80% one item away.
 */
public class ScaleTransformer implements GalleryLayoutManager.ItemTransformer {

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
        item.setPivotX(item.getWidth() / 2f);
        item.setPivotY(item.getHeight() / 2f);
        float scale = 1 - 0.2f * Math.abs(fraction);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }
}
