/*
 * Creates one AcpManager along with the class and returns that same manager on every call, so
 * AcpActivity and its callers share its options and listener.
 */
package com.cn.bravatix.acp;

/** Holds the app's one permission manager. */
public class Acp {
    private static final Acp INSTANCE = new Acp();
    private final AcpManager manager = new AcpManager();

    public static Acp getInstance() {
        return INSTANCE;
    }

    public AcpManager getManager() {
        return manager;
    }
}
