/*
 * Loads a nearby-anchors list through the inherited HomeTeamFragment flow and adds location when a
 * loaded result reports status 3277. In that case the hidden cover image is shown, and
 * startLocating either asks the parent fragment for fine and coarse location permission or starts
 * the Baidu LocationClient. onRequestPermissionsResult starts the client when any permission was
 * granted, and otherwise shows DialogSearchNearby, whose callback can ask again. Each fix stores
 * province and city and reloads data through HomeTeamPresenter with them. initLocation runs in
 * onCreateView, and the later !! uses of locationClient depend on that order.
 */
package com.cn.melritia.ui.fragment

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.cn.selvenor.util.YLogUtil
import com.cn.melritia.R
import com.cn.melritia.dialog.DialogSearchNearby
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.Page
import com.cn.melritia.entity.Result
import com.cn.melritia.listener.AskForPermissionCallBack
import com.cn.melritia.presenter.activity.HomeTeamPresenter
import com.umeng.analytics.MobclickAgent

class LiveNearbyTypeFragment : HomeTeamFragment() {

    /**
     * Built in initLocation and dereferenced with !! in startLocating and
     * onRequestPermissionsResult, so those paths need onCreateView to have run first.
     */
    private var locationClient: LocationClient? = null

    /**
     * Shown when permission is refused. Its callback requests permissions again only while coarse
     * location is still missing and the API level is 23 or higher.
     */
    private var searchDialog: DialogSearchNearby? = null // 没有定位权限弹出

    /**
     * Filled by the location listener, using an empty string when BDLocation returns null, and
     * passed on to the presenter's loadData.
     */
    private var province: String = ""
    private var city: String = ""
    /**
     * The same code is used by both permission requests and is the only code that
     * onRequestPermissionsResult acts on.
     */
    private val requestCode = 10

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initLocation()

        searchDialog = DialogSearchNearby(context, R.style.Theme_dialog)
        searchDialog?.setAskForPermissionCallBack(object : AskForPermissionCallBack {
            override fun onAskForPermission() {
                // Only the coarse permission is tested. Below API 23 there are no runtime
                // permissions to request, so nothing is done.
                if (!hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 没有定位权限
                    parentFragment?.requestPermissions(
                            arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION),
                            requestCode)
                }
            }
        })
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun setupView(view: View?, savedInstanceState: Bundle?) {
        super.setupView(view, savedInstanceState)
        // The cover starts hidden and becomes visible only when onDataLoaded sees status 3277.
        requireView().findViewById<ImageView>(R.id.nearby_imageView).setImageResource(R.drawable.nearby_mosaic_cover)
        requireView().findViewById<ImageView>(R.id.nearby_imageView).visibility = View.GONE
    }

    private fun initLocation() {
        locationClient = LocationClient(context)
        locationClient!!.registerLocationListener(locationListener)
        val locationOption = LocationClientOption()
        locationOption.locationMode = LocationClientOption.LocationMode.Hight_Accuracy//可选，设置定位模式
        locationOption.setCoorType("bd09ll")//可选，设置返回经纬度坐标类型
        // A span of 0 asks for a single fix per start() call, so each start leads to one
        // onReceiveLocation and one reload.
        locationOption.setScanSpan(0)//可选，设置发起定位请求的间隔，int类型，单位ms
        locationOption.setIsNeedAddress(true)//可选，设置是否需要地址信息
        locationOption.setIsNeedLocationDescribe(true)//可选，设置是否需要地址描述
        locationOption.setNeedDeviceDirect(false)//可选，设置是否需要设备方向结果
        locationOption.setLocationNotify(false)//可选，设置是否当gps有效时按照1S/1次频率输出GPS结果
        locationOption.setIgnoreKillProcess(true)//可选，设置是否在stop的时候杀死定位SDK的服务进程
        locationOption.setIsNeedLocationDescribe(true)//可选，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        locationOption.setIsNeedLocationPoiList(true)//可选，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        locationOption.SetIgnoreCacheException(false)//可选，设置是否收集CRASH信息
        locationOption.setOpenGps(true)//可选，设置是否开启Gps定位
        locationOption.setIsNeedAltitude(false)//可选，设置定位时是否需要海拔信息
        locationClient!!.locOption = locationOption
    }

    override fun onDataLoaded(result: Result?, list: ArrayList<Anchorinfo>?, page: Page?, isRefresh: Boolean) {
        super.onDataLoaded(result, list, page, isRefresh)
        // Status 3277 triggers locating and the Umeng event. Any other status, or a null result,
        // only goes through super.
        if (result?.status == 3277) {
            requireView().findViewById<ImageView>(R.id.nearby_imageView).visibility = View.VISIBLE

            startLocating()
            MobclickAgent.onEvent(activity, "nearby_3277") //友盟统计事件
        }
    }

    private fun startLocating() {
        YLogUtil.logD2Tag("LiveNearby", "doLocalApi回调成功")
        // hasPermission is false when the permission is not declared in the manifest, as well as
        // when it is not granted. Below API 23 without permission, the client is never started.
        if (!hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)) { // 如果没有此权限，请求使用此权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                parentFragment!!.requestPermissions(
                        arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION),
                        requestCode) // 请求权限
        } else { // 此权限有了，开始定位
            locationClient!!.start()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            // An empty grantResults, for example from a cancelled request, falls to the dialog
            // branch. A NullPointerException from the !! calls is caught and only logged.
            if (requestCode == this.requestCode) {
                // Either fine or coarse location being granted is enough to start locating.
                if (grantResults.isNotEmpty() && grantResults.any { it == PackageManager.PERMISSION_GRANTED }) { // 已授予定位权限
                    YLogUtil.logD2Tag("LiveNearby", "给了定位权限")
                    locationClient!!.start()
                } else {
                    YLogUtil.logD2Tag("LiveNearby", "没有给定位权限")
                    searchDialog!!.show()
                }
            }
        } catch (exception: Exception) {
            YLogUtil.logE(exception.message)
        }
    }

    /**
     * 获取是否有某个权限
     * permission 权限名
     * return boolean 是否有这个权限
     */
    fun hasPermission(permissionName: String): Boolean {
        // Reads the app's declared permissions with GET_PERMISSIONS and calls checkPermission only
        // when permissionName is among them. An undeclared name, a null or empty list, or
        // NameNotFoundException all give false. For example, coarse location that is declared and
        // granted gives true, while an undeclared name gives false without any check.
        val packageName = activity!!.packageName

        try {
            val packageInfo = activity!!.packageManager.getPackageInfo(packageName,//需要判断的项目包名
                    PackageManager.GET_PERMISSIONS)//获得该app所有的权限
            val permissions = packageInfo.requestedPermissions//获取所有权限名字

            if (permissions != null && permissions.isNotEmpty()) {
                val array = permissions
                val length = permissions.size
                for (i in 0 until length) {
                    val str = array[i]//依次获取单个权限名字
                    if (str == permissionName) {
                        // The first matching entry decides the result, and later entries are not
                        // examined.
                        return activity!!.packageManager.checkPermission(permissionName,
                                activity!!.packageName) == PackageManager.PERMISSION_GRANTED

                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_home_nearby
    }

    /**
     * Registered on the client in initLocation. The cast assumes the inherited presenter is a
     * HomeTeamPresenter.
     */
    private val locationListener = object : BDAbstractLocationListener() {
        /**
         * 定位请求回调函数
         * @param location 定位结果
         */
        override fun onReceiveLocation(location: BDLocation) {
            // Every fix reloads with refresh set to true. With a span of 0, that is one reload per
            // start().
            YLogUtil.logD2Tag("LiveNearby", "定位回调成功", location.country, location.province, location.city, location.street)
            province = location.province ?: ""
            city = location.city ?: ""
            (presenter as HomeTeamPresenter).loadData(true, province, city)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
