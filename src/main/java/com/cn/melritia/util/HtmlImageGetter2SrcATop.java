/*
 * Builds a badge image for HTML text: the downloaded avatar is masked into a base medal shape, and
 * that result is then clipped onto the frame resource resId. getDrawable checks the shared cache
 * under url + resId + keySuffix, so one avatar URL can have separate badges for each frame and
 * suffix. On a miss it returns a placeholder URLDrawable and starts an asynchronous load.
 * onImageLoaded then composes the badge, puts it into the placeholder, forces the TextView to lay
 * out again, and caches the result under that key.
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
public class HtmlImageGetter2SrcATop implements Html.ImageGetter {
    private TextView textView;
    private Context context;
    private int maxWidth;
    private String keySuffix;
    private int resId;

    public HtmlImageGetter2SrcATop(Context context, TextView textView, int maxWidth, int resId, String keySuffix) {
        this.context = context.getApplicationContext();
        this.textView = textView;
        // Stored as given, with no dp-to-pixel conversion, so the bounds below treat it directly
        // as pixels.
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
        // Wider images shrink to maxWidth with integer division: 300x90 with maxWidth 120 gives
        // 120x36 at left 0. A 60x30 image stays 60x30 at left 30.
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
        // The intrinsic size is multiplied by five before capping: 40x20 becomes 200x100, and with
        // maxWidth 120 that becomes 120x60.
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
        // Plain concatenation, so "a.png", 42 and "x" give the key "a.png42x".
        final String key = url + resId + keySuffix;
        if (cacheUtils.getBitmap(key) != null) {
            BitmapDrawable drawable1 = new BitmapDrawable(cacheUtils.getBitmap(key));
            drawable1.setBounds(getEnlargedBounds(drawable1));
            return drawable1;
        } else {
            // The ImageGetter must return at once, so the placeholder is returned and later filled
            // in by the callback.
            URLDrawable urlDrawable = new URLDrawable();
            ImageLoaderUtilsKt.loadImageWithSuccessCallback(url, hashCode(), new Function2<String, Bitmap, Unit>() {
                @Override
                public Unit invoke(String loadedUrl, Bitmap bitmap) {
                    // The key is captured here because the cached entry is the composite, not the
                    // raw image stored under its URL.
                    onImageLoaded(urlDrawable, loadedUrl, key, bitmap);
                    return null;
                }
            });
            return urlDrawable;
        }
    }

    private void onImageLoaded(URLDrawable urlDrawable, String loadedUrl, String key, Bitmap bitmap) {
        try {
            NSLogUtils.INSTANCE.i("HtmlImageGetter2SrcATop===loading成功", loadedUrl, bitmap);
            if (bitmap != null) {
                // The composite replaces the raw avatar, and only the composite is shown and
                // cached.
                Bitmap miFansBitmap = composeAvatar(bitmap);

                NSLogUtils.INSTANCE.i("HtmlImageGetter2SrcATop==合并头像", miFansBitmap);
                urlDrawable.setOverlay(new BitmapDrawable(miFansBitmap));
                // Re-setting the same text forces a new layout so the span takes the enlarged
                // bounds.
                textView.setText(textView.getText());
                MelritiaApplication.getInstance().getCacheUtils().putBitmap(key, miFansBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while decoding or composing is logged, and the placeholder stays in
            // place.
            NSLogUtils.INSTANCE.e("HtmlImageGetter2SrcATop==合并头像失败", e.getMessage());
        }
    }

    public class URLDrawable extends BitmapDrawable {
        /**
         * The drawable that is painted. The outer bounds copy its bounds so the text span reserves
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
        Bitmap anchorCarBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_guard_medal_inside);

        // 合并1. 头像动态底版 和 主播头像
        Bitmap resultBitmap = Bitmap.createBitmap(anchorCarBitmap.getWidth(), anchorCarBitmap.getHeight(), anchorCarBitmap.getConfig());
        // The first composite has exactly the base medal's size and config.
        Canvas canvas1 = new Canvas(resultBitmap);
        Paint paint1 = new Paint();
        canvas1.drawBitmap(anchorCarBitmap, 0, 0, paint1);
        // With SRC_ATOP the result keeps the base's alpha, so the stretched avatar shows only
        // where the base is opaque and takes on the base's outline.
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas1.drawBitmap(scaleBitmap(avatarBitmap, anchorCarBitmap.getWidth(), anchorCarBitmap.getHeight()), 0, 0, paint1);

        // 合并2. 铭牌静态底版 和 合并后的头像
        Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), resId);
        // The final bitmap is sized by the frame resource, so anything of the first composite that
        // falls past its edges is cut off.
        Bitmap resultBitmap2 = Bitmap.createBitmap(bitmap2.getWidth(), bitmap2.getHeight(), bitmap2.getConfig());
        Canvas canvas2 = new Canvas(resultBitmap2);
        Paint paint2 = new Paint();
        canvas2.drawBitmap(bitmap2, 0, 0, paint2);
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // The masked avatar is drawn over the frame at an offset of 2.75dp by 9dp. SRC_ATOP again
        // limits it to pixels where the frame is opaque.
        canvas2.drawBitmap(resultBitmap, YUnitUtil.dipToPx(context, 2.75f), YUnitUtil.dipToPx(context, 9.0f), paint2);

        // Both decoded resources are recycled only after every draw that reads them. The returned
        // bitmap is a separate one.
        anchorCarBitmap.recycle();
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
        // The x and y factors are independent, so the aspect ratio is not kept: 200x100 scaled to
        // 50x50 uses 0.25 and 0.5.
        matrix.postScale((float) width / inputWidth, (float) height / inputHeight);

        // The last argument turns on filtering, so the scaled image is smoothed rather than
        // sampled pixel by pixel.
        return Bitmap.createBitmap(input, 0, 0, inputWidth, inputHeight, matrix, true);
    }
}
