/*
 * Lists and removes the user's safety devices through reactive API calls bound to the view's
 * lifecycle. Each call shows the popup loading state, and both success and failure hide it again.
 */
package com.cn.melritia.presenter.activity

import com.cn.melritia.contract.activity.SafetyDevicesContract
import com.cn.melritia.http.Api
import com.cn.melritia.http.RxHelper
import com.cn.melritia.http.RxObserver
import com.cn.melritia.http.defaultRequestMultipleWithUidParams
import com.cn.melritia.presenter.base.BasePresenter
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

class SafetyDevicesPresenter : BasePresenter<SafetyDevicesContract.View>(), SafetyDevicesContract.Presenter {

    /**
     * A null device list from the server is shown as an empty list.
     */
    override fun querySafetyDevices() {
        mView?.showPopWindowLoading(true)
        Api.loginService.fetchSafeDeviceList(defaultRequestMultipleWithUidParams()).compose(RxHelper.handleResult())
                .bindToLifecycle(mView!!.lifecycleProvider)
                .subscribe(RxObserver({
                    mView?.showPopWindowLoading(false)
                    mView?.showSafetyDevices(it ?: emptyList())
                }, {
                    mView?.showPopWindowLoading(false)
                }
                ))
    }

    override fun removeSafetyDevice(id: Int) {
        mView?.showPopWindowLoading(true)
        // Removal sends the default uid parameters plus the device id through postLoginRequest,
        // and the single-result handler checks the reply.
        Api.loginService.postLoginRequest(defaultRequestMultipleWithUidParams().plus("id" to id)).compose(RxHelper.handleSingleResult())
                .bindToLifecycle(mView!!.lifecycleProvider)
                .subscribe(RxObserver({
                    mView?.showPopWindowLoading(false)
                    // On success the removed id is passed to showDeviceCount so the view can
                    // update its list.
                    mView?.showDeviceCount(id)
                }, {
                    mView?.showPopWindowLoading(false)
                }
        ))
    }
}
