/*
 * Runs one HTTP request on an AsyncTask worker thread and reports the outcome to an
 * OnHttpResponseListener. startRequest stores the listener, context and URL, optionally creates a
 * LoadHandler, then calls execute with the body, URL and method in that order. doInBackground
 * checks connectivity and opens the connection. For POST it writes the body through Encrypt2, then
 * reads the reply through readStream. Each failure kind is turned into a numeric code that
 * LoadHandler maps to a listener callback. onPostExecute then calls onSuccess or onFail, so a
 * failed request can reach the listener twice: once with the error callback and once with onFail.
 */
package com.cn.melritia.manager.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.NetworkOnMainThreadException;

import com.cn.selvenor.util.NSLogUtils;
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
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class MainSdkHttpTask extends AsyncTask<String, Void, String> {
    private String url;
    public Context context;
    public OnHttpResponseListener listener;
    /**
     * Turns codes sent from doInBackground and readStream into listener callbacks. 1000 means no
     * network or an unknown host, 1001 a connect or socket failure, 1002 an empty decoded body and
     * 1003 other I/O errors. 1004 comes from a ProtocolException but calls onFinish. HTTP-valued
     * codes 408, 404 and 500 come from the timeout, file-not-found and catch-all branches.
     */
    public static class LoadHandler extends Handler {
        MainSdkHttpTask task;

        public LoadHandler(MainSdkHttpTask task) {
            this.task = task;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // listener itself is not checked here; startRequest returns before creating the
            // handler when the callback is null.
            if (task==null){
                NSLogUtils.INSTANCE.eTag("NSLogHttp","====MainSdkHttpTask==null",msg.what);
                return;
            }
            switch (msg.what) {
                case 1000:
                    task.listener.onNoNetwork();
                    break;
                case 1001:
                    task.listener.onClientFail();
                    break;
                case 1002:
                    task.listener.onParserFail();
                    break;
                case 1003:
                    task.listener.onIOException();
                    break;
                case 1004:
                    task.listener.onFinish();
                    break;
                case 204:
                    task.listener.onNoContent();
                    break;
                case 400:
                    task.listener.onBadRequest();
                    break;
                case 404:
                    task.listener.onNotFound();
                    break;
                case 408:
                    task.listener.onRequestTimeout();
                    break;
                case 503:
                    task.listener.onServiceUnavailable();
                    break;
                case 505:
                    task.listener.onHttpVersionNotSupported();
                    break;
                case 504:
                    task.listener.onGatewayTimeout();
                    break;
                case 500:
                    task.listener.onInternalServerError();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Chooses the mode argument passed to Encrypt2.write: "1" when true, "0" when false.
     */
    public boolean encrypt = false;

    /**
     * Can run only once per instance, because AsyncTask.execute throws IllegalStateException on a
     * second call, so each request needs a new MainSdkHttpTask.
     */
    public void startRequest(String method, Context context, String url, String paramStr, OnHttpResponseListener setCallBack) {
        if (setCallBack ==null){
            NSLogUtils.INSTANCE.eTag("NSLogHttp","回调监听器为空");
            return;
        }
        this.listener = setCallBack;
        this.context = context;
        this.url = url;
        // The Handler binds to the looper of the thread calling startRequest. With handlerEnabled
        // false, no error callbacks fire and only onSuccess or onFail is reached.
        if (handlerEnabled)handler = new LoadHandler(this);
            // doInBackground reads params[0] as the body, params[1] as the URL and params[2] as
            // the method, so this order must not change.
            this.execute(paramStr
                    , url
                    , method);
    }
    public boolean handlerEnabled=true;
    public LoadHandler handler;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Both values are in milliseconds and are passed to setConnectTimeout and setReadTimeout.
     */
    public int connectTimeout = 15000;
    public int readTimeout = 15000;
    public MainSdkHttpTask(boolean encrypt, int connectTimeout, int readTimeout) {
        this.encrypt = encrypt;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;

    }
    public MainSdkHttpTask() {
    }

    public void setHandlerEnabled(boolean handlerEnabled) {
        this.handlerEnabled = handlerEnabled;
    }

    @Override
    public String doInBackground(String... params) {
        String result = null;
        URL url;
        HttpURLConnection conn = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        // Returning null here makes onPostExecute call onFail after the 1000 code has produced
        // onNoNetwork.
        if (!NetworkImpl.isNetworkAvailable(context)) {
            NSLogUtils.INSTANCE.wTag("NSLogHttp", "No network ");
            if (handler!=null)handler.sendEmptyMessage(1000);
            return null;
        }
        try {
            url = new URL(params[1]);
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection https = (HttpsURLConnection) url
                        .openConnection();
                https.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                conn = https;
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            // The method is compared as exact uppercase "POST". Only then is output enabled and
            // the body written.
            conn.setDoOutput("POST".equals(params[2]));
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestProperty("Content-Type",
                    "text/html; charset=UTF-8");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("User-Agent", Utils.getUserAgent(context));
            conn.setRequestMethod(params[2]);
            boolean isPost = params[2].equals("POST");
            if (isPost) {
                outputStream = conn.getOutputStream();
            }
            if (isPost) {
                if (encrypt) {
                    Encrypt2.write(outputStream, params[0], "1");
                } else {
                    Encrypt2.write(outputStream, params[0], "0");
                }
            }

            // A non-200 status is published on RxBus as event 1010, but reading still goes ahead.
            // For a 503, getInputStream throws an IOException, which sends 1003 and leaves result
            // null. For a 404, it throws a FileNotFoundException, which sends 404.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                NSLogUtils.INSTANCE.eTag("NSLogHttp","SDK==请求接口", params[1], "状态码", code);
                RxBus.getDefault().send(1010,new EventMsg(code,params[1]));
            }
                inputStream = conn.getInputStream();
            result = readStream(inputStream);
            Thread.sleep(10);

        } catch (InterruptedException e) {
            // Only Thread.sleep can throw this, and it runs after result is assigned, so the
            // response read so far is still returned.
            NSLogUtils.INSTANCE.eTag("NSLogHttp","终止线程运行", params[1], e.getMessage());
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            if (handler!=null)handler.sendEmptyMessage(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
        } catch (ConnectException e) {
            // ConnectException extends SocketException, so it must be caught before the
            // SocketException branch. Both send 1001.
            e.printStackTrace();
            if (handler!=null)handler.sendEmptyMessage(1001);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            if (handler!=null)handler.sendEmptyMessage(1000);
        } catch (android.os.NetworkOnMainThreadException e) {
            // No code is sent here, so the listener gets only onFail.
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
            if (handler!=null)handler.sendEmptyMessage(1004);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Reached when getInputStream fails on a 404 or 410 status.
            if (handler!=null)handler.sendEmptyMessage(HttpURLConnection.HTTP_NOT_FOUND);
        } catch (SocketException e) {
            e.printStackTrace();
            if (handler!=null)handler.sendEmptyMessage(1001);
        } catch (IOException e) {
            e.printStackTrace();
            if (handler!=null)handler.sendEmptyMessage(1003);
        } catch (Exception e) {
            e.printStackTrace();
            // Catches anything unmatched above, including runtime exceptions such as a bad cast or
            // an out-of-range params index.
            if (handler!=null)handler.sendEmptyMessage(HttpURLConnection.HTTP_INTERNAL_ERROR);
        } finally {
            // Each stream is closed in its own try, so a failure closing the output stream does
            // not skip closing the input stream or the disconnect.
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                NSLogUtils.INSTANCE.eTag("NSLogHttp",e.getMessage());
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                NSLogUtils.INSTANCE.eTag("NSLogHttp",e.getMessage());
            }
            if (conn != null)
                conn.disconnect();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String content) {
        super.onPostExecute(content);
            try {
                // Logs the URL from "com/" onward, e.g. "com/user/login". If the URL lacks "com/",
                // indexOf gives -1 and substring throws; the catch keeps that from skipping the
                // callback below.
                NSLogUtils.INSTANCE.iTag("NSLogHttp", "response ",url.substring(url.indexOf("com/")), content);
            }catch (Exception e){
                NSLogUtils.INSTANCE.eTag("NSLogHttp",e.getMessage());
            }
            // A null result from any failure path, or an empty decoded body, ends in onFail.
            if (!YValidateUtil.isEmpty(content))
                listener.onSuccess(content);
            else
                listener.onFail();

    }

    /**
     * Always decodes with mode "0", whatever the encrypt flag was for the request body.
     */
    protected String readStream(InputStream inputStream) {
       // A null stream returns null without sending a code, so only onFail follows.
       if (inputStream==null){
           NSLogUtils.INSTANCE.wTag("NSLogHttp","输入流为空");
           return null;
       }
        String returnValue = Encrypt2.read(inputStream, "0");
        // An empty decode sends 1002 (onParserFail), and onPostExecute then also calls onFail.
        if (YValidateUtil.isEmpty(returnValue)){
            if (handler!=null)handler.sendEmptyMessage(1002);
        }
        return returnValue;
    }
}
