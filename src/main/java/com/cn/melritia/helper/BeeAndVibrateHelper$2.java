package com.cn.melritia.helper;

import android.media.MediaPlayer;

final class BeeAndVibrateHelper$2 implements android.media.MediaPlayer.OnCompletionListener {
   BeeAndVibrateHelper.PlayerCompleteListener listener;

   @Override
   public void onCompletion(final MediaPlayer mp) {
        // Stopped before the listener runs, so the listener receives a player that must be
        // prepared again before reuse.
        mp.stop();
        listener.onCompletion(mp);
    }
}
