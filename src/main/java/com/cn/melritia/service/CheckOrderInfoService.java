/*
 * Polls the server for one payment order until it is paid or about twenty minutes of waiting have
 * passed, then reports the result as a "checkorder.callback.acion" broadcast. Starting or binding
 * with an "orderid" extra sets the order and runs queryOrder. Each unfinished answer or failure
 * goes through scheduleRetry, which starts a countdown timer whose finish calls queryOrder again.
 * The delay and total wait are fields shared by every query and are not reset when a new order id
 * arrives.
 */
package com.cn.melritia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.PayOrder;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;

public class CheckOrderInfoService extends Service {
	private MyBind binder = new MyBind();
	private String orderId;
	/**
	 * Delay before the next query in milliseconds; it grows by 10000 on each retry, so the waits
	 * run 10 s, 20 s, 30 s and so on.
	 */
	private int requestInterval;

	/**
	 * Sum of the delays already waited, increased only when a countdown finishes.
	 */
	private int keepTime;

	private Context context;

	public class MyBind extends Binder {
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		if(intent==null){
			return binder;
		}
		orderId = intent.getStringExtra("orderid");
		queryOrder();
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		NSLogUtils.INSTANCE.iTag("NSLogUser", " call onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent==null){
			return Service.START_NOT_STICKY;
		}
		orderId = intent.getStringExtra("orderid");
		queryOrder();
		return Service.START_NOT_STICKY;
	}

	public void queryOrder() {
		MelriTiaManager.getInstance().checkOrder(this, orderId, new OnGetDataListener() {

			@Override
			public void onSuccess(Object... result) {
				String json = (String) result[0];
				Result resultBase = JsonUtil.parseJSonObject(Result.class, json);
				if (resultBase != null) {
					// A parsed result with a non-zero status neither retries nor broadcasts, so
					// polling stops there.
					if (resultBase.status == 0) {
						PayOrder order = JsonUtil.parseJSonObject(PayOrder.class, json);
						if (order != null) {
							NSLogUtils.INSTANCE.iTag("NSLogUser","==查询订单成功==", order.getGolds(), "订单状态", order.getOrderStatus());

							// Order status 4 or 5 counts as finished; the broadcast carries state
							// "success" and the gold amount.
							if (4 == order.getOrderStatus() || 5 == order.getOrderStatus()) {// 订单成功,通知回调
								Intent intent = new Intent("checkorder.callback.acion");
								intent.putExtra("state", "success");
								intent.putExtra("gold", order.getGolds());
								context.sendBroadcast(intent);
							} else {// 订单还未完成支付或失败
								scheduleRetry();
							}
						} else {
							scheduleRetry();
						}
					}
				} else {
					scheduleRetry();
				}
			}

			@Override
			public void onFail() {
				NSLogUtils.INSTANCE.eTag("NSLogUser","call onFail");
				scheduleRetry();
			}
		});
	}

	public void scheduleRetry() {
		requestInterval += 10000;
		NSLogUtils.INSTANCE.iTag("NSLogUser","call reConnect--requestInterval -> " + requestInterval);
		// The limit is checked before each wait: after 15 waits keepTime is 10000×(1+…+15) =
		// 1,200,000 ms, which is not below 20×60000, so the 16th retry sends state "faile"
		// instead.
		if (keepTime < 20 * 60000) {
			NSLogUtils.INSTANCE.iTag("NSLogUser"," keepTime -> " + keepTime);
			new RquestCountDownTimer(requestInterval, 1000L).start();
		} else {
			Intent intent = new Intent("checkorder.callback.acion");
			intent.putExtra("state", "faile");
			sendBroadcast(intent);
		}
	}

	private class RquestCountDownTimer extends CountDownTimer {

		public RquestCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			NSLogUtils.INSTANCE.iTag("NSLogUser","倒计时结束，请求");
			keepTime = keepTime + requestInterval;
			queryOrder();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}

	public static void startCheck(Context context, String orderId, String msg) {
		NSLogUtils.INSTANCE.dTag("ServiceLaunch", msg + "try startService CheckOrderInfoService");
		Intent intent = new Intent(context, CheckOrderInfoService.class);
		intent.putExtra("orderid", orderId);
		context.startService(intent);
	}

	public interface CallBack {
	}
}
