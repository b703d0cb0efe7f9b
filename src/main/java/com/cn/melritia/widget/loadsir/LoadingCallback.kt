/*
 * LoadSir state that inflates the loading layout, keeping the library's default success
 * visibility.
 */
package com.cn.melritia.widget.loadsir

import com.cn.melritia.R
import com.kingja.loadsir.callback.Callback

class LoadingCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.loadsir_callback_loading
    }
}
