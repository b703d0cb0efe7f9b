/*
 * OkHttp interceptor that gzips a request body when the request already carries a Content-Encoding
 * header of "gzip". It also logs and posts RxBus event 1010 for every non-200 response, and
 * optionally logs requests and responses under a configurable tag. intercept drives the flow: it
 * records a start time and logs the request, sends the request either rewritten or unchanged
 * through chain.proceed, then checks the status and logs the response.
 */
package com.zhy.http.okhttp.log;

import android.text.TextUtils;

import com.cn.selvenor.util.YLogUtil;
import com.cn.bravatix.rxbus.EventMsg;
import com.cn.bravatix.rxbus.RxBus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipRequestInterceptor implements Interceptor {
    public static final String TAG = "OkHttpUtils";
    private String tag;
    private boolean showResponse;
    private boolean showRequest;

    /**
     * With this constructor, request and response logging are both off.
     */
    public GzipRequestInterceptor(String tag) {
        this(tag, false, false);
    }

    public GzipRequestInterceptor(String tag, boolean showRequest, boolean showResponse) {
        // A null or empty tag falls back to TAG.
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        this.showRequest = showRequest;
        this.showResponse = showResponse;
        this.tag = tag;

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.nanoTime();
        if (showRequest)
            logForRequest(request);

        String encode = request.header("Content-Encoding");
        // Only the exact lowercase value "gzip" matches; any other encoding sends the body
        // unchanged.
        boolean gzip = encode != null && "gzip".equals(encode);
        Response response;
        if (request.body() != null && gzip) {
            response = chain.proceed(request.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(request.method(), gzip(request.body()))
                    .build());
        } else
            response = chain.proceed(request);

        int code = response.code();
        // Any code other than 200, including other 2xx codes, is logged and posted with the code
        // and URL; the response is still returned.
        if (code != 200) {
            String url = response.request().url().toString();
            YLogUtil.logE("OKHTTP==请求接口", url, "状态码", code);
            RxBus.getDefault().send(1010, new EventMsg(code, url));
        }
        // The time is taken before the response body is read, so it covers the request and the
        // response headers only.
        long t2 = System.nanoTime();
        if (showResponse)
            logForResponse(response, t1, t2);
        return response;
    }

    /**
     * @return post gzip request
     */
    private RequestBody gzip(final RequestBody requestBody) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The original body is written through a GzipSink layered over the network sink,
                // so compression happens while streaming.
                BufferedSink zip = Okio.buffer(new GzipSink(sink));
                requestBody.writeTo(zip);
                // Closing writes the gzip trailer; without it the compressed stream would be
                // incomplete.
                zip.close();
            }

            @Override
            public long contentLength() {
                // -1 marks the compressed length as unknown, so OkHttp sends the body with chunked
                // transfer encoding.
                return -1;
            }
        };
    }

    private void logForRequest(Request request) {
        try {
            // Failures while logging are swallowed so they do not interrupt the request.
            String url = request.url().toString();
            if (request.body() != null) {
                YLogUtil.logD2Tag(tag, "request", url, bodyToString(request));
            } else {
                YLogUtil.logD2Tag(tag, "request", url, "content：null");
            }
        } catch (Exception e) {
        }
    }


    private void logForResponse(Response response, long t1, long t2) {
        try {
            String url = response.request().url().toString();
            // peekBody copies at most 1 MiB without consuming the body, so the caller can still
            // read it; longer bodies are logged cut at that size.
            ResponseBody responseBody = response.peekBody(1024 * 1024);
            // Dividing nanoseconds by 1e6 gives milliseconds, e.g. 2,500,000 ns logs 2.5.
            YLogUtil.logD2Tag(tag, "response", url, "message", response.message(), "code", response.code(), "time", (t2 - t1) / 1e6d, "content", responseBody.string());
        } catch (Exception e) {
        }

    }

    private boolean isText(MediaType mediaType) {
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        if (mediaType.subtype() != null) {
            if (mediaType.subtype().equals("json") ||
                    mediaType.subtype().equals("xml") ||
                    mediaType.subtype().equals("html") ||
                    mediaType.subtype().equals("webviewhtml")
                    )
                return true;
        }
        return false;
    }


    private String bodyToString(Request request) {
        try {
            Request copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            // body() is non-null here because logForRequest calls this only when a body exists;
            // the bytes are decoded as UTF-8 whatever the content type.
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "something error when show requestBody.";
        }
    }
}
