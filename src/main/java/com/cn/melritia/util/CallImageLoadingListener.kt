/*
 * Adapts the image loader's listener to two lambdas: a finished load passes the URI and bitmap to
 * successCallback, and a failed load passes only the URI to failureCallback.
 */
package com.cn.melritia.util

import android.graphics.Bitmap
import android.view.View
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

/**
 * 图片加载回调：成功与失败分别回调
 */
class CallImageLoadingListener : ImageLoadingListener {
    /**
     * Both callbacks are lateinit, so each must be set before a load ends, or invoking it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var successCallback:(String?, Bitmap?)-> Unit
    lateinit var failureCallback:(String?)->Unit

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        successCallback.invoke(imageUri,loadedImage)
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
        failureCallback.invoke(imageUri)
    }

    /**
     * Start and cancel are ignored, so a cancelled load calls neither callback.
     */
    override fun onLoadingStarted(imageUri: String?, view: View?) {
    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) {
    }
}
