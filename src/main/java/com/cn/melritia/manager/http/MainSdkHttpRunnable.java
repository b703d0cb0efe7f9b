/*
 * Runs one HTTP or HTTPS request per instance and turns its outcome into calls on an
 * OnHttpResponseListener. execute stores the method, URL, body and listener in fields, optionally
 * builds a LoadHandler, and passes the instance to HttpThreadManager.submit; run then calls
 * sendRequest and posts the result to that handler as message 88888. sendRequest may first post a
 * numeric failure code, so the handler can receive that code and then 88888, which LoadHandler
 * maps to listener methods in that order. Without a handler no listener method is ever called.
 */
package com.cn.melritia.manager.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.NetworkOnMainThreadException;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.RequestDomainConfig;
import com.cn.melritia.interceptor.OkHttpFactory;
import com.cn.melritia.manager.listener.OnHttpResponseListener;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.rxbus.EventMsg;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.util.YValidateUtil;
import com.xxwan.encrypt.Encrypt2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class MainSdkHttpRunnable implements Runnable {

    /**
     * Set by execute and passed by run to sendRequest in the order params, url, method, matching
     * data[0], data[1] and data[2] there.
     */
    private String url, params, method;
    /**
     * Created in execute only when handlerEnabled is true; every listener callback goes through
     * it, so a null handler means the listener is never called.
     */
    public MainSdkHttpRunnable.LoadHandler handler;
    public Context context;
    public OnHttpResponseListener listener;
    public boolean encrypt = false;
    /**
     * Read only in execute, so setHandlerEnabled must be called before execute to take effect.
     */
    public boolean handlerEnabled = true;
    public int connectTimeout = 15000, readTimeout = 15000;

    /**
     * With a null listener nothing is stored and no request is made. The no-argument Handler
     * constructor binds LoadHandler to the calling thread's Looper, so execute needs a thread that
     * has one, such as the main thread, and callbacks arrive on that thread.
     */
    public void execute(String methodStr, Context context,
                        String urlParam, String paramsStr, OnHttpResponseListener listenerParam) {
        if (listenerParam == null) {
            NSLogUtils.INSTANCE.eTag("NSLogHttp", "回调监听器为空");
            return;
        }
        listener = listenerParam;
        this.context = context;
        method = methodStr;
        url = urlParam;
        params = paramsStr;
        if (handlerEnabled) {
            handler = new MainSdkHttpRunnable.LoadHandler(this);
        }
        HttpThreadManager.submit(this);
    }

    @Override
    public void run() {
        String result = sendRequest(params, url, method);
        // Message 88888 is posted even when sendRequest returned null after posting a failure
        // code, so that code's callback is followed by handleResult with a null result.
        Message message = new Message();
        message.what = 88888;
        message.obj = result;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    public MainSdkHttpRunnable() {

    }

    /**
     * Timeouts are in milliseconds as passed to HttpURLConnection; the default constructor keeps
     * 15000 for both and leaves encrypt false.
     */
    public MainSdkHttpRunnable(boolean encrypt, int connectTimeout, int readTimeout) {
        this.encrypt = encrypt;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public void setHandlerEnabled(boolean handlerEnabled) {
        this.handlerEnabled = handlerEnabled;
    }

    /**
     * 发送请求
     *
     * @param data 请求参数、请求地址、请求方式
     * @return 响应内容
     */
    public String sendRequest(String... data) {
        // With no network it posts 1000 and returns null before opening any connection, so the
        // listener gets onNoNetwork and then the null result from run.
        boolean availability = NetworkImpl.isNetworkAvailable(context);
        if (!availability) {
            NSLogUtils.INSTANCE.wTag("NSLogHttp", "No network ");
            if (handler != null)
                handler.sendEmptyMessage(1000);
            return null;
        }

        String responseStr = null;
        OutputStream os = null;
        InputStream inputstream = null;
        HttpURLConnection connection = null;
        HttpsURLConnection https = null;

        URL url;
        String ip = null;
        String urlPath = data[1];
        try {
            url = new URL(data[1]);
            // The original host name is kept in ip even if the URL is rewritten to an address,
            // because the Host header and the hostname check below must use the name.
            ip = url.getHost();
            URL resolvedUrl = resolveUrlToIp(urlPath, ip);
            if (resolvedUrl != null) {
                url = resolvedUrl;
            }

            // 判断请求URL中是否存在https
            if (url.getProtocol().toLowerCase().equals("https")) {
                https = (HttpsURLConnection) url.openConnection();
                connection = https;
                // Initialising TLS with null arguments uses the default key managers, trust
                // managers and random source.
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, null);
                https.setSSLSocketFactory(sslContext.getSocketFactory());
                // The verifier ignores the hostname the connection passes, which is the address
                // when the URL was rewritten, and checks the certificate against the original host
                // instead.
                https.setHostnameVerifier(createHostnameVerifier(ip));
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            // 设置链接相关配置
            connection.setDoOutput("POST".equals(data[2]));
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // Sends the original host name so a server reached by address still sees the name it
            // expects.
            connection.setRequestProperty("Host", ip);
            connection.setRequestProperty("Content-Type", "text/html; charset=UTF-8");
            connection.setRequestProperty("Charset", "utf-8");
            connection.setRequestProperty("User-Agent", Utils.getUserAgent(context));
            connection.setRequestMethod(data[2]);

            // The comparison is case sensitive, so only the exact string POST writes a body; the
            // flag given to Encrypt2 follows the encrypt field.
            if (data[2].equals("POST")) {
                os = connection.getOutputStream();

                if (encrypt) {
                    Encrypt2.write(os, data[0], "1");
                } else {
                    Encrypt2.write(os, data[0], "0");
                }

            }

            int code = connection.getResponseCode();
            // A status other than 200 is logged and published on RxBus as event 1010 with the code
            // and URL, but reading continues; for an error status getInputStream throws, so 404
            // ends as FileNotFoundException (code 404) and other errors as IOException (code
            // 1003).
            if (code != 200) {
                NSLogUtils.INSTANCE.eTag("NSLogHttp", "SDK==请求接口", urlPath, "状态码", code);
                RxBus.getDefault().send(1010, new EventMsg(code, urlPath));
            }
            inputstream = connection.getInputStream();

            responseStr = readStream(inputstream);

            // An interruption here is caught below without posting a code, and the response
            // already read is still returned.
            Thread.sleep(10);

        } catch (InterruptedException e) {
            NSLogUtils.INSTANCE.eTag("NSLogHttp", "终止线程运行", urlPath, e.getMessage());
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            if (handler != null)
                handler.sendEmptyMessage(408);
        } catch (ConnectException e) {
            e.printStackTrace();
            if (handler != null)
                handler.sendEmptyMessage(1001);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            if (handler != null)
                handler.sendEmptyMessage(1000);
        } catch (NetworkOnMainThreadException e) {
            // No code is posted here, so only the 88888 message with a null result reaches the
            // handler.
            e.printStackTrace();

        } catch (ProtocolException e) {
            e.printStackTrace();
            // A ProtocolException, such as setRequestMethod rejecting the method string, posts
            // 1004, which LoadHandler reports as onFinish.
            if (handler != null)
                handler.sendEmptyMessage(1004);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (handler != null)
                handler.sendEmptyMessage(404);
        } catch (SocketException e) {
            // ConnectException is a subclass and is caught first, so only other socket errors
            // reach here; both post 1001.
            e.printStackTrace();
            if (handler != null)
                handler.sendEmptyMessage(1001);
        } catch (IOException e) {
            e.printStackTrace();
            if (handler != null)
                handler.sendEmptyMessage(1003);
        } catch (Exception e) {
            e.printStackTrace();
            if (handler != null)
                handler.sendEmptyMessage(500);
        } finally {
            // Runs whether or not the request failed: output is flushed then closed, input closed,
            // and the connection disconnected last.
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    NSLogUtils.INSTANCE.eTag("NSLogHttp", "MainSdkHttpRunnable", e.getMessage());
                }
            }

            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    NSLogUtils.INSTANCE.eTag("NSLogHttp", "MainSdkHttpRunnable", e.getMessage());
                }
            }
            if (connection != null)
                connection.disconnect();
        }

        return responseStr;
    }

    /**
     * The returned verifier always checks the session against the host captured here, whatever
     * name it is called with.
     */
    private HostnameVerifier createHostnameVerifier(final String host) {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
            }
        };
    }

    private URL resolveUrlToIp(String urlPath, String ip) throws MalformedURLException {
        if (OkHttpFactory.INSTANCE.isHttpDnsEnabled()
                && urlPath.contains(RequestDomainConfig.getInstance().apiUrl)) {
            List<InetAddress> inetAddressList = OkHttpFactory.INSTANCE.resolveHost(ip);
            if (inetAddressList.size() > 0) {
                String resetUrl = urlPath.replace(ip, inetAddressList.get(0).getHostAddress());
                return new URL(resetUrl);
            }
        }
        return null;
    }

    /**
     * 处理响应结果
     *
     * @param result 响应内容
     */
    public void handleResult(String result) {
        try {
            // Logs the URL from the first "com/" onward; when it has none, indexOf gives -1,
            // substring throws, and the catch lets the listener still be called.
            NSLogUtils.INSTANCE.iTag("NSLogHttp", "response ", url.substring(url.indexOf("com/")), result);
        } catch (Exception exception) {
            NSLogUtils.INSTANCE.eTag("NSLogHttp", exception.getMessage());
        }

        if (!YValidateUtil.isEmpty(result))
            listener.onSuccess(result);
        else
            listener.onFail();
    }

    /**
     * 处理返回流
     *
     * @param is 响应输入流
     * @return 响应内容
     */
    protected String readStream(InputStream is) {
        if (is == null) {
            NSLogUtils.INSTANCE.wTag("NSLogHttp", "输入流为空");
            return null;
        }

        // The response is always read with flag "0", whatever encrypt was for the request body; an
        // empty result posts 1002 (onParserFail) and the string is still returned, so handleResult
        // follows it.
        String respStrFromStream = Encrypt2.read(is, "0");
        if (YValidateUtil.isEmpty(respStrFromStream)) {
            if (handler != null)
                handler.sendEmptyMessage(1002);
        }

        return respStrFromStream;
    }

    /**
     * Runs on the Looper it was created on and turns message codes from sendRequest and run into
     * listener calls.
     */
    public static class LoadHandler extends Handler {
        MainSdkHttpRunnable runnable;

        public LoadHandler(MainSdkHttpRunnable mainSdkHttpRunnable) {
            runnable = mainSdkHttpRunnable;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null runnable is logged with the message code and the message is dropped.
            if (runnable == null) {
                NSLogUtils.INSTANCE.eTag("NSLogHttp", "====MainSdkHttpRunnable==null", msg.what);
                return;
            }

            // 根据不同状态码处理
            switch (msg.what) {
                // Carries the response string from run; a null obj is passed on as a null result.
                case 88888:// 请求结果
                    runnable.handleResult(msg.obj == null ? null : msg.obj.toString());
                    break;
                case 204:
                    runnable.listener.onNoContent();
                    break;
                case 400:// 错误请求
                    runnable.listener.onBadRequest();
                    break;
                case 503:
                    runnable.listener.onServiceUnavailable();
                    break;
                case 404:
                    runnable.listener.onNotFound();
                    break;
                case 505:
                    runnable.listener.onHttpVersionNotSupported();
                    break;
                case 408:
                    runnable.listener.onRequestTimeout();
                    break;
                case 500:
                    runnable.listener.onInternalServerError();
                    break;
                case 504:
                    runnable.listener.onGatewayTimeout();
                    break;
                case 1000:
                    runnable.listener.onNoNetwork();
                    break;
                case 1001:
                    runnable.listener.onClientFail();
                    break;
                case 1002:
                    runnable.listener.onParserFail();
                    break;
                case 1003:
                    runnable.listener.onIOException();
                    break;
                // Codes without a case here, such as 1010, fall through the switch and are
                // ignored.
                case 1004:
                    runnable.listener.onFinish();
                    break;
            }
        }
    }
}
