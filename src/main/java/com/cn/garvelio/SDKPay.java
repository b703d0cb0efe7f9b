/*
 * Runs Alipay, Payeco and WeChat payments and funnels Alipay and Payeco outcomes into three hooks,
 * onPaySuccess, onPayResultDetail and onPayFailed, which do nothing unless a subclass overrides
 * them. The Alipay and Payeco managers are created on first use with a listener that first hides
 * the shared spinner and then calls a hook, passing type 2 for Alipay and 3 for Payeco. The
 * spinner is shown just before either of these payments starts. WeChat payment only sends the
 * request: no spinner is shown and no hook is called from this class.
 */
package com.cn.garvelio;

import android.app.ProgressDialog;
import android.content.Context;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.garvelio.alipay.AliPayManager;
import com.cn.garvelio.payeco.PayecoBean;
import com.cn.garvelio.payeco.PayecoManager;
import com.cn.garvelio.wx.WXPayManager;
import com.cn.garvelio.wx.WechatPayvo;

import java.util.HashMap;

/**
 * 社会化支付sdk封装
 *
 */

public class SDKPay {

    private Context context;
    private ProgressDialog progressDialog;
    /**
     * 支付宝
     */
    private AliPayManager aliPayManager;
    /**
     * 当前支付宝订单号
     */
    private String aliOrderNo;
    /**
     * 微信支付
     */
    private WXPayManager wxPayManager;
    /**
     * payeco支付
     */
    private PayecoManager payecoManager;



    public SDKPay(Context context) {
        this.context = context;
        initProgressDialog();
    }



    private void initProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.social_sdk_pay_prompt));
        progressDialog.setCancelable(false);
    }


    /**
     * 进度显示
     *
     * @param displayType
     */
    private void payLoadingProgress(boolean displayType) {
        // Show and dismiss errors are logged and not thrown, so the listener still reaches its
        // hook after hiding the spinner.
        try {
            if (progressDialog == null)
                return;
            if (context == null)
                return;
            if (displayType) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
        }
    }


    /**
     * The manager and its listener are built once; the listener reports the order number of the
     * latest call.
     */
    private AliPayManager getAliPayManager(final String orderNo) {
        // This is stored before the manager check so the reused listener reads this call's order
        // number; if a second payment starts before the first answers, the first result carries
        // the second order number.
        aliOrderNo = orderNo;
        if (null == aliPayManager) {
            aliPayManager = new AliPayManager(context);
            aliPayManager.setListener(new AliPayManager.OnAliPayListener() {
                @Override
                public void onSuccess() {
                    payLoadingProgress(false);
                    onPaySuccess(aliOrderNo);
                }

                @Override
                public void onFail(String code, String message) {
                    payLoadingProgress(false);
                    onPayResultDetail(2, aliOrderNo, code, message);
                }

                @Override
                public void onCancel(String message) {
                    payLoadingProgress(false);
                    onPayFailed(2, aliOrderNo, message);
                }
            });
        }
        return aliPayManager;
    }

    /**
     * 调用支付宝
     *
     * @param order_sn
     * @param orderString
     */
    public void payAlipay(String order_sn, String orderString) {
        // The spinner is shown before pay, and every listener branch hides it again.
        payLoadingProgress(true);
        getAliPayManager(order_sn).pay(orderString);
    }


    /**
     * 支付易支付
     */
    public void payPayeco(PayecoBean bean) {
        // The Payeco listener is bound once; only the bean changes between calls.
        if (payecoManager == null) {
            payecoManager = new PayecoManager(context, new PayecoManager.OnPayecoListener() {
                @Override
                public void onPayStatus(HashMap<String, String> kv, String message) {
                    payLoadingProgress(false);
                    onPaySuccess(message);
                }

                @Override
                public void onPayCancel(String code, String message) {
                    payLoadingProgress(false);
                    onPayFailed(3, code, message);
                }

                @Override
                public void onPayError(String code, String message) {
                    payLoadingProgress(false);
                    // Payeco errors pass an empty string as the last argument.
                    onPayResultDetail(3, code, message, "");
                }
            });
        }
        payLoadingProgress(true);
        payecoManager.startPay(bean);
    }

    /**
     * 微信支付
     */
    public void payWechat(WechatPayvo wechatPayvo) {
        if (wxPayManager == null) {
            wxPayManager = new WXPayManager(context);
        }
        // The manager is reused across calls; setPayInfo replaces the previous order before the
        // request is sent.
        wxPayManager.setPayInfo(wechatPayvo);
        wxPayManager.sendRequest();
    }


    /**
     * 取消payeco
     */

    public void cancelPayeco() {
        // Does nothing when no Payeco payment was ever started.
        if (null != payecoManager) {
            payecoManager.unregister();
        }
    }


    /**
     * 支付成功
     */
    public void onPaySuccess(String orderId) {
    }

    /**
     * Like the other two hooks, this is empty here; payType is 2 for Alipay and 3 for Payeco.
     */
    public void onPayResultDetail(int payType, String code, String message, String orderId) {
    }

    /**
     * 支付失败
     */
    public void onPayFailed(int payType, String id, String message) {
    }
}
