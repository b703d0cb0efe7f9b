/*
 * Pairs a decoded Bitmap with the uri string it was loaded from, in two public mutable fields.
 */
package com.cn.melritia.entity;

import android.graphics.Bitmap;

/**
 * A loaded image and the address it was loaded from.
 */
public class ImageBitmapVo {

    public Bitmap bitmap;
    public String uri;

    public ImageBitmapVo(Bitmap bitmap, String uri) {
        this.bitmap = bitmap;
        this.uri = uri;
    }
}
