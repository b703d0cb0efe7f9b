package com.cn.melritia.helper;

import android.media.MediaPlayer;

public class BeeAndVibrateHelper {
    /**
     * Called once playback has finished and the player has been stopped.
     */
    public static interface PlayerCompleteListener {
        void onCompletion(final MediaPlayer mp);
    }
}
