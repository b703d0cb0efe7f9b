/*
 * Wraps a byte-capable HTTP runnable so callers only deal with one OnGetDataListener. request
 * checks the URL and the POST body, logs both, runs the onRequestStart hook, then starts a
 * ByteHttpRunnable whose callbacks are forwarded. Only the two success callbacks and onFail reach
 * the caller's listener. Every status-specific error, such as bad request, timeouts, no network,
 * or parse and IO failures, only shows a localized toast, gated by showErrorToast.
 */
package com.cn.melritia.manager.http;

import android.content.Context;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.R;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.manager.listener.OnHttpResponseListener;
import com.cn.bravatix.util.YValidateUtil;

/**
 * 网络链接处理
 */
public class HttpForResultByte {


    /**
     * The error callbacks read this when they fire, not when request is called, so changing it
     * while a request is in flight changes whether that request's error toast appears.
     */
    public boolean showErrorToast = true;//是否显示错误Toast

    /**
     * Handed to setUseHandler for each runnable; nothing in this class changes it from true.
     */
    private boolean asyncRequest = true;

    public void post(Context context, String url, String parms, boolean showProgress,
                     final OnGetDataListener listener) {
        request("POST", context, url, parms, showProgress, listener);
    }

    /**
     * Empty hook run after the argument checks pass and just before the runnable starts, so a
     * subclass can override it to act at the start of each accepted request.
     */
    public void onRequestStart() {
    }

    public void request(String method, final Context context, String url, String parms,
                        boolean showProgress, final OnGetDataListener listener) {
        // Both early returns only log, so the listener gets neither onSuccess nor onFail and a
        // caller waiting on it hears nothing.
        if (url == null) {
            YLogUtil.logE("url == null   " + "无法完成访问");
            return;
        }
        // An empty body is rejected only for POST; any other method with empty params still goes
        // ahead.
        if (YValidateUtil.isEmpty(parms) && method.equals("POST")) {
            YLogUtil.logE("提交的数据为空");
            return;
        }
        YLogUtil.logD(url, parms);
        onRequestStart();
        // A new runnable is made per call and showProgress is passed to it; this class never shows
        // or hides progress itself.
        ByteHttpRunnable byteHttpRunnable = new ByteHttpRunnable(showProgress);
        byteHttpRunnable.setUseHandler(asyncRequest);
        byteHttpRunnable.start(method, context, url, parms, new OnHttpResponseListener() {

            @Override
            public void onSuccess(String content) {
                listener.onSuccess(content);
            }

            @Override
            public void onSuccess(byte[] content) {
                // A null body becomes an empty String, so the listener gets a String in that case
                // and a byte array otherwise, and must check which type arrived.
                listener.onSuccess(content == null ? "" : content);
            }

            @Override
            public void onFail() {
                listener.onFail();
            }

            @Override
            public void onBadRequest() {
                showToast(context, R.string.toast_badRequest, showErrorToast);//错误请求
            }

            @Override
            public void onGatewayTimeout() {
                showToast(context, R.string.toast_gatewayTimeout, showErrorToast);
            }

            @Override
            public void onHttpVersionNotSupported() {
                showToast(context, R.string.toast_httpVersionNotSupported, showErrorToast);
            }

            @Override
            public void onInternalServerError() {
                showToast(context, R.string.toast_internaServerError, showErrorToast);
            }

            @Override
            public void onNotFound() {
                showToast(context, R.string.toast_notFound, showErrorToast);
            }

            @Override
            public void onNoContent() {
                showToast(context, R.string.toast_noContent, showErrorToast);
            }

            @Override
            public void onRequestTimeout() {
                showToast(context, R.string.toast_requestTimeout, showErrorToast);
            }

            @Override
            public void onServiceUnavailable() {
                showToast(context, R.string.toast_serviceUnavailable, showErrorToast);
            }

            @Override
            public void onNoNetwork() {
                showToast(context, R.string.toast_noNetwork, showErrorToast);
            }

            @Override
            public void onClientFail() {
                showToast(context, R.string.toast_clinetFail, showErrorToast);
            }

            @Override
            public void onParserFail() {
                showToast(context, R.string.toast_parserFail, showErrorToast);
            }

            @Override
            public void onIOException() {
                showToast(context, R.string.toast_IOException, showErrorToast);
            }

            @Override
            public void onFinish() {
            }

        });
    }



    /**
     * 显示错误Toast
     *
     * @param context
     * @param resId   字符串资源Id
     */
    private void showToast(Context context, int resId, boolean isShow) {
        // Failures from getString, for example a missing resource or a null context, are caught
        // and printed, so a toast problem never escapes the network callback.
        if (isShow) {
            try {
                ToastUtil.showToast(context, context.getString(resId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
