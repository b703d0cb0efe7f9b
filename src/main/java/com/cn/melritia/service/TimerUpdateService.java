/*
 * Keeps locally cached gift, backpack, tool, car and app configuration data in step with the
 * server while the service runs. Creation registers a receiver and fetches the gift catalogue, app
 * control settings and price settings once. Later starts and broadcasts refresh the backpack,
 * tools and cars according to the extra key or action they carry. Each reply is parsed with
 * JsonUtil and stored through OperateDaoUtil or the shared-preference config helpers. Failed
 * requests are ignored except for cars, which broadcast a failure action, and destroying the
 * service disposes the DAO operations and unregisters the receiver.
 */
package com.cn.melritia.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.AppControlConfigVo;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.PriceConfigVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.ToolVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.OperateDaoUtil;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.HandlerUtil;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimerUpdateService extends Service {
	private GetInfoBReceiver receiver;
	private Context context;
	/**
	 * Class.toString gives "class " followed by the full class name, and that text appears in the
	 * launch log lines.
	 */
	private static final String TAG = TimerUpdateService.class.toString();

	public TimerUpdateService() {
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		NSLogUtils.INSTANCE.iTag("NSLogUser","onCreate");
		context = this;
		// The receiver is registered before any request and removed in onDestroy, so its life
		// matches the service.
		registerInfoReceiver();
		requestGiftBaseInfo();
		requestAppControlConfig();
		requestPriceConfig();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NSLogUtils.INSTANCE.iTag("NSLogUser","onDestroy");
		OperateDaoUtil.INSTANCE.disposeAll();
		unregisterInfoReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NSLogUtils.INSTANCE.iTag("NSLogUser","onStartCommand");
		try {
			// Only the presence of each key matters, not its value; one intent can carry several
			// keys and trigger several refreshes.
			if (intent != null && intent.getExtras() != null) {
				// On the first start this key causes a second gift catalogue request, since
				// onCreate has already issued one.
				if (intent.getExtras().containsKey("com.cn.get.gift.info.base")) {
					requestGiftBaseInfo();
				}
				// The "com.cn.get.except.video" key refreshes the backpack, tools and cars
				// together.
				if (intent.getExtras().containsKey("com.cn.get.gift.info.knapsack") || intent.getExtras().containsKey("com.cn.get.except.video")) {
					requestGiftKnapsack();
					requestToolBag();
				}
				if (intent.getExtras().containsKey("com.cn.get.car.info") || intent.getExtras().containsKey("com.cn.get.except.video")) {
					requestCarInfo();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Starts the service, or delivers to a running one, with a single boolean extra under key, so
	 * the key chooses which refresh onStartCommand performs.
	 */
	public static void startWithExtra(Context context, String key, String msg) {
		NSLogUtils.INSTANCE.dTag("ServiceLaunch", msg + "try startService " + TAG);
		Intent intentTime = new Intent(context, TimerUpdateService.class);
		intentTime.putExtra(key, true);
		context.startService(intentTime);
	}

	public static void stopWithTag(Context context, String msg) {
		NSLogUtils.INSTANCE.dTag("ServiceLaunch", msg + " stopService" + TAG);
		Intent intentTime = new Intent(context, TimerUpdateService.class);
		context.stopService(intentTime);
	}

	/**
	 * Broadcast path for refreshes while the service runs; only the backpack and car actions are
	 * handled, so tools refresh only through a start intent.
	 */
	private class GetInfoBReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.cn.get.gift.info.knapsack".equals(intent.getAction())) {
				requestGiftKnapsack();
			} else if ("com.cn.get.car.info".equals(intent.getAction())) {
				requestCarInfo();
			}
		}
	}

	private void registerInfoReceiver() {
		receiver = new GetInfoBReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cn.get.gift.info.knapsack");
		intentFilter.addAction("com.cn.get.car.info");
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * unregisterReceiver throws if the receiver is not registered, so the call is wrapped and the
	 * error only printed.
	 */
	private void unregisterInfoReceiver() {
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取全部礼物基本信息
	 */
	private void requestGiftBaseInfo() {
		MelriTiaManager.getInstance().requestRoom(this, "", false, new OnGetDataListener() {

			@Override
			public void onSuccess(Object... result) {
				try {
				String json = (String) result[0];
				Result resultBase = JsonUtil.parseJSonObject(Result.class, json);
				// Entries are read from the reply's "list" array; the raw cast below is needed
				// because the parser returns its common interface type.
				List<JsonParseInterface> list = JsonUtil.parseJSonList(Gift.class, json, "list");
				if (resultBase != null && resultBase.status == 0 && list != null) {
					OperateDaoUtil.INSTANCE.addGiftInfoDao((List<Gift>) (List) list);
				}
				}catch(Exception e){
					NSLogUtils.INSTANCE.eTag("NSLogUser","获取礼物基本信息--异常",e.getMessage());
				}
			}

			@Override
			public void onFail() {
			}
		});

	}

	/**
	 * 获取背包信息
	 */
	private void requestGiftKnapsack() {
		final String userId = MelritiaApplication.getInstance().getUid();
		String token = MelritiaApplication.getInstance().getToken();
		String equipmentId = MelritiaApplication.getInstance().getAppDeviceId();
		NSLogUtils.INSTANCE.iTag("NSLogUser","getGiftKnapsack--userId---", userId, token, equipmentId);
		// User ids containing "pesudo" get no backpack request.
		if (userId.contains("pesudo")) return;
		MelriTiaManager.getInstance().sendTokenGift(this, userId, token, equipmentId, false, new OnGetDataListener() {

			@Override
			public void onSuccess(Object... result) {
				try {
				String json = (String) result[0];
				Result resultBase = JsonUtil.parseJSonObject(Result.class, json);
				List<JsonParseInterface> list = JsonUtil.parseJSonList(Gift.class, json, "list");
				if (resultBase != null && resultBase.status == 0 && list != null) {
					OperateDaoUtil.INSTANCE.updateKnapsack((List<Gift>) (List) list);
				}
				}catch(Exception e){
					NSLogUtils.INSTANCE.eTag("NSLogUser","获取礼物背包信息--异常",e.getMessage());
				}
			}

			@Override
			public void onFail() {
			}
		});
	}


	/**
	 * 获取座驾信息
	 */
	public void requestCarInfo() {
		Page page = MelriTiaManager.getInstance().buildPage(0, 100);
		String uid = MelritiaApplication.getInstance().getUid();
		MelriTiaManager.getInstance().requestPageOnly(this, page, uid, new OnGetDataListener() {
			@Override
			public void onSuccess(Object... result) {
				String json = (String) result[0];
				Result resultBase = JsonUtil.parseJSonObject(Result.class, json);
				try {
					if (resultBase != null && resultBase.status == 0) {
						JSONObject jsonResult = new JSONObject(json);
						JSONObject page = jsonResult.optJSONObject("page");
						JSONArray jsonArray = page.optJSONArray("d");
						List<CarVo> vos = new ArrayList<>();
						// A missing "d" array still calls addCarDao, with an empty list.
						if (jsonArray != null) {// 页面数据不为空
							for (int i = 0; i < jsonArray.length(); i++) {
								CarVo carVo = CarVo.parse(jsonArray.optJSONObject(i));
								vos.add(carVo);
							}
						}
						OperateDaoUtil.INSTANCE.addCarDao(vos);
					} else {
						// A non-zero status or a JSON parsing error broadcasts the car failure
						// action, the same as a network failure.
						notifyCarUpdateFail();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					notifyCarUpdateFail();
				}
			}

			@Override
			public void onFail() {
				notifyCarUpdateFail();
			}
		});
	}

	public void notifyCarUpdateFail() {
		Intent intent = new Intent("com.cn.show.update.car.fail");
		sendBroadcast(intent);
	}

	public void requestToolBag() {
		final String uId = LocalUserInfo.getInstance(context).getStringValue("uid");
		String sessionid = SharedPreferencesUtils.getInstance(context).getSessionId();
		// The tool bag needs a stored uid and session id, both login flags set and an id without
		// "pesudo"; any failed check returns without a request.
		if(!Utils.areBothNonEmpty(uId,sessionid)){
			return;
		}
		if (!SharedPreferencesUtils.getInstance(context).isIfUserLogin() || !SharedPreferencesUtils.getInstance(context).isLoggedIn()) {
			return;
		}
		if (uId.contains("pesudo")) {
			return;
		}
		MelriTiaManager.getInstance().fetchBySession(context, uId, sessionid, true, packageListener
				);
	}

	/**
	 * Shared listener for tool bag replies; tools under "list" go to addToolDao, and an error
	 * there is printed without ending the outer handler.
	 */
	OnGetDataListener packageListener = new OnGetDataListener() {

		@Override
		public void onSuccess(Object... result) {
			try {
				String json = (String) result[0];
				Result resultBase = JsonUtil.parseJSonObject(Result.class, json);
				if (resultBase != null && resultBase.status == 0) {
					List<JsonParseInterface> vos = JsonUtil.parseJSonList(ToolVo.class, json, "list");
					if (vos != null) {
						try {
							OperateDaoUtil.INSTANCE.addToolDao((List<ToolVo>) (List) vos);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}catch(Exception e){
				NSLogUtils.INSTANCE.eTag("NSLogUser","获取工具背包信息--异常",e.getMessage());
			}

		}

		@Override
		public void onFail() {
		}
	};


	/**
	 * 缓存价格配置参数
	 */
	private void requestPriceConfig(){
		MelriTiaManager.getInstance().sendEmptyRequestPlain(this, new OnGetDataListener() {
			@Override
			public void onSuccess(Object... result) {
				String json = (String) result[0];
				// Parsing and preference writes are moved off the callback thread through
				// HandlerUtil.
				HandlerUtil.INSTANCE.runOnBackThread(new Runnable() {
					@Override
					public void run() {
						try {
							Result resultBase = JsonUtil.parseJSonObject(Result.class, json);
							if (resultBase != null && 0 == resultBase.status) {
								List<JsonParseInterface> list = JsonUtil.parseJSonList(PriceConfigVo.class, json, "list");
								if (list != null) {
									HashMap<String,Object> priceMap = new HashMap<>();
									// Each price is stored under "appPriceConfig" plus its type,
									// e.g. type 3 becomes "appPriceConfig3"; a repeated type keeps
									// the last price.
									for(PriceConfigVo priceVo : (List<PriceConfigVo>) (List) list){
										int type = priceVo.getType();
										priceMap.put("appPriceConfig" + type,priceVo.getPrice());
									}
									SharePreferenceConfigUtils.getInstance(TimerUpdateService.this.context).putIntMap(priceMap);
								}
							}
						}catch(Exception e){
							NSLogUtils.INSTANCE.eTag("NSLogUser","获取app价格配置信息--异常",e.getMessage());
						}
					}
				});
			}

			@Override
			public void onFail() {
			}
		});
	}

	/**
	 * 获取App相关配置信息
	 */
	private void requestAppControlConfig() {
		String uId = LocalUserInfo.getInstance(context).getStringValue("uid");
		MelriTiaManager.getInstance().requestC44(this, uId, new OnGetDataListener() {
			@Override
			public void onSuccess(Object... result) {
				String json = (String) result[0];
				// Like the price request, the reply is parsed and stored on a background thread.
				HandlerUtil.INSTANCE.runOnBackThread(new Runnable() {
					@Override
					public void run() {
						try {
							Result resultBase = JsonUtil.parseJSonObject(Result.class, json);
							if (resultBase != null && 0 == resultBase.status) {
								// Type 1's close flag is reset to false first, so it stays false
								// when the reply has no type 1 entry.
								SharePreferenceConfigUtils.getInstance(TimerUpdateService.this.context).setBoolean("appControlDisplayClose1",false);
								List<JsonParseInterface> list = JsonUtil.parseJSonList(AppControlConfigVo.class, json, "appconfigvo");
								if (list != null) {
									HashMap<String,Object> booleanMap = new HashMap<String,Object>();
									HashMap<String,Object> intMap = new HashMap<String,Object>();
									for(AppControlConfigVo appControlConfigVo : (List<AppControlConfigVo>) (List) list){
										int type = appControlConfigVo.getType();
										// Type 1 stores isOpen == "y" as given, while other types
										// store its opposite: isOpen "y" on type 2 gives
										// appControlDisplayClose2 = false.
										if(1 == type) {
											booleanMap.put("appControlDisplayClose" + type, "y".equals(appControlConfigVo.getIsOpen()) );
										}else{
											booleanMap.put("appControlDisplayClose" + type, !"y".equals(appControlConfigVo.getIsOpen()));
										}
										// Easy mode is true exactly when strictMode is 0.
										booleanMap.put("appControlEasyMode" + type,appControlConfigVo.getStrictMode() == 0);
										intMap.put("appControlLevel" + type,appControlConfigVo.getUserLevel());
										if(!YValidateUtil.isEmpty(appControlConfigVo.getBgUrl())){
											SharePreferenceConfigUtils.getInstance(TimerUpdateService.this.context).putString2("appControlUrlBG" + type,appControlConfigVo.getBgUrl());
										}
										if(!YValidateUtil.isEmpty(appControlConfigVo.getH5Url())){
											// Both URLs use the same "appControlUrlBG" key, so
											// when both are set the H5 URL, written second, is the
											// one kept.
											SharePreferenceConfigUtils.getInstance(TimerUpdateService.this.context).putString2("appControlUrlBG" + type,appControlConfigVo.getH5Url());
										}
										// An id of 0 writes nothing, which leaves any earlier
										// stored value.
										if(appControlConfigVo.getGameExplainId() != 0){
											SharePreferenceConfigUtils.getInstance(TimerUpdateService.this.context).putInt2("appControlGameExplain" + type,appControlConfigVo.getGameExplainId());
										}
									}
									// The collected flags and levels are written after the loop in
									// one call per map.
									SharePreferenceConfigUtils.getInstance(TimerUpdateService.this.context).putBooleanMap(booleanMap);
									SharePreferenceConfigUtils.getInstance(TimerUpdateService.this.context).putIntMap(intMap);
								}
							}
						}catch(Exception e){
							NSLogUtils.INSTANCE.eTag("NSLogUser","获取app控制配置信息--异常",e.getMessage());
						}
					}
				});
			}

			@Override
			public void onFail() {
			}
		});
	}


}
