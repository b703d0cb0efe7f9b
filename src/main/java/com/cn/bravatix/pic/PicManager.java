/*
 * Starts PicActivity for a camera or album pick and later gets its result through deliver, which
 * PicActivity calls. Options and listener are plain fields read at those moments, so they should
 * be set before opening and kept until the result arrives.
 */
package com.cn.bravatix.pic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Takes a photo or picks one from the album through PicActivity, crops it when a crop size is
 * set, and hands the picture's Uri to the listener.
 */
public class PicManager {
    private PicOptions options;
    private PicListener listener;

    public void setOptions(PicOptions options) {
        this.options = options;
    }

    public void setListener(PicListener listener) {
        this.listener = listener;
    }

    public void openCamera(Context context) {
        start(context, true);
    }

    /** Opens the album, or the camera when the options ask for a new photo. */
    public void openAlbum(Context context) {
        // With no options set this always opens the album.
        start(context, options != null && options.takeTypeCamera);
    }

    private void start(Context context, boolean camera) {
        Intent intent = new Intent(context, PicActivity.class);
        intent.putExtra(PicActivity.EXTRA_CAMERA, camera);
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    PicOptions getOptions() {
        return options;
    }

    void deliver(Uri uri) {
        // With no listener set the result is dropped.
        if (listener == null) {
            return;
        }
        if (uri == null) {
            listener.onTakePicFailed();
        } else {
            listener.onPicTaken(uri);
        }
    }
}
