/*
 * Supplies images for HTML text shown in a TextView, taken either from drawable resource ids or
 * from URLs. For a URL it returns a cached bitmap at once, or else a placeholder URLDrawable while
 * an asynchronous load starts. When the bitmap arrives, onImageLoaded puts it into that
 * placeholder, sets the TextView's text again so it is laid out anew, and caches the bitmap under
 * its URL. Both bounds helpers center an image within maxWidth pixels; the enlarged one first
 * multiplies the intrinsic size by five.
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
public class HtmlImageGetter implements Html.ImageGetter {
    private TextView textView;
    private Context context;
    private int maxWidth;
    private boolean useResId;

    public HtmlImageGetter(Context context, TextView textView, int maxWidth, boolean useResId) {
        this.context = context.getApplicationContext();
        this.textView = textView;
        // The width is passed in dp and stored in pixels, so every bounds calculation below works
        // in pixels.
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
        // Wider images shrink to maxWidth and keep their aspect ratio, using integer division:
        // 400x200 with maxWidth 300 gives 300x150. Narrower images keep their size and are
        // centered, so 100x50 gives Rect(100,0,200,50).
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
        // Five times the intrinsic size, then capped as in getFitBounds: 60x40 with maxWidth 240
        // becomes 300x200, then 240x160 at left 0.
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
            // In resource mode the url must be a decimal resource id, or parseInt throws. The
            // bounds are the intrinsic size and are not capped by maxWidth.
            int id = Integer.parseInt(url);
            Drawable drawable = context.getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        } else {
            YCacheUtils cacheUtils = MelritiaApplication.getInstance().getCacheUtils();
            if (cacheUtils.getBitmap(url) != null) {
                BitmapDrawable drawable1 = new BitmapDrawable(cacheUtils.getBitmap(url));
                // Cached bitmaps get the enlarged bounds, the same size a freshly loaded image
                // gets in setOverlay.
                drawable1.setBounds(getEnlargedBounds(drawable1));
                return drawable1;
            } else {
                // The ImageGetter must return at once, so a placeholder goes back now and is
                // filled in when the load callback runs.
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
            NSLogUtils.INSTANCE.i("HtmlImageGetter--loading成功", loadedUrl, bitmap);
            // A null bitmap leaves the placeholder icon showing.
            if (bitmap != null) {
                urlDrawable.setOverlay(new BitmapDrawable(bitmap));
                // Setting the same text again makes the TextView lay out its image spans anew and
                // pick up the larger bounds.
                textView.setText(textView.getText());
                if (loadedUrl != null) {
                    // Stored under the loaded URL, so the next getDrawable for that URL hits the
                    // cache.
                    MelritiaApplication.getInstance().getCacheUtils().putBitmap(loadedUrl, bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class URLDrawable extends BitmapDrawable {
        /**
         * The drawable that is actually painted. The outer bounds are kept equal to it so the span
         * reserves the right space.
         */
        protected Drawable overlay;

        public URLDrawable() {
            overlay = context.getResources().getDrawable(R.drawable.icon_chattype_add);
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
