/*
 * Keeps one PicManager for the whole process, so the options and listener the caller sets on it
 * are the ones PicActivity later reads.
 */
package com.cn.bravatix.pic;

/** Holds the app's one picture manager. */
public class Pic {
    private static final Pic INSTANCE = new Pic();
    private final PicManager manager = new PicManager();

    public static Pic getInstance() {
        return INSTANCE;
    }

    public PicManager getPicManager() {
        return manager;
    }
}
