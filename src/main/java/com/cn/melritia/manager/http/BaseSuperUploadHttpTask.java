/*
 * Runs an HTTP POST for MainSdkHttpTask and returns the response body as text. doInBackground
 * takes the URL from params[1], sets a User-Agent, and lets subclasses fill the request through
 * prepareRequest before executing it. A 200 reply is read through Encrypt2 and returned. Every
 * other outcome returns null and, when e is set, posts a numeric code to it.
 */
package com.cn.melritia.manager.http;

import android.text.TextUtils;

import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;
import com.xxwan.encrypt.Encrypt2;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;

public class BaseSuperUploadHttpTask extends MainSdkHttpTask {

    public BaseSuperUploadHttpTask() {

    }

    public BaseSuperUploadHttpTask(boolean zip) {
        super(zip);
    }

    // 子类在此设置请求内容，返回false则不发送请求
    public boolean prepareRequest(HttpPost httpPost) {
        // The default adds nothing; a false from an override makes doInBackground return null
        // without posting any code to e.
        return true;
    }

    @Override
    public String doInBackground(String... params) {
        // params needs at least two entries, because index 1 is the URL.
        HttpClient httpClient = NetworkImpl.a(this.b, NetworkImpl.a, NetworkImpl.b);
        // 如果取不到client 或者url为空 就报错返回
        if (null == httpClient || TextUtils.isEmpty(params[1])) {
            YLogUtil.logE("Get clinet fail");
            if (null != this.e) {
                // Code 1001 covers both a missing client and an empty URL.
                this.e.sendEmptyMessage(1001);
            }
            return null;
        }
        HttpPost request = new HttpPost(params[1]);
        request.setHeader("User-Agent",
                Utils.getUserAgent(this.b));
        if (!this.prepareRequest(request)) {
            return null;
        }
        InputStream is = null;
        String jsonString = null;
        // Stays 0 unless a status line is read.
        int resultCode = 0;
        try {
            HttpResponse response = httpClient.execute(request);
            resultCode = response.getStatusLine().getStatusCode();
            YLogUtil.logD("status", resultCode);
            if (resultCode == 200) {
                is = response.getEntity().getContent();
                // An empty stream returns null without posting a code.
                if (is == null) {
                    // 返回空 直接返回
                    YLogUtil.logD("输入流为空");
                    httpClient.getConnectionManager().shutdown();
                    return null;
                }
                // c selects the mode passed to Encrypt2.read: "1" when c is set, "0" otherwise.
                if (c) {
                    // 解析解压缩后的流
                    YLogUtil.logD("压缩解析");
                    jsonString = Encrypt2.read(is, "1");
                    if (YValidateUtil.isEmpty(jsonString)) {
                        if (null != this.e) {
                            this.e.sendEmptyMessage(1002);
                        }
                    }
                } else {
                    // 解析正常的流
                    YLogUtil.logD("不压缩解析");
                    jsonString = Encrypt2.read(is, "0");
                    if (YValidateUtil.isEmpty(jsonString)) {
                        if (null != this.e) {
                            this.e.sendEmptyMessage(1002);
                        }
                    }
                }
                try {
                    httpClient.getConnectionManager().shutdown();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only a 200 response returns a body. A jsonString that YValidateUtil.isEmpty flags is
                // still returned after the 1002 message has been sent.
                return jsonString;
            }
            // A non-200 status waits 80 ms, then falls through to abort and report that status.
            Thread.sleep(80);

        } catch (InterruptedException e) {
            YLogUtil.logE("e-->InterruptedException");
            e.printStackTrace();
            httpClient.getConnectionManager().shutdown();
        } catch (ClientProtocolException e) {
            httpClient.getConnectionManager().shutdown();
            YLogUtil.logE("e-->ClientProtocolException");
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            YLogUtil.logE("e-->ConnectTimeoutException", e.getMessage());
            httpClient.getConnectionManager().shutdown();
            if (null != this.e) {
                // A connect timeout posts 408 here and then, below, the resultCode that is still
                // 0.
                this.e.sendEmptyMessage(408);
            }
        } catch (IOException e) {
            YLogUtil.logE("e-->IOException", e.getMessage());
            e.printStackTrace();
            httpClient.getConnectionManager().shutdown();
            if (null != this.e) {
                // IO failures post 1003, then resultCode below.
                this.e.sendEmptyMessage(1003);
            }
        } finally {
            // Closes the stream on every exit, including the returns inside the 200 branch.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        request.abort();
        httpClient.getConnectionManager().shutdown();
        if (null != this.e) {
            // Posts the HTTP status for a non-200 reply, or 0 when execution threw before a status
            // was read.
            this.e.sendEmptyMessage(resultCode);
        }
        return null;
    }
}
