/*
 * Runs an Alipay payment and reports its outcome. pay() starts a background thread because
 * PayTask.payV2 blocks. That thread posts the raw result map as a what=1 message to
 * PayResultHandler. The handler wraps the map in a PayResult, shows a toast and calls the optional
 * listener on the handler's own thread.
 */
package com.cn.garvelio.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.garvelio.R;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Description 支付宝支付工具
 */
public class AliPayManager {

    /**
     * Cast to Activity whenever a PayTask is built, so it must be an Activity.
     */
    Context context;
    PayResultHandler handler;
    private OnAliPayListener listener;

    public AliPayManager(Context context) {
        this.context = context;
        // The handler binds to the Looper of the thread running this constructor. The manager must
        // therefore be built on a thread that has a Looper, normally the UI thread, which is where
        // the toasts and listener calls then run.
        handler = new PayResultHandler(this);
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private void runPay(final String orderInfo) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                // payV2 blocks until the user finishes in the Alipay flow, which is why it runs on
                // its own thread and hands its result back through the handler.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // A new thread is started on every call, and each one posts its own result message.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void pay(String orderInfo) {
        runPay(orderInfo);
    }

    static class PayResultHandler extends Handler {
        /**
         * Weak, so a pending message does not keep the manager alive; if the manager has been
         * collected, handleMessage drops the result.
         */
        WeakReference<AliPayManager> managerRef;

        public PayResultHandler(AliPayManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            AliPayManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            // what=1 comes from runPay with a result map, and what=2 comes from
            // AliPayCheckRunnable with a flag.
            switch (msg.what) {
                case 1: {
                    // The cast holds because only runPay posts what=1, always with the map
                    // returned by payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    NSLogUtils.INSTANCE.iTag("NSLogUser", "ali", payResult);
                    String resultInfo = payResult.getResultStatus();
                    String resultStatus = resultInfo;
                    // Only status 9000 counts as success. Every other status first gets its own
                    // toast. The listener then gets onCancel for 6001 and onFail with the memo for
                    // all others, 8000 and 6002 included. For example, 6002 shows the
                    // network-failure toast and then calls onFail("6002", memo).
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(manager.context, manager.context.getString(R.string.social_sdk_toast_pay_succeed),
                                Toast.LENGTH_SHORT).show();
                        if (manager.listener != null) {
                            manager.listener.onSuccess();
                        }
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(manager.context, manager.context.getString(R.string.social_sdk_toast_pay_inConfirmation),
                                    Toast.LENGTH_SHORT).show();

                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            // 网络连接出错
                            Toast.makeText(manager.context, manager.context.getString(R.string.social_sdk_toast_pay_networkFail),
                                    Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(manager.context, manager.context.getString(R.string.social_sdk_toast_pay_cancel),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败或者系统返回错误
                            Toast.makeText(manager.context, manager.context.getString(R.string.social_sdk_toast_pay_fail) + payResult.getMemo(),
                                    Toast.LENGTH_SHORT).show();
                        }
                        if (manager.listener != null) {
                            if (TextUtils.equals(resultStatus, "6001")) {
                                manager.listener.onCancel(resultStatus);
                            } else {
                                manager.listener.onFail(resultStatus, payResult.getMemo());
                            }
                        }
                    }
                    break;
                }
                case 2: {
                    // Shows whatever the runnable put in obj as text after a fixed prefix.
                    Toast.makeText(manager.context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    }

    public interface OnAliPayListener {
        void onSuccess();

        void onCancel(String resultStatus);

        void onFail(String resultStatus, String msg);
    }

    /**
     * Read only when a result message is handled, so it can be set or replaced any time before
     * then; a null listener just skips the callbacks.
     */
    public void setListener(OnAliPayListener listener) {
        this.listener = listener;
    }
}
