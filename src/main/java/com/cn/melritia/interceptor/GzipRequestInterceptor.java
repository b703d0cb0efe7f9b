/*
 * Wraps every OkHttp call so it can rewrite the URL to plain http, log the request, gzip the body,
 * broadcast non-200 status codes on RxBus, and log the response with its elapsed time. intercept
 * runs these steps in that order. The logging helpers read bodies into memory without consuming
 * them. logResponse feeds reportTiming, which records the first successful homeC1 and homeC37
 * timings once per interceptor instance. The two log flags and the two pending flags are instance
 * fields shared by every call that passes through this interceptor.
 */
package com.cn.melritia.interceptor;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.helper.StatisticsHelper;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.rxbus.EventMsg;
import com.cn.bravatix.rxbus.RxBus;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.HttpUrl;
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

    /**
     * intercept sets this flag and logResponseEnabled from the logEnable header of each request
     * before either is read.
     */
    private boolean logRequestEnabled;
    private boolean logResponseEnabled;

    //首页C1,C37统计消息,只统计一次
    public boolean homeC1Pending = true;
    public boolean homeC37Pending = true;

    public GzipRequestInterceptor(boolean logRequestEnabled, boolean logResponseEnabled) {
        this.logRequestEnabled = logRequestEnabled;
        this.logResponseEnabled = logResponseEnabled;
    }

    /**
     * 将request转成gzip请求
     */
    private RequestBody gzipRequestBody(final RequestBody body){
        // Wraps the original body so its bytes are compressed as OkHttp streams them; the content
        // type is passed through unchanged.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // GzipSink compresses into the network sink. Closing it writes the gzip trailer;
                // without that the server receives a truncated stream.
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                gzipSink.close();
            }

            // The compressed length is not known until writing finishes, so OkHttp sends this body
            // with chunked transfer encoding.
            @Override
            public long contentLength() {
                //-1代表的是不知道contentLength有多大
                return -1;
            }
        };
    }

    /**
     * 打印请求记录
     */
    private void logRequest(Request request){
        try {
            String url=request.url().toString();
            // A request with no body, such as a GET, is logged at warn level with a null marker
            // instead of content.
            if(request.body()!=null) {
                NSLogUtils.INSTANCE.iTag("NSLogHttp","request", url, readRequestBody(request));
            }else{
                NSLogUtils.INSTANCE.wTag("NSLogHttp","request", url, "content：null");
            }
        }catch (Exception e){
            // Any failure while reading the body is swallowed here, so logging never fails the
            // call.
            e.printStackTrace();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request convertRequest;
        //将https链接转成http链接请求
        if(OkHttpUtils.isHttpConvert){
            convertRequest =convertRequestHttp(originalRequest);
        }else{
            convertRequest=originalRequest;
        }

        // The start time is taken before logging and compression, so the reported duration
        // includes both as well as the round trip.
        long startTime=System.nanoTime();
        Headers headers = convertRequest.headers();
        //上传文件或下载的时候
        if("skip".equals(headers.get("logEnable"))){
            //对上传的文件请求来说，不打印请求参数---因为上传的时候肯定会带上文件，就不能简单的通过看body有没有来判断是否为上传文件请求了
            NSLogUtils.INSTANCE.dTag("NSLogHttp","request", convertRequest.url(),"上传文件....跳过参数日志打印...");
            // For "skip" the request body is not logged, but the response still is.
            logRequestEnabled=false;
            logResponseEnabled=true;
        }else if("skipAll".equals(headers.get("logEnable"))){
            NSLogUtils.INSTANCE.dTag("NSLogHttp","request", convertRequest.url(),"下载文件....跳过日志打印...");
            logRequestEnabled=false;
            logResponseEnabled=false;
        }else{
            // Any other value, or no logEnable header, turns both logs back on and undoes a skip
            // left by an earlier request.
            logRequestEnabled=true;
            logResponseEnabled=true;
        }

        //打印请求
        if(logRequestEnabled) {
            logRequest(convertRequest);
        }

        //判断网络请求是否要gzip压缩
        String header=convertRequest.header("Content-Encoding");
        boolean gzip=header!=null&&"gzip".equals(header);
        Response response;
        // Only a request that already declares Content-Encoding: gzip and has a body is
        // compressed. A bodyless request carrying the header is sent unchanged.
        if(convertRequest.body()!=null&&gzip){
            Request.Builder zipBuilder = convertRequest.newBuilder();
            zipBuilder.header("Content-Encoding","gzip");
            // Rebuilds the request with the same HTTP method but with the compressing body.
            zipBuilder.method(convertRequest.method(),gzipRequestBody(convertRequest.body()));
            response = chain.proceed(zipBuilder.build());

        }else{
            //获取response
            response = chain.proceed(convertRequest);
        }

        //HTTP错误状态码发广播
        int code = response.code();
        // Any status other than 200, including 204 or 304, is broadcast. For example, a 404 sends
        // event 1010 with EventMsg(404, url). The URL comes from response.request(), so it is the
        // URL after any http rewrite.
        if (code != 200) {
            String url = response.request().url().toString();
            NSLogUtils.INSTANCE.eTag("NSLogHttp","OKHttp==请求接口", url, "状态码", code);
            RxBus.getDefault().send(1010, new EventMsg(code, url));
        }
        // proceed returns once the response headers arrive, so this duration does not include
        // reading the body.
        long endTime=System.nanoTime();
        //打印返回
        if(logResponseEnabled) {
            logResponse(response,startTime,endTime);
        }
        return response;
    }

    /**
     * 请求url切换成http协议的
     */
    private Request convertRequestHttp(Request originalRequest) {
        Request.Builder builder = originalRequest.newBuilder();
        HttpUrl url = originalRequest.url();
        // Only the scheme is changed to http. The host is copied back as-is, and the path and
        // query come from the original URL.
        HttpUrl convertHttp = url.newBuilder().scheme("http").host(url.host()).build();
        Request request = builder.url(convertHttp).build();
        return request;
    }

    /**
     * 打印网络请求返回的参数，并统计轮询c1,c37接口耗时时间
     */
    private void logResponse(Response response,long startTime,long endTime) {
        try {
            String url=response.request().url().toString();
            //只读取1M的数据量
            ResponseBody responseBody = response.peekBody(1024 * 1024);
            // Converts nanoseconds to milliseconds: 250,400,000 ns gives T = 250.4.
            double T=(endTime-startTime)/1e6;
            NSLogUtils.INSTANCE.iTag("NSLogHttp","response",url, "message", response.message(),
                    "code", response.code(), "time", T, "content", responseBody.string());
            // Only responses with status 200 feed the statistics.
            if(response.code() == 200) {
                reportTiming(url,T);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * okhttp read request body
     *
     * @param request request
     * @return request body
     */
    private String readRequestBody(Request request) {
        try {
            // Writes the whole body into an in-memory buffer and decodes it as UTF-8, so a binary
            // payload logs as garbled text. An IOException returns a fixed message; other
            // exceptions reach the catch in logRequest.
            Request backRequest = request.newBuilder().build();
            Buffer buffer = new Buffer();
            backRequest.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "something error when show requestBody.";
        }
    }

    /**
     * 统计轮询c1,c37接口耗时
     */
    private void reportTiming(String url,double value) {
        // Matching is on the URL suffix. "?type=homeC37" does not satisfy the homeC1 test, and any
        // parameter after type prevents both matches. Each pending flag turns false after its
        // first report, so only the first success per instance is recorded. The value is truncated
        // to a long, so 250.9 ms is stored as 250.
        if(url.endsWith("?type=homeC1")) {
            //统计C1
            if(homeC1Pending) {
                NSLogUtils.INSTANCE.iTag("NSLogStats", "统计主页C1接口---请求成功时长", url,value);
                // The host extracted from the URL is recorded as the domain of the statistic.
                String domain = Utils.extractHost(url);
                StatisticsHelper.INSTANCE.recordStatisticsInDomain(13, (long)value,"",-1,domain);
                homeC1Pending = false;
            }
        }else if(url.endsWith("?type=homeC37")) {
            //统计C37
            if(homeC37Pending) {
                NSLogUtils.INSTANCE.iTag("NSLogStats","统计热播C37接口---请求成功时长",url,value);
                String domain = Utils.extractHost(url);
                StatisticsHelper.INSTANCE.recordStatisticsInDomain(15, (long)value,"",-1,domain);
                homeC37Pending = false;
            }
        }
    }
}
