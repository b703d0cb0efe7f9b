/*
 * Activity that receives WeChat pay results and rebroadcasts them inside the app. Each intent goes
 * through wxApi.handleIntent. Requests just finish, while a pay response is sent as a
 * package-scoped broadcast carrying errCode and openId before the activity finishes.
 */
package com.cn.garvelio.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.garvelio.SDKConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SDKWXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, SDKConfig.getWxAppId());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "微信--onReq", req.openId);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "微信--onPayFinish, errCode = ", resp.errCode, "openid", resp.openId);
        // Responses of other types are only logged and leave the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent();
            intent.setAction("com.cn.garvelio.wxapi.play");
            // Setting the package limits delivery to receivers in this app.
            intent.setPackage(getPackageName());
            intent.putExtra("errCode", resp.errCode);
            // Appending "" turns a null openId into the string "null", so the extra is always a
            // non-null String.
            intent.putExtra("openId", resp.openId + "");
            this.sendBroadcast(intent);
            this.finish();

        }
    }

}
