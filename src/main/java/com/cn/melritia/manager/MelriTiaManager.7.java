package com.cn.melritia.manager;

import android.content.Context;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.AppSubmitPb;
import com.cn.melritia.entity.Appinfo;
import com.cn.melritia.entity.CarportVo;
import com.cn.melritia.entity.Code;
import com.cn.melritia.entity.CommentVo;
import com.cn.melritia.entity.DecoratePackageVo;
import com.cn.melritia.entity.DeviceProperties;
import com.cn.melritia.entity.DynamicInfoVo;
import com.cn.melritia.entity.FavourateVo;
import com.cn.melritia.entity.GeneralVo;
import com.cn.melritia.entity.GuardVo;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.PeachVo;
import com.cn.melritia.entity.PublishVo;
import com.cn.melritia.entity.RoomBannedOperationVo;
import com.cn.melritia.entity.RoomVo;
import com.cn.melritia.entity.Session;
import com.cn.melritia.entity.SubmitImageVo;
import com.cn.melritia.entity.UserShareInfoVo;
import com.cn.melritia.manager.http.MainTaskForResult;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app数据请求管理类
 */
public class MelriTiaManager {
	
	private JSONObject baseJsonObject;

	public DeviceProperties deviceProperties=null;
	
	/**
	 * 发送更换风格请求
	 * @param context
	 * @param userId
	 * @param sessionId session
	 * @param styleType
	 * @param tag
	 * @param stringCallback
	 */
	public void updateStyleType(Context context,
			String userId,String sessionId,int styleType, Object tag,
			StringCallback stringCallback) {
		
		String json=null;
		JSONObject jsonBody=buildUserIdJson(userId);
		
		Session session=new Session();
		session.setSessionid(sessionId);
		// If a put fails, the error is only printed and the request is still sent with whatever
		// fields were added. This holds in every method of this class.
		try {
			jsonBody.put(session.getShortName(),session.buildJson2Sessionid());
			jsonBody.put("styleType", styleType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Device properties are attached after all request fields and before toString. A field put
		// after the string is built would not be sent.
		attachDeviceProperties(context, jsonBody);
		
		json=jsonBody.toString();
		
		// The endpoint code is fixed per method and the third argument is always true here, as in
		// the other calls.
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U258",true);
		
		// The tag is passed to OkHttpUtils so callers can cancel the request by tag. The result is
		// delivered to stringCallback, not returned.
		OkHttpUtils.postString()
        .headers(buildHeaders(context))
        .url(url)
        .content(json)
        .mediaType(jsonMediaType())
        .tag(tag)
        .build()
        .execute(stringCallback);
	}

	/**
	 * 打赏桃子
	 */
	public void sendPeach(Context context,String roomId,Object tag,
			StringCallback stringCallback) {
		// This body has no user id or session, only the PeachVo block and device properties.
		JSONObject jsonBody=new JSONObject();

		String json=null;
		PeachVo vo=new PeachVo();
		vo.setRoomId(roomId);
		try {
			jsonBody.put(vo.getShortName(), vo.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, jsonBody);
		
		json=jsonBody.toString();
		
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U52",true);
		
		OkHttpUtils.postString()
        .headers(buildHeaders(context))
        .url(url)
        .content(json)
        .mediaType(jsonMediaType())
        .tag(tag)
        .build()
        .execute(stringCallback);
	}

	/**
	 * 更换风格&使用
	 * @param context
	 * @param userId
	 * @param sessionId session
	 * @param styleId
	 * @param inUse
	 * @param tag
	 * @param stringCallback
	 */
	public void updateStyleAndUse(Context context,
			String userId,String sessionId,int styleId, int inUse,Object tag,
			StringCallback stringCallback) {
		
		String json=null;
		JSONObject jsonBody=buildUserIdJson(userId);
		
		Session session=new Session();
		session.setSessionid(sessionId);
		try {
			jsonBody.put(session.getShortName(), session.buildJson2Sessionid());
			jsonBody.put("styleId", styleId);
			jsonBody.put("inUse", inUse);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, jsonBody);
		
		json=jsonBody.toString();
		
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U259",true);
		
		OkHttpUtils.postString()
        .headers(buildHeaders(context))
        .url(url)
        .content(json)
        .mediaType(jsonMediaType())
        .tag(tag)
        .build()
        .execute(stringCallback);
	}

	/**
	 * 发送打赏桃子
	 * @param context
	 * @param userId
	 * @param sessionId
	 * @param roomId
	 * @param md5Str
	 * @param timestamp
	 * @param tag
	 * @param stringCallback
	 */
	public void sendPeachMd5(Context context,
			String userId,String sessionId,String roomId,String md5Str,long timestamp, Object tag,
			StringCallback stringCallback) {
		
		String json=null;
		// Unlike sendPeach, this variant adds the user id, the session, and md5Str plus timestamp
		// inside the PeachVo block.
		JSONObject jsonBody=buildUserIdJson(userId);
		
		Session session=new Session();
		session.setSessionid(sessionId);
		
		PeachVo vo=new PeachVo();
		vo.setRoomId(roomId);
		vo.setMd5Str(md5Str);
		vo.setTimestamp(timestamp);
		
		try {
			jsonBody.put(session.getShortName(), session.buildJson2Sessionid());
			jsonBody.put(vo.getShortName(), vo.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, jsonBody);
		
		json=jsonBody.toString();
		
		
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U53",true);
		
		OkHttpUtils.postString()
        .headers(buildHeaders(context))
        .url(url)
        .content(json)
        .mediaType(jsonMediaType())
        .tag(tag)
        .build()
        .execute(stringCallback);
	}

	/**
     * 提交当前用户的会话信息
     * @param context
     * @param tag
     * @param stringCallback
     */
    public void postSessionRequest(Context context, Object tag,
            StringCallback stringCallback) {

        String json = null;
        // The user id and the session id come from the application's current uid and token, not
        // from parameters.
        JSONObject jsonObject = buildUserIdJson(MelritiaApplication.getInstance().getUid());

        Session session = new Session();
        // The token is stored as the session id here, so only buildJson2Sessionid output is sent.
        session.setSessionid(MelritiaApplication.getInstance().getToken());
        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObject);
        json = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U269", true);

        OkHttpUtils.postString()
                .headers(buildHeaders(context))
                .url(url)
                .content(json)
                .mediaType(jsonMediaType())
                .tag(tag)
                .build()
                .execute(stringCallback);
    }

	public void requestCarport(Context context,
							   String sessionId,
							   String token,
							   String uid,
							   String anchorId,
							   String anchorLevel,
							   String roomId,
							   int isAnchor,
							   OnGetDataListener listener) {

		JSONObject jsonObject = buildUserIdJson(uid);

		Session session = new Session();
		session.setSessionid(sessionId);
		// With both sessionid and token set, the session is serialised with buildJson2Gift rather
		// than buildJson2Sessionid.
		session.setToken(token);

		Anchorinfo anchorinfo = new Anchorinfo();
		anchorinfo.setUserId(anchorId);
		anchorinfo.setAnchorLevel(anchorLevel);
		anchorinfo.setRoomId(roomId);

		CarportVo carportVo = new CarportVo();
		carportVo.setCarport(isAnchor);

		try {
			jsonObject.put(session.getShortName(),session.buildJson2Gift());
			jsonObject.put(anchorinfo.getShortName(), anchorinfo.buildJson2Carport());
			jsonObject.put(carportVo.getShortName(), carportVo.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, jsonObject);

		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U58", true);

		// Calls using OnGetDataListener go through MainTaskForResult instead of OkHttpUtils
		// directly, and none of them takes a tag.
		new MainTaskForResult().post(context, url, jsonObject.toString(), true, listener);

	}

	/**
	 * 提交用户ID与目标手机号
	 */
	public void requestByMobile(Context context,
								Object tag,
								String userId,
								String mobile,
								StringCallback stringCallback) {

		// Plain top-level keys, with no session block and no buildUserIdJson wrapper.
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("userId", userId);
			jsonObject.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, jsonObject);

		String json = jsonObject.toString();

		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U273", true);

		OkHttpUtils.postString()
				.headers(buildHeaders(context))
				.url(url)
				.content(json)
				.mediaType(jsonMediaType())
				.tag(tag)
				.build()
				.execute(stringCallback);
	}

	/**
	 * 房间禁言类管理操作
	 */
	public void banRoomOperation(Context context,
								 String userId,
								 String sessionId,
								 String toUserId,
								 String roomId,
								 int type,
								 OnGetDataListener listener) {

		JSONObject jsonObject = buildUserIdJson(userId);

		RoomBannedOperationVo roomBannedOperationVo = new RoomBannedOperationVo();
		// The target user goes inside the banned-operation block. The acting user is the top-level
		// user id.
		roomBannedOperationVo.setUserId(toUserId);
		roomBannedOperationVo.setRoomId(roomId);
		roomBannedOperationVo.setType(type);

		Session session = new Session();
		session.setSessionid(sessionId);

		try {
			jsonObject.put(roomBannedOperationVo.getShortName(),roomBannedOperationVo.buildJson());
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, jsonObject);

		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U59", true);

		new MainTaskForResult().post(context, url, jsonObject.toString(), true, listener);

	}

	/**
	 * Joins the parts with no slash handling, so serviceDomain must not end in a slash. For
	 * example, serviceDomain "D", url "U58" and produce true give "D/U58/1/V2/". With produce
	 * false the same call gives "D/U58/0/V2/".
	 */
	public String buildUrl(String serviceDomain,String url,boolean produce) {
		return new StringBuilder(serviceDomain)
				.append("/" + url + "/"+(produce?1:0)+"/V2/").toString();
	}
        
	/**
	 * A new MediaType is parsed on every call, always as JSON with UTF-8.
	 */
	private MediaType jsonMediaType() {
		return MediaType.parse("application/json; charset=utf-8");
	}
	    
	    /**
         * 系列投注 结果提交
         * @param context
         * @param postUrl
         * @param userId
         * @param sessionId
         * @param roomId
         * @param gameType
         * @param seriesConf
         * @param spendType
         * @param tag
         * @param stringCallback
         */
	public void postGameSeries(Context context,
	                		String postUrl,
	                		String userId, 
	                		String sessionId, 
	                		String roomId, 
	                		int gameType, 
	                		int seriesConf,
	                		int spendType,
	                		Object tag,
	                		StringCallback stringCallback) {
		
		String json = null;
        JSONObject jsonBody = buildUserIdJson(userId);
		
		Session session = new Session();
		session.setSessionid(sessionId);
		try {
                         jsonBody.put("roomId", roomId);
                         jsonBody.put("gameType", gameType);
                         jsonBody.put("seriesConf", seriesConf);
                         jsonBody.put("spendType", spendType);
                         // The session goes in last, after the game fields, and uses the
                         // buildJson2Gift form.
                         jsonBody.put(session.getShortName(), session.buildJson2Gift());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		 attachDeviceProperties(context, jsonBody);
 
        json = jsonBody.toString();
        
        // The endpoint code is supplied by the caller. It is not fixed as in the other methods.
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, postUrl, true);

        OkHttpUtils.postString()
                .headers(buildHeaders(context))
                .url(url)
                .content(json)
                .mediaType(jsonMediaType())
                .tag(tag)
                .build()
                .execute(stringCallback);
	}
	
	
	
	/**
	 * 获取房间信息
	 * @param context
	 * @param userId
	 * @param roomId
	 * @param sessionId
	 * @param needShowProgress
	 * @param listener
	 */
	public void requestRoomInfo(Context context, String userId,String roomId,String sessionId,boolean needShowProgress, OnGetDataListener listener) {

		JSONObject jsonObject = buildUserIdJson(userId);
		
        Session session = new Session();
        session.setSessionid(sessionId);
        
        Anchorinfo anchorinfo=new Anchorinfo();
        anchorinfo.setRoomId(roomId);
       
        try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			jsonObject.put(anchorinfo.getShortName(), anchorinfo.buildJson2RoomID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 attachDeviceProperties(context, jsonObject);
 
        String json = jsonObject.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U69" , true);
        
        MainTaskForResult task=new MainTaskForResult();
        // needShowProgress is handed to setShowToast.
        task.setShowToast(needShowProgress);
        task.post(context, url, json, true, listener);
		
	}
	
	
	/**
	 * 提交守护
	 * @param userId
	 * @param anchorId
	 * @param roomId
	 * @param sessionId
	 * @param workId
	 * @param guardTime
	 * @param priceType
	 * @param listener
	 */
	public void requestGuard(Context context, String userId,String anchorId,String roomId,String sessionId,int workId,int guardTime,int priceType,OnGetDataListener listener) {

		JSONObject jsonObject = buildUserIdJson(userId);
		
		Anchorinfo ai=new Anchorinfo();
		ai.setUserId(anchorId);
		ai.setRoomId(roomId);
		
		Session session = new Session();
        session.setSessionid(sessionId);

        GuardVo guardVo = new GuardVo();
        guardVo.setWorkId(workId);
        // guardTime is stored through setGuardType.
        guardVo.setGuardType(guardTime);
        guardVo.setPriceType(priceType);
		 
        try {
			// The anchor block is built with buildJson2Gift from anchorId and roomId.
			jsonObject.put(ai.getShortName(), ai.buildJson2Gift());
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			jsonObject.put(guardVo.getShortName(), guardVo.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 attachDeviceProperties(context, jsonObject);
 
        String json = jsonObject.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U71" , true);
        
        new MainTaskForResult().post(context, url, json, true, listener);
		
	}

	
	/**
	 * 分享
	 * @param userId
	 * @param sessionId
	 * @param roomId
	 * @param toUserId
	 * @param shareType
	 * @param sharePosition
	 * @param listener
	 */
	public void shareUserInfo(Context context, String userId,String sessionId,String roomId, String toUserId,int shareType,int sharePosition, OnGetDataListener listener) {
		JSONObject jsonObject=buildUserIdJson(userId);
		Session session=new Session();
		session.setSessionid(sessionId);
		
		UserShareInfoVo vo=new UserShareInfoVo();
		// userId appears twice: as the top-level user id and again inside the share block.
		vo.setUserId(userId);
		vo.setRoomId(roomId);
		vo.setShareType(shareType);
		vo.setToUserId(toUserId);
		vo.setSharePosition(sharePosition);
		
		try{
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			jsonObject.put(vo.getShortName(), vo.buildJson());
		}catch(JSONException e){
			e.printStackTrace();
		}
		 attachDeviceProperties(context, jsonObject);
 
        String json = jsonObject.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U80" , true);
		MainTaskForResult task=new MainTaskForResult();
		// The toast is always turned off for this request, regardless of caller.
		task.setShowToast(false);
		task.post(context, url, json, true,listener);
	}
	
	public void requestRoom(Context context, String roomId,boolean needShowProgress, OnGetDataListener listener) {

		// There is no user or session, so this body holds only the room block and device
		// properties.
		JSONObject jsonObject = new JSONObject();
		
        RoomVo roomVo = new RoomVo();
        roomVo.setRoomId(roomId);
		 
        try {
 			jsonObject.put(roomVo.getShortName(), roomVo.buildJson());
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
		 attachDeviceProperties(context, jsonObject);
 
        String json = jsonObject.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C29" , true);
        MainTaskForResult task=new MainTaskForResult();
        task.setShowToast(needShowProgress);
        task.post(context, url, json, true, listener);
	}
	
	public void requestUserBaseInfo(Context context,String userId,String sessionId,String token,boolean isUser,boolean isVip, OnGetDataListener listener) {

		// The user id is not added at the top level. It is sent as "a" inside the "userbaseinfo"
		// object.
		JSONObject jsonObject = new JSONObject();
		
		Session session=new Session();
		session.setSessionid(sessionId);
		session.setToken(token);
		 
        try {
        	jsonObject.put(session.getShortName(), session.buildJson2Gift());
        	
        	JSONObject json =new JSONObject();
        	json.put("a", userId);
			// isVip is checked first, so a VIP always sends 3 whatever isUser is. Otherwise an
			// ordinary user sends 1 and everyone else sends 2.
			json.put("f", isVip?3:isUser?1:2);
			
 			jsonObject.put("userbaseinfo", json);
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
		 attachDeviceProperties(context, jsonObject);
		 
        String json = jsonObject.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U85" , true);
        new MainTaskForResult().post(context, url, json, true, listener);
	}

	/**
	 * 提交验证码绑定
	 * @param context
	 * @param userId
	 * @param sessionId
	 * @param token
	 * @param from
	 * @param codeFromNewBinding
	 * @param account
	 * @param code
	 * @param needEncoded
	 * @param listener
	 */
	public void bindCode(Context context,
						String userId,
						String sessionId,
						String token,
						String from,
						String codeFromNewBinding,
						String account,
						String code,
						boolean needEncoded,
						OnGetDataListener listener) {

		// The body starts from buildUserInfoJson rather than buildUserIdJson, and this depends on
		// from and needEncoded.
		JSONObject jsonObject = buildUserInfoJson(userId, from, needEncoded);

		Session session = new Session();
		session.setSessionid(sessionId);
		session.setToken(token);

		Code codeInfo = new Code();
		// The "from" sent in the code block depends only on needEncoded ("2" or "1"). The from
		// parameter is used only in the user info part built above.
		codeInfo.setFrom(needEncoded ? "2" : "1");
		codeInfo.setAccount(account);
		codeInfo.setCode(code);
		codeInfo.setCodeFromNewBinding(codeFromNewBinding);

		try {
			jsonObject.put(session.getShortName(),session.buildJson2Gift());
			jsonObject.put(codeInfo.getShortName(), codeInfo.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, jsonObject);

		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U86", true);
		new MainTaskForResult().post(context, url, jsonObject.toString(), true, listener);

	}
	
	/**
	 * 请求 使用主播装饰
	 * @param userId
	 * @param sessionId
	 * @param decorateId
	 * @param inUse
	 * @param listener
	 */
	public void requestDecoratePackage(Context context, String userId,String sessionId, int decorateId,String inUse, OnGetDataListener listener) {

		JSONObject jsonObject = buildUserIdJson(userId);
		
		Session session = new Session();
		session.setSessionid(sessionId);
		
        DecoratePackageVo vo = new DecoratePackageVo();
		vo.setDecorateId(decorateId);
		// inUse is passed as a String here, while updateStyleAndUse sends an int.
		vo.setIsInUse(inUse);
		try {
			 jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			jsonObject.put(vo.getShortName(), vo.buildJson2InUse());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 attachDeviceProperties(context, jsonObject);
 
        String json = jsonObject.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U90" , true);
        new MainTaskForResult().post(context, url, json, true, listener);
	}
	
	
	/**
	 * 请求 分页
	 * @param page
	 * @param userId
	 * @param sessionId
	 * @param listener
	 */
	public void requestPage(Context context, Page page,String userId,String sessionId, OnGetDataListener listener) {

		JSONObject jsonObject = buildUserIdJson(userId);
		
		Session session = new Session();
		session.setSessionid(sessionId);
		
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			// This uses page.buildJson, whereas the other paging requests use buildJson2.
			jsonObject.put(page.getShortName(), page.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, jsonObject);

		String json = jsonObject.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U92" , true);
        new MainTaskForResult().post(context, url, json, true, listener);
	}


	public void postGeneralInfo(Context context,
								Page page,
								String userId,
								String roomId,
								String token,
								Object tag,
								StringCallback stringCallback) {

		JSONObject jsonBody = buildUserIdJson(userId);

		Anchorinfo anchorinfo = new Anchorinfo();
		anchorinfo.setRoomId(roomId);

		Appinfo appinfo = new Appinfo();
		// The app type is always the string "1".
		appinfo.setAppType(String.valueOf(1));

		GeneralVo generalVo = new GeneralVo();
		// The token is stored through setUid of GeneralVo, not in a Session.
		generalVo.setUid(token);

		try {
			jsonBody.put(anchorinfo.getShortName(), anchorinfo.buildJson2Gift());
			jsonBody.put(page.getShortName(), page.buildJson2());
			jsonBody.put(appinfo.getShortName(), appinfo.buildJsonOnlyAppType());
			jsonBody.put(generalVo.getShortName(), generalVo.buildJson());

		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, jsonBody);

		String json = jsonBody.toString();

		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G46", true);

		OkHttpUtils.postString()
				.headers(buildHeaders(context))
				.url(url)
				.content(json)
				.mediaType(jsonMediaType())
				.tag(tag)
				.build()
				.execute(stringCallback);
	}
	
	/**
	 * app提交pb
	 * @param userId
	 * @param sessionId
	 * @param pb
	 * @param listener
	 */
	public void submitAppPb(Context context, String userId,String sessionId, AppSubmitPb pb, OnGetDataListener listener) {

		JSONObject jsonObject = buildUserIdJson(userId);
		
		Session session = new Session();
		session.setSessionid(sessionId);
		
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			jsonObject.put(pb.getShortName(), pb.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 attachDeviceProperties(context, jsonObject);
 
        String json = jsonObject.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U93" , true);
        new MainTaskForResult().post(context, url, json, true, listener);
	}
	
	/**
	 * 请求动态
	 */
	public void requestDynamics(Context context, Page page,String userId,int dataType, OnGetDataListener listener) {

		// There is no session in this request, only the user id, paging and the data type.
		JSONObject jsonObject = buildUserIdJson(userId);
		
		DynamicInfoVo dai = new DynamicInfoVo();
		dai.setDataType(dataType);
		
		try {
			jsonObject.put(page.getShortName(), page.buildJson2());
			jsonObject.put(dai.getShortName(), dai.buildJson2GetDynamic());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, jsonObject);
		
        String json = jsonObject.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "D1" , true);
        new MainTaskForResult().post(context, url, json, true, listener);
	}
	
	/**
	 * 发表动态接口
	 * @param context
	 * @param userId
	 * @param sessionId
	 * @param theme
	 * @param content
	 * @param isAnchor
	 * @param images
	 * @param listener
	 */
	public void publishDynamic(Context context, String userId,String sessionId, String theme,String content,int isAnchor, List<SubmitImageVo> images, OnGetDataListener listener) {

		JSONObject jsonObject = buildUserIdJson(userId);
		
		Session session = new Session();
		session.setSessionid(sessionId);
		
		Anchorinfo anchorinfo=new Anchorinfo();
		// isAnchor is sent inside the anchor block using buildJson2IsAnchor.
		anchorinfo.setIsAnchor(isAnchor);
		
		PublishVo vo=new PublishVo();
		vo.setTheme(theme);
		vo.setContent(content);
		
		try {
			
			JSONObject comtent=vo.buildJson();
			// With a null list no "c" key is added. An empty list still adds "c" as an empty
			// array.
			if(images != null){
				// 图片数据
				JSONArray picArray=new JSONArray();
				for (SubmitImageVo submitImage : images) {
					picArray.put(submitImage.buildJson());
				}
				// The image array goes into the PublishVo JSON, which is sent below under the vo's
				// short name. It is not placed at the top level.
				comtent.put("c",picArray);
			}
				jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
				jsonObject.put(anchorinfo.getShortName(), anchorinfo.buildJson2IsAnchor());
				jsonObject.put(vo.getShortName(), comtent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, jsonObject);
		
        String json = jsonObject.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "D2" , true);
        new MainTaskForResult().post(context, url, json, true, listener);
	}
	
	/**
	 * 点赞动态接口
	 * @param context
	 * @param userId
	 * @param sessionId
	 * @param type
	 * @param dynamicId
	 * @param listener
	 */
	public void favourDynamic(Context context, String userId,String sessionId,int type, long dynamicId ,OnGetDataListener listener) {

		JSONObject jsonObject = buildUserIdJson(userId);
		
		Session session = new Session();
		session.setSessionid(sessionId);
		
		FavourateVo vo=new FavourateVo();
		vo.setType(type);
		
		DynamicInfoVo infoDynamic=new DynamicInfoVo();
		infoDynamic.setDynamicId(dynamicId);
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			jsonObject.put(vo.getShortName(), vo.buildJson());
			// The dynamic id goes in its own block, separate from the like type.
			jsonObject.put(infoDynamic.getShortName(), infoDynamic.buildJson2DynamicId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, jsonObject);
		
        String json = jsonObject.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "D3" , true);
        new MainTaskForResult().post(context, url, json, true, listener);
	}
	
	/**
	 * 动态评论接口
	 * @param context
	 * @param userId
	 * @param sessionId
	 * @param content
	 * @param toCommentId
	 * @param dynamicId
	 * @param commentType
	 * @param listener
	 */
	public void commentDynamic(Context context, String userId,String sessionId,String content,long toCommentId,long dynamicId,int commentType, OnGetDataListener listener) {

		JSONObject jsonObject = buildUserIdJson(userId);
		
		Session session = new Session();
		session.setSessionid(sessionId);
		
		CommentVo vo=new CommentVo();
		vo.setContent(content);
		vo.setToCommentId(toCommentId);
		// toCommentId and commentType go inside the comment block, and the dynamic id is sent
		// separately.
		vo.setCommentType(commentType);
		
		DynamicInfoVo infoDynamic=new DynamicInfoVo();
		infoDynamic.setDynamicId(dynamicId);
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			jsonObject.put(vo.getShortName(), vo.buildJson2Comment());
			jsonObject.put(infoDynamic.getShortName(), infoDynamic.buildJson2DynamicId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, jsonObject);
		
        String json = jsonObject.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "D4" , true);
        new MainTaskForResult().post(context, url, json, true, listener);
	}
	
	/**
	 * 按动态ID分页请求
	 * @param context
	 * @param page
	 * @param dynamicId
	 * @param listener
	 */
	public void requestDynamicById(Context context, Page page, long dynamicId, OnGetDataListener listener) {


		// There is no user id or session, only paging and the dynamic id.
		JSONObject jsonObject = new JSONObject();
		
		DynamicInfoVo infoDynamic=new DynamicInfoVo();
		infoDynamic.setDynamicId(dynamicId);
		
		try {
			jsonObject.put(page.getShortName(), page.buildJson2());
			jsonObject.put(infoDynamic.getShortName(), infoDynamic.buildJson2DynamicId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, jsonObject);
		
        String json = jsonObject.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "D17" , true);
        new MainTaskForResult().post(context, url, json, true, listener);
	}
	
	/**
	 * 查看主播个人信息
	 * @param anchorId
	 * @param page
	 * @param listener
	 */
	public void requestAnchorInfo(Context context, String anchorId,Page page, OnGetDataListener listener) {

		// The user id comes from the application's current uid, while anchorId goes in the anchor
		// block.
		JSONObject jsonObject = buildUserIdJson(MelritiaApplication.getInstance().getUid());

		Anchorinfo anchorinfo = new Anchorinfo();
		anchorinfo.setUserId(anchorId);
		
		try {
			jsonObject.put(page.getShortName(), page.buildJson2());
			jsonObject.put(anchorinfo.getShortName(), anchorinfo.buildJson2GetInfo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, jsonObject);
 
        String json = jsonObject.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "D6" , true);
        new MainTaskForResult().post(context, url, json, true, listener);
	}
	
	/**
     * 请求动态信息
     * @param userId
     * @param sessionId
     * @param dynamicId
     * @param listener
     */
	public void requestDynamicBySession(Context context, String userId,String sessionId, long dynamicId, OnGetDataListener listener) {
		
		JSONObject jsonObject = buildUserIdJson(userId);
		
		Session session = new Session();
		session.setSessionid(sessionId);
		
		DynamicInfoVo infoDynamic=new DynamicInfoVo();
		infoDynamic.setDynamicId(dynamicId);
		try {
			// The dynamic block is put before the session. JSONObject keys are unordered, so this
			// order does not affect the request.
			jsonObject.put(infoDynamic.getShortName(), infoDynamic.buildJson2DynamicId());
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, jsonObject);
		
		String json = jsonObject.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "D7" , true);
		new MainTaskForResult().post(context, url, json, true, listener);
	}
}
