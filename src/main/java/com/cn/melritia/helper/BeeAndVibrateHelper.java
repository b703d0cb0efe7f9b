package com.cn.melritia.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

public class BeeAndVibrateHelper {
    /**
     * Called once playback has finished and the player has been stopped.
     */
    public static interface PlayerCompleteListener {
        void onCompletion(final MediaPlayer mp);
    }

    /** Vibrates the device for the given time. */
    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
