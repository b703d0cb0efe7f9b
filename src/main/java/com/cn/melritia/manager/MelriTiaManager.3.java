package com.cn.melritia.manager;

import android.content.Context;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.AnchorPkVo;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CarPlateVo;
import com.cn.melritia.entity.Code;
import com.cn.melritia.entity.CoquettishBigHornVo;
import com.cn.melritia.entity.CoquettishSearchVo;
import com.cn.melritia.entity.CoquettishTeamDevoteVo;
import com.cn.melritia.entity.CoquettishTeamVo;
import com.cn.melritia.entity.DeviceProperties;
import com.cn.melritia.entity.FreeGiftUpdateInfo;
import com.cn.melritia.entity.GeneralVo;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.PagerReqVo;
import com.cn.melritia.entity.PushSetVo;
import com.cn.melritia.entity.Session;
import com.cn.melritia.entity.UserBaseInfo;
import com.cn.melritia.manager.http.MainTaskForResult;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.bravatix.util.YStringUtils;
import com.cn.bravatix.util.YValidateUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import org.json.JSONException;
import org.json.JSONObject;

// Request methods that build a JSON body, attach device data and send it to the server.
public class MelriTiaManager {

	private static MelriTiaManager instance;

	private JSONObject parentParms;

	/**
	 * deviceProperties is null before init.
	 */
	public DeviceProperties deviceProperties = null;

	/**
	 * 声优配置PK
	 */
	public void requestAnchorPk(Context context,String userId,String svr_ip,Object tag,StringCallback callback){
		JSONObject body = new JSONObject();
		AnchorPkVo anchorPkVo = new AnchorPkVo();
		anchorPkVo.setAnchorId(userId);
		anchorPkVo.setRoomId(svr_ip);
		// Any exception is only printed, and the request is still posted, just without the
		// anchorPk entry.
		try {
			body.put(anchorPkVo.getShortName(),anchorPkVo.buildJson());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Device data is added last so that it sits next to the request-specific entries in the
		// same body.
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		// The "U163" code selects the endpoint, and the body is always marked for gzip.
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"U163",
				true);
		// This goes straight through OkHttpUtils rather than MainTaskForResult, so the result
		// arrives as a raw string on callback, and tag can be used to find the call again.
		OkHttpUtils
				.postString()
				.headers(buildHeaders(context))
				.url(url)
				.content(bodyStr)
				.mediaType(jsonMediaType())
				.tag(tag)
				.build()
				.execute(callback);
	}

	/**
	 * 获取 用户信息
	 */
	public void requestUserBaseInfo(Context context,
									int time,
									OnGetDataListener listener) {

		JSONObject body = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("e","abcd");
			body.put("userbaseinfo",data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, body);
		String bodyStr = body.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"U6",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		// The same value is used for both timeouts.
		mainTaskForResult.setTimeouts(time,time);
		// Toasts are turned off, so failures reach only the listener.
		mainTaskForResult.setShowToast(false);
		mainTaskForResult.post(context, url, bodyStr,true, listener);
	}
	/**
	 * 加载团队排行榜
	 * @param context
	 * @param listener
	 */
	public void requestTeamTop(Context context,int teamId, OnGetDataListener listener){

		JSONObject body = new JSONObject();
		PagerReqVo pagerReqVo = new PagerReqVo();
		pagerReqVo.setTeamId(teamId);
		try {
			body.put(pagerReqVo.getShortName(), pagerReqVo.buildJson2TeamTop());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, body);
		String bodyStr = body.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,
				"T16",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.post(context,url,bodyStr,true,listener);

	}

	public void loadOpenBoxConf(Context context, OnGetDataListener onGetDataListener) {
		// This loads the "open_box_conf" entry through the shared system-config request.
		sendSysConfigRequest(context, "open_box_conf", onGetDataListener);
	}


	/**
	 * 获取 Anchor player info.
	 */
	public void requestAnchorInfo2(Context context,
								   String flag,
								   String userId,
								   OnGetDataListener listener) {

		// Here the flag, not userId, is what goes into the user-id JSON; userId is only set on the
		// Anchorinfo.
		JSONObject params= buildUserIdJson(flag);
		Anchorinfo anchorinfo = new Anchorinfo();
		anchorinfo.setUserId(userId);
		try {
			params.put(anchorinfo.getShortName(),anchorinfo.buildJson2GetInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, params);
		String bodyStr = params.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"U136",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		// Toasts are off, so only the listener sees the outcome.
		mainTaskForResult.setShowToast(false);
		mainTaskForResult.post(context, url, bodyStr,true, listener);
	}


	public void requestSessionG65(Context context,String userId,String token,
								  OnGetDataListener layloadUnionInfoListener){
		// Same body layout as requestSessionG69; only the endpoint code differs.
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		try {
			body.put(session.getShortName(),session.buildJson2Sessionid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"G65",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.post(context,url,bodyStr,true,layloadUnionInfoListener);
	}




	public void requestSessionG69(Context context,String userId,String token,
								  OnGetDataListener layloadUnionInfoListener){
		// Same body layout as requestSessionG65; only the endpoint code differs.
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		try {
			body.put(session.getShortName(),session.buildJson2Sessionid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"G69",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.post(context,url,bodyStr,true,layloadUnionInfoListener);
	}

	/**
	 * 搜索接口
	 */
	public void searchCoquettish(Context context, String keyWorld,final OnGetDataListener listener) {
		JSONObject body = new JSONObject();
		CoquettishSearchVo coquettishSearchVo = new CoquettishSearchVo();
		coquettishSearchVo.setKeyWorld(keyWorld);
		try {
			body.put(coquettishSearchVo.getShortName(),coquettishSearchVo.buildJson());
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, body);
		String bodyStr = body.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,
				"T12",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.setShowToast(false);
		mainTaskForResult.post(context, url, bodyStr,true, listener);
	
	}


	/**
	 * 请求踢团队成员
	 */
	public void removeTeamMember(Context context,String userId,String token,CoquettishTeamVo coquettishTeamVo,OnGetDataListener listener){

		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		try {
			body.put(session.getShortName(),session.buildJson2Sessionid());
			// The team payload comes from removeTeam, not buildJson, so the fields set on the
			// caller's coquettishTeamVo decide who is removed.
			body.put(coquettishTeamVo.getShortName(),coquettishTeamVo.removeTeam());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,
				"T6",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.post(context,url,bodyStr,true,listener);
	
	}



	/**
	 * 声优搜索
	 */
	public void requestSearchPage(Context context,
								  String words,
								  Page mPage,
								  OnGetDataListener onGetDataListener) {
		JSONObject body = new JSONObject();
		Anchorinfo anchorinfo = new Anchorinfo();
		anchorinfo.setCode(words);
		try {
			body.put(anchorinfo.getShortName(),anchorinfo.buildJson2Search());
			// mPage must not be null, or getShortName throws before the request is built.
			body.put(mPage.getShortName(),mPage.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"C2",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.post(context,url,bodyStr,true,onGetDataListener);
	}



	/**
	 * Raw-callback variant: the response goes to callback as a string, with tag attached to the
	 * call.
	 */
	public void postCodeU30(Context context,String code,String userId,Object tag,StringCallback callback){
		JSONObject body = buildUserIdJson(userId);
		Code codes = new Code();
		codes.setCode(code);
		try {
			body.put(codes.getShortName(),codes.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"U30",
				true);
		OkHttpUtils
				.postString()
				.headers(buildHeaders(context))
				.url(url)
				.content(bodyStr)
				.mediaType(jsonMediaType())
				.tag(tag)
				.build()
				.execute(callback);
	}

	/**
	 * 获取 anchor room info.
	 */
	public void requestRoomInfo(Context context,
								String flag,
								String userId,
								boolean isShow,
								OnGetDataListener listener) {
		JSONObject params;
		// An empty flag, or one containing "pesudo", gets a body with no user-id entry; any other
		// flag goes through buildUserIdJson.
		if(YValidateUtil.isEmpty(flag) || flag.contains("pesudo")) {
			params = new JSONObject();
		} else {
			params = buildUserIdJson(flag);
		}
		Anchorinfo anchorinfo = new Anchorinfo();
		anchorinfo.setRoomId(userId);
		try {
			params.put(anchorinfo.getShortName(),anchorinfo.buildJson2RoomID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, params);
		String bodyStr = params.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"U72",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		// isShow decides whether MainTaskForResult shows toasts for this request.
		mainTaskForResult.setShowToast(isShow);
		mainTaskForResult.post(context, url, bodyStr,true, listener);
	}

	/**
	 * 获取用户信息
	 */
	public void requestUserOnlyInfo(Context context,String userId, String token, String username,
									OnGetDataListener listener){
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		UserBaseInfo userBaseInfo = new UserBaseInfo();
		// The username argument is put into the userId field of the data entry, while userId goes
		// into the user-id JSON.
		userBaseInfo.setUserId(username);
		session.setSessionid(token);
		try {
			body.put(session.getShortName(),session.buildJson2Sessionid());
			body.put("data",userBaseInfo.buildJsonOnlyUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,
				"U153",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.setShowToast(false);
		mainTaskForResult.post(context,url,bodyStr,true,listener);
	}


	/**
	 * 请求团队成员列表
	 */
	public void requestTeamUser(Context context,String userId,String token,OnGetDataListener listener){
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		CoquettishTeamVo coquettishTeamVo = new CoquettishTeamVo();
		// The same userId fills both the user-id JSON and the team object.
		coquettishTeamVo.setUserId(userId);
		try {
			body.put(session.getShortName(),session.buildJson2Sessionid());
			body.put(coquettishTeamVo.getShortName(),coquettishTeamVo.buildJson());
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,
				"T9",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.setShowToast(false);
		mainTaskForResult.post(context,url,bodyStr,true,listener);
	}

	public void requestU150(Context context,String userId,String token,
									OnGetDataListener layloadUnionInfoListener){
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		try {
			body.put(session.getShortName(),session.buildJson2Sessionid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,
				"U150",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		// Toasts are on for this request, unlike most of the read requests in this class.
		mainTaskForResult.setShowToast(true);
		mainTaskForResult.post(context,url,bodyStr,true,layloadUnionInfoListener);
	}

	/**
	 * Sends a code; the endpoint depends on is91Guide.
	 */
	public void requestCodeUpdate(Context context,
								  String userId,
								  boolean is91Guide,
								  String phone,
								  String code,
								  OnGetDataListener listener) {
		// The same is91Guide flag picks the bind info, the code's from value and the endpoint, so
		// all three change together.
		JSONObject params = buildBindInfoJson(userId, null, is91Guide);
		attachDeviceProperties(context, params);
		Code codes = new Code();
		codes.setCode(code);
		codes.setFrom(is91Guide?"2":"1");
		codes.setUuid(phone);
		try {
			params.put(codes.getShortName(),codes.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String bodyStr = params.toString();
		// The endpoint is U17Clone when is91Guide is true and U4 otherwise.
		String fx = is91Guide ? "U17Clone" : "U4";
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				fx,
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.post(context,url,bodyStr,true,listener);
	}

	public void requestUserC64(Context context,
							   String userId,
							   OnGetDataListener listener){

		JSONObject body = new JSONObject();
		UserBaseInfo userBaseInfo = new UserBaseInfo();
		userBaseInfo.setUserId(userId);
		try {
			// No session is sent; the body holds only the data entry and the device data.
			body.put("data",userBaseInfo.buildJsonOnlyUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,
				"C64",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.setShowToast(false);
		mainTaskForResult.post(context,url,bodyStr,true,listener);

	}




	/**
	 * Raw-callback variant; the body is the user id plus the session and nothing else.
	 */
	public void postN10(Context context,String userId,String sessionId,Object tag,StringCallback callback){
		JSONObject body = buildUserIdJson(userId);
		Session sessions = new Session();
		sessions.setSessionid(sessionId);
		try {
			body.put(sessions.getShortName(),sessions.buildJson2Sessionid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"N10",
				true);
		OkHttpUtils
				.postString()
				.headers(buildHeaders(context))
				.url(url)
				.content(bodyStr)
				.mediaType(jsonMediaType())
				.tag(tag)
				.build()
				.execute(callback);
	}

	/**
	 * 加入团队
	 */
	public void joinTeam(Context context,String userId,String token,CoquettishTeamVo coquettishTeamVo,OnGetDataListener listener){
	
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		try {
			body.put(session.getShortName(),session.buildJson2Sessionid());
			body.put(coquettishTeamVo.getShortName(),coquettishTeamVo.buildJson());
			// This put uses the same object's short name as the line before, so if getShortName
			// returns the same key both times, this value replaces the buildJson result and only
			// handleIntoTeam's output is sent.
			body.put(coquettishTeamVo.getShortName(),coquettishTeamVo.handleIntoTeam());
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,
				"T8",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.setShowToast(false);
		mainTaskForResult.post(context,url,bodyStr,true,listener);
	}
	
	
	public void requestC65(Context context,String userId,OnGetDataListener listener) {
		// The body holds only the user id and the device data.
		JSONObject body = buildUserIdJson(userId);
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,
				"C65",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.setShowToast(false);
		mainTaskForResult.post(context,url,bodyStr,true,listener);
	}

	public void requestBigHorn(Context context,String userId,String token,String roomId,OnGetDataListener listener){
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		CoquettishBigHornVo horn = new CoquettishBigHornVo();
		horn.setRoomId(roomId);
		try {
			body.put(session.getShortName(),session.buildJson2Sessionid());
			body.put(horn.getShortName(),horn.buildJson());
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,
				"T19",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		// Toasts are on, so failures are shown to the user as well as reported to the listener.
		mainTaskForResult.setShowToast(true);
		mainTaskForResult.post(context,url, bodyStr,true, listener);
	}

	public void sendFreeGift(Context context,String userId,
							 String anchorId,String roomId,
							 String token,String sessionId,int giftNum,OnGetDataListener onGetDataListener){
		JSONObject body = buildUserIdJson(userId);
		FreeGiftUpdateInfo freeGiftUpdateInfo = new FreeGiftUpdateInfo();
		freeGiftUpdateInfo.setAnchorId(anchorId);
		// Sent as a string, so a giftNum of 5 becomes "5".
		freeGiftUpdateInfo.setChangeNum(""+giftNum);
		// Fixed values: sumType is always "1" and type is always "2" for this request.
		freeGiftUpdateInfo.setSumType("1");
		freeGiftUpdateInfo.setType("2");
		
		Session session = new Session();
		session.setSessionid(token);
		session.setToken(sessionId);
		
		Anchorinfo anchorinfo = new Anchorinfo();
		anchorinfo.setRoomId(roomId);
		try {
			// Any JSONException stops the remaining puts, and the request is still sent without
			// those entries.
			body.put(anchorinfo.getShortName(),anchorinfo.buildJson2Gift());
			body.put(session.getShortName(),session.buildJson2Gift());
			body.put(freeGiftUpdateInfo.getShortName(),freeGiftUpdateInfo.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"U24",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.post(context,url,bodyStr,true,onGetDataListener);
	
	}

	/**
	 * Same body as postN10 and postU255; only the endpoint code differs.
	 */
	public void postU276(Context context,String userId,String sessionId,Object tag,
						 StringCallback callback){
		JSONObject body = buildUserIdJson(userId);
		Session sessions = new Session();
		sessions.setSessionid(sessionId);
		try {
			body.put(sessions.getShortName(),sessions.buildJson2Sessionid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"U276",
				true);
		OkHttpUtils
				.postString()
				.headers(buildHeaders(context))
				.url(url)
				.content(bodyStr)
				.mediaType(jsonMediaType())
				.tag(tag)
				.build()
				.execute(callback);
	}

	public void requestU73(Context context, OnGetDataListener listener) {
		// The body holds device data only.
		JSONObject params= new JSONObject();
		attachDeviceProperties(context, params);
		String bodyStr = params.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"U73",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.post(context, url, bodyStr,true, listener);
	}

	public void requestC44(Context context, String userId, OnGetDataListener listener) {
		JSONObject params= buildUserIdJson(userId);
		attachDeviceProperties(context, params);
		String bodyStr = params.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"C44",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.setShowToast(false);
		mainTaskForResult.post(context, url, bodyStr,true, listener);
	}

	public void requestRecordList(Context context, int page, OnGetDataListener listener) {
		JSONObject params= new JSONObject();
		GeneralVo generalVo = new GeneralVo();
		// The page argument is stored as the record number.
		generalVo.setRecordNum(page);
		try {
			params.put(generalVo.getShortName(),generalVo.buildJson2RecordNum());
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, params);
		String bodyStr = params.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"G132",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.setShowToast(false);
		mainTaskForResult.post(context, url, bodyStr,true, listener);
	}

	/**
	 * Same body as postN10 and postU276; only the endpoint code differs.
	 */
	public void postU255(Context context,String userId,String sessionId,Object tag,
						 StringCallback callback){
		JSONObject body = buildUserIdJson(userId);
		Session sessions = new Session();
		sessions.setSessionid(sessionId);
		try {
			body.put(sessions.getShortName(),sessions.buildJson2Sessionid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"U255",
				true);
		OkHttpUtils
				.postString()
				.headers(buildHeaders(context))
				.url(url)
				.content(bodyStr)
				.mediaType(jsonMediaType())
				.tag(tag)
				.build()
				.execute(callback);
	}


	/**
	 * Sends a code; whether the body is compressed depends on its size.
	 */
	public void requestCodeC11(Context context,
							   String userId,
							   String code,
							   boolean from,
							   OnGetDataListener listener) {
		// The from flag is also passed to buildBindInfoJson, so it shapes the bind info as well as
		// the code's from value.
		JSONObject params = buildBindInfoJson(userId,null, from);
		Code codes = new Code();
		codes.setCode(code);
		// True maps to "2" and false to "1", the same mapping requestCodeUpdate uses for
		// is91Guide.
		if(from) {
			codes.setFrom("2");
		} else {
			codes.setFrom("1");
		}
		try {
			params.put(codes.getShortName(),codes.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Device data is attached after the code entry here, while requestCodeUpdate attaches it
		// before; both versions end up in the same body before it is serialized.
		attachDeviceProperties(context, params);

		String bodyStr = params.toString();
		// The gzip decision comes from the body's byte size, and the same flag goes into both the
		// URL and post, so the two always agree for this request.
		boolean is2Gzip = YStringUtils.isOverByteLimit(bodyStr);
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C11", is2Gzip);

		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.post(context,url,bodyStr,is2Gzip,listener);
	}

	/**
	 * 排行榜贡献
	 */
	public void setDedicate(Context context,String userId,String token,int dedicate,OnGetDataListener listener){
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		CoquettishTeamDevoteVo coquettishTeamDevoteVo = new CoquettishTeamDevoteVo();
		coquettishTeamDevoteVo.setDedicate(dedicate);
		try {
			body.put(session.getShortName(),session.buildJson2Sessionid());
			// The contribution goes under a fixed "data" key rather than the object's short name.
			body.put("data",coquettishTeamDevoteVo.buildJson());
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,
				"T23",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.setShowToast(true);
		mainTaskForResult.post(context,url,bodyStr,true,listener);
	}

	public void requestCarPlate(Context context,String userId,String token,int plateId,int operate,OnGetDataListener listener){
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		CarPlateVo vo = new CarPlateVo();
		vo.setPlateId(plateId);
		// The operate argument is sent as the plate's status.
		vo.setStatus(operate);
		try {
			body.put(session.getShortName(),session.buildJson2Sessionid());
			body.put(vo.getShortName(),vo.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"U121",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.post(context,url,bodyStr,true,listener);
	}

	/**
	 * 设置推送类型
	 */
	public void setPushType(Context context,
							String userId,
							String token,
							int type,
							OnGetDataListener listener){
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		PushSetVo pushSetVo = new PushSetVo();
		// type is passed through unchanged as the push setting.
		pushSetVo.setType(type);
		try {
			body.put(session.getShortName(),session.buildJson2Sessionid());
			body.put(pushSetVo.getShortName(),pushSetVo.buildJson2Type());
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"U116",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.post(context,url,bodyStr,true,listener);
	}

	public void requestU167(Context context,String userId,String token,OnGetDataListener listener){
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		try {
			body.put(session.getShortName(),session.buildJson2Sessionid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"U167",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.setShowToast(false);
		mainTaskForResult.post(context,url,bodyStr,true,listener);
	}

	public void requestN4(Context context,String userId,
							   String token,String thirdToken,
							   OnGetDataListener layloadUnionInfoListener){
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		try {
			body.put(session.getShortName(),session.buildJson2Sessionid());
			// thirdToken is put under a fixed "code" key next to the session.
			body.put("code",thirdToken);
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"N4",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.setShowToast(false);
		mainTaskForResult.post(context,url,bodyStr,true,layloadUnionInfoListener);
	}
	

}
