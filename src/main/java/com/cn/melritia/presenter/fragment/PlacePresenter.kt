/*
 * Loads guide entries for the place screen by posting a common request of type "placeAccost". It
 * passes the parsed list, or the request error, to the view. The attached view must be a Fragment,
 * because its context is taken from that cast.
 */
package com.cn.melritia.presenter.fragment

import android.support.v4.app.Fragment
import com.cn.melritia.contract.fragment.PlaceContract
import com.cn.melritia.entity.AnchorGuideInfo
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.presenter.base.BasePresenter
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

class PlacePresenter : BasePresenter<PlaceContract.View>(), PlaceContract.Presenter {
    private val requestType = "placeAccost"

    fun loadData() {
        if (mView != null) {
            // The cast fails if the view is not a Fragment. requireContext throws if the fragment
            // is not attached to a context.
            val context = (mView as Fragment).requireContext()
            MelriTiaManager.getInstance().postCommonRequest2(context,
                requestType,
                object : StringCallback() {
                    override fun onResponse(response: String?, id: Int) {
                        // The entries are read from the response's "list" field. If parsing yields
                        // null, null is passed on to showGuideInfo.
                        val anchorInfos = JsonUtil.parseJSonList(AnchorGuideInfo::class.java, response, "list")
                            ?.let { it as ArrayList<AnchorGuideInfo> }

                        mView?.showGuideInfo(anchorInfos)
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        mView?.onRequestError(e)
                    }
                })
        }
    }

}
