/*
 * Permission callback that logs the result and resumes the launch sequence whether permissions are
 * granted or denied; activity must be assigned first.
 */
package com.cn.melritia

import com.cn.selvenor.util.NSLogUtils
import com.cn.bravatix.acp.AcpListener

class LaunchPermissionListener : AcpListener {
    lateinit var activity: LaunchActivity
    override fun onGranted() {
        NSLogUtils.i("权限申请--同意")
        LaunchActivity.resumeLaunch(activity)
    }

    override fun onDenied(permissions: List<String>) {
        NSLogUtils.w("权限申请--拒绝", permissions.toString())
        LaunchActivity.resumeLaunch(activity)
    }
}
