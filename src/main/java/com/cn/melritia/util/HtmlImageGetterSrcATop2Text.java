/*
 * Serves as an Html.ImageGetter that returns either a cached bitmap or a placeholder URLDrawable
 * that is filled in later. getDrawable starts a load through ImageLoaderUtilsKt. When the bitmap
 * arrives, onImageLoaded draws this getter's text onto a copy, swaps the copy into the
 * placeholder, re-sets the TextView's text and caches the copy. Placeholders are sized by
 * computeBounds, loaded images by computeScaledBounds at five times their intrinsic size; both are
 * capped at maxWidth and centred within it.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.util.cache.YCacheUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class HtmlImageGetterSrcATop2Text implements Html.ImageGetter {
    private Context appContext;
    private TextView textView;
    private int maxWidth;
    /**
     * cacheId and text form part of the cache key, and text and textColor are what
     * mergeTextIntoBitmap draws onto every loaded image.
     */
    private int cacheId;
    private String text;
    private String textColor;

    public HtmlImageGetterSrcATop2Text(Context context, TextView textView,
                                       int maxWidth, int cacheId, String text, String textColor ) {
        this.appContext =  context.getApplicationContext();
        this.textView = textView;
        this.maxWidth = maxWidth;
        this.cacheId=cacheId;
        this.text=text;
        this.textColor=textColor;
    }


    /**
     * Placeholder handed back before loading finishes. It draws whatever inner drawable it holds:
     * first the default_team_medal resource at unscaled bounds, later the merged bitmap at
     * fivefold bounds.
     */
    public class URLDrawable extends BitmapDrawable{
        protected Drawable drawable;

        public URLDrawable() {
            super();
            drawable = appContext.getResources().getDrawable(R.drawable.default_team_medal);
            this.drawable.setBounds(computeBounds(drawable));
            setBounds(computeBounds(drawable));
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if(drawable!=null)
                drawable.draw(canvas);
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            // The inner drawable and this wrapper get the same bounds, because the wrapper's
            // bounds drive layout while the inner drawable is what gets painted.
            this.drawable.setBounds(computeScaledBounds(drawable));
            setBounds(computeScaledBounds(this.drawable));
        }
    }

    /**
     * Keeps the aspect ratio while fitting into maxWidth and centres horizontally. With maxWidth
     * 300, a 100x40 image gives Rect(100,0,200,40), and a 600x200 image gives width 300 and height
     * 300*200/600=100 at x 0.
     */
    public Rect computeBounds(Drawable drawable) {
        int sourceWidth = drawable.getIntrinsicWidth();
        int sourceHeight = drawable.getIntrinsicHeight();
        int rWidth = sourceWidth;
        int rHeight = sourceHeight;

        // render in the image's dimensions
        if (sourceWidth > maxWidth) {
            rWidth = maxWidth; // shrink big image
            rHeight = rWidth * sourceHeight / sourceWidth; // proportionate height
        }
        int xPossition=(maxWidth - rWidth)/2;

        return new Rect(xPossition, 0, rWidth+xPossition, rHeight);
    }

    @Override
    public Drawable getDrawable(String source) {
        YCacheUtils cu=MelritiaApplication.getInstance().getCacheUtils();
        // Because text is part of the key, the same image with different overlay text is cached
        // separately.
        final String sourceKey=source+cacheId+text;
        if(cu.getBitmap(sourceKey)!=null){
            Drawable d=new BitmapDrawable(cu.getBitmap(sourceKey));
            d.setBounds(computeScaledBounds(d));
            return d;
        }

        final URLDrawable urlDrawable = new URLDrawable();

        // The placeholder is returned at once and updated in place when the callback fires.
        ImageLoaderUtilsKt.loadImageWithSuccessCallback(source, hashCode(), new Function2<String, Bitmap, Unit>() {
            @Override
            public Unit invoke(String url, Bitmap result) {
                onImageLoaded(urlDrawable, url, sourceKey, result);
                return null;
            }
        });
        return urlDrawable;
    }

    private void onImageLoaded(URLDrawable urlDrawable, String source, String sourceKey, Bitmap result) {
        try {
            NSLogUtils.INSTANCE.i("HtmlImageGetterSrcATop2Text===loading成功", source, result);
            // A null bitmap leaves the default medal showing. Any exception while merging,
            // including an unparsable textColor, is logged and also leaves the placeholder
            // unchanged.
            if (result != null) {
                Bitmap newBitmap = mergeTextIntoBitmap(result);
                NSLogUtils.INSTANCE.i("HtmlImageGetterSrcATop2Text==合并团章", newBitmap);
                BitmapDrawable drawable = new BitmapDrawable(newBitmap);
                urlDrawable.setDrawable(drawable);
                // Setting the same text again makes the TextView lay out anew, so the
                // placeholder's new, larger bounds take effect.
                textView.setText(textView.getText());
                MelritiaApplication.getInstance().getCacheUtils().putBitmap(sourceKey, newBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            NSLogUtils.INSTANCE.e("HtmlImageGetterSrcATop2Text==合并团章失败", e.getMessage());
        }
    }

    /**
     * Uses the same fit-and-centre rule as computeBounds, but starts from five times the intrinsic
     * size. A 20x10 bitmap becomes 100x50, and with maxWidth 80 it shrinks to 80x40 at x 0.
     */
    public Rect computeScaledBounds(Drawable drawable) {
        int sourceWidth = drawable.getIntrinsicWidth()*5;
        int sourceHeight = drawable.getIntrinsicHeight()*5;
        int rWidth = sourceWidth;
        int rHeight = sourceHeight;

        // render in the image's dimensions
        if (sourceWidth > maxWidth) {
            rWidth = maxWidth; // shrink big image
            rHeight = rWidth * sourceHeight / sourceWidth; // proportionate height
        }
        int xPossition=(maxWidth - rWidth)/2;

        return new Rect(xPossition, 0, rWidth+xPossition, rHeight);
    }
    /**
     * Returns a copy of the bitmap with text drawn at 16px in textColor, centred vertically and
     * horizontally centred 10px right of the middle.
     */
    private Bitmap mergeTextIntoBitmap(Bitmap drawable) {
        // 创建一个和原始图片一样大小位图
        Bitmap newBitmap = Bitmap.createBitmap(drawable.getWidth(), drawable.getHeight(), drawable.getConfig());
        Canvas mCanvas = new Canvas(newBitmap);

        Paint p3 = new Paint();
        p3.setDither(true);
        p3.setFilterBitmap(true);
        mCanvas.drawBitmap(drawable, 0, 0, p3);

        Rect mRect = new Rect(0, 0, drawable.getWidth(), drawable.getHeight());
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        p.setStrokeWidth(3);
        p.setTextSize(16f);
        p.setColor(Color.TRANSPARENT);
        mCanvas.drawRect(mRect, p);
        p.setColor(Color.parseColor(textColor));
        Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
        // Centres the glyph box vertically. For a 40px-high bitmap with font top -15 and bottom 4,
        // the baseline is (40 + 0 - 4 + 15) / 2 = 25.
        int baseline = (mRect.bottom + mRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        p.setTextAlign(Paint.Align.CENTER);
        mCanvas.drawText(text, mRect.centerX() + 10, baseline, p);
        mCanvas.save();
        mCanvas.restore();
        return newBitmap;
    }
}
