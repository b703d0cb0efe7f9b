/*
 * LoadSir state that inflates the image-loading layout, keeping the library's default success
 * visibility.
 */
package com.cn.melritia.widget.loadsir

import com.cn.melritia.R
import com.kingja.loadsir.callback.Callback

class ImageLoadingCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.loadsir_callback_image_loading
    }
}
