/*
 * Plays short effect sounds by name through one SoundPool that is built on first use. Each public
 * play method passes a key to playSound. If the key is cached, playSound plays the pooled id at
 * once. Otherwise addSound builds the pool, loads the matching raw resource on an IO thread and
 * records its id, and the pool's load-complete listener plays it when ready. The pool, the
 * key-to-id map and the last load subscription are shared state, all cleared by release; the next
 * play builds them again.
 */
package com.cn.melritia.helper

import android.media.AudioManager
import android.media.SoundPool
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.util.SharePreferenceControlUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

/**
 * music 帮助类
 */
object MusicHelper {
    private var soundPool: SoundPool? = null

    /**
     * Maps a sound key to its SoundPool id; it is created and cleared together with soundPool.
     */
    private var soundIds: MutableMap<String, Int>? = null

    /**
     * Holds only the most recent addSound subscription, which is the one release disposes.
     */
    private var disposable: Disposable? = null

    fun playGift618Music() {
        playSound("gift_618_music")
    }

    fun playRocket() {
        playSound("rocket")
    }

    /**
     * 播放声音
     * @param sound String
     */
    private fun playSound(sound: String) {
        //如果控制了不播放的话，此处直接消费掉，不播放
        if (!SharePreferenceControlUtils.getBooleanDefaultTrue(MelritiaApplication.getInstance(), "isPlayPool")) return
        // A cache hit plays at full left and right volume, priority 0, no loop and normal rate. A
        // miss falls through to addSound, including a key whose earlier load found no resource.
        if (soundIds != null) {
            if (soundIds!!.containsKey(sound)) {
                NSLogUtils.iTag("NSLogEffects", "map有缓存--开始播放", sound)
                if (soundPool != null) {
                    soundPool!!.play(soundIds?.get(sound) ?: 0, 1f, 1f, 0, 0, 1f)
                }
                return
            }
        }

        addSound(sound)
    }

    private fun initPool() {
        if (soundPool == null) {

            soundPool = SoundPool(5, AudioManager.STREAM_MUSIC, 0)

            soundIds = HashMap()

            // SoundPool loads asynchronously, so the first request for a key is played here once
            // its load finishes, not by playSound.
            soundPool?.setOnLoadCompleteListener { _soundPool, _soundID, status ->
                NSLogUtils.iTag("NSLogEffects", "音频池资源id为：", _soundID, "的资源装载完成--开始播放")
                soundPool?.play(_soundID, 1f, 1f, 0, 0, 1f)
            }
        }
    }

    fun playBlast() {
        playSound("blast")
    }

    fun playMoneyGod() {
        playSound("moneygod")
    }

    fun playSkyGarden() {
        playSound("sky_garden")
    }

    /**
     * 释放资源
     */
    fun release() {
        try {
            soundPool?.release()
            soundPool = null

            disposable?.dispose()
            disposable = null

            soundIds = null
        } catch (e:Exception){
            NSLogUtils.eTag("NSLogEffects", e.message)
        }

    }

    private fun addSound(sound: String) {
        initPool()
        disposable = Observable.just(soundIds!!)
            .observeOn(Schedulers.io())
            .map {

                val rawId: Int = when (sound) {
                    "rocket" -> R.raw.rocket
                    "moneygod" -> R.raw.moneygod
                    "blast" -> R.raw.blast
                    "sky_garden" -> R.raw.sky_garden
                    "gift_618_music" -> R.raw.gift_618_music
                    else -> -1
                }

                if (rawId == -1) {
                    //没有找到对应的-1号资源
                    return@map sound
                }

                var poolID = soundPool?.load(MelritiaApplication.getInstance(), rawId, 1)
                if (poolID != null) {
                    it[sound] = poolID
                }

                sound
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                NSLogUtils.iTag("NSLogEffects", "put到音频池完成--准备播放", it)
            }
    }
}
