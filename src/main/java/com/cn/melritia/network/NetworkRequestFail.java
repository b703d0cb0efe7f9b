/*
 * A background thread that gathers diagnostics for one failed request: the device DNS address, the
 * output of four pings to the request's host, and an IP address taken from that output. It logs
 * these values, packs them into a ReportFailVo and passes it with the caller's callback to
 * MelriTiaManager.reportFail. Any exception during collection or reporting is logged, and no
 * report is sent.
 */
package com.cn.melritia.network;

import android.content.Context;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.entity.ReportFailVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.Utils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 网络请求异常统计
 */
public class NetworkRequestFail extends Thread {
    private Context context;
    private String requestUrl;
    private String exceptionMessage;

    private StringCallback callback;

    public NetworkRequestFail(Context context, String requestUrl, String exceptionMessage, StringCallback callback){
        this.context=context;
        this.requestUrl=requestUrl;
        this.exceptionMessage=exceptionMessage;
        this.callback=callback;
    }

    @Override
    public void run() {
        try{
            String dnsAddress = IpAddressUtils.getDnsAddress(context);
            // Blocks this thread until the four-ping process ends, which is why the work runs off
            // the caller's thread.
            String pingString=NetworkUtil.ping(4, Utils.extractHost(requestUrl));
            String ipAddress=Utils.extractIpAddress(pingString);
            NSLogUtils.INSTANCE.iTag("NSLogStats","requestUrl",requestUrl,"exceptionMessage",exceptionMessage,"dns",dnsAddress,"pingStr",pingString,"ip",ipAddress);

            ReportFailVo reportFailVo=new ReportFailVo();
            reportFailVo.setRequestUrl(requestUrl);
            reportFailVo.setIp(ipAddress);
            reportFailVo.setDns(dnsAddress);
            reportFailVo.setPingStr(pingString);
            // Double quotes are stripped from the message, as ping also does for its own output.
            reportFailVo.setExceptionMessage(exceptionMessage.replace("\"",""));
            MelriTiaManager.getInstance().reportFail(context,reportFailVo,"NetworkRequestFail",callback);
        }catch (Exception ex){
            NSLogUtils.INSTANCE.eTag("NSLogStats",ex.getMessage());
        }
    }
}
