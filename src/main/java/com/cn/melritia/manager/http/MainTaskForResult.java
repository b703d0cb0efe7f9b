/*
 * Validates an HTTP request, hands it to one of two transport helpers, and turns their outcome
 * callbacks into toasts. request drops a null URL or an empty POST body with only a log line,
 * calls prepare, then builds either a MainSdkHttpRunnable or a MainSdkHttpTask with the encrypt
 * flag and the current timeouts. The caller's OnGetDataListener hears only onSuccess and onFail.
 * Every other outcome except onFinish shows a localized toast when showToast is true, and a
 * not-found outcome also reaches failListener if it is non-null. Timeouts are read when the task
 * is built, while showToast is read again as each callback fires.
 */
package com.cn.melritia.manager.http;

import android.content.Context;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.manager.listener.OnGetFailListener;
import com.cn.melritia.manager.listener.OnHttpResponseListener;
import com.cn.bravatix.util.YValidateUtil;

public class MainTaskForResult {
    /** 是否弹出toast*/
    public boolean showToast = true;
    /**
     * Passed to setHandlerEnabled on whichever helper request builds, before the request starts.
     */
    private boolean useBackup = true;
    /** 是否使用开启任务*/
    private boolean useRunnable = true;
    /**
     * Read only when request constructs the helper, so setTimeouts must be called before request
     * for the new values to apply; both helper kinds get the same pair.
     */
    public int connectTimeout = 15000;
    public int readTimeout = 15000;

    /** 404时回调*/
    private OnGetFailListener failListener;

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    /** 是否显示加载中 */
    public boolean showLoading = false;

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }
    //post请求数据
    public void post(final Context context, String url, final String requestMode, final boolean encrypt, final OnGetDataListener listener) {
        // Fixes the method to "POST", so an empty requestMode makes the call return at the body
        // check without contacting the server.
        request("POST", context, url, requestMode, encrypt, listener);
    }
    /**
     * Neither early return calls listener or shows a toast, so a caller passing a null URL or an
     * empty POST body gets no callback at all.
     */
    public void request(final String method, final Context context, String url, final String requestMode, final boolean encrypt, final OnGetDataListener listener) {
        if (url == null) {
            NSLogUtils.INSTANCE.eTag("NSLogHttp","url==null，无法完成访问");
            return;
        }
        // isEmpty is evaluated first, so method is only compared when the body is empty;
        // String.equals is case-sensitive, so an empty body with "GET" or "post" passes this check
        // and goes on to dispatch.
        if (YValidateUtil.isEmpty(requestMode) && method.equals("POST")) {
            NSLogUtils.INSTANCE.wTag("NSLogHttp","提交的数据为空");
            return;
        }

        NSLogUtils.INSTANCE.iTag("NSLogHttp",url, requestMode);
        //准备的页面展示信息
        prepare();
        // Both branches attach the same outcome mapping; they differ only in the helper class and
        // its start call, execute versus startRequest.
        if (useRunnable) {
            MainSdkHttpRunnable task = new MainSdkHttpRunnable(encrypt, connectTimeout, readTimeout);
            task.setHandlerEnabled(useBackup);
            task.execute(method, context, url, requestMode, new OnHttpResponseListener() {

                @Override
                public void onSuccess(String tag) {
                    // Forwards tag as the single varargs element, so the listener finds the
                    // response at objs[0].
                    listener.onSuccess(tag);
                }

                @Override
                public void onNotFound() {
                    // showToast here is the outer field, read when the callback fires, so changing
                    // it after request but before the response still takes effect.
                    toastIfEnabled(context, R.string.toast_notFound, showToast);
                    // The toast comes first, then the optional not-found listener; the caller's
                    // OnGetDataListener is not told about a not-found response.
                    if (failListener!=null) {
                        failListener.onNotFound();
                    }
                }

                @Override
                public void onServiceUnavailable() {
                    toastIfEnabled(context, R.string.toast_serviceUnavailable, showToast);
                }

                @Override
                public void onHttpVersionNotSupported() {
                    toastIfEnabled(context, R.string.toast_httpVersionNotSupported, showToast);
                }

                @Override
                public void onIOException() {
                    toastIfEnabled(context, R.string.toast_IOException, showToast);
                }

                @Override
                public void onRequestTimeout() {
                    toastIfEnabled(context, R.string.toast_requestTimeout, showToast);
                }

                @Override
                public void onClientFail() {
                    toastIfEnabled(context, R.string.toast_clinetFail, showToast);
                }

                @Override
                public void onInternalServerError() {
                    toastIfEnabled(context, R.string.toast_internaServerError,showToast);
                }

                @Override
                public void onGatewayTimeout() {
                    toastIfEnabled(context, R.string.toast_gatewayTimeout,showToast);
                }

                @Override
                public void onParserFail() {
                    toastIfEnabled(context, R.string.toast_parserFail,showToast);
                }

                @Override
                public void onBadRequest() {
                    toastIfEnabled(context, R.string.toast_badRequest,showToast);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onNoContent() {
                    toastIfEnabled(context, R.string.toast_noContent,showToast);
                }

                @Override
                public void onNoNetwork() {
                    toastIfEnabled(context, R.string.toast_noNetwork,showToast);
                }
                @Override
                public void onFail() {
                    // Only this generic failure and onSuccess reach the caller's listener; the
                    // specific outcomes above end at a toast.
                    listener.onFail();
                }
            });
        } else {
            // Same setup as the other branch: encrypt flag and both timeouts in the constructor,
            // then the handler flag before startRequest.
            MainSdkHttpTask task = new MainSdkHttpTask(encrypt, connectTimeout, readTimeout);
            task.setHandlerEnabled(useBackup);
            task.startRequest(method, context, url, requestMode, new OnHttpResponseListener() {

                @Override
                public void onSuccess(String tag) {
                    listener.onSuccess(tag);
                }

                @Override
                public void onNotFound() {
                    toastIfEnabled(context, R.string.toast_notFound, showToast);
                    if (failListener!=null) {
                        failListener.onNotFound();
                    }
                }

                @Override
                public void onServiceUnavailable() {
                    toastIfEnabled(context, R.string.toast_serviceUnavailable, showToast);
                }

                @Override
                public void onHttpVersionNotSupported() {
                    toastIfEnabled(context, R.string.toast_httpVersionNotSupported, showToast);
                }

                @Override
                public void onIOException() {
                    toastIfEnabled(context, R.string.toast_IOException, showToast);
                }

                @Override
                public void onRequestTimeout() {
                    toastIfEnabled(context, R.string.toast_requestTimeout, showToast);
                }

                @Override
                public void onClientFail() {
                    toastIfEnabled(context, R.string.toast_clinetFail, showToast);
                }

                @Override
                public void onInternalServerError() {
                    toastIfEnabled(context, R.string.toast_internaServerError,showToast);
                }

                @Override
                public void onGatewayTimeout() {
                    toastIfEnabled(context, R.string.toast_gatewayTimeout,showToast);
                }

                @Override
                public void onParserFail() {
                    toastIfEnabled(context, R.string.toast_parserFail,showToast);
                }

                @Override
                public void onBadRequest() {
                    toastIfEnabled(context, R.string.toast_badRequest,showToast);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onNoContent() {
                    toastIfEnabled(context, R.string.toast_noContent,showToast);
                }

                @Override
                public void onNoNetwork() {
                    toastIfEnabled(context, R.string.toast_noNetwork,showToast);
                }
                @Override
                public void onFail() {
                    listener.onFail();
                }
            });
        }
    }

    /**
     * The parameter shadows the field, and callers pass the field so its current value decides.
     * Any exception from getString or from showing the toast, including one from a null context,
     * is printed and dropped instead of propagating into the helper's callback.
     */
    private void toastIfEnabled(final Context context, final int messageResId, final boolean showToast) {
        if (showToast) {
            try {
                ToastUtil.showToast(context, context.getString(messageResId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called once per accepted request, after both validation checks and before the helper is
     * built; its body is empty in this class.
     */
    public void prepare() {

    }
}
