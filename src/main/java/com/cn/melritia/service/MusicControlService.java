/*
 * Pauses other apps' music while this service runs by taking transient audio focus, and gives the
 * focus back when the service is destroyed. onStartCommand checks whether music is playing and
 * records that in a static flag. Only when music is playing does it request focus, using the API
 * form suited to the platform level. onDestroy uses the same flag and listener to abandon the
 * focus, and the listener itself only logs focus changes.
 */
package com.cn.melritia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cn.selvenor.util.NSLogUtils;

public class MusicControlService extends Service {
    private AudioManager audioManager;
    /**
     * Static, so it is shared by all instances and lasts across service lifetimes within the
     * process; it tells onDestroy whether focus was requested.
     */
    private static boolean musicActive;
    private MyOnAudioFocusChangeListener focusListener;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(musicActive){
            audioManager.abandonAudioFocus(focusListener);
        }
        NSLogUtils.INSTANCE.i("onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NSLogUtils.INSTANCE.i("onStartCommand");
        Context context = getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (musicActive && focusListener != null) {
            // Focus is already held by this instance; keep the listener that onDestroy abandons.
            return super.onStartCommand(intent, flags, startId);
        }
        // A null AudioManager counts as no music playing, so no focus is requested.
        musicActive = audioManager != null && audioManager.isMusicActive();
        focusListener = new MyOnAudioFocusChangeListener();
        if(musicActive) {
            int result;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes mPlaybackAttributes = new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build();

                // Accepting delayed gain means the request can return a delayed result, which the
                // check below logs as a failure.
                AudioFocusRequest mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setAcceptsDelayedFocusGain(true)
                        .setAudioAttributes(mPlaybackAttributes)
                        .setOnAudioFocusChangeListener(focusListener)
                        .build();

                result = audioManager.requestAudioFocus(mFocusRequest);
            } else {
                // Platform levels before Android O use the older stream-based request with the
                // same transient gain.
                result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                NSLogUtils.INSTANCE.i("requestAudioFocus successfully.");
            } else {
                NSLogUtils.INSTANCE.e("requestAudioFocus failed.");
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    public class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener{
        @Override
        public void onAudioFocusChange(int focusChange) {
            NSLogUtils.INSTANCE.i("music change ->" + focusChange);
        }
    }
}
