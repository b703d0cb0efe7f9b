package com.cn.jalletor.dialog;

/**
 * 发红包历史记录
 */
public class RedPacketsDialogSendHistory extends RedPacketsDialogBaseHistory {
}
