/*
 * Stand-in for okhttputils' StringCallback2 (com.zhy.http.okhttp.callback): same shape as
 * StringCallback, for callers that override parseNetworkResponse.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback2 extends StringCallback {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
