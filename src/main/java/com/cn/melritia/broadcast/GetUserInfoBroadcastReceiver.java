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
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Utils;

/**
 * Fetches the logged-in user's info (U66) when Utils.sendGetUserInfoBroadcast asks for it, keeps
 * the gold balance under "newGold", and answers with the user-info succeed action (the user as
 * extra "anchorInfo") or the fail action. While the login answer asked for a new nickname
 * (appPrefix "y", cleared by ChangeNameSysAutoLoginActivity once renamed), a succeed is followed by
 * the auto-change-info action, which opens that screen.
 */
public class GetUserInfoBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Utils.getUserInfoAction(context).equals(intent.getAction())) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestSessionU66(appContext, uid, token, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objs) {
                try {
                    String json = (String) objs[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    Anchorinfo anchorInfo = JsonUtil.parseJSonObject(Anchorinfo.class, json);
                    if (result != null && result.status == 0 && anchorInfo != null) {
                        LocalUserInfo.getInstance(appContext).putLong("newGold", anchorInfo.getGold());
                        MelritiaApplication.getInstance().setAnchorInfo(anchorInfo);
                        Intent succeed = new Intent(Utils.getUserInfoSucceedAction(appContext));
                        succeed.putExtra("anchorInfo", anchorInfo);
                        succeed.setPackage(appContext.getPackageName());
                        appContext.sendBroadcast(succeed);
                        if ("y".equals(MelritiaApplication.getInstance().appPrefix)) {
                            appContext.sendBroadcast(new Intent(Utils.getAutoChangeInfoAction(appContext)).setPackage(appContext.getPackageName()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.eTag("NSLogUser", "GetUserInfoBroadcastReceiver", e.getMessage());
                }
                onFail();
            }

            @Override
            public void onFail() {
                Intent fail = new Intent(Utils.getUserInfoFailAction(appContext));
                fail.setPackage(appContext.getPackageName());
                appContext.sendBroadcast(fail);
            }
        });
    }
}
