package com.cn.melritia.helper;

import android.media.MediaPlayer;

final class BeeAndVibrateHelper$1 implements android.media.MediaPlayer.OnCompletionListener {
	@Override
	public void onCompletion(final MediaPlayer mp) {
		// Rewinds so the same player can be started again without being re-prepared.
		mp.seekTo(0);
	}
}
