/*
 * Provides one app-wide MutableLiveData of strings for first-recharge updates. The private
 * constructor prevents other instances, and the instance field and both getInstance methods return
 * that same object.
 */
package com.cn.melritia.helper

import android.arch.lifecycle.MutableLiveData

/**
 * @Description 首充信息更新
 */
class FirstRechargeLiveData private constructor() : MutableLiveData<String>() {

    companion object {
        @JvmField
        val instance = FirstRechargeLiveData()

        fun getInstance(): FirstRechargeLiveData = instance
    }

    private object Holder {
        val Instance = instance
    }

    fun getInstance() : FirstRechargeLiveData{
        return Holder.Instance
    }
}
