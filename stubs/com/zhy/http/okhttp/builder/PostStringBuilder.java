/*
 * Stand-in for okhttputils' PostStringBuilder (com.zhy.http.okhttp.builder): POST of a string body
 * with a media type (plain text when none is given).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        MediaType type = mediaType != null ? mediaType : MediaType.parse("text/plain;charset=utf-8");
        // A null content posts an empty body here; okhttputils throws an IllegalArgumentException
        // instead.
        RequestBody body = RequestBody.create(type, content == null ? "" : content);
        return new RequestCall(new Request.Builder().url(url).tag(tag).post(body), headers);
    }
}
