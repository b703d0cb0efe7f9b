/*
 * On the get-user-info action, sends the U66 session request with the application's uid and token.
 * The answer is parsed twice, once as a Result for its status and once as an Anchorinfo for the
 * user. On status 0 the values go to LocalUserInfo and the Anchorinfo to MelritiaApplication
 * before any broadcast is sent. A parse failure, a non-zero status or a failed request all end in
 * the fail broadcast.
 */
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

import java.util.HashMap;

/**
 * Fetches the logged-in user's info (U66) when Utils.sendGetUserInfoBroadcast asks for it (as the
 * main screen does after each login), keeps the gold balance under "newGold" and the user's levels
 * and flags under the keys LocalUserInfo.putAll knows, and answers with the user-info succeed action (the user as
 * extra "anchorInfo") or the fail action. While the login answer asked for a new nickname
 * (appPrefix "y", cleared by ChangeNameSysAutoLoginActivity once renamed), a succeed is followed by
 * the auto-change-info action, which opens that screen.
 */
public class GetUserInfoBroadcastReceiver extends BroadcastReceiver {

    /** The number of a level code as the answer carries it ("V6", "S3", "R2" or "6"); 0 when none. */
    private static int levelOf(String code) {
        // Keeps only the digits, so "R12" gives 12. A null code or one without digits gives 0. A
        // digit run too long for an int throws NumberFormatException, which the catch in onSuccess
        // turns into the fail broadcast.
        String digits = code == null ? "" : code.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Utils.getUserInfoAction(context).equals(intent.getAction())) {
            return;
        }
        // The callbacks below send every broadcast through the application context, not the
        // receiver's context.
        final Context appContext = context.getApplicationContext();
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestSessionU66(appContext, uid, token, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objs) {
                try {
                    // An empty objs or a non-String first element throws here and lands in the
                    // catch below.
                    String json = (String) objs[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    Anchorinfo anchorInfo = JsonUtil.parseJSonObject(Anchorinfo.class, json);
                    // Success needs status 0 and a parsed user. Anything else falls through to
                    // onFail after the try.
                    if (result != null && result.status == 0 && anchorInfo != null) {
                        HashMap<String, Object> user = new HashMap<>();
                        user.put("newGold", anchorInfo.getGold());
                        user.put("level", levelOf(anchorInfo.getUserLevel()));
                        user.put("anchorLevel", levelOf(anchorInfo.getAnchorLevel()));
                        user.put("renqLevel", levelOf(anchorInfo.getRenqLevel()));
                        user.put("userCoquettishStatus", anchorInfo.getCoquettishStatus());
                        // Stored as a boolean that is true only for the exact string "y".
                        user.put("isRecharge", "y".equals(anchorInfo.getIsRecharge()));
                        // The stored values and the application's Anchorinfo are set before the
                        // succeed broadcast is sent.
                        LocalUserInfo.getInstance(appContext).putAll(user);
                        MelritiaApplication.getInstance().setAnchorInfo(anchorInfo);
                        Intent succeed = new Intent(Utils.getUserInfoSucceedAction(appContext));
                        succeed.putExtra("anchorInfo", anchorInfo);
                        // setPackage keeps the broadcast within this app's own package.
                        succeed.setPackage(appContext.getPackageName());
                        appContext.sendBroadcast(succeed);
                        if ("y".equals(MelritiaApplication.getInstance().appPrefix)) {
                            appContext.sendBroadcast(new Intent(Utils.getAutoChangeInfoAction(appContext)).setPackage(appContext.getPackageName()));
                        }
                        // Returning here skips the onFail call at the end of onSuccess.
                        return;
                    }
                } catch (Exception e) {
                    // The failure is only logged, and control then goes on to onFail.
                    NSLogUtils.INSTANCE.eTag("NSLogUser", "GetUserInfoBroadcastReceiver", e.getMessage());
                }
                onFail();
            }

            @Override
            public void onFail() {
                // The fail broadcast carries no extras and is the same for a failed request and an
                // unusable answer.
                Intent fail = new Intent(Utils.getUserInfoFailAction(appContext));
                fail.setPackage(appContext.getPackageName());
                appContext.sendBroadcast(fail);
            }
        });
    }
}
