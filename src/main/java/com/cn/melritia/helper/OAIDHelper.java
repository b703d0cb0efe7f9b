/*
 * Asks Umeng's UMConfigure for the device OAID and keeps the answer in a static field once the
 * listener fires.
 */
package com.cn.melritia.helper;

import android.content.Context;

import com.cn.selvenor.util.NSLogUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

public class OAIDHelper {
    /**
     * Holds its initial value until the asynchronous callback arrives, so reading it right after
     * fetchOaid may not yet give the OAID.
     */
    public static String oaid = "";

    public static void fetchOaid(Context context) {
        NSLogUtils.INSTANCE.i("通过友盟获取oaid");
        try {
            UMConfigure.getOaid(context, new OnGetOaidListener() {
                @Override
                public void onGetOaid(String oaid) {
                    OAIDHelper.oaid = oaid;
                    NSLogUtils.INSTANCE.i("获取oaid", oaid);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }
}
