/*
 * Collects device, app and network details when constructed, for Gson serialization under short
 * single-letter JSON keys. The init block reads these values from the application context and
 * helper utilities, then fills in the screen metrics last. Only three steps catch exceptions: the
 * build-info read, the channel/MAC/package group and the screen lookup. Each of these logs the
 * error and leaves its fields at their defaults. An exception anywhere else in init propagates out
 * of the constructor.
 */
package com.cn.melritia.http

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.network.NetworkImpl
import com.cn.melritia.util.Utils
import com.cn.bravatix.util.YValidateUtil
import com.google.gson.annotations.SerializedName

class DeviceProperties {

    @SerializedName("a")
    var phoneModel: String? = null

    @SerializedName("b")
    var imsi: String? = null

    @SerializedName("c")
    var imei: String? = null

    /**
     * The three screen fields are filled by getDisplayScreen and stay 0 if that lookup throws.
     */
    @SerializedName("d")
    var densityDpi: Int = 0

    /**
     * Width always holds the shorter side and height the longer one, whatever the current
     * orientation.
     */
    @SerializedName("e")
    var displayScreenWidth: Int = 0

    @SerializedName("f")
    var displayScreenHeight: Int = 0

    @SerializedName("g")
    var channelId: String? = null

    @SerializedName("h")
    var networkInfo: String? = null

    @SerializedName("i")
    var appType: Int = 0

    @SerializedName("j")
    var sysVersion: String? = null

    @SerializedName("k")
    var appVersion: String? = null

    @SerializedName("l")
    var phoneMac: String? = null

    /** 签名信息 */
    @SerializedName("q")
    var signatures: String? = null

    @SerializedName("p")
    var packageName: String? = null

    @SerializedName("s")
    var oaid: String? = null

    /** androidId */
    @SerializedName("t")
    private var ext_androidID: String? = null

    @SerializedName("r")
    var ext_imei: String? = null

    @SerializedName("u")
    var buildNumber: String? = null

    @SerializedName("v")
    var umid: String? = null

    @SerializedName("w")
    var userDeviceName: String = ""


    init {
        // Every helper call below reads from this application instance.
        val context = MelritiaApplication.getInstance()
        try {
            this.sysVersion = Build.VERSION.RELEASE
            this.phoneModel = Build.MODEL
        } catch (e: Exception) {
            NSLogUtils.e(e.message)
        }

        try {
            channelId = Utils.getChannel(context)
            phoneMac = NetworkImpl.getMacAddress(context)
            packageName = context.packageName
        } catch (e: Exception) {
            NSLogUtils.e(e.message)
        }

        this.imsi = Utils.getSubscriberId(context)
        // Falls back to the device id when no subscriber id is returned or the value is the
        // literal "unKnow".
        if (YValidateUtil.isEmpty(this.imsi) || "unKnow" == imsi) {
            this.imsi = Utils.getDeviceId(context)
        }
        this.appVersion = MelritiaApplication.getInstance().versionName
        this.imei = MelritiaApplication.getInstance().channel
        this.networkInfo = NetworkImpl.getNetworkType(context)
        this.signatures = Utils.scanLocalSignature(context)

        this.ext_androidID = Utils.getAndroidId(context)
        this.ext_imei = Utils.getImei(context)

        this.buildNumber = "20220519"

        this.umid = Utils.getUmengId()
        this.userDeviceName = Utils.getUserDeviceName()

        // Runs after every other field is set. Its own try/catch means a failed display lookup
        // affects only the three screen fields.
        getDisplayScreen(context)
    }

    /**
     * 得到显示屏幕
     */
    private fun getDisplayScreen(context: Context) {
        try {
            val wm = context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            val d = wm.defaultDisplay
            d.getMetrics(dm)
            densityDpi = dm.densityDpi
            // A landscape 2400x1080 display is stored as width 1080 and height 2400, the same as
            // in portrait.
            if (dm.widthPixels > dm.heightPixels) {
                displayScreenWidth = dm.heightPixels
                displayScreenHeight = dm.widthPixels
            } else {
                displayScreenWidth = dm.widthPixels
                displayScreenHeight = dm.heightPixels
            }
        } catch (e: Exception) {
            NSLogUtils.e(e.message)
        }
    }
}
