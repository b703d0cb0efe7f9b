/*
 * Static fields hold the current live room's stream, room, url and player settings as global
 * state, read and written from any class without locking.
 */
package com.cn.melritia.widget.media;

/**
 * The live stream being played, shared by the room screens, the player helpers and the pages that
 * check which room is open.
 */
public class IjkConfig {
    /** Stream of the room now playing; the next room stops it before starting its own. */
    public static String streamId;
    /** Room the live TV screen shows. */
    public static String roomId;
    public static String playUrl;
    public static String playerConfig;
}
