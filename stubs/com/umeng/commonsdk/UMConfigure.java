// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure): records whether it was
// initialised and answers the OAID request with an id of its own making.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.UUID;

public class UMConfigure {
    private static boolean preInitialized;
    private static boolean initialized;
    private static final String umid = UUID.randomUUID().toString();

    public static void preInit(Context context, String appKey, String channel) {
        preInitialized = true;
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static boolean isPreInitialized() {
        return preInitialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static String getUMIDString(Context context) {
        return initialized ? umid : null;
    }

    /**
     * The listener is called at once with an id made in this class, unlike Umeng, which reads the
     * device's real OAID.
     */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        if (listener != null) {
            listener.onGetOaid(umid.replace("-", ""));
        }
    }
}
