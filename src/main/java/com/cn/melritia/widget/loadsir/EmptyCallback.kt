/*
 * Empty-state view for LoadSir: inflates the empty layout and reports the success view as visible.
 */
package com.cn.melritia.widget.loadsir

import com.cn.melritia.R
import com.kingja.loadsir.callback.Callback

class EmptyCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.loadsir_callback_empty
    }

    override fun getSuccessVisible(): Boolean {
        return true
    }
}
