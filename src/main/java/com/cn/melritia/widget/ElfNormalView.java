/*
 * Shows an activity image and a sum label. setData stores the image URLs and animation type and
 * rebuilds the image right away, and setSumText writes the label directly. The image is the
 * bundled placeholder, one loaded URL, or a looping frame animation that is used only when every
 * frame bitmap is already cached.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YValidateUtil;

public class ElfNormalView extends RelativeLayout {

    private ImageView imageView;
    private TextView sumText;

    private String[] imageUrls;
    private int animType;

    public ElfNormalView(Context context) {
        this(context, null);
    }

    public void setData(String[] imageUrls, int animType) {
        this.imageUrls = imageUrls;
        this.animType = animType;
        updateImage();
    }

    public void setSumText(String sum) {
        sumText.setText(sum);
    }

    public ElfNormalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElfNormalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_act_elf2, this);

        imageView = (ImageView) findViewById(com.jj.shows.R.id.imageView);
        sumText = (TextView) findViewById(R.id.actAnchor_elf_normal_sum);

    }

    private void updateImage(){
        imageView.clearAnimation();
        // The placeholder is used when the array is null or empty, or its first URL is empty.
        // Later empty entries are not checked.
        if (imageUrls == null || imageUrls.length < 1 || YValidateUtil.isEmpty(imageUrls[0])) {
            imageView.setImageResource(R.drawable.iv_act_anchor_image);
            return;
        }
        if (animType == 1) {//只显示第一帧图片
            ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView, imageUrls[0]);
        }else{
            boolean ifCached = true;

            AnimationDrawable anim = new AnimationDrawable();
            // Each cached bitmap becomes a 200 ms frame. Each uncached URL is loaded directly into
            // the ImageView and marks the set incomplete, so the last missing URL is what ends up
            // shown.
            for (int i = 0; i < imageUrls.length; i++) {
                if (loadBitmap(imageUrls[i]) != null) {
                    anim.addFrame(new BitmapDrawable(loadBitmap(imageUrls[i])), 200);
                } else {
                    ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView, imageUrls[i]);
                    ifCached = false;
                }
            }
            // The looping animation is shown only when every frame came from the cache. Otherwise
            // it is discarded.
            if (ifCached) {
                anim.setOneShot(false);
                imageView.setImageDrawable(anim);
                anim.start();
            }

        }
    }

    private Bitmap loadBitmap(String imageUrl) {
        // Reads only the cache and starts no download, so null means the image is not cached yet.
        return ImageLoaderUtilsKt.getCachedBitmap(imageUrl);
    }
}
