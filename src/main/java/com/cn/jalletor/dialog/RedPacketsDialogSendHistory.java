/*
 * Send-history dialog whose constructor only passes the context to RedPacketsDialogBaseHistory.
 */
package com.cn.jalletor.dialog;

import android.content.Context;

/**
 * 发红包历史记录
 */
public class RedPacketsDialogSendHistory extends RedPacketsDialogBaseHistory {
    public RedPacketsDialogSendHistory(Context context) {
        super(context);
    }
}
