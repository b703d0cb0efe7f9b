/*
 * Stand-in for okhttputils' GetBuilder (com.zhy.http.okhttp.builder): a plain GET request.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        Request.Builder b = new Request.Builder().url(url).tag(tag).get();
        return new RequestCall(b, headers);
    }
}
