/*
 * Gathers properties of the handset and the installed app and converts them to and from a JSON
 * object whose keys are single letters. The constructor runs initData, which fills the fields from
 * Build, the application object, Utils, NetworkImpl and the window manager. buildJson writes the
 * fields under keys a to w, and parseJson reads the same keys back into the same fields. Both
 * methods first point the inherited json field at the object they work on, and the put and get
 * helpers then act on that object.
 */
package com.cn.melritia.entity;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备属性类
 */
public class DeviceProperties extends JsonParseInterface {

    public String phoneModel;//手机型号
    public String imsi;//IMSI
    public String imei;//IMEI
    public int densityDpi;//densityDpi 屏幕密度
    public int displayScreenWidth;//屏幕横向分辨率
    public int displayScreenHeight;//屏幕纵向分辨率
    public String channelId;//渠道编号
    public String networkInfo;//网络类型
    public String appType = "0";//应用分类
    public String sysVersion;//操作系统版本
    public String appVersion;//apk安装包的版本
    public String phoneMac;//手机MAC地址，客户端取到后提交服务器
    private String packageName;//apk包名
    private String signatures;//签名
    private String ext_androidID;//拓展androidID
    public String ext_imei;//拓展imei
    /**
     * Starts as "" and initData never assigns it, so buildJson sends an empty string unless
     * parseJson has supplied key s.
     */
    private String ext_OAID = "";//拓展OAID(移动设备标识符)
    private String buildNumber = "";//应用的buildNumber
    private String umid = "";//友盟的umid
    private String userDeviceName = "";//手机设备名称

    /**
     * Reads the device at once. Unchecked exceptions from calls in initData that sit outside its
     * two try blocks reach the caller.
     */
    public DeviceProperties(Context context) throws Exception {
        initData(context);
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null object is ignored, so every field and the shared json reference stay as they
        // were.
        if (jsonObject == null) {
            return;
        }

        // Assigned before the reads below because getString and getInt take only a key and so read
        // from this shared field.
        this.json = jsonObject;

        // Keys must match those in buildJson. Key i (appType) is written there but not read here,
        // so appType keeps its current value after parsing.
        phoneModel = getString("a");
        imsi = getString("b");
        imei = getString("c");
        densityDpi = getInt("d", 0);
        displayScreenWidth = getInt("e", 0);
        displayScreenHeight = getInt("f", 0);
        channelId = getString("g");
        networkInfo = getString("h");
        sysVersion = getString("j");
        appVersion = getString("k");
        phoneMac = getString("l");
        packageName = getString("p");
        signatures = getString("q");
        ext_imei = getString("r");
        ext_OAID = getString("s");
        ext_androidID = getString("t");
        buildNumber = getString("u");
        umid = getString("v");
        userDeviceName = getString("w");
    }

    @Override
    public JSONObject buildJson() {

        try {

            // A new object on each call, so no keys from an earlier parse or build carry over.
            json = new JSONObject();
            put("a", phoneModel);
            put("b", imsi);
            put("c", imei);
            put("d", densityDpi);
            put("e", displayScreenWidth);
            put("f", displayScreenHeight);
            put("g", channelId);
            put("h", networkInfo);
            // initData never sets appType, so it is sent as "0" unless a caller changes the public
            // field.
            put("i", appType);
            put("j", sysVersion);
            put("k", appVersion);
            put("l", phoneMac);
            put("p", packageName);
            put("q", signatures);
            put("r", ext_imei);
            put("s", ext_OAID);
            put("t", ext_androidID);
            put("u", buildNumber);
            put("v", umid);
            put("w", userDeviceName);

        } catch (JSONException e) {
            // A failure stops the remaining puts, but the partly filled object assigned above is
            // still returned.
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public String getShortName() {
        // Yields "deviceproperties", the lower-cased simple class name.
        return DeviceProperties.class.getSimpleName().toLowerCase();
    }

    public void initData(Context context) {

        try {
            //获取手机操作系统版本及型号
            sysVersion = android.os.Build.VERSION.RELEASE;
            phoneModel = android.os.Build.MODEL;
        } catch (Exception e) {
            // A failure here leaves sysVersion or phoneModel null but does not stop the rest of
            // initData.
            NSLogUtils.INSTANCE.e( e.getMessage());
        }

        imei = MelritiaApplication.getInstance().getChannel();
        //获取应用的版本号
        appVersion = MelritiaApplication.getInstance().getVersionName();
        //获取SubscriberId，取不到时使用deviceId
        imsi = Utils.getSubscriberId(context);
        // Falls back to the device id when the subscriber id is empty or equals the exact string
        // "unKnow" (case-sensitive).
        if (YValidateUtil.isEmpty(imsi) || "unKnow".equals(imsi)) {
            imsi = Utils.getDeviceId(context);
        }
        //获取网络模式
        networkInfo = NetworkImpl.getNetworkType(context);
        // The three lookups share one try block. An exception in getChannel therefore leaves
        // packageName and phoneMac unset as well.
        try {
            //获取渠道编号
            channelId = Utils.getChannel(context);
            //获取执行包名
            packageName = context.getPackageName();
            //获取MAC地址
            phoneMac = NetworkImpl.getMacAddress(context);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
        //获取签名
        signatures = Utils.scanLocalSignature(context);
        //获取androidId
        ext_androidID = Utils.getAndroidId(context);
        //获取手机imei值
        ext_imei = Utils.getImei(context);
        //获取屏幕宽高分辨率
        getDisplayScreen(context);
        //应用的构建编号
        buildNumber = "20220519";
        //获取友盟umid
        umid = Utils.getUmengId();
        //获取设备的名称
        userDeviceName = Utils.getUserDeviceName();

    }

    /**
     * 获取屏幕宽高分辨率
     *
     * @param context
     */
    public void getDisplayScreen(Context context) {
        try {
            // Any failure here, including a missing window service, is logged and leaves the
            // density and size fields at their previous values (0 on a new object).
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            densityDpi = dm.densityDpi;
            // Width always holds the shorter side and height the longer one. For example, a
            // landscape reading of 1920x1080 is stored as width 1080 and height 1920, the same as
            // in portrait.
            if (dm.widthPixels > dm.heightPixels) {
                displayScreenWidth = dm.heightPixels;
                displayScreenHeight = dm.widthPixels;
            } else {
                displayScreenWidth = dm.widthPixels;
                displayScreenHeight = dm.heightPixels;
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }

    }

    @Override
    public String toString() {
        // Lists fields by their Java names, not by the single-letter keys that buildJson uses.
        return "DeviceProperties{" +
                "phoneModel='" + phoneModel + '\'' +
                ", imsi='" + imsi + '\'' +
                ", imei='" + imei + '\'' +
                ", densityDpi=" + densityDpi +
                ", displayScreenWidth=" + displayScreenWidth +
                ", displayScreenHeight=" + displayScreenHeight +
                ", channelId='" + channelId + '\'' +
                ", networkInfo='" + networkInfo + '\'' +
                ", appType='" + appType + '\'' +
                ", sysVersion='" + sysVersion + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", phoneMac='" + phoneMac + '\'' +
                ", packageName='" + packageName + '\'' +
                ", signatures='" + signatures + '\'' +
                ", ext_androidID='" + ext_androidID + '\'' +
                ", ext_imei='" + ext_imei + '\'' +
                ", ext_OAID='" + ext_OAID + '\'' +
                ", buildNumber='" + buildNumber + '\'' +
                '}';
    }
}
