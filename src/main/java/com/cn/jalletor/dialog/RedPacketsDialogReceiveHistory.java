/*
 * Received-packet history dialog that only adds a public constructor over the shared history base.
 */
package com.cn.jalletor.dialog;

import android.content.Context;

/**
 * 收到的红包收集记录界面
 */
public class RedPacketsDialogReceiveHistory extends RedPacketsDialogBaseHistory {
    public RedPacketsDialogReceiveHistory(Context context) {
        super(context);
    }
}
