// Stand-in for the shuzilm device-id SDK: answers the query with an id of its own making.
package cn.shuzilm.core;

import android.content.Context;

import java.util.UUID;

public class Main {
    private static String queryId;

    public static synchronized void init(Context context, String key) {
        if (queryId == null) {
            queryId = UUID.randomUUID().toString();
        }
    }

    public static void getQueryID(Context context, String channel, String message, int option, Listener listener) {
        if (listener != null) {
            listener.handler(queryId);
        }
    }
}
