/*
 * Builds a fan-group badge image for HTML text. The downloaded avatar is masked into a base medal
 * shape, and a frame resource resId is painted over that result. getDrawable checks the shared
 * cache under url + resId + keySuffix, so separate frames and suffixes give separate entries for
 * one avatar URL. On a miss it returns a placeholder URLDrawable and starts an asynchronous load.
 * onImageLoaded then composes the badge, puts it into the placeholder, re-lays out the TextView,
 * and caches the composite under that key.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
 */
public class HtmlImageGetter2SrcMFans implements Html.ImageGetter {
    private TextView textView;
    private Context context;
    private int maxWidth;
    private String keySuffix;
    private int resId;

    public HtmlImageGetter2SrcMFans(Context context, TextView textView, int maxWidth, int resId, String keySuffix) {
        this.context = context.getApplicationContext();
        this.textView = textView;
        // Kept as given, with no dp conversion, and used directly as a pixel limit by the bounds
        // helpers.
        this.maxWidth = maxWidth;
        this.resId = resId;
        this.keySuffix = keySuffix;
    }

    /**
     * 适合文本流的图片的边框
     */
    public Rect getFitBounds(Drawable drawable) {
        int width;
        int height;
        width = drawable.getIntrinsicWidth();
        height = drawable.getIntrinsicHeight();
        // Only images wider than maxWidth shrink, keeping their ratio: 250x100 with maxWidth 100
        // gives 100x40. A 50x20 image stays at its size, centered at left 25.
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
        // Five times the intrinsic size, then capped: 16x16 becomes 80x80, which fits a maxWidth
        // of 100 at left 10.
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
        YCacheUtils cacheUtils = MelritiaApplication.getInstance().getCacheUtils();
        // The key joins URL, resource id and suffix as strings, so "b.png", 7 and "s" give
        // "b.png7s".
        final String key = url + resId + keySuffix;
        if (cacheUtils.getBitmap(key) != null) {
            BitmapDrawable drawable1 = new BitmapDrawable(cacheUtils.getBitmap(key));
            drawable1.setBounds(getEnlargedBounds(drawable1));
            return drawable1;
        } else {
            // Returned at once because the ImageGetter cannot wait. The callback later fills this
            // same instance in.
            URLDrawable urlDrawable = new URLDrawable();
            ImageLoaderUtilsKt.loadImageWithSuccessCallback(url, hashCode(), new Function2<String, Bitmap, Unit>() {
                @Override
                public Unit invoke(String loadedUrl, Bitmap bitmap) {
                    // The captured key ensures the composite, not the raw download, is what the
                    // cache holds.
                    onImageLoaded(urlDrawable, loadedUrl, key, bitmap);
                    return null;
                }
            });
            return urlDrawable;
        }
    }

    private void onImageLoaded(URLDrawable urlDrawable, String loadedUrl, String key, Bitmap bitmap) {
        try {
            NSLogUtils.INSTANCE.i("HtmlImageGetter2SrcMFans===loading成功", loadedUrl, bitmap);
            if (bitmap != null) {
                // The raw avatar is not shown or cached; only this composite is.
                Bitmap miFansBitmap = composeAvatar(bitmap);

                NSLogUtils.INSTANCE.i("HtmlImageGetter2SrcMFans==合并蜜粉团", miFansBitmap);
                urlDrawable.setOverlay(new BitmapDrawable(miFansBitmap));
                // Setting the same text again makes the TextView re-measure its image spans with
                // the new bounds.
                textView.setText(textView.getText());
                MelritiaApplication.getInstance().getCacheUtils().putBitmap(key, miFansBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Decode or compose failures are logged, and the placeholder stays.
            NSLogUtils.INSTANCE.e("HtmlImageGetter2SrcMFans==合并蜜粉团失败", e.getMessage());
        }
    }

    public class URLDrawable extends BitmapDrawable {
        /**
         * The drawable that is painted. The outer bounds copy its bounds so the span reserves
         * matching space.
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

    private Bitmap composeAvatar(Bitmap avatarBitmap) {
        // 获取小号铭牌的静态底版 资源
        Bitmap anchorMFansBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_guard_medal_inside);

        // 合并1. 头像动态底版 和 主播头像
        Bitmap resultBitmap = Bitmap.createBitmap(anchorMFansBitmap.getWidth(), anchorMFansBitmap.getHeight(), anchorMFansBitmap.getConfig());
        // The first composite is exactly the base medal's size and config.
        Canvas canvas1 = new Canvas(resultBitmap);
        Paint paint1 = new Paint();
        canvas1.drawBitmap(anchorMFansBitmap, 0, 0, paint1);
        // SRC_ATOP keeps the base's alpha, so the avatar, stretched to the base size, appears only
        // inside the base's opaque shape.
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas1.drawBitmap(scaleBitmap(avatarBitmap, anchorMFansBitmap.getWidth(), anchorMFansBitmap.getHeight()), 0, 0, paint1);

        // 合并2. 铭牌静态底版 和 合并后的头像
        Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), resId);
        // The final bitmap is sized by the frame resource, so any part of the masked avatar beyond
        // its edges is cut off.
        Bitmap resultBitmap2 = Bitmap.createBitmap(bitmap2.getWidth(), bitmap2.getHeight(), bitmap2.getConfig());
        Canvas canvas2 = new Canvas(resultBitmap2);
        Paint paint2 = new Paint();
        // The masked avatar is drawn first, at 1.75dp in from the top-left, onto the empty bitmap.
        canvas2.drawBitmap(resultBitmap, YUnitUtil.dipToPx(context, 1.75f), YUnitUtil.dipToPx(context, 1.75f), paint2);
        // Setting SRC_OVER explicitly makes the frame cover the avatar where the frame is opaque,
        // while the avatar shows through the frame's transparent parts.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas2.drawBitmap(bitmap2, 0, 0, paint2);

        // Both decoded resources are recycled only after every draw that reads them. The returned
        // bitmap is a separate one.
        anchorMFansBitmap.recycle();
        bitmap2.recycle();

        return resultBitmap2;
    }


    /**
     * 图片缩放
     *
     * @param input  输入的图片
     * @param width  缩放后的宽度
     * @param height 缩放后的高度
     * @return Bitmap
     */
    public Bitmap scaleBitmap(Bitmap input, int width, int height) {
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();

        Matrix matrix = new Matrix();
        // The x and y factors are computed independently, so the image is stretched to the exact
        // size: 120x60 to 40x40 uses 1/3 and 2/3.
        matrix.postScale((float) width / inputWidth, (float) height / inputHeight);

        // Filtering is on, so the rescaled avatar is smoothed.
        return Bitmap.createBitmap(input, 0, 0, inputWidth, inputHeight, matrix, true);
    }
}
