/*
 * Runs one HTTP request on a worker thread and hands the raw response bytes, or a numeric failure
 * code, back to an OnHttpResponseListener. start stores the request fields, can create a
 * LoadHandler on the calling thread, and submits this object to HttpThreadManager. run calls
 * request, which posts failure codes itself and returns the body, and then posts code 88888 with
 * that body. LoadHandler turns each code into a listener callback, and handleResponse chooses
 * onSuccess or onFail. With no handler, nothing reaches the listener.
 */
package com.cn.melritia.manager.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.NetworkOnMainThreadException;

import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.manager.listener.OnHttpResponseListener;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.util.Utils;
import com.xxwan.encrypt.Encrypt2;

import java.io.ByteArrayOutputStream;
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

public class ByteHttpRunnable implements Runnable{
	public OnHttpResponseListener listener;
	public LoadHandler handler ;
	private String url,method,data;
	public Context context;
	/**是否加密**/
	public boolean encrypted=false;
	/**是否用handler**/
	public boolean useHandler=true;

	public ByteHttpRunnable(){

	}

	/**
	 * The flag picks the "1" or "0" mode argument that request passes to Encrypt2.write.
	 */
	public ByteHttpRunnable(boolean isEncrypted){
		this.encrypted=isEncrypted;
	}
	/**
	 * Call this before start, because start reads useHandler when it decides whether to build the
	 * handler.
	 */
	public void setUseHandler(boolean userHandler){
		this.useHandler=userHandler;
	}
	/**
	 *
	 * @param method POST/GET
	 */
	public void start(String method,
					  final Context context,
					  String url,
					  String data,
					  OnHttpResponseListener listener){
		// A null listener ends the call here, so nothing is submitted and no request runs.
		if(listener == null){
			YLogUtil.logE("回调监听器为空");
			return ;
		}

		this.listener=listener;
		this.context=context;
		this.method=method;
		this.url=url;
		this.data=data;

		// The no-argument Handler constructor binds to the Looper of the thread calling start.
		// When this is false on a fresh instance, handler stays null and every message is dropped.
		if(useHandler){
			handler=new LoadHandler(this);
		}
		HttpThreadManager.submit(this);
	}
	public static class LoadHandler  extends Handler{
		ByteHttpRunnable runnable;
		public LoadHandler(ByteHttpRunnable runnable){
			this.runnable=runnable;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(runnable==null){
				YLogUtil.logD("====MainSdkHttpRunnable==null", msg.what);
				return ;
			}
			switch (msg.what) {
				case 400:
					runnable.listener.onBadRequest();
					break;
				case 504:
					runnable.listener.onGatewayTimeout();
					break;
				case 505:
					runnable.listener.onHttpVersionNotSupported();
					break;
				case 500:
					runnable.listener.onInternalServerError();
					break;
				case 404:
					runnable.listener.onNotFound();
					break;
				case 204:
					runnable.listener.onNoContent();
					break;
				case 408:													//请求超时
					runnable.listener.onRequestTimeout();
					break;
				case 503:
					runnable.listener.onServiceUnavailable();
					break;
				// Codes 1000 to 1004 are internal codes set by request, not HTTP statuses. 1004 is
				// sent on ProtocolException and reaches onFinish.
				case 1000: 													//没网络
					runnable.listener.onNoNetwork();
					break;
				case 1001:													//服务器不能连接
					runnable.listener.onClientFail();
					break;
				case 1002:
					runnable.listener.onParserFail();
					break;
				case 1003:
					runnable.listener.onIOException();
					break;
				case 1004:
					runnable.listener.onFinish();
					break;
				case 88888:
					// obj is the body from request, or null when it failed.
					byte[] response = msg.obj==null?null:(byte[]) msg.obj;
					runnable.handleResponse(response);
					break;
			}
		}
	}
	@Override
	public void run() {
		// After a failure, request has already posted an error code and returns null. The 88888
		// message then still reaches handleResponse, so the listener also gets onFail.
		byte[] response=request(data,url,method);
		Message msg = new Message();
		msg.what = 88888;
		msg.obj = response;
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
	/**
	 * Arguments are by position: params[0] is the body text, params[1] the URL, params[2] the
	 * method, as run passes them.
	 */
	public byte[] request(String... params) {
		byte[] response = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		HttpURLConnection connection = null;
		// With no network, code 1000 is posted and null returned before any connection is opened.
		if (!NetworkImpl.isNetworkAvailable(context)) {
			YLogUtil.logE( "No network ");
			if(handler!=null){
				handler.sendEmptyMessage(1000);
			}
			return null;
		}
		try {
			URL url=new URL(params[1]);

			// 根据请求中的http或者https来判断是使用HttpURLConnection还是HttpsURLConnection来建立连接
			String scheme = url.getProtocol().toLowerCase();
			if ("https".equals(scheme)){
				NetworkImpl.trustAllCertificates();
				connection = (HttpsURLConnection) url.openConnection();
				((HttpsURLConnection) connection).setHostnameVerifier(NetworkImpl.ALLOW_ALL_HOSTNAME_VERIFIER);
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}
			// 允许输入输出流 
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);

			// Each limit is 15 * 1000 = 15000 ms, one for connecting and one for reading.
			connection.setConnectTimeout(15 * 1000);
			connection.setReadTimeout(15 * 1000);
			connection.setRequestProperty("Content-Type",
					"text/html; charset=UTF-8");
			connection.setRequestProperty("Charset", "utf-8");
			connection.setRequestProperty("User-Agent", Utils.getUserAgent(context));

			connection.setRequestMethod(params[2]);
			// The comparison is case-sensitive, so only "POST" opens the output stream.
			if (params[2].equals("POST")) {
				outputStream = connection.getOutputStream();
			}
			if(encrypted){
				Encrypt2.write(outputStream, params[0],"1");
			}else {
				Encrypt2.write(outputStream, params[0],"0");
			}
			inputStream = connection.getInputStream();
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			// The body is read in 1024-byte chunks until read returns -1, and all of it is kept in
			// memory.
			byte[] buffer = new byte[1024];
			int len = 0;
			try {
				while ((len = inputStream.read(buffer)) != -1) {
					outstream.write(buffer, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Rethrowing lets the outer IOException handlers below turn the failure into a
				// code.
				throw e;
			}
			response = outstream.toByteArray();
			// response is already set before this sleep, so an interrupt here still returns the
			// full body through the InterruptedException handler.
			Thread.sleep(10);
		} catch (final InterruptedException e) {
			YLogUtil.logD("终止线程运行", params[1], e.getMessage());
			e.printStackTrace();
			return response;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			if(handler!=null){
				handler.sendEmptyMessage(408); 
			}
		} catch (ConnectException e) {
			e.printStackTrace();
			if(handler!=null){
				handler.sendEmptyMessage(1001); 
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			if(handler!=null){
				handler.sendEmptyMessage(1000);
			}
		}catch (NetworkOnMainThreadException e) {
			e.printStackTrace();
		}catch (ProtocolException e) {
			e.printStackTrace();
			if(handler!=null){
				handler.sendEmptyMessage(1004); 
			}
		} catch (FileNotFoundException e) { 
			e.printStackTrace();
			if(handler!=null){
				handler.sendEmptyMessage(404); 
			}
		}  catch (SocketException e) {
			e.printStackTrace();
			if(handler!=null){
				handler.sendEmptyMessage(1001); 
			}
		} catch (IOException e) {
			e.printStackTrace();
			if(handler!=null){
				handler.sendEmptyMessage(1003); 
			}
		} catch (Exception e) {   
			e.printStackTrace();
			if(handler!=null){
				handler.sendEmptyMessage(500); 
			}
		} finally {
			// 断开连接
			if (outputStream != null) {
				try {
					outputStream.flush();
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					YLogUtil.logD(e.getMessage());
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					YLogUtil.logD(e.getMessage());
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return response;
	}
	public void handleResponse(byte[] response){
		YLogUtil.logD("response",response);
		// An empty array counts as failure, so a zero-length body calls onFail.
		if(response!=null && response.length>0){
			listener.onSuccess(response);
		}else{
			listener.onFail();
		}
	}
}
