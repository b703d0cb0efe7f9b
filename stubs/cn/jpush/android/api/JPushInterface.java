// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): registers with no server and
// hands out a registration id of its own making once init has run.
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {
    private static String registrationId = "";

    public static void setDebugMode(boolean debug) {
    }

    public static synchronized void init(Context context) {
        if (registrationId.isEmpty()) {
            // Made locally at init; the real SDK gets it from its server.
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        }
    }

    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void reportNotificationOpened(Context context, String msgId, byte platform) {
    }
}
