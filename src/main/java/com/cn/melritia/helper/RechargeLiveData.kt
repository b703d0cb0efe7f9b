/*
 * Shares one process-wide MutableLiveData<Boolean> for recharge events. The private Holder creates
 * it on first access, and every getInstance returns it.
 */
package com.cn.melritia.helper

import android.arch.lifecycle.MutableLiveData

/**
 * 充值 livedata 监听
 */
class RechargeLiveData private constructor() : MutableLiveData<Boolean>() {

    companion object {

        @JvmField
        val instance: RechargeLiveData = Holder.INSTANCE

        fun getInstance(): RechargeLiveData = instance
    }

    /** Returns the same object as instance. */
    fun getInstance(): RechargeLiveData = this

    private object Holder {
        val INSTANCE = RechargeLiveData()
    }
}
