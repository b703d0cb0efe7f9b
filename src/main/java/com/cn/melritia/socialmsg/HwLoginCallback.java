/*
 * Network reply handler for the HW login path. It sits in ExtLoginMsg's package so it can reach
 * the package-private sdkLogin, installAppListener and handleLoginResult. On error it hides
 * progress and notifies onLoginFailed. On a reply it marks the switch account as source 8 with the
 * encrypted userInfo JSON, then handles the result as type 8.
 */
package com.cn.melritia.socialmsg;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.hw.HWUserInfoVo;
import com.xxwan.encrypt.Encrypt2;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

class HwLoginCallback extends StringCallback {
    /**
     * Both fields must be set before a reply arrives. A null userInfo fails inside the try and is
     * only logged.
     */
    HWUserInfoVo userInfo;
    ExtLoginMsg owner;

    @Override
    public void onError(Call arg0, Exception arg1, int arg2) {
        owner.sdkLogin.showProgress(false);
        if (owner.installAppListener != null) {
            owner.installAppListener.onLoginFailed();
        }
    }

    @Override
    public void onResponse(String loginResult, int arg1) {
        owner.sdkLogin.showProgress(false);
        try{
            MelritiaApplication.getInstance().getSwitchAccount().setFromType(8);
            MelritiaApplication.getInstance().getSwitchAccount().setFromExplain("华为登录");
            MelritiaApplication.getInstance().getSwitchAccount().setRandomStr(Encrypt2.encrypt(userInfo.buildJson().toString(),"1"));
        }catch (Exception e){
            NSLogUtils.INSTANCE.eTag("NSLogUser","ExtLoginMsg==hmsLogin",e.getMessage());
        }
        owner.handleLoginResult(loginResult, 8);
    }
}
