/*
 * Holds one process-wide Boolean LiveData. The private constructor makes the companion's instance
 * the only object, and every getInstance path returns it.
 */
package com.cn.melritia.helper

import android.arch.lifecycle.MutableLiveData

class HomeRedPointLiveData private constructor():MutableLiveData<Boolean>() {
    companion object {
        @JvmField
        val instance = HomeRedPointLiveData()

        fun getInstance(): HomeRedPointLiveData = instance
    }

    fun getInstance(): HomeRedPointLiveData {
        return Holder.holder.getInstance()
    }

    private class Holder {
        companion object {
            val holder = Holder()
        }

        fun getInstance(): HomeRedPointLiveData {
            return instance
        }
    }
}
