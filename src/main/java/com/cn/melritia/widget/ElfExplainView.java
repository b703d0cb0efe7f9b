/*
 * Shows an activity image with a tappable text that opens a web dialog. setData stores the image
 * URLs, the animation type and the dialog URL, then rebuilds the image. The text's click handler
 * reads h5Url when tapped, so a later setData changes where it leads. The image is a placeholder,
 * a single loaded image, or a looping frame animation built only when every frame bitmap is
 * already cached.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.DialogH5ActivityShow;
import com.cn.melritia.ktx.ViewExt;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YValidateUtil;

public class ElfExplainView extends RelativeLayout {

    private ImageView imageView;
    public TextView textView;

    public String[] imageUrls;
    public int animType;
    public String h5Url;

    public void setPhoneHorizontalLiving(boolean isPhoneHorizontalLiving){
    }

    public ElfExplainView(Context context) {
        this(context, null);
    }

    public void setData(String[] imageUrls, int animType, String h5Url) {
        this.imageUrls = imageUrls;
        this.animType = animType;
        this.h5Url = h5Url;
        updateImage();
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the previous one on this view are dropped, so quick taps
                // do not stack dialogs.
                if (ViewExt.isFastDoubleClickView(v,1000))return;
                DialogH5ActivityShow dialog = new DialogH5ActivityShow(getContext(), R.style.Theme_dialog, ElfExplainView.this.h5Url, "", "", true, 65, true);
                dialog.show();
            }
        });
    }

    public ElfExplainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElfExplainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_act_elf3, this);

        imageView = (ImageView) findViewById(com.jj.shows.R.id.imageView);
        textView = findViewById(com.jj.shows.R.id.textView);

    }


    public void updateImage(){
        imageView.clearAnimation();
        // A null or empty array, or an empty first URL, falls back to the bundled placeholder
        // image.
        if (imageUrls == null || imageUrls.length < 1 || YValidateUtil.isEmpty(imageUrls[0])) {
            imageView.setImageResource(R.drawable.iv_act_anchor_image);
            return;
        }
        // Type 1 shows just the first URL. Any other type treats all URLs as animation frames.
        if (animType == 1) {
            ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView, imageUrls[0]);
        }else{
            boolean ifCached = true;

            AnimationDrawable anim = new AnimationDrawable();
            for (int i = 0; i < imageUrls.length; i++) {
                // Frames come only from the cache, at 200 ms each. An uncached URL is loaded
                // straight into the ImageView instead. Each such load replaces the previous one,
                // so the last missing URL wins.
                if (loadBitmap(imageUrls[i]) != null) {
                    anim.addFrame(new BitmapDrawable(loadBitmap(imageUrls[i])), 200);
                } else {
                    ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView, imageUrls[i]);
                    ifCached = false;
                }
            }
            // The animation is used only when no frame was missing. Otherwise the partly built
            // AnimationDrawable is discarded and the loaded images remain.
            if (ifCached) {
                anim.setOneShot(false);
                imageView.setImageDrawable(anim);
                anim.start();
            }
        }
    }

    private Bitmap loadBitmap(String imageUrl) {
        return ImageLoaderUtilsKt.getCachedBitmap(imageUrl);
    }

}
