package com.cn.jalletor.dialog;

public class RedPacketsDialogRankNo extends RedPacketsDialogBaseRank {
}
