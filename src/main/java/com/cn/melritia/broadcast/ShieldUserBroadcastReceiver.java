/*
 * Reloads the current user's list of blocked room users when the shield-user action arrives. The
 * stored "uid" is sent in a request, and on a status-0 reply the server's "data" list replaces the
 * application-wide roomBannedMap, keyed by user id.
 */
package com.cn.melritia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.RoomBannedOperationVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Utils;

import java.util.List;

public class ShieldUserBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utils.getShieldUserAction(context).equals(intent.getAction())) {
            loadShieldedUsers(context);
        }
    }

    /**
     * 加载屏蔽用户
     */
    private void loadShieldedUsers(Context context) {
        LocalUserInfo localUserInfo = LocalUserInfo.getInstance(context);
        String myUserId = localUserInfo.getStringValue("uid");
        // The result arrives later through the listener, so the map is updated asynchronously,
        // after onReceive has returned.
        MelriTiaManager.getInstance().sendUnsessionedRequest(context, myUserId, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... resultObj) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) resultObj[0]);
                    // Only status 0 touches the map; any other status, or a null parse, leaves the
                    // old entries in place.
                    if (result != null && result.status == 0) {
                        List<JsonParseInterface> roomBannedOperationVos = JsonUtil.parseJSonList(RoomBannedOperationVo.class, (String) resultObj[0], "data");
                        // The map is cleared before it is refilled. A reply with no parsable list
                        // therefore empties it, and an exception partway through the loop leaves
                        // it holding only part of the list.
                        MelritiaApplication.getInstance().roomBannedMap.clear();
                        if (roomBannedOperationVos != null) {
                            for (JsonParseInterface j : roomBannedOperationVos) {
                                RoomBannedOperationVo roomBannedOperationVo = (RoomBannedOperationVo) j;
                                // Entries with the same user id overwrite each other, so the last
                                // one in the list wins.
                                MelritiaApplication.getInstance().roomBannedMap.put(roomBannedOperationVo.getUserId(), roomBannedOperationVo);
                            }
                        }

                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
}
