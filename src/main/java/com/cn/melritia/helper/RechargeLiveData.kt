package com.cn.melritia.helper

import android.arch.lifecycle.MutableLiveData

/**
 * 充值 livedata 监听
 */
class RechargeLiveData private constructor() : MutableLiveData<Boolean>() {

    companion object {

        /**
         * Lazily created once on first access through the holder object, so all observers share
         * one recharge state.
         */
        val instance: RechargeLiveData
            get() = Holder.INSTANCE
    }

    private object Holder {
        val INSTANCE = RechargeLiveData()
    }
}
