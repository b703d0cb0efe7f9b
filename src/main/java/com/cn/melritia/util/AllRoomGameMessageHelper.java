/*
 * Reads and writes a single boolean preference, under a fixed key, that decides whether game
 * messages from all rooms are shown. Both accessors go through the application-wide context.
 */
package com.cn.melritia.util;

import com.cn.melritia.MelritiaApplication;

public class AllRoomGameMessageHelper {
    public static void setShowAllRoomGameMessage(boolean value) {
        SharePreferenceControlUtils.putBoolean2(MelritiaApplication.getInstance().getApplicationContext(), AllRoomGameMessageHelper.getPreferenceKey(), value);
    }

    public static boolean isShowAllRoomGameMessage() {
        // An absent key reads as true, so showing is on until `setShowAllRoomGameMessage(false)`
        // is stored.
        return SharePreferenceControlUtils.getBooleanOrDefault(MelritiaApplication.getInstance().getApplicationContext(), AllRoomGameMessageHelper.getPreferenceKey(), true);
    }

    public static String getPreferenceKey() {
        return "isShowAllRoomGameMessage";
    }
}
