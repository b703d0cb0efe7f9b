/*
 * Starts a Payeco plugin payment and turns the plugin's broadcast reply into listener callbacks.
 * The constructor builds a broadcast action unique to this instance and registers a receiver for
 * it at once. startPay passes that action to the plugin activity so the reply comes back only to
 * this manager. handleResult then decides between cancel, error and status. unregister must be
 * called when the owning page is destroyed, since registration happens in the constructor.
 */
package com.cn.garvelio.payeco;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.garvelio.R;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoManager {
    private Context context;
    private BroadcastReceiver receiver;
    private String broadcastAction;

    public interface OnPayecoListener {
        /**
         * 易联支付的状态
         * @param map
         * @param orderId
         */
        void onPayStatus(HashMap<String, String> map, String orderId);

        /**
         * 在支付过程中出的错误
         */
        void onPayError(String orderId, String error);

        /**
         * 用户中途取消了支付动作
         */
        void onPayCancel(String orderId, String error);
    }

    private OnPayecoListener listener;

    public PayecoManager(Context context, OnPayecoListener listener) {
        this.context = context;
        this.listener = listener;
        // A random UUID makes the action differ per manager, so two managers in the same app do
        // not receive each other's replies.
        this.broadcastAction = context.getPackageName() + ".payeco.broadcast." + UUID.randomUUID().toString();
        setup();
    }

    private void setup() {
        // The receiver must exist before registration; reversing these two calls would register a
        // null receiver.
        createReceiver();
        registerReceiver();
    }

    private void createReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // Replies with any other action are logged and ignored.
                if (!broadcastAction.equals(action)) {
                    NSLogUtils.INSTANCE.wTag("NSLogUser","易联支付--接收到广播，但与注册的名称不一致", action);
                    return;
                }
                String resp = intent.getExtras().getString("");
                NSLogUtils.INSTANCE.iTag("NSLogUser", "", resp);

                handleResult(resp);
            }
        };
    }


    /**
     * 页面销毁时需要调用
     */
    public void unregister() {
        // The null check makes a second unregister call do nothing instead of failing on an
        // unregistered receiver.
        if (receiver != null) {
            this.context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void startPay(PayecoBean data) {
        // The bean's JSON text is the request body the plugin reads from the upPay.Req extra.
        String payReq = data.toJson().toString();
        NSLogUtils.INSTANCE.iTag("NSLogUser", "", payReq);

        Intent intent = new Intent(context, PayecoPluginLoadingActivity.class);
        intent.putExtra("upPay.Req", payReq);
        intent.putExtra("Broadcast", broadcastAction);
        // The Environment extra is always sent as the fixed value 01.
        intent.putExtra("Environment", "01");
        context.startActivity(intent);
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(broadcastAction);
        // The default category is added because intents sent with startActivity-style defaults
        // carry it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        this.context.registerReceiver(this.receiver, filter);
    }

    /**
     * Checks run in order: a present respCode is checked first, and only a respCode of 0000, or no
     * respCode at all, falls through to the Status check. For example, respCode 0000 with Status
     * 02 ends in onPayStatus, while Status 08 shows the text 已被商户撤销 and ends in onPayError with
     * code 08. If Status is missing, no listener method is called.
     */
    private void handleResult(String resp) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject responseObject = new JSONObject(resp);
            NSLogUtils.INSTANCE.iTag("NSLogUser", "", resp);

            if (responseObject.has("respCode")) {
                String respCode = responseObject.getString("respCode");

                // This first respCode case counts as a user cancel: it shows the cancel toast,
                // reports onPayCancel and stops.
                if ("".equals(respCode)) {
                    //用户中途取消了支付动作
                    Toast.makeText(context, context.getString(R.string.social_sdk_toast_pay_cancel), Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onPayCancel(responseObject.optString("MerchOrderId"), respCode);
                    }
                    return;
                }

                if (!"0000".equals(respCode)) {
                    // getString throws when respDesc is absent, so such a reply skips the toast
                    // and the callback and only prints the JSONException.
                    String respDesc = responseObject.getString("respDesc");
                    Toast.makeText(context, "" + respCode + "" + respDesc, Toast.LENGTH_SHORT).show();

                    if (listener != null) {
                        listener.onPayError(responseObject.optString("MerchOrderId"), respCode);
                    }

                    return;
                }

            }

            if (responseObject.has("MerchOrderId"))
                map.put("", responseObject.getString("MerchOrderId"));
            if (responseObject.has("Amount"))
                map.put("", responseObject.getString("Amount") + "");
            if (responseObject.has("PayTime"))
                map.put("", responseObject.getString("PayTime"));

            if (responseObject.has("Status")) {

                String status = "";

                if ("01".equals(responseObject.getString("Status"))) {
                    status = "";
                }
                if ("02".equals(responseObject.getString("Status"))) {
                    status = "";
                }
                if ("03".equals(responseObject.getString("Status"))) {
                    status = "";
                }
                if ("04".equals(responseObject.getString("Status"))) {
                    status = "";
                }
                if ("05".equals(responseObject.getString("Status"))) {
                    status = "";
                }
                if ("06".equals(responseObject.getString("Status"))) {
                    status = "";
                }
                if ("07".equals(responseObject.getString("Status"))) {
                    status = "";
                }
                if ("08".equals(responseObject.getString("Status"))) {
                    status = "已被商户撤销";
                }
                if ("09".equals(responseObject.getString("Status"))) {
                    status = "已被持卡人撤销";
                }
                if ("10".equals(responseObject.getString("Status"))) {
                    status = "调账-支付成功";
                }
                if ("11".equals(responseObject.getString("Status"))) {
                    status = "调账-退款成功";
                }
                if ("12".equals(responseObject.getString("Status"))) {
                    status = "";
                }
                // The status text is stored and shown for every Status value, including values the
                // checks above do not match, which leave it empty.
                map.put("", status);
                Toast.makeText(context, "" + status, Toast.LENGTH_SHORT).show();
                // Only Status 02 is reported as a payment status. Every other value, known or not,
                // goes to onPayError with the raw Status code in place of an error text.
                if ("02".equals(responseObject.getString("Status"))) {
                    if (listener != null) {
                        listener.onPayStatus(map, responseObject.optString("MerchOrderId"));
                    }
                } else {
                    if (listener != null) {
                        listener.onPayError(responseObject.optString("MerchOrderId"), responseObject.getString("Status"));
                    }
                }

            }
        } catch (JSONException e) {
            // Malformed JSON in the reply ends here, with no listener call at all.
            e.printStackTrace();
        }
    }

}
