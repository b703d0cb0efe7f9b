/*
 * Collects statistics fields from the submit-statistics broadcast and passes them unchanged to
 * StatisticsHelper.recordStatisticsInDomain.
 */
package com.cn.melritia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.melritia.helper.StatisticsHelper;
import com.cn.melritia.util.Utils;

public class StatisticsBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utils.getSubmitStatisticsAction(context).equals(intent.getAction())) {
            String roomId = intent.getStringExtra("roomId");
            // Missing extras fall back to loginType -1, type 0 and duration 0; roomId and
            // domainName become null.
            int loginType = intent.getIntExtra("loginType", -1);
            String domainName = intent.getStringExtra("domainName");
            int type = intent.getIntExtra("type", 0);
            long duration = intent.getLongExtra("duration", 0);
            StatisticsHelper.INSTANCE.recordStatisticsInDomain(type, duration, roomId, loginType, domainName);
        }
    }

}
