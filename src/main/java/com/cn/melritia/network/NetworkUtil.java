/*
 * Helpers that derive label suffixes and carrier codes from the configured domains and the
 * device's networks. getNetworkTypeSuffix joins the carrier code from getNetworkCarrierCode with
 * the domain suffix from getNetworkSuffix. The carrier code is taken from the active APN name,
 * then from the list of all network names, and last from the SIM operator string. ping runs the
 * system ping command and returns its output as text.
 */
package com.cn.melritia.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.RequestDomainConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class NetworkUtil {

    /**
     * Carrier codes 0 to 3 are embedded in the type suffix, and 0 means no carrier could be
     * determined.
     */
    public static final int CARRIER_CODE_DISABLE = 0;
    public static final int CARRIER_CODE_CHINA_MOBILE = 1;
    public static final int CARRIER_CODE_CHINA_UNICOM = 2;
    public static final int CARRIER_CODE_CHINA_TELECOM = 3;

    /**
     * 获取网络后缀
     * @return
     */
    public static String getNetworkSuffix(){
        // apiUrl gives "_default", the first wsBsUrls entry gives "_ws", any later entry gives
        // "_ali", and no match also gives "_default".
        if(RequestDomainConfig.getInstance().apiUrl.equals(MelritiaApplication.getInstance().serviceDomain)){
            return "_default";
        }else{
            for(int i=0;i<RequestDomainConfig.getInstance().wsBsUrls.length;i++){
                if(MelritiaApplication.getInstance().serviceDomain.equals(RequestDomainConfig.getInstance().wsBsUrls[i])){
                    if(i==0){
                        return "_ws";
                    }else{
                        return "_ali";
                    }
                }
            }
            return "_default";
        }
    }

    /**
     * 获取网络类型
     * @param context
     * @return
     */
    public static String getNetworkTypeSuffix(Context context){
        int networkCode=getNetworkCarrierCode(context);
        // Example: carrier code 2 with serviceDomain equal to wsBsUrls[0] gives "_type2_ws".
        return "_type"+networkCode+getNetworkSuffix();
    }

    /**
     * 获取当前可用的网络apn
     *
     * @param context
     * @return
     */
    public static String getActiveNetworkName(Context context) {
        String networkName = null;
        try {
            ConnectivityManager result = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = result.getActiveNetworkInfo();

            // Returns null when no network is active or available, and "" on an exception.
            // Otherwise Wi-Fi yields its type name "WIFI" and other networks yield their extra
            // info, the APN name for mobile.
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                return networkName;
            }
            networkName = activeNetworkInfo.getTypeName().equals("WIFI") ? activeNetworkInfo
                    .getTypeName()
                    : activeNetworkInfo.getExtraInfo();
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.e(ex.getMessage());
            return "";
        }
        return networkName;
    }

    /**
     * 获取网络apn列表
     * @param context
     * @return
     */
    public static List<String> getNetworkNames(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = conn.getAllNetworkInfo();

        // Entries are unique, Wi-Fi networks appear as "WIFI", and null names are skipped.
        List<String> networkeNames = new ArrayList<String>();

        if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++) {
                NetworkInfo info = networkInfos[i];
                String version = null;
                if (info.getTypeName().equals("WIFI"))
                    version = info.getTypeName();
                else
                    version = info.getExtraInfo();
                if (version != null & !networkeNames.contains(version))
                    networkeNames.add(version);
            }
        }
        return networkeNames;
    }

    /**
     * 获取网络运营商Code
     * @param context
     * @return
     */
    public static int getNetworkCarrierCode(Context context){
        String mtype = getActiveNetworkName(context);
        int networkType = CARRIER_CODE_DISABLE;
        List<String> apnList = getNetworkNames(context);
        // A non-Wi-Fi active name decides the code directly; a name matching no group returns 0
        // without consulting the SIM.
        if (mtype != null && (!mtype.equals("WIFI"))) {
            if (mtype.equals("3gwap") || mtype.equals("uniwap")
                    || mtype.equals("3gnet") || mtype.equals("uninet"))
                return CARRIER_CODE_CHINA_UNICOM;
            if (mtype.equals("cmnet") || mtype.equals("cmwap"))
                return CARRIER_CODE_CHINA_MOBILE;
            if (mtype.equals("ctnet") || mtype.equals("ctwap"))
                return CARRIER_CODE_CHINA_TELECOM;
        } else if (apnList.size() > 1) {
            // With Wi-Fi active or no active name, and at least two names known, "WIFI" is dropped
            // and the first remaining name is used; ["WIFI","cmnet"] gives "cmnet" and code 1.
            apnList.remove("WIFI");
            mtype = apnList.get(0);

            if (mtype.equals("3gwap") || mtype.equals("uniwap")
                    || mtype.equals("3gnet") || mtype.equals("uninet"))
                return CARRIER_CODE_CHINA_UNICOM;
            if (mtype.equals("cmnet") || mtype.equals("cmwap"))
                return CARRIER_CODE_CHINA_MOBILE;
            if (mtype.equals("ctnet") || mtype.equals("ctwap"))
                return CARRIER_CODE_CHINA_TELECOM;
        }else{
            // With one or no known names, the code comes from the SIM instead.
            networkType=getSimOperatorCode(context);
        }
        return networkType;
    }

    /**
     * 获取运营商code
     *
     * @param context
     * @return
     */
    @SuppressLint({ "HardwareIds", "MissingPermission" })
    public static int getSimOperatorCode(Context context) {
        int deviceType=CARRIER_CODE_DISABLE;
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE));
            String sim_operator = telephonyManager.getSimOperator();
            if (sim_operator == null || sim_operator.equals("")) {
                // When the operator string is empty, the subscriber ID is used instead, and its
                // leading digits are matched against the same prefixes.
                sim_operator = telephonyManager.getSubscriberId();
            }
            if (sim_operator == null || sim_operator.equals("")) {
                NSLogUtils.INSTANCE.w("未检测到sim卡信息!");
            }
            if (sim_operator != null) {
                if (sim_operator.startsWith("46000")
                        || sim_operator.startsWith("46002")) {
                    deviceType = CARRIER_CODE_CHINA_MOBILE;
                } else if (sim_operator.startsWith("46001")) {
                    deviceType = CARRIER_CODE_CHINA_UNICOM;
                } else if (sim_operator.startsWith("46003")) {
                    deviceType = CARRIER_CODE_CHINA_TELECOM;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return deviceType;
    }

    /**
     * ping
     * @param pingCount
     * @param ip
     * @return
     */
    public static String ping(final int pingCount, final String ip) {
        // 以参数数组执行，主机名不会被拆成额外的命令参数
        String[] command={"ping","-c",String.valueOf(pingCount),String.valueOf(ip)};
        StringBuilder pingStrLog = new StringBuilder();
        try {
            // Runs ping with the given count as separate arguments. Output is read line by line
            // until the process closes its output stream, so the call lasts about as long as the
            // pings do.
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
            String lineStr = null;
            while ((lineStr = reader.readLine()) != null)
                pingStrLog.append(lineStr+"\n");
            reader.close();
            process.destroy();
            reader.close();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
            // Failures are appended to the text instead of thrown, so callers always get a string
            // back.
            pingStrLog.append("NetworkPing App Exception:"+e.getMessage());
        }catch (Exception ex){
            pingStrLog.append("NetworkPing App Exception:"+ex.getMessage());
        }
        // Double quotes are removed before the text is returned.
        return pingStrLog.toString().replace("\"","");
    }
}
