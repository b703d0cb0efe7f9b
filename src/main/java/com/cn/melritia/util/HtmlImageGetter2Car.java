/*
 * Supplies images for HTML text in a TextView, using a car icon as the placeholder while remote
 * images load. Resource ids passed as the url are decoded at once and fitted to maxWidth. URLs are
 * served from the shared bitmap cache when present. Otherwise a placeholder URLDrawable is
 * returned and an asynchronous load is started. On success, onImageLoaded puts the bitmap into the
 * placeholder, re-sets the TextView's text to force a new layout, and caches the bitmap by URL.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.util.cache.YCacheUtils;
import com.cn.bravatix.util.YUnitUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 文字里的图片加载公共类
 *
 */
public class HtmlImageGetter2Car implements Html.ImageGetter {
    private TextView textView;
    private Context context;
    private int maxWidth;
    private boolean useResId;

    public HtmlImageGetter2Car(Context context, TextView textView, int maxWidth, boolean useResId) {
        this.context = context.getApplicationContext();
        this.textView = textView;
        // Converted from dp to pixels once, so every Rect below is in pixels.
        this.maxWidth = YUnitUtil.dipToPx(this.context, maxWidth);
        this.useResId = useResId;
    }

    /**
     * 适合文本流的图片的边框
     */
    public Rect getFitBounds(Drawable drawable) {
        int width;
        int height;
        width = drawable.getIntrinsicWidth();
        height = drawable.getIntrinsicHeight();
        // Only images wider than maxWidth are scaled down, keeping their ratio: 500x250 with
        // maxWidth 200 gives 200x100. A narrower 80x40 image is centered at Rect(60,0,140,40).
        if (width > maxWidth) {
            height = height * maxWidth / width;
            width = maxWidth;
        }
        int centerX = (maxWidth - width) / 2;
        return new Rect(centerX, 0, centerX + width, height);
    }

    /**
     * 放大之后的图片的边框
     */
    public Rect getEnlargedBounds(Drawable drawable) {
        int width;
        int height;
        // Intrinsic size times five, capped at maxWidth: 30x20 with maxWidth 200 becomes 150x100,
        // which fits, so the result is Rect(25,0,175,100).
        width = 5 * drawable.getIntrinsicWidth();
        height = 5 * drawable.getIntrinsicHeight();
        if (width > maxWidth) {
            height = height * maxWidth / width;
            width = maxWidth;
        }
        int centerX = (maxWidth - width) / 2;
        return new Rect(centerX, 0, centerX + width, height);
    }

    @Override
    public Drawable getDrawable(String url) {
        if (useResId) {
            // The url must be a decimal resource id here, or parseInt throws
            // NumberFormatException.
            int id = Integer.parseInt(url);
            Drawable drawable = context.getResources().getDrawable(id);
            // Resource images use the fitted bounds, so they never exceed maxWidth.
            drawable.setBounds(getFitBounds(drawable));
            return drawable;
        } else {
            YCacheUtils cacheUtils = MelritiaApplication.getInstance().getCacheUtils();
            if (cacheUtils.getBitmap(url) != null) {
                BitmapDrawable drawable1 = new BitmapDrawable(cacheUtils.getBitmap(url));
                // A cache hit gets the same enlarged bounds that setOverlay gives a freshly loaded
                // image, so both paths render at one size.
                drawable1.setBounds(getEnlargedBounds(drawable1));
                return drawable1;
            } else {
                // Returned at once because the ImageGetter cannot wait. The callback later fills
                // this same object in.
                URLDrawable urlDrawable = new URLDrawable();
                ImageLoaderUtilsKt.loadImageWithSuccessCallback(url, hashCode(), new Function2<String, Bitmap, Unit>() {
                    @Override
                    public Unit invoke(String loadedUrl, Bitmap bitmap) {
                        onImageLoaded(urlDrawable, loadedUrl, bitmap);
                        return null;
                    }
                });
                return urlDrawable;
            }
        }
    }

    private void onImageLoaded(URLDrawable urlDrawable, String loadedUrl, Bitmap bitmap) {
        try {
            NSLogUtils.INSTANCE.i("HtmlImageGetter2Car--loading成功", loadedUrl, bitmap);
            // A null bitmap leaves the car placeholder in place.
            if (bitmap != null) {
                urlDrawable.setOverlay(new BitmapDrawable(bitmap));
                // Re-setting the current text makes the TextView measure the spans again with the
                // new, larger bounds.
                textView.setText(textView.getText());
                if (loadedUrl != null) {
                    // The bitmap is cached only when the callback supplies a URL to use as the
                    // key.
                    MelritiaApplication.getInstance().getCacheUtils().putBitmap(loadedUrl, bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class URLDrawable extends BitmapDrawable {
        /**
         * The drawable that is painted. Its bounds are mirrored onto the outer drawable so the
         * span's size follows it.
         */
        protected Drawable overlay;

        public URLDrawable() {
            overlay = context.getResources().getDrawable(R.drawable.icon_default_car);
            overlay.setBounds(getFitBounds(overlay));
            setBounds(getFitBounds(overlay));
        }

        public void setOverlay(Drawable _overlay) {
            overlay = _overlay;
            overlay.setBounds(getEnlargedBounds(overlay));
            setBounds(getEnlargedBounds(overlay));
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (overlay != null) {
                overlay.draw(canvas);
            }
        }
    }


}
