/*
 * Records when each OkHttp call lifecycle event happens, relative to when the call's listener was
 * created, and prints one summary line per call. The shared factory gives every Call its own
 * listener with an increasing id and a start time. Each callback calls the superclass and then
 * logEvent. logEvent appends "name：ms---" to the call's buffer and prints the buffer when callEnd
 * or callFailed arrives. Buffering happens only if logging was on when the listener was built. DNS
 * and connect results are also logged right away on separate lines.
 */
package com.cn.melritia.interceptor;

import android.support.annotation.Nullable;

import com.cn.selvenor.util.NSLogUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能描述 ：记录每个请求生命周期的各个阶段时间ms
 **/
public class HttpEventListener extends EventListener {
    /**
     * One factory serves all calls, and the AtomicLong keeps ids unique across concurrent calls,
     * starting at 1.
     */
    public static final Factory listenerFactory = new Factory() {
        final AtomicLong idCounter = new AtomicLong(1);

        @Override
        public EventListener create(Call call) {
            long id = idCounter.getAndIncrement();
            // Taken when OkHttp creates the call, so even callStart shows a small positive offset.
            long startNanos=System.nanoTime();
            return new HttpEventListener(id, call.request().url(),startNanos);
        }
    };

    private final long startNanos;
    /**
     * Null when logging was off at construction. In that case logEvent records nothing for this
     * call, even if logging is switched on later.
     */
    private StringBuilder eventLog;

    public HttpEventListener(long id,HttpUrl httpUrl,long startNanos) {
        this.startNanos = startNanos;
        String host = httpUrl.host();
        String path = null;
        if (httpUrl.pathSegments() != null && httpUrl.pathSegments().size() > 0) {
            path=httpUrl.pathSegments().get(0);
        }
        inspectUrl(httpUrl.toString());
        //只有显示debug包时候才会开始
        if(NSLogUtils.INSTANCE.getSHOW_LOG()) {
            eventLog = new StringBuilder(httpUrl.toString()).append(" ").append(id).append(":----");
        }
    }

    //特殊事件监察

    /**
     * 检查请求url的一些耗时的参数
     */
    private void inspectUrl(String url){
        //上传U9998时候的情况
        if(url.contains("U9998")){
        }else if(url.contains("C37")){
        }
    }

    private void logEvent(String name) {
        // Both checks are needed, because the flag may change after construction and eventLog
        // stays null when it was off. %f prints six decimals, so 12.5 ms is appended as
        // "12.500000(ms)". The fixed Locale.CHINA keeps the decimal separator independent of the
        // device locale.
        if (NSLogUtils.INSTANCE.getSHOW_LOG()&&eventLog!=null) {
            //打印从请求到当前事件回调的耗时时间
            double T=(System.nanoTime() - startNanos)/1e6;
            //一个请求完整的过程，是从callStart开始的，callFailed或者callEnd结束
            eventLog.append(String.format(Locale.CHINA,"%s：%f(ms)", name, T)).append("---");
            // Only these terminal events print the line. The buffer is never cleared, so the
            // printed line holds the call's whole history.
            if(name.equalsIgnoreCase("callEnd")||name.equalsIgnoreCase("callFailed")){
                NSLogUtils.INSTANCE.iTag("HttpLink",eventLog.toString());
            }
        }
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        logEvent("callEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        logEvent("callFailed");
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        logEvent("callStart");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        logEvent("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // Logged immediately as an error with the address, protocol and message, in addition to
        // the timeline entry.
        NSLogUtils.INSTANCE.eTag("HttpLink","connectFailed","对应ip",inetSocketAddress.toString(),"protocol",protocol,"异常信息",ioe.getMessage());
        logEvent("connectFailed");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        NSLogUtils.INSTANCE.iTag("HttpLink","connectStart","对应ip",inetSocketAddress.toString());
        logEvent("connectStart");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        logEvent("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        logEvent("connectionReleased");
    }

    @Override
    public void dnsEnd(Call call, String s, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, s, inetAddressList);
        // The resolved addresses for host name s are logged immediately; the timeline keeps only
        // the event name.
        NSLogUtils.INSTANCE.iTag("HttpLink","dnsEnd--域名",s,"对应ip",inetAddressList.toString());
        logEvent("dnsEnd");
    }

    @Override
    public void dnsStart(Call call, String s) {
        super.dnsStart(call, s);
        logEvent("dnsStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        logEvent("requestBodyEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        logEvent("requestBodyStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        logEvent("requestHeadersEnd");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        logEvent("requestHeadersStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        logEvent("responseBodyEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        logEvent("responseBodyStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        logEvent("responseHeadersEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        logEvent("responseHeadersStart");
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        // When the handshake is null, the event name carries no TLS version.
        if(handshake!=null){
            logEvent("secureConnectEnd-tls版本:"+handshake.tlsVersion());
        }else {
            logEvent("secureConnectEnd");
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        logEvent("secureConnectStart");
    }
}
