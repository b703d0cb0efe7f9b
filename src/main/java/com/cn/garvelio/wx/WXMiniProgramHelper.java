package com.cn.garvelio.wx;

import android.content.Context;
import android.text.TextUtils;

import com.cn.garvelio.SDKConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXMiniProgramHelper {

    /**
     * 启动微信小程序正式版
     *
     * @param context        上下文对象
     * @param mUsername      小程序 username
     * @param mExtMsgPage    小程序页面路径
     */
    public static void launchMiniProgram(Context context, String mUsername, String mExtMsgPage) {
        // Always the release build of the mini program.
        launchMiniProgramWithType(context, mUsername, mExtMsgPage, WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE);
    }

    /**
     * 启动微信小程序
     *
     * @param context        上下文对象
     * @param mUsername      小程序 username
     * @param mExtMsgPage    小程序页面路径
     * @param miniprogramType 小程序类型
     */
    public static void launchMiniProgramWithType(Context context, String mUsername, String mExtMsgPage, int miniprogramType) {
        // A new API instance is created on every launch; it is not registered here.
        IWXAPI api = WXAPIFactory.createWXAPI(context, SDKConfig.getWxAppId());
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mUsername; // 填小程序原始id
        // With no page path, req.path is left unset and the SDK default is used.
        if (!TextUtils.isEmpty(mExtMsgPage)) {
            req.path = mExtMsgPage;                  //拉起小程序页面的可带参路径
        }
        req.miniprogramType = miniprogramType;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
