/*
 * Shows each expression name as an image by resolving it to a drawable id at bind time.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Grid of expression images; each item is the name of a drawable (ee_gif_N, delete_expression).
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are; only new ones get the size and scale type below.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(getContext());
            // The row height is 36dp in pixels, e.g. 72 at density 2.0, and the width fills the
            // grid cell.
            int size = (int) (getContext().getResources().getDisplayMetrics().density * 36);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // getIdentifier returns 0 when no drawable has that name.
        int resId = getContext().getResources().getIdentifier(getItem(position), "drawable", getContext().getPackageName());
        imageView.setImageResource(resId);
        return imageView;
    }
}
