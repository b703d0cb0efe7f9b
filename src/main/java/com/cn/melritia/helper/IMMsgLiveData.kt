/*
 * Holds one process-wide LiveData of MsgData. The private constructor makes the companion's
 * instance the only object, and getInstance reaches it through Holder.
 */
package com.cn.melritia.helper

import android.arch.lifecycle.MutableLiveData
import com.cn.melritia.entity.im.forsocket.MsgData

class IMMsgLiveData private constructor():MutableLiveData<MsgData>() {
    companion object {
        @JvmField
        val instance = IMMsgLiveData()
    }

    fun getInstance(): IMMsgLiveData {
        return Holder.holder.getInstance()
    }

    private class Holder {
        companion object {
            val holder = Holder()
        }

        fun getInstance(): IMMsgLiveData {
            return instance
        }
    }
}
