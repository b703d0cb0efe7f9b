package com.cn.bravatix.acp;

import java.util.List;

/** The result of a permission request. */
public interface AcpListener {
    /** Every requested permission is granted. */
    void onGranted();

    /** The permissions still not granted after the request. */
    void onDenied(List<String> permissions);
}
