/*
 * Exposes the rank base dialog's protected constructor publicly and adds nothing else.
 */
package com.cn.jalletor.dialog;

import android.content.Context;

public class RedPacketsDialogRankYes extends RedPacketsDialogBaseRank {
    public RedPacketsDialogRankYes(Context context) {
        super(context);
    }
}
