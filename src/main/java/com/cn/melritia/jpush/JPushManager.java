/*
 * Static helpers for JPush: initialization, uploading this device's registration id, and routing a
 * tapped notification. handlePushMessage parses the extras JSON and picks a target by its "type"
 * field. AntiHijackingUtil.hasVisibleActivity decides whether the target opens directly or
 * LaunchActivity starts with extras describing it. Every path that starts an activity adds
 * FLAG_ACTIVITY_NEW_TASK, since the context may come from a broadcast receiver rather than an
 * activity.
 */
package com.cn.melritia.jpush;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.LaunchActivity;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.entity.JPushInitVo;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.AntiHijackingUtil;
import com.cn.melritia.util.VersionUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushManager {

    /**
     * 初始化极光推送
     */
    public static void initJPush(Application application){
        // Data-collection authorization is granted before init is called.
        JCollectionAuth.setAuth(application,true);
        // JPush debug output follows the app's own log switch.
        JPushInterface.setDebugMode(NSLogUtils.INSTANCE.getSHOW_LOG());
        JPushInterface.init(application);
    }

    /**
     * 点击推送跳转到Webview页面
     */
    private static void openWebView(Context mActivity, String strUrl) {
        Intent intent = new Intent();
        intent.setClass(mActivity, WebviewActivity.class);
        intent.putExtra("url", strUrl);
        // 注意在点击通知时，由于未启动app，需要添加新任务栈
        intent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK));
        mActivity.startActivity(intent);
    }

    /**
     * 上传客户端极光关联id和极光appKey
     */
    public static void uploadRegistration(){
        //只在正式包名下上传
        String mPkCode = VersionUtil.getPackageName(MelritiaApplication.getInstance());
        // The upload happens only when the running package name equals this value; any other
        // package returns here.
        boolean status = "com.jj.shows".equals(mPkCode);
        if(!status)return;

        //上传关联registrationID和appKey
        JPushInitVo jPushInitVo=new JPushInitVo();
        jPushInitVo.setAppKey("YOUR_JPUSH_APP_KEY");
        jPushInitVo.setRegId(JPushInterface.getRegistrationID(MelritiaApplication.getInstance()));
        String uid=MelritiaApplication.getInstance().getUid();
        String token=MelritiaApplication.getInstance().getToken();
        // Both callbacks ignore the result, so a failed upload is neither retried nor reported.
        MelriTiaManager.getInstance().postJPushInit(MelritiaApplication.getInstance(),uid, token, jPushInitVo, "JPushManager", new StringCallback() {
            @Override
            public void onResponse(String arg0, int arg1) {
				//不做处理
            }

            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                //不做处理
            }
        });
    }

    /**
     * 后台跳转到前台主界面
     */
    public static void gotoMainPage(Context mContext){
        //友盟统计埋点
        MobclickAgent.onEvent(mContext,"JPush_goto_mainPage");

        //app杀死重启（没有任何存活的activity）的情况,或者用户滑动返回app退出到home-桌面的情况
        if (!AntiHijackingUtil.hasVisibleActivity) {
            // Reached only when no activity is visible. When one is visible, this method records
            // the Umeng event and does nothing more.
            NSLogUtils.INSTANCE.i("JPushManager", "当前app处于离线状态，启动LaunchActivity");
            Intent intent = new Intent(mContext,LaunchActivity.class);
            // 注意在点击通知时，由于未启动app，需要添加新任务栈
            intent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK));
            mContext.startActivity(intent);
        }
    }

    /**
     * 处理极光推送消息
     * 获取的信息,需要根据type进行参数区分
     * 0、点击极光推送消息,跳转到app主界面
     * 1、点击极光推送消息,跳转到指定主播直播间观看直播---指定主播直播间
     * 2、点击极光推送消息,跳转到WebView页面
     */
    public static void handlePushMessage(Context mContext, String message)throws JSONException {
        // Malformed input throws JSONException to the caller. optInt returns 0 when "type" is
        // absent or not numeric, so such a message takes the main-page path. Missing string fields
        // become "".
        JSONObject jsonObject = new JSONObject(message);
        int type = jsonObject.optInt("type");
        String roomId = jsonObject.optString("roomId");
        String targetId = jsonObject.optString("targetId");
        String nickName = jsonObject.optString("nickName");
        String avatar = jsonObject.optString("avatar");
        String userLevel=jsonObject.optString("userLevel");
        String anchorLevel=jsonObject.optString("anchorLevel");
        String url=jsonObject.optString("url");

        NSLogUtils.INSTANCE.i("JPushManager","推送消息",message);
        NSLogUtils.INSTANCE.i("JPushManager","点击推送",type,AntiHijackingUtil.hasVisibleActivity,AntiHijackingUtil.inBackground,roomId,targetId,nickName,avatar,userLevel,anchorLevel,url);
        // A type other than 0, 1 or 2 matches no case, so only the two log lines above are
        // written.
        switch (type){
            case 0:
                //友盟统计埋点
                MobclickAgent.onEvent(mContext,"JPush_goto_mainPage");

                //判断app处于后台还是完全杀死转台
                if(AntiHijackingUtil.hasVisibleActivity){
                    //app后台--处于可见态---用户滑动返回关闭app
                    if(AntiHijackingUtil.inBackground) {
                        // Visible and in background: the package's launch intent brings the
                        // existing task forward. Visible and in foreground: only the event is
                        // recorded.
                        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }else{
                            //没有启动Intent时启动LaunchActivity
                            startLaunchWithExtras(mContext,type,roomId,targetId, nickName, avatar, userLevel, anchorLevel,url);
                        }
                    }
                }else{
                    //整个app被杀死，这里启动启动页面
                    startLaunchWithExtras(mContext,type,roomId,targetId,nickName,avatar,userLevel,anchorLevel,url);
                }
                break;
            // With a visible activity the live room opens directly. Otherwise the room and anchor
            // fields travel to LaunchActivity as extras.
            case 1:
                //友盟统计埋点
                MobclickAgent.onEvent(mContext,"JPush_goto_LiveRoom");

                //判断app处于后台还是完全杀死转台
                if(AntiHijackingUtil.hasVisibleActivity){
                    //app后台--处于可见态---用户滑动返回关闭app
                    openLiveRoom(mContext,roomId, targetId, nickName, avatar, userLevel, anchorLevel);
                }else{
                    //整个app被杀死，这里启动启动页面
                    startLaunchWithExtras(mContext,type,roomId,targetId, nickName, avatar, userLevel, anchorLevel,url);
                }
                break;
            // The url is used as parsed; if the message has no url, it is an empty string.
            case 2:
                //友盟统计埋点
                MobclickAgent.onEvent(mContext,"JPush_goto_WebView");

                //判断app处于后台还是完全杀死转台
                if(AntiHijackingUtil.hasVisibleActivity){
                    //app后台--处于可见态---用户滑动返回关闭app
                    openWebView(mContext,url);
                }else{
                    //整个app被杀死，这里启动启动页面
                    startLaunchWithExtras(mContext,type,roomId,targetId, nickName, avatar, userLevel, anchorLevel,url);
                }
                break;
        }
    }

    /**
     * 打开指定直播间
     */
    private static void openLiveRoom(Context mContext,String targetUserId,String targetRoomId,String name,String icon,String userLevel,String anchorLevel){
        // Forwards every field, plus a trailing 0, to LiveStartActionHelper.startLive.
        LiveStartActionHelper.startLive(mContext,targetUserId,targetRoomId,name,icon,userLevel,anchorLevel,0);
    }

    /**
     * app处于完全杀死状态下启动处理
     * 启动LaunchActivity，传递需要打开对应能获取的信息
     */
    private static void startLaunchWithExtras(Context mContext,int type,String targetUserId,String targetRoomId,String nickName,String avatar,String userLevel,String anchorLevel,String strUrl){
        // Only types 1 and 2 add extras; type 0 starts LaunchActivity with none. The second
        // argument is stored under "roomId" and the third under "targetId", in the order
        // handlePushMessage passes them.
        Intent intent = new Intent(mContext,LaunchActivity.class);
        //进入直播间
        if(type == 1){
            intent.putExtra("jpushLive",true);
            intent.putExtra("roomId", targetUserId);
            intent.putExtra("targetId", targetRoomId);
            intent.putExtra("anchorName", nickName);
            intent.putExtra("avatar", avatar);
            intent.putExtra("userLevel", userLevel);
            intent.putExtra("anchorLevel", anchorLevel);
            intent.putExtra("anchorType", 0);
        }else if(type == 2){
            intent.putExtra("jpushWeb", strUrl);
        }
        // 注意在点击通知时，由于未启动app，需要添加新任务栈
        intent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK));
        mContext.startActivity(intent);
    }
}
