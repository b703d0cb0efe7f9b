/*
 * Pairs a view and a presenter for the security settings page that lists trusted devices. The view
 * shows the device count and the device list separately.
 */
package com.cn.melritia.contract.activity

import com.cn.melritia.contract.base.BaseContract
import com.cn.melritia.entity.UserSafeDeviceVo

/**
 * 安全设置页
 * 安全设置--安全设备
 *
 */
class SafetyDevicesContract {

    interface View : BaseContract.BaseView {

        fun showDeviceCount(count: Int)

        fun showSafetyDevices(devices:List<UserSafeDeviceVo>)
    }

    interface Presenter : BaseContract.BasePresenter<View> {

        fun querySafetyDevices()

        /**
         * Removal is keyed by an Int id, while queries hand the view whole UserSafeDeviceVo
         * objects.
         */
        fun removeSafetyDevice(id: Int)
    }
}
