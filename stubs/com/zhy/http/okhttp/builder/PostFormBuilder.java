/*
 * Stand-in for okhttputils' PostFormBuilder (com.zhy.http.okhttp.builder): a multipart POST of
 * files under one form field name.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final Map<String, Map<String, File>> files = new LinkedHashMap<>();

    public PostFormBuilder files(String key, Map<String, File> files) {
        this.files.put(key, files);
        return this;
    }

    @Override
    public RequestCall build() {
        // Always multipart with octet-stream files here; okhttputils guesses each file's type by
        // name and, without files, posts a form body.
        MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
        MediaType stream = MediaType.parse("application/octet-stream");
        for (Map.Entry<String, Map<String, File>> field : files.entrySet()) {
            for (Map.Entry<String, File> f : field.getValue().entrySet()) {
                mb.addFormDataPart(field.getKey(), f.getKey(), RequestBody.create(stream, f.getValue()));
            }
        }
        if (files.isEmpty()) {
            mb.addFormDataPart("", "");
        }
        return new RequestCall(new Request.Builder().url(url).tag(tag).post(mb.build()), headers);
    }
}
