/*
 * Activity that receives WeChat share and login responses. onCreate and onNewIntent hand the
 * current intent to wxApi.handleIntent, which calls onReq or onResp on this activity. onResp
 * routes type 2 to share handling and type 1 to handleAuthResponse; each shows a toast and calls a
 * hook that does nothing unless overridden. Analytics events and pause/resume calls go to the
 * Umeng agent. The progress dialog is built in onCreate and dropped in onDestroy.
 */
package com.cn.garvelio.wx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.garvelio.R;
import com.cn.garvelio.SDKConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述：微信登录回调
 */
public class SDKWXEntryActivity extends Activity
        implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    private ProgressDialog progressDialog;

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.social_sdk_extLogin_channel_loging));
        // The dialog is not cancelable, so only showProgress(false) or onDestroy dismisses it.
        progressDialog.setCancelable(false);
    }

    public void showProgress(boolean show) {
        // Before onCreate or after onDestroy the dialog is null and this call does nothing.
        if (progressDialog == null) {
            return;
        }
        if (show) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProgressDialog();
        wxApi = WXAPIFactory.createWXAPI(this, SDKConfig.getWxAppId(), false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // Nulling the field makes any later showProgress call return early instead of touching a
        // dismissed dialog.
        progressDialog = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest WeChat callback intent when the
        // activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume so the analytics session for this page is
        // opened and closed.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onReq(BaseReq req) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "微信--onReq", req.openId, req.transaction, req.checkArgs(), req.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "微信--onResp", baseResp.getType(), baseResp.transaction, baseResp.errCode);
        if (2 == baseResp.getType()) {
            // 分享回应
            NSLogUtils.INSTANCE.iTag("NSLogUser", "微信--分享", baseResp.errCode);
            // Every share outcome other than ERR_OK calls onShareFailed, cancellation included,
            // and no branch here finishes the activity.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    //OK
                    showToast(R.string.social_sdk_toast_share_success);
                    onShareSuccess();
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //取消
                    showToast(R.string.social_sdk_toast_share_canceled);
                    onShareFailed();
                    break;
                default:
                    try {
                        // The errCode int is formatted into the failure string, and a formatting
                        // error is caught so onShareFailed still runs.
                        ToastUtil.showToast(SDKWXEntryActivity.this,
                                String.format(getString(R.string.social_sdk_toast_share_failed), baseResp.errCode));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onShareFailed();
            }
        } else if (1 == baseResp.getType()) {
            handleAuthResponse((SendAuth.Resp) baseResp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void handleAuthResponse(SendAuth.Resp resp) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "微信--handleIntent", resp.getType(), resp.transaction, resp.errCode, resp.state);
        if (1 == resp.getType()) {
            // 登陆回应
            NSLogUtils.INSTANCE.iTag("NSLogUser", "微信--登录", resp.errCode);
            // Cancel and failure finish the activity, while ERR_OK only calls onAuthSuccess with
            // the auth code and leaves the activity open.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    onAuthCancelled();
                    MobclickAgent.onEvent(SDKWXEntryActivity.this, "wxLogin_auth_cancel");
                    showToast(R.string.social_sdk_toast_auth_canceled);
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    onAuthSuccess(resp.code);
                    MobclickAgent.onEvent(SDKWXEntryActivity.this, "wxLogin_auth_success");
                    break;
                default:
                    try {
                        // errCode is passed as text, so -4 becomes "-4". If onAuthFailed throws,
                        // the event and toast are skipped but finish still runs.
                        onAuthFailed("" + resp.errCode);
                        MobclickAgent.onEvent(SDKWXEntryActivity.this, "wxLogin_auth_fail");
                        ToastUtil.showToast(this, String.format(getString(R.string.social_sdk_toast_auth_failed2), String.valueOf(resp.errCode)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
            }
        }
    }

    public void onShareSuccess() {

    }

    public void onShareFailed() {

    }

    public void onAuthSuccess(String code) {


    }

    public void onAuthFailed(String error) {

    }

    public void onAuthCancelled() {


    }

    /**
     * Resource lookup or toast failures are printed and swallowed, so response handling never
     * throws from here.
     */
    private void showToast(int resId) {
        try {
            String s = getString(resId);
            ToastUtil.showToast(SDKWXEntryActivity.this, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
