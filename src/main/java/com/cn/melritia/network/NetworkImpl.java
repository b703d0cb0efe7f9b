/*
 * Static helpers that read the device's connectivity state through ConnectivityManager, read and
 * cache the Wi-Fi MAC address, and set the process-wide HTTPS socket factory. getNetworkType calls
 * isWifi first and maps the mobile subtype only when Wi-Fi is not the active network.
 * getMacAddress caches the address in shared preferences under "mac" and reads it from WifiManager
 * only on a cache miss. For that read it may switch Wi-Fi on and then switch it back off. Each
 * public helper catches exceptions and logs or prints them, returning a fallback value instead of
 * throwing.
 */
package com.cn.melritia.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.util.SharePreferenceBaseInfoUtils;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class NetworkImpl {
    /**
     * Captured once when the class loads, so it is the default in force at that moment.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Delegates each check to the captured platform verifier, so it accepts exactly the hostnames
     * that verifier accepts.
     */
    public static final HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // verify hostnames with the platform's default verifier
            return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
        }
    };
    /**
     * 获取网络类型
     *
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        // Returned unchanged if an exception occurs or the mobile subtype matches no case below.
        String enterpriseString = "unKnow";
        try {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();

            // With no active network the answer is "unKnow" without checking Wi-Fi.
            if (activeNetInfo == null) {
                return "unKnow";
            }

            // Wi-Fi takes priority; the subtype switch below only applies to non-Wi-Fi
            // connections, e.g. NETWORK_TYPE_LTE gives "4G".
            if (isWifi(context)) {// wifi
                return "WIFI";
            }

            // mobile
            switch (activeNetInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    enterpriseString = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case 8:  // NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    enterpriseString = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    enterpriseString = "1xRTT";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    enterpriseString = "HSUPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    enterpriseString = "HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    enterpriseString = "IDEN";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    enterpriseString = "4G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    enterpriseString = "EHRPD";
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.eTag("NSLogHttp", ex.getMessage());
        }
        return enterpriseString;
    }

    /**
     * 获取MAC地址
     *
     * @return
     */
    public static String getMacAddress(Context ctx) {
        String mac = "unKnow";
        try {
            // Only an empty cached value triggers a hardware read. The result is then stored, so
            // later calls return it without touching Wi-Fi.
            mac = SharePreferenceBaseInfoUtils.getStringValue(ctx, "mac");
            if ("".equals(mac)) {
                mac = readMacAddress(ctx, 2);
                SharePreferenceBaseInfoUtils.putString(ctx, "mac", mac);
            }
            mac.trim();
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.eTag("NSLogHttp", ex.getMessage());
        }
        return mac;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean flag = true;
        try {

            ConnectivityManager cwjManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
             NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
             // A network that is still connecting counts as available.
             if (networkInfo != null && networkInfo.isConnectedOrConnecting())
                 flag = true;
             else
                 flag = false;
            return flag;
        } catch (Exception ex) {
            // 如果存在异常则不处理 直接使返回true
            NSLogUtils.INSTANCE.eTag("NSLogHttp", ex.getMessage());
        }
        return flag;
    }

    /**
     * 当前网络是否为wifi
     */
    public static boolean isWifi(Context mContext) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetInfo != null) {
                // Only TYPE_WIFI gives true; mobile and every other type fall through to false.
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                }
            }
            return false;
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.eTag("NSLogHttp", ex.getMessage());
        }
        return false;
    }

    /**
     * Returns true only when this call switched Wi-Fi on, so the caller knows to switch it off
     * again. A state of enabled or enabling counts as already on.
     */
    private static boolean ensureWifiEnabled(WifiManager wifiManager) {
        int wifiState = wifiManager.getWifiState();
        boolean wifiEnabledByUs = false;
        if (wifiState != WifiManager.WIFI_STATE_ENABLED
                && wifiState != WifiManager.WIFI_STATE_ENABLING) {
            wifiEnabledByUs = true;
            wifiManager.setWifiEnabled(true);
        }
        return wifiEnabledByUs;
    }


    /**
     * 读取MAC地址
     *
     * @param ctx
     * @param triesToLook
     * @return
     * @throws Exception
     */
    private static String readMacAddress(Context ctx, int triesToLook)
            throws Exception {
        String macAddress = null;
        WifiManager wifiManager = (WifiManager) ctx.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // The first attempt leaves the Wi-Fi state untouched, and Wi-Fi is switched on only if no
        // address comes back.
        macAddress = getConnectedMac(wifiManager);
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        boolean wifiEnabledByUs = ensureWifiEnabled(wifiManager);
        // Polls up to triesToLook times, sleeping 100 ms between attempts but not before the
        // first. With 2 tries that is a read, a 100 ms wait, then a second read.
        for (int i = 0; i < triesToLook; i++) {
            if (i != 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            macAddress = getConnectedMac(wifiManager);
            if (!TextUtils.isEmpty(macAddress)) {
                break;
            }
        }
        // Restores the earlier state only when this method was the one that turned Wi-Fi on.
        if (wifiEnabledByUs) {
            disableWifi(wifiManager);
        }
        return macAddress;
    }

    private static String getConnectedMac(WifiManager wifiManager)
            throws Exception {
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // An empty address is mapped to null, so callers see either a non-empty string or null.
        if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getMacAddress())) {
            return null;
        }
        return wifiInfo.getMacAddress();
    }

    private static void disableWifi(WifiManager wifiManager) {
        wifiManager.setWifiEnabled(false);
    }
    /**
     * 配置网络请求时使用，使用系统默认的Https证书校验
     */
    public static void trustAllCertificates() {
        try {
            // Passing a null KeyStore makes the factory use the platform's default trust store.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
            // Every HttpsURLConnection created after this uses the new factory; on failure the
            // stack trace is printed and the previous default stays in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
