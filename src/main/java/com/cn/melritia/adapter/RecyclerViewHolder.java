/*
 * Wraps one inflated row and gives chained setters over its child views. Every setter goes through
 * getView, which finds a view by id once and keeps it in a per-holder cache. Each setter then
 * returns this, so calls can be strung together on one row. Image URLs are handed to a Universal
 * Image Loader instance that the caller supplies.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ViewHolder of RecyclerViewAdapter: finds the row's views by id (cached) and sets their values.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Views found so far, keyed by id; one holder serves one row, so the cache never mixes rows.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final Context mContext;

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        this.mConvertView = itemView;
    }

    /**
     * Inflates with attachToRoot false, so the parent's layout params apply but the parent does
     * not receive the view; the adapter adds it.
     */
    public static RecyclerViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecyclerViewHolder(context, itemView);
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A missing id is stored as null, which reads back as absent, so it is looked up again on
        // each call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong type fails with ClassCastException where the
        // result is assigned.
        return (T) view;
    }

    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public RecyclerViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public RecyclerViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        view.setTextColor(ContextCompat.getColor(mContext, colorRes));
        return this;
    }

    public RecyclerViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public RecyclerViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /** Shows the drawable resource as a bitmap. */
    public RecyclerViewHolder setImageBitmap(int viewId, int resId) {
        // Decodes the resource on every call, with no caching of the bitmap.
        return setImageBitmap(viewId, BitmapFactory.decodeResource(mContext.getResources(), resId));
    }

    public RecyclerViewHolder setImageUrl(int viewId, String url, DisplayImageOptions options, ImageLoader imageLoader) {
        ImageView view = getView(viewId);
        // displayImage loads asynchronously, so the image may appear after the row is bound.
        imageLoader.displayImage(url, view, options);
        return this;
    }

    /**
     * Alias of setImageUrl; loadImage below is another.
     */
    public RecyclerViewHolder setImageByUrl(int viewId, String url, DisplayImageOptions options, ImageLoader imageLoader) {
        return setImageUrl(viewId, url, options, imageLoader);
    }

    public RecyclerViewHolder loadImage(int viewId, String url, DisplayImageOptions options, ImageLoader imageLoader) {
        return setImageUrl(viewId, url, options, imageLoader);
    }

    public RecyclerViewHolder setVisible(int viewId, boolean visible) {
        // GONE, not INVISIBLE, so a hidden view takes no space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public RecyclerViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * Alias of setBackgroundRes.
     */
    public RecyclerViewHolder setBGResource2View(int viewId, int resourceId) {
        return setBackgroundRes(viewId, resourceId);
    }

    public RecyclerViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public RecyclerViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public RecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public RecyclerViewHolder setRecyclerAdapter(int viewId, RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter adapter) {
        RecyclerView view = getView(viewId);
        // The layout manager is set first, so the RecyclerView can lay out the adapter's items as
        // soon as it has them.
        view.setLayoutManager(layoutManager);
        view.setAdapter(adapter);
        return this;
    }
}
