/*
 * Shows trusted devices in a RecyclerView fed by SafetyDevicesPresenter. initView asks the
 * presenter for the list, which comes back through showSafetyDevices. The editor button toggles
 * isEditor and tells the adapter, and a child click asks the presenter to remove that row's device
 * by id. The row is taken out only when the presenter answers through showDeviceCount.
 */
package com.cn.melritia.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.cn.melritia.R
import com.cn.melritia.adapter.SafetyDevicesAdapter
import com.cn.melritia.contract.activity.SafetyDevicesContract
import com.cn.melritia.entity.UserSafeDeviceVo
import com.cn.melritia.presenter.activity.SafetyDevicesPresenter
import com.cn.melritia.ui.base.mvp.MvpBaseAppCompatActivity

/**
 * 安全设备: the devices the account is trusted on; in edit mode every device but the current one
 * can be removed.
 */
class SafetyDevicesActivity : MvpBaseAppCompatActivity<SafetyDevicesPresenter>(), SafetyDevicesContract.View {

    private val adapter = SafetyDevicesAdapter(ArrayList())
    /**
     * Starts false, so the list opens read-only; the editor click keeps it in step with the
     * adapter.
     */
    private var isEditor = false

    override fun getLayoutId2(): Int = R.layout.activity_safety_devices

    /**
     * Creates the presenter this screen works with.
     */
    override fun initPopWindow() = SafetyDevicesPresenter()

    override fun initView() {
        findViewById<android.view.View>(R.id.back).setOnClickListener { finish() }
        val editor = findViewById<TextView>(R.id.safety_devices_editor)
        editor.setOnClickListener {
            isEditor = !isEditor
            editor.setText(if (isEditor) R.string.safety_devices_done else R.string.safety_devices_edit)
            adapter.changeEditor(isEditor)
        }
        val recyclerView = findViewById<RecyclerView>(R.id.safety_devices_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // A row whose id is null is ignored, and nothing is removed locally until the presenter
        // answers.
        adapter.setOnItemChildClickListener { _, _, position ->
            adapter.data[position].id?.let { presenter.removeSafetyDevice(it) }
        }
        presenter.querySafetyDevices()
    }

    override fun showSafetyDevices(devices: List<UserSafeDeviceVo>) {
        // toMutableList makes a new list, so the adapter's later removals do not touch the list
        // that was passed in.
        adapter.setNewData(devices.toMutableList())
    }

    // The presenter reports the id of the device it removed.
    override fun showDeviceCount(count: Int) {
        // Matching by id rather than position still drops the right row after other changes, and
        // an id not in the list does nothing.
        val index = adapter.data.indexOfFirst { it.id == count }
        if (index >= 0) {
            adapter.remove(index)
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SafetyDevicesActivity::class.java))
        }
    }
}
