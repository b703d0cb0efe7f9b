/*
 * Receives the outcome of one PicManager pick: the picture's file or content Uri, or a failure
 * with no Uri.
 */
package com.cn.bravatix.pic;

import android.net.Uri;

/** The result of taking a picture with the camera or picking one from the album. */
public interface PicListener {
    void onPicTaken(Uri uri);

    void onTakePicFailed();
}
