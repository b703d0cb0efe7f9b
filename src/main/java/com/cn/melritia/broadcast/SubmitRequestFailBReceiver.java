/*
 * Reports a failed network request to a server through NetworkRequestFail. A timestamp kept in
 * preferences throttles these reports so that at most one successful report is sent per 600000 ms
 * window.
 */
package com.cn.melritia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.network.NetworkRequestFail;
import com.cn.melritia.util.SharePreferenceBaseInfoUtils;
import com.cn.melritia.util.Utils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SubmitRequestFailBReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utils.getRequestFailAction(context).equals(intent.getAction())) {
            String requestUrl = intent.getStringExtra("requestUrl");
            String exceptionMessage = intent.getStringExtra("exceptionMessage");


            // A stored 0 means no report has succeeded yet, so the first report is never
            // throttled.
            long lastSubmitTime = SharePreferenceBaseInfoUtils.getLongValue(context, "lastSubmitRequestFail");
            NSLogUtils.INSTANCE.iTag("NSLogStats", "requestUrl", requestUrl, "exceptionMessage", exceptionMessage, lastSubmitTime);

            // 10分钟内只提交一次
            if (lastSubmitTime != 0 && System.currentTimeMillis() - lastSubmitTime < 600000L) {
                NSLogUtils.INSTANCE.wTag("NSLogStats", "SubmitRequestFailBReceiver，提交过于频繁");
                return;
            }

            NetworkRequestFail networkRequestFail = new NetworkRequestFail(context, requestUrl, exceptionMessage, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    // The timestamp is written only on a successful response, so failed
                    // submissions start no window and the next broadcast tries again.
                    SharePreferenceBaseInfoUtils.putLong(context, "lastSubmitRequestFail", System.currentTimeMillis());

                }
            });
            networkRequestFail.start();

        }
    }
}
