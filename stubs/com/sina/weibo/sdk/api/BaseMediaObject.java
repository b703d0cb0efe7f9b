// Stand-in for the Weibo SDK's shared media.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        // The bitmap is kept as is, whereas the Weibo SDK compresses it into thumbData bytes.
        thumbImage = bitmap;
    }
}
