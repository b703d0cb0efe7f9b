/*
 * Lists the account's authorized devices with an edit mode toggled by changeEditor. The current
 * device is one whose currentDevice equals 1. It always shows the status marker and never shows
 * the delete button. In edit mode every other device shows a delete button registered as a child
 * click target, and its name moves from a 30 dp to a 10 dp start margin.
 */
package com.cn.melritia.adapter

import android.annotation.SuppressLint
import android.support.constraint.ConstraintLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cn.melritia.R
import com.cn.melritia.entity.UserSafeDeviceVo
import com.cn.melritia.util.YDatetime
import com.cn.bravatix.util.YUnitUtil

class SafetyDevicesAdapter(data: MutableList<UserSafeDeviceVo>) : BaseQuickAdapter<UserSafeDeviceVo, BaseViewHolder>(
    R.layout.item_safety_devices,
    data
) {

    /**
     * Changed only through changeEditor, which rebinds every row.
     */
    private var isEditor = false
    /**
     * Reads mContext on first use, when the first row is bound.
     */
    private val marginTop by lazy { YUnitUtil.dipToPx(mContext, 15f) }

    @SuppressLint("NotifyDataSetChanged")
    fun changeEditor(isEditor: Boolean) {
        this.isEditor = isEditor
        // Every row's margin and delete button depend on the flag, so all rows are rebound.
        notifyDataSetChanged()
    }

    /**
     * Example: in edit mode, a device with currentDevice null or 2 gets 10 dp; the current device,
     * or any device outside edit mode, gets 30 dp.
     */
    private fun getDeviceNameMarginStart(vo: UserSafeDeviceVo) = if (isEditor && (vo.currentDevice == null || vo.currentDevice != 1)) {
        YUnitUtil.dipToPx(mContext, 10f)
    } else {
        YUnitUtil.dipToPx(mContext, 30f)
    }

    override fun convert(helper: BaseViewHolder, userSafeDeviceVo: UserSafeDeviceVo) {
        val deviceName = helper.getView<TextView>(R.id.device_name)
        (deviceName.layoutParams as ConstraintLayout.LayoutParams).setMargins(
            getDeviceNameMarginStart(
                userSafeDeviceVo
            ), marginTop, 0, 0
        )
        deviceName.text = userSafeDeviceVo.deviceName
        // A null authTime is formatted as 0.
        helper.setText(R.id.time, YDatetime.formatChineseDate(userSafeDeviceVo.authTime ?: 0))
        // The status view is visible only for the current device and GONE for all others.
        helper.setGone(
            R.id.current_device_status,
            userSafeDeviceVo.currentDevice != null && userSafeDeviceVo.currentDevice == 1
        )
        // The delete button uses the same condition as the 10 dp margin; setGone returns the
        // holder, so the click registration chains onto it.
        helper.setGone(
            R.id.delete,
            isEditor && (userSafeDeviceVo.currentDevice == null || userSafeDeviceVo.currentDevice != 1)
        ).addOnClickListener(R.id.delete)
    }
}
