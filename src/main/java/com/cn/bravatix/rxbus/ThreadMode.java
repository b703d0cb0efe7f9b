package com.cn.bravatix.rxbus;

/** The thread that a {@link Subscribe} method is called on. */
public enum ThreadMode {
    /** The thread that sent the event. */
    CURRENT_THREAD,
    /** The main (UI) thread. */
    MAIN
}
