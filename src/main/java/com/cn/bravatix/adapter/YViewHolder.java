/*
 * Holds a list row's inflated root view and caches its child views by id, so repeated lookups skip
 * findViewById. get either builds a new holder, which tags itself onto its root view, or reads the
 * holder back from a recycled view's tag. Adapters then call the chained setters. Each setter
 * finds its child through getView, changes it, and returns this holder, so calls can be strung
 * together. The position-only constructor lets a subclass inflate the root itself.
 */
package com.cn.bravatix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 说明：原始适配器ViewHolder(单条目适配器，如果适配器有多个条目，抛弃该类改用YViewHolder2)
 */
public class YViewHolder {

    /**
     * Set when the holder is built and again each time get() reuses it, so it reports the row
     * currently shown.
     */
    int mPosition;
    /**
     * Child views keyed by view id, filled lazily by getView. Nothing here clears it, so each id
     * stays bound to a view of this one root layout for the holder's whole life.
     */
    private final SparseArray<View> mViews;
    /**
     * Set by the four-argument constructor, or by a subclass after the position-only constructor.
     * Its tag is this holder, which is how get finds the holder again.
     */
    public View mConvertView;

    YViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray();
        // With attachToRoot false, the parent's layout params are applied but the view is not
        // added, because the list view adds the returned row itself.
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.mConvertView.setTag(this);
    }

    /**
     * Leaves mConvertView null. The caller must inflate a layout, assign mConvertView and tag it
     * with this holder before getView or getConvertView is used.
     */
    YViewHolder(int position) {
        this.mPosition = position;
        this.mViews = new SparseArray();
    }

    /**
     * convertView must be null or a root view built by this class, because its tag is read back as
     * a YViewHolder.
     */
    public static YViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new YViewHolder(context, parent, layoutId, position);
        }
        // The stored position is updated here, so getPosition() matches the recycled row.
        YViewHolder holder = (YViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    /**
     * 获取布局
     */
    public View getConvertView() {
        return this.mConvertView;
    }

    /**
     * 获取位置
     */
    public int getPosition() {
        return this.mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The first lookup of an id searches the layout and stores the result, and later calls
        // return the stored view. An id that is not found stores null, so the search is repeated
        // on every later call for that id.
        View view = this.mViews.get(viewId);
        if (view == null) {
            view = this.mConvertView.findViewById(viewId);
            this.mViews.put(viewId, view);
        }
        // The cast is unchecked, so the type the caller assigns the result to must match the real
        // view class, or the assignment at the call site throws ClassCastException.
        return (T) view;
    }

    /***************************************************************
     * 以下为自定义方法
     ***************************************************************/

    /*******************下面为View赋值*************************/

    /**
     * 控件增加动画
     */
    public YViewHolder setAnimation(int viewId, Animation animation) {
        View view = this.getView(viewId);
        view.startAnimation(animation);
        return this;
    }

    public YViewHolder setBGColor2View(int viewId, int colorID) {
        View view = this.getView(viewId);
        // colorID goes straight to setBackgroundColor, so it must be a resolved ARGB color value,
        // not a color resource id.
        view.setBackgroundColor(colorID);
        return this;
    }

    public YViewHolder setBGResource(int viewId, int resourceId) {
        ImageView view = this.getView(viewId);
        view.setBackgroundResource(resourceId);
        return this;
    }

    public YViewHolder setBGResource2Btn(int viewId, int resourceId) {
        Button view = this.getView(viewId);
        view.setBackgroundResource(resourceId);
        return this;
    }

    public YViewHolder setBGResource2View(int viewId, int resourceId) {
        View view = this.getView(viewId);
        view.setBackgroundResource(resourceId);
        return this;
    }

    public YViewHolder setBGResource2View(int viewId, BitmapDrawable bitmapDrawable) {
        View view = this.getView(viewId);
        // setBackground exists only from API 16 (JELLY_BEAN). Older versions use the deprecated
        // setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(bitmapDrawable);
        } else {
            view.setBackgroundDrawable(bitmapDrawable);
        }

        return this;
    }

    public YViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = this.getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public YViewHolder setImageResource(int viewId, int resourceId) {
        ImageView view = this.getView(viewId);
        view.setImageResource(resourceId);
        return this;
    }

    public YViewHolder setImageUrl(int viewId, String url, DisplayImageOptions options, ImageLoader imageLoader) {
        // Delegates to the five-argument overload with no loading listener.
        return setImageUrl(viewId, url, options, imageLoader, null);
    }

    /** Loads the image at url into the ImageView through the given loader. */
    public YViewHolder setImageUrl(int viewId, String url, DisplayImageOptions options, ImageLoader imageLoader, ImageLoadingListener listener) {
        ImageView view = this.getView(viewId);
        imageLoader.displayImage(url, view, options, listener);
        return this;
    }

    public YViewHolder setLVAdapter(int viewId, ListAdapter adapter) {
        ListView view = this.getView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    public YViewHolder setRecyclerView(int viewId, RecyclerView.LayoutManager layoutManager) {
        RecyclerView view = this.getView(viewId);
        view.setLayoutManager(layoutManager);
        return this;
    }

    public YViewHolder setRecyclerView(int viewId, RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter adapter) {
        RecyclerView view = this.getView(viewId);
        view.setLayoutManager(layoutManager);
        view.setAdapter(adapter);
        return this;
    }

    public YViewHolder setText(int viewId, CharSequence text) {
        TextView view = this.getView(viewId);
        view.setText(text);
        return this;
    }

    public YViewHolder setText(int viewId, String text) {
        TextView view = this.getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 控件可选择显示
     */
    public YViewHolder setText(int viewId, String text, boolean isShow) {
        TextView view = this.getView(viewId);
        view.setText(text);
        // GONE rather than INVISIBLE, so hidden text also gives up its space in the layout. The
        // text is set in both cases.
        view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public YViewHolder setTextBGResource(int viewId, int resourceId) {
        TextView view = this.getView(viewId);
        view.setBackgroundResource(resourceId);
        return this;
    }

    public YViewHolder setTextBg(int viewId, Drawable drawable) {
        TextView view = this.getView(viewId);
        // Puts the drawable in the top compound-drawable slot, above the text, at its intrinsic
        // size. The left, right and bottom slots are set to null.
        view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        return this;
    }

    public YViewHolder setTextColor(int viewId, int resColor) {
        TextView view = this.getView(viewId);
        view.setTextColor(resColor);
        return this;
    }

    /**
     * 字符串颜色赋值
     *
     * @param colorStr #FFFFFFFF格式，自主加井号
     */
    public YViewHolder setTextColor(int viewId, String colorStr) {
        TextView view = this.getView(viewId);
        // Color.parseColor accepts #RRGGBB or #AARRGGBB, so "#FF0000" gives opaque red. A string
        // it cannot parse, such as "FF0000" without the '#', throws IllegalArgumentException.
        int colorID = Color.parseColor(colorStr);
        view.setTextColor(colorID);
        return this;
    }

    public YViewHolder setTextShadow(int viewId, int shadowColor, float dx, float dy, float shadowRadius) {
        TextView view = this.getView(viewId);
        // The parameter order differs from setShadowLayer, which takes the radius first. A radius
        // of 0 removes the shadow.
        view.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        return this;
    }

    public YViewHolder setTextSize(int viewId, int resSP) {
        TextView view = this.getView(viewId);
        // setTextSize(float) reads the number as scaled pixels, so 14 means 14sp, not a dimension
        // resource id.
        view.setTextSize(resSP);
        return this;
    }

    /**
     * 单条目内TextView设置背景
     */
    public YViewHolder setTextViewBG(int viewId, int colorId) {
        TextView textView = this.getView(viewId);
        textView.setBackgroundColor(colorId);
        return this;
    }

    public YViewHolder setTextViewBG2Res(int viewId, int resourceId) {
        TextView textView = this.getView(viewId);
        textView.setBackgroundResource(resourceId);
        return this;
    }

}
