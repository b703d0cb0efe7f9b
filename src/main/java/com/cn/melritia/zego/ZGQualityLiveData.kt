/*
 * Single app-wide MutableLiveData<String> for text updates; getInstance() returns that same object
 * through Holder.
 */
package com.cn.melritia.zego

import android.arch.lifecycle.MutableLiveData

object ZGQualityLiveData : MutableLiveData<String>() {
    private object Holder {
        val INSTANCE = ZGQualityLiveData
    }

    fun getInstance(): ZGQualityLiveData {
        return Holder.INSTANCE
    }
}
