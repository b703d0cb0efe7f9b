package com.cn.jalletor.dialog;

public class RedPacketsDialogRankYes extends RedPacketsDialogBaseRank {
}
