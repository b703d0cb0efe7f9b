/*
 * Hides the calling screen's progress view in both callbacks, then picks one toast. A network
 * error or an unparsable answer shows failure, status 0 shows success, and any other status shows
 * the answer's decr.
 */
package com.cn.melritia.activity;

import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * The answer to an SMS code request (postMobileOnly) on the new-device check and the account
 * cancellation screens: ends the screen's progress and toasts "sent", the backend's message or
 * "failed".
 */
public class SendCodeCallback extends StringCallback {
    /**
     * Used only to hide the progress view and show toasts on the screen that made the request.
     */
    private final YActivity activity;

    public SendCodeCallback(YActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        activity.showProgress(false);
        activity.showMsgToast(R.string.toast_getCode_fail);
    }

    @Override
    public void onResponse(String response, int id) {
        activity.showProgress(false);
        Result result = JsonUtil.parseJSonObject(Result.class, response);
        // A null parse result is treated the same way as a network error.
        if (result == null) {
            activity.showMsgToast(R.string.toast_getCode_fail);
        } else if (result.status == 0) {
            activity.showMsgToast(R.string.toast_getCode_succeed);
        } else {
            activity.showMsgToast(result.decr);
        }
    }
}
