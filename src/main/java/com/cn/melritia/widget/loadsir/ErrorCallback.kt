/*
 * Error-state view for LoadSir: inflates the error layout and reports the success view as visible.
 */
package com.cn.melritia.widget.loadsir

import com.cn.melritia.R
import com.kingja.loadsir.callback.Callback

class ErrorCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.loadsir_callback_error
    }

    override fun getSuccessVisible(): Boolean {
        return true
    }
}
