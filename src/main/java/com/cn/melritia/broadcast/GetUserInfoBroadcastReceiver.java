package com.cn.melritia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Utils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Answers Utils.sendGetUserInfoBroadcast: asks the server for the logged-in user's info (U10),
 * keeps it in the application and the local user store, and tells the open screens through the
 * succeed action (the Anchorinfo rides along as "anchorInfo") or the fail action.
 */
public class GetUserInfoBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = GetUserInfoBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Utils.getUserInfoAction(context).equals(intent.getAction())) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        MelritiaApplication application = MelritiaApplication.getInstance();
        MelriTiaManager.getInstance().postSessionCallback(appContext, application.getUid(), application.getToken(), TAG, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    Anchorinfo anchorInfo = JsonUtil.parseJSonObject(Anchorinfo.class, response);
                    if (result != null && result.status == 0 && anchorInfo != null) {
                        saveUserInfo(appContext, anchorInfo);
                        Intent succeed = new Intent(Utils.getUserInfoSucceedAction(appContext));
                        succeed.putExtra("anchorInfo", anchorInfo);
                        appContext.sendBroadcast(succeed);
                        return;
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
                appContext.sendBroadcast(new Intent(Utils.getUserInfoFailAction(appContext)));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                NSLogUtils.INSTANCE.eTag("NSLogUser", "获取用户信息失败", e.getMessage());
                appContext.sendBroadcast(new Intent(Utils.getUserInfoFailAction(appContext)));
            }
        });
    }

    private static void saveUserInfo(Context context, Anchorinfo anchorInfo) {
        MelritiaApplication application = MelritiaApplication.getInstance();
        application.setAnchorInfo(anchorInfo);
        application.setNickname(anchorInfo.getNickName());
        application.setIcon(anchorInfo.getIcon());
        LocalUserInfo localUserInfo = LocalUserInfo.getInstance(context);
        localUserInfo.putString("nickname", anchorInfo.getNickName());
        localUserInfo.putString("icon", anchorInfo.getIcon());
        localUserInfo.putLong("newGold", anchorInfo.getGold());
    }
}
