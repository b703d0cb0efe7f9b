// Stand-in for the Weibo SDK's shared image.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        // The bitmap is kept, whereas the Weibo SDK compresses it into imageData bytes.
        image = bitmap;
    }
}
