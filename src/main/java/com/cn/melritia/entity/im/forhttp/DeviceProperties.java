/*
 * Captures a snapshot of device and app details when it is constructed and serializes them to JSON
 * under short keys "a" to "l", "p" and "q". The constructor calls initData, which reads the OS,
 * helper utilities and the display. getDisplayScreen stores the screen size in portrait order.
 * parseJson restores every field except appType, which keeps its "0" default. getShortName yields
 * "deviceproperties".
 */
package com.cn.melritia.entity.im.forhttp;

import com.cn.melritia.entity.JsonParseInterface;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.util.VersionUtil;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceProperties extends JsonParseInterface {
    public String phoneModel;//手机型号
    public String uuid;
    public String imei;//手机IMEI号码
    public int densityDpi;//手机DPI信息
    public int displayScreenWidth;//手机分辨率宽
    public int displayScreenHeight;//手机分辨率高
    public String channelId;//渠道ID
    public String networkInfo;//当前网络类型
    public String appType = "0";//0=安卓
    public String sysVersion;//系统版本
    public String appVersion;//应用版本的版本号
    public String phoneMac;//手机MAC
    /**
     * packageName and signatures have no getters; they are set only by initData or parseJson and
     * leave only through buildJson and toString.
     */
    private String packageName;
    private String signatures;

    /**
     * All fields are filled at construction, so an instance always reflects the device state at
     * that moment, not later changes.
     */
    public DeviceProperties(Context context) {
        initData(context);
    }

    /**
     * 初始化信息
     **/
    public void initData(Context context) {
        this.sysVersion = Build.VERSION.RELEASE;
        this.phoneModel = android.os.Build.MODEL;
        this.imei = Utils.getImei(context);
        this.appVersion = VersionUtil.getVersionName(context);


        // Falls back to the IMEI when the utility returns an empty value or the literal "unKnow".
        // In that case uuid and imei hold the same string.
        String uuid = Utils.getUuid(context);
        if (!YValidateUtil.isEmpty(uuid)&&!"unKnow".equals(uuid)) {
            this.uuid = uuid;
        } else {
            this.uuid = imei;
        }

        this.phoneMac = NetworkImpl.getMacAddress(context);
        this.networkInfo = NetworkImpl.getNetworkType(context);
        this.channelId = Utils.getChannel(context);
        this.packageName = context.getPackageName();
        this.signatures = Utils.getLocalSignature(context);

        // Called last; if it fails, the three display fields keep their int default of 0 while the
        // other fields are already set.
        getDisplayScreen(context);

    }

    /**
     * 获取手机分辩率
     **/
    public void getDisplayScreen(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Assigned before the size comparison, so it is kept even if a later step throws.
            densityDpi = displayMetrics.densityDpi;
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                displayScreenWidth = displayMetrics.heightPixels;
                displayScreenHeight = displayMetrics.widthPixels;
            } else {
                displayScreenWidth = displayMetrics.widthPixels;
                displayScreenHeight = displayMetrics.heightPixels;
            }
        } catch (Exception e) {
            NSLogUtils.e(e.getMessage());
        }
    }

    /**
     * 打包自身的Json对象
     */
    @Override
    public JSONObject buildJson() {

        try {
            // A new object each call, so repeated builds do not accumulate keys.
            json = new JSONObject();

            put("a", this.phoneModel);
            put("b", this.uuid);
            put("c", this.imei);
            put("d", this.densityDpi);
            put("e", this.displayScreenWidth);
            put("f", this.displayScreenHeight);
            put("g", this.channelId);
            put("h", this.networkInfo);
            // Sent as "i", but parseJson does not read "i" back.
            put("i", this.appType);
            put("j", this.sysVersion);
            put("k", this.appVersion);
            put("l", this.phoneMac);
            put("p", this.packageName);
            put("q", this.signatures);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            // On error the partly filled object is still returned, not null.
            return json;
        }
    }

    @Override
    public String getShortName() {
        // Yields "deviceproperties".
        return DeviceProperties.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json != null) {
            this.json = json;
            phoneModel = getString("a");
            uuid = getString("b");
            imei = getString("c");
            // Missing or unreadable "d", "e" or "f" become 0 through the default argument.
            densityDpi = getInt("d", 0);
            displayScreenWidth = getInt("e", 0);
            displayScreenHeight = getInt("f", 0);
            channelId = getString("g");
            networkInfo = getString("h");
            // "i" is skipped here, so appType keeps its initial "0" after parsing.
            sysVersion = getString("j");
            appVersion = getString("k");
            phoneMac = getString("l");
            packageName = getString("p");
            signatures = getString("q");
        }
    }

    @Override
    public String toString() {
        return "DeviceProperties{" +
                "phoneModel='" + phoneModel + '\'' +
                ", uuid='" + uuid + '\'' +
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
                '}';
    }
}
