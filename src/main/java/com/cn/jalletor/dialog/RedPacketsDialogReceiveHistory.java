package com.cn.jalletor.dialog;

/**
 * 收到的红包收集记录界面
 */
public class RedPacketsDialogReceiveHistory extends RedPacketsDialogBaseHistory {
}
