/*
 * Wraps the system vibrator and offers two MediaPlayer completion listeners. One rewinds the
 * finished player to its start so it can be replayed; the other stops it and forwards the player
 * to a PlayerCompleteListener.
 */
package com.cn.melritia.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

public class BeeAndVibrateHelper {
    public static interface PlayerCompleteListener {
        void onCompletion(final MediaPlayer mp);
    }

    /** Vibrates the device for the given time. */
    public static void vibrate(Context context, long milliseconds) {
        // The context must be able to reach system services; the single-duration vibrate call is
        // used.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    static final class RewindCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(final MediaPlayer mp) {
            // Seeking to zero leaves the player at the start, so a later start() plays from the
            // beginning.
            mp.seekTo(0);
        }
    }

    static final class StopCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
        /**
         * Must be assigned before playback ends, because onCompletion calls it without a check.
         */
        BeeAndVibrateHelper.PlayerCompleteListener listener;

        @Override
        public void onCompletion(final MediaPlayer mp) {
            mp.stop();
            listener.onCompletion(mp);
        }
    }
}
