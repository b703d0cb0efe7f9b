/* Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves: members the app calls only. */
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

public class WeiboParameters extends LinkedHashMap<String, Object> {
    private final String appKey;

    public WeiboParameters(String appKey) {
        this.appKey = appKey;
    }

    public void put(String key, long value) {
        super.put(key, String.valueOf(value));
    }

    public void put(String key, int value) {
        super.put(key, String.valueOf(value));
    }

    public String getAppKey() {
        return appKey;
    }
}
