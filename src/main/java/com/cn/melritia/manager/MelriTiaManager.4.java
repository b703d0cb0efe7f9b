package com.cn.melritia.manager;

import android.content.Context;
import android.util.Log;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.AttentionVo;
import com.cn.melritia.entity.CoquettishRankVo;
import com.cn.melritia.entity.CoquettishTeamVo;
import com.cn.melritia.entity.DeviceProperties;
import com.cn.melritia.entity.Kind;
import com.cn.melritia.entity.LivePullVo;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.PagerReqVo;
import com.cn.melritia.entity.Rank;
import com.cn.melritia.entity.RoomBannedOperationVo;
import com.cn.melritia.entity.Session;
import com.cn.melritia.entity.ToolVo;
import com.cn.melritia.entity.TreasureBoxVo;
import com.cn.melritia.entity.TreasureVo;
import com.cn.melritia.manager.http.MainTaskForResult;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies for the app's server calls and sends them. Callback-style methods post
 * through OkHttpUtils with the caller's StringCallback. Listener-style methods post through
 * MainTaskForResult. Every body goes through attachDeviceProperties before it is turned into a
 * string, so anything added after that call is still sent. Each endpoint is picked only by the
 * code string passed to buildRequestUrl or buildUrl.
 */
public class MelriTiaManager {
    private static MelriTiaManager instance;
    private JSONObject cachedJson;
    public DeviceProperties deviceProperties = null;

	public void postKindAndPage(final Context mContext, int type, int kindId,
			Page page, Object object, StringCallback callback) {
		JSONObject jsonObject = new JSONObject();
		Kind kind = new Kind();
		kind.setType(type);
		kind.setKindId(kindId);
		try {
			// A JSONException is only printed and the request is still sent. If the first put
			// fails, the body goes out without the kind or page object.
			jsonObject.put(kind.getShortName(), kind.buildJson());
			jsonObject.put(page.getShortName(), page.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Device properties go on after the payload objects, so they are part of the string built
		// on the next line.
		attachDeviceProperties(mContext, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C1", true);
		// The tag is the caller's object, so requests can be grouped or cancelled by that object
		// in OkHttpUtils.
		OkHttpUtils
		.postString()//
		.headers(this.buildHeaders(mContext))
		.url(queryUrl)//
        .content(jsonString)//
        .mediaType(jsonMediaType())//
        .tag(object)//
        .build()//
        .execute(callback);
	}
	
	/**
     * 开始播流
     */
    public void postLivePullStream(final Context mContext, String streamname, Object object, StringCallback callback) {
        JSONObject jsonObject = new JSONObject();

        LivePullVo livePullVo = new LivePullVo();
        // The ".flv" suffix is always added here, so callers pass the bare stream name. For
        // example, "abc" is sent as "abc.flv".
        livePullVo.setStreamName(streamname + ".flv");
        try {
            jsonObject.put(livePullVo.getShortName(), livePullVo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        attachDeviceProperties(mContext, jsonObject);
        String jsonString = jsonObject.toString();
        String queryUrl = buildUrl(MelritiaApplication.getInstance().serviceDomain,"L1",true);
        // This is the only call with its own connect and read timeouts, 3000 ms each. A slow pull
        // request fails fast instead of waiting for the default limit.
        OkHttpUtils
                .postString()//
                .headers(this.buildHeaders(mContext))
                .url(queryUrl)//
                .content(jsonString)//
                .mediaType(jsonMediaType())//
                .tag(object)//
                .build()//
                .connTimeOut(3000l)
                .readTimeOut(3000l)
                .execute(callback);
    }
	
	public void getRankByKind(Context context, String kind, OnGetDataListener listener) {
		JSONObject jsonObject = new JSONObject();
		Rank rank = new Rank();
		rank.setKind(kind);
		try {
			// This catches Exception, not only JSONException, so any failure while building the
			// rank JSON still sends a body without it.
			jsonObject.put(rank.getShortName(), rank.buildJson2OnlyKind());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
        String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U138", true);
        MainTaskForResult task = new MainTaskForResult();
        // Toasts are off, so errors reach only the listener.
        task.setShowToast(false);
        task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void postSessionRequest(Context mContext, String sessionid,
			String c, Object object, StringCallback callback) {
		// The id goes to buildUserIdJson and the parameter c becomes the session id. The names are
		// swapped compared with the other methods, so keep the argument order as it is.
		JSONObject jsonObject = buildUserIdJson(sessionid);
		// Unlike the other methods, device properties are attached here before the session object
		// is put. Both still end up in the string on the next step.
		attachDeviceProperties(mContext, jsonObject);
		Session session = new Session();
		session.setSessionid(c);
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U169", true);
		OkHttpUtils
		.postString()//
		.headers(this.buildHeaders(mContext))
		.url(queryUrl)//
        .content(jsonString)//
        .mediaType(jsonMediaType())//
        .tag(object)//
        .build()//
        .execute(callback);
	}
	
	public void getTreasureBox(Context context, String userId, String roomId,
			String sessionId, String md5Str, OnGetDataListener listener) {
		// The body carries the user id, the room, the session and the md5Str. Any one of them is
		// left out if its put throws, because the catch only logs.
		JSONObject jsonObject = buildUserIdJson(userId);
		Anchorinfo anchorinfo = new Anchorinfo();
		anchorinfo.setRoomId(roomId);
		Session session = new Session();
		session.setSessionid(sessionId);
		TreasureBoxVo treasureBoxVo = new TreasureBoxVo();
		treasureBoxVo.setMd5Str(md5Str);
		try {
			jsonObject.put(anchorinfo.getShortName(), anchorinfo.buildJson2RoomID());
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			jsonObject.put(treasureBoxVo.getShortName(), treasureBoxVo.buildJson());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G48", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void dissolveTeam(Context context, String uid, String sessionid, CoquettishTeamVo team, OnGetDataListener listener) {
		JSONObject jsonObject = buildUserIdJson(uid);
		Session session = new Session();
		session.setSessionid(sessionid);
		
		// 球队信息
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			// team must not be null. A null team throws a NullPointerException, which this
			// JSONException catch does not stop.
			jsonObject.put(team.getShortName(), team.buildJson2dissolvedTeam());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildUrl(MelritiaApplication.getInstance().serviceDomain, "T4", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void postSessionQuery(final Context mContext, String userId,
			String sessionId, Object object, StringCallback callback) {
		JSONObject jsonObject = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(sessionId);
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(mContext, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U200", true);
		OkHttpUtils
		.postString()//
		.headers(this.buildHeaders(mContext))
		.url(queryUrl)//
        .content(jsonString)//
        .mediaType(jsonMediaType())//
        .tag(object)//
        .build()//
        .execute(callback);
	}
	
	/**
	 * The body holds only the device properties.
	 */
	public void fetchEmptyRequest(Context context, OnGetDataListener listener) {
		JSONObject jsonObject = new JSONObject();
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
        String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U179", true);
        MainTaskForResult task = new MainTaskForResult();
        task.setShowToast(false);
        task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void getHelpAnchorList(Context context, int teamId, OnGetDataListener listener) {
		JSONObject jsonObject = new JSONObject();
		PagerReqVo req = new PagerReqVo();
		req.setTeamId(teamId);
		try {
			// Only the team id is set on the pager object.
			jsonObject.put(req.getShortName(), req.buildJson2HelpAnchor());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildUrl(MelritiaApplication.getInstance().serviceDomain, "T24", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void postNearbyAnchors(Context mContext, Page page,
			int fragmentType, Object object, String province, String city, StringCallback callback) {
		JSONObject jsonObject = new JSONObject();
		Anchorinfo anchorinfo = new Anchorinfo();
		anchorinfo.setProvince(province);
		anchorinfo.setCity(city);
		// fragmentType is sent as the anchor style, and the anchor type is always 0.
		anchorinfo.setAnchorStyle(fragmentType);
		anchorinfo.setAnchorType(0);
		try {
			jsonObject.put(page.getShortName(), page.buildJson2());
			jsonObject.put(anchorinfo.getShortName(), anchorinfo.buildJson2NearbyFragment());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(mContext, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C37", true);
		// Only fragment type 10 gets the extra "type=homeC37" query. Every other type posts to the
		// plain C37 URL.
		if (fragmentType == 10) {
			queryUrl = queryUrl + "?type=homeC37";
		}
		OkHttpUtils
		.postString()//
		.headers(this.buildHeaders(mContext))
		.url(queryUrl)//
        .content(jsonString)//
        .mediaType(jsonMediaType())//
        .tag(object)//
        .build()//
        .execute(callback);
	}
	
	public void postRoomBanOperation(Context mContext, String uid,
			String userIdBaned, String anchorId, String sessionId,
			Object object, StringCallback callback) {
		JSONObject jsonObject = buildUserIdJson(uid);
		RoomBannedOperationVo roomBannedOperationVo = new RoomBannedOperationVo();
		roomBannedOperationVo.setUserId(userIdBaned);
		roomBannedOperationVo.setRoomId(anchorId);
		// The operation type is always 1 for this call.
		roomBannedOperationVo.setType(1);
		Session session = new Session();
		session.setSessionid(sessionId);
		try {
			jsonObject.put(roomBannedOperationVo.getShortName(), roomBannedOperationVo.buildJson());
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(mContext, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C15", true);
		OkHttpUtils
        .postString()//
        .headers(this.buildHeaders(mContext))
        .url(queryUrl)//
        .content(jsonString)//
        .mediaType(jsonMediaType())//
        .tag(object)//
        .build()//
        .execute(callback);
	}
	
	/**
	 * The body holds only the device properties, and toasts are off.
	 */
	public void fetchPlainData(Context context, OnGetDataListener listener) {
		JSONObject jsonObject = new JSONObject();
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
        String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C70", true);
        MainTaskForResult task = new MainTaskForResult();
        task.setShowToast(false);
        task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void postSessionInfo(Context mContext, String id, String sessionId,
			Object object, StringCallback callback) {
		JSONObject jsonObject = buildUserIdJson(id);
		Session session = new Session();
		session.setSessionid(sessionId);
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(mContext, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U228", true);
		OkHttpUtils
		.postString()//
		.headers(this.buildHeaders(mContext))
		.url(queryUrl)//
        .content(jsonString)//
        .mediaType(jsonMediaType())//
        .tag(object)//
        .build()//
        .execute(callback);
	}
	
	public void getTreasurePrizeNum(Context context, String anchorId, String userId, 
			int type, OnGetDataListener listener) {
		// anchorId goes to buildUserIdJson and userId becomes the session id, so the argument
		// order matters. type is sent as the knot prize number.
		JSONObject jsonObject = buildUserIdJson(anchorId);
		Session session = new Session();
		session.setSessionid(userId);
		TreasureVo treasureVo = new TreasureVo();
		treasureVo.setKnotPrizeNum(type);
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			jsonObject.put(treasureVo.getShortName(), treasureVo.buildJsonPrizeNum());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G53", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void postChangePassword(Context mContext, String id, String sessionid,
			String newpwd, Object object, StringCallback callback) {
		JSONObject jsonObject = buildUserIdJson(id);
		Session session = new Session();
		session.setSessionid(sessionid);
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			// The new password is put as given under "pwd", with no encryption in this method. The
			// reset flows below encrypt with Utils.rsaEncrypt instead.
			jsonObject.put("pwd", newpwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(mContext, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C98", true);
		OkHttpUtils
		.postString()//
		.headers(this.buildHeaders(mContext))
		 .url(queryUrl)//
        .content(jsonString)//
        .mediaType(jsonMediaType())//
        .tag(object)//
        .build()//
        .execute(callback);
	}
	
	/**
	 * The body holds only the device properties, and toasts are off.
	 */
	public void fetchProfileData(Context context, OnGetDataListener listener) {
		JSONObject jsonObject = new JSONObject();
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U103", true);
		MainTaskForResult task = new MainTaskForResult();
        task.setShowToast(false);
        task.post(context, queryUrl, jsonString, true, listener);
	}
	
	/**
	 * 获取游戏详情信息
	 */
	public void getGameDetail(Context context, int gameId, OnGetDataListener listener) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The game id is the only payload field. Toasts are off.
			jsonObject.put("gameid", gameId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G134", true);
		MainTaskForResult task = new MainTaskForResult();
        task.setShowToast(false);
        task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void getProductSession(Context context,String id,String sessionid,String pid,OnGetDataListener listener) {
		JSONObject jsonObject = buildUserIdJson(id);
		Session session = new Session();
		session.setSessionid(sessionid);
		try {
			// pid is put before the session. If the session put throws, pid is still sent.
			jsonObject.put("pid", pid);
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "N6", true);
		MainTaskForResult task = new MainTaskForResult();
        task.setShowToast(false);
        task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void getAnchorShowImage(Context context, String c, String uId, String sessionid,
			OnGetDataListener listener) {
		JSONObject jsonObject = buildUserIdJson(uId);
		Session session = new Session();
		session.setSessionid(sessionid);
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			
			// c is wrapped in its own object under "anchorshowimgvo" and is not put at the top
			// level.
			JSONObject imgJson = new JSONObject();
			imgJson.put("c", c);
			jsonObject.put("anchorshowimgvo", imgJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "F5", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void postFollowAnchor(final Context mContext, String id, String sessionId,
			String anchorId, Object object, StringCallback callback) {
		JSONObject jsonObject = buildUserIdJson(id);
		Session session = new Session();
		session.setSessionid(sessionId);
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			jsonObject.put("anchorId", anchorId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(mContext, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C109", true);
		OkHttpUtils
		.postString()//
		.headers(this.buildHeaders(mContext))
		.url(queryUrl)//
        .content(jsonString)//
        .mediaType(jsonMediaType())//
        .tag(object)//
        .build()//
        .execute(callback);
	}
	
	public void getAttentionPage(Context context, String sessionid,
			String c, Page page, boolean showToast, boolean isRefresh, OnGetDataListener listener) {
		// This always asks for attention type 0. Use getAttentionList to send any other type.
		this.getAttentionList(context, sessionid, c, 0, page, showToast, isRefresh, listener);
	}
	
	public void setNewPassword(Context context, String phonenbr, String newpwd, String smscode, 
			int type, OnGetDataListener listener) {
		// U22 is the same endpoint that postNewPassword uses, but this method fills the code
		// object differently.
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U22", true);
		JSONObject jsonObject = new JSONObject();
		JSONObject userObject = new JSONObject();
		JSONObject check = new JSONObject();
		try {
			userObject.put("c", phonenbr);
			// If rsaEncrypt throws, "c" is already set, but neither userbaseinfo nor code has been
			// put on jsonObject yet. The body then carries only device properties.
			userObject.put("encryptPwd", Utils.rsaEncrypt(newpwd));
			check.put("a", smscode);
			// b is the caller's type here. postNewPassword always sends 2.
			check.put("b", type);
			jsonObject.put("userbaseinfo", userObject);
			jsonObject.put("code", check);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
		Log.d("cdebug", "CALL setNewPassWord request");
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, queryUrl, jsonString, true, listener);
	}
	
	/**
	 * 获取关注主播页面
	 */
	public void getAttentionList(Context context, String sessionid,
			String c, int type, Page page, boolean showToast, boolean isRefresh,
			OnGetDataListener listener) {
		// The first string goes to buildUserIdJson and c becomes the session id, despite the
		// parameter name sessionid.
		JSONObject jsonObject = buildUserIdJson(sessionid);
		Session session = new Session();
		session.setSessionid(c);
		AttentionVo attentionVo = new AttentionVo();
		attentionVo.setType(type);
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			jsonObject.put(page.getShortName(), page.buildJson());
			jsonObject.put(attentionVo.getShortName(), attentionVo.buildJson());
			// Only a refresh adds the isRecommend=1 anchor object. Paging requests leave it out.
			if (isRefresh) {
				Anchorinfo anchorInfo = new Anchorinfo();
				anchorInfo.setIsRecommend(1);
				jsonObject.put(anchorInfo.getShortName(), anchorInfo.buildJsonOnlyIsRecommend());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U7", true);
		MainTaskForResult task = new MainTaskForResult();
		// Toasts follow the caller's flag.
		task.setShowToast(showToast);
		task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void postUserId(Context mContext, String id, Object object, StringCallback callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The id is put under "uid" directly, not through buildUserIdJson.
			jsonObject.put("uid", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(mContext, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U190", true);
		OkHttpUtils
		.postString()//
		.headers(this.buildHeaders(mContext))
		 .url(queryUrl)//
        .content(jsonString)//
        .mediaType(jsonMediaType())//
        .tag(object)//
        .build()//
        .execute(callback);
	}
	
	
	/**
	 * 获取球队信息
	 */
	public void getTeamInfo(Context context, String uid, String sessionid, 
			CoquettishTeamVo operation, OnGetDataListener listener) {
		JSONObject jsonObject = buildUserIdJson(uid);
		Session session = new Session();
		session.setSessionid(sessionid);
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			// operation must not be null, because the catch handles only JSONException.
			jsonObject.put(operation.getShortName(), operation.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildUrl(MelritiaApplication.getInstance().serviceDomain, "T1", true);
		MainTaskForResult task = new MainTaskForResult();
		task.setShowToast(false);
		task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void getRoomInfo(Context context, String anchorId,
			boolean isShowToast, OnGetDataListener listener) {
		JSONObject jsonObject = new JSONObject();
		Anchorinfo anchorinfo = new Anchorinfo();
		// The anchor id is sent as the room id.
		anchorinfo.setRoomId(anchorId);
		try {
			jsonObject.put(anchorinfo.getShortName(), anchorinfo.buildJson2RoomID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U57", true);
		MainTaskForResult task = new MainTaskForResult();
		// Toasts follow the caller's flag.
		task.setShowToast(isShowToast);
		task.post(context, queryUrl, jsonString, true, listener);
	}
	
	/**
	 * This builds the same body as getAttentionList and posts to the same U7 endpoint, but through
	 * a StringCallback. Changes to one should be matched in the other.
	 */
	public void postAttentionList(Context mContext, String sessionid, 
			String c, int type, Page page, boolean isRefresh, Object object, StringCallback callback) {
		JSONObject jsonObject = buildUserIdJson(sessionid);
		Session session = new Session();
		session.setSessionid(c);
		AttentionVo attentionVo = new AttentionVo();
		attentionVo.setType(type);
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			jsonObject.put(page.getShortName(), page.buildJson());
			jsonObject.put(attentionVo.getShortName(), attentionVo.buildJson());
			if (isRefresh) {
				Anchorinfo anchorInfo = new Anchorinfo();
				anchorInfo.setIsRecommend(1);
				jsonObject.put(anchorInfo.getShortName(), anchorInfo.buildJsonOnlyIsRecommend());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(mContext, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U7", true);
		OkHttpUtils
		.postString()//
		.headers(this.buildHeaders(mContext))
		.url(queryUrl)//
        .content(jsonString)//
        .mediaType(jsonMediaType())//
        .tag(object)//
        .build()//
        .execute(callback);
	}
	
	public void getCoquettishRank2(Context context, int pageType, int pageLimit, int pageNum, 
			OnGetDataListener listener) {
		JSONObject jsonObject = new JSONObject();
		CoquettishRankVo coquettishRankVo = new CoquettishRankVo();
		// The page type, page size and page number are all inside one rank object. Nothing else in
		// this method limits their values.
		coquettishRankVo.setType(pageType);
		coquettishRankVo.setPagelimit(pageLimit);
		coquettishRankVo.setPageNum(pageNum);
		try {
			jsonObject.put(coquettishRankVo.getShortName(), coquettishRankVo.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildUrl(MelritiaApplication.getInstance().serviceDomain,"T11",true);
		MainTaskForResult task = new MainTaskForResult();
        task.setShowToast(false);
        task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void postNewPassword(Context mContext, String smscode, String phonenbr,
			String pwd, String registrationId, Object object, StringCallback callback) {
		JSONObject jsonObject = new JSONObject();
		JSONObject userObject = new JSONObject();
		JSONObject checkObject = new JSONObject();
		try {
			userObject.put("c", phonenbr);
			// If rsaEncrypt throws, neither nested object is attached and the body carries only
			// device properties.
			userObject.put("encryptPwd", Utils.rsaEncrypt(pwd));
			// The SMS code goes into the user object under "a", and the registration id goes into
			// code "a".
			userObject.put("a", smscode);
			checkObject.put("a", registrationId);
			// The code type is always 2 for this flow.
			checkObject.put("b", 2);
			jsonObject.put("userbaseinfo", userObject);
			jsonObject.put("code", checkObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(mContext, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U22", true);
		OkHttpUtils
		.postString()//
		.headers(this.buildHeaders(mContext))
		 .url(queryUrl)//
        .content(jsonString)//
        .mediaType(jsonMediaType())//
        .tag(object)//
        .build()//
        .execute(callback);
	}
	
	public void sendHornMessage(Context context, String uid, String sessionId,
			String token, String anchorId, String roomId, String message, int type, 
			OnGetDataListener listener) {
		JSONObject jsonObject = buildUserIdJson(uid);
		Session session = new Session();
		session.setSessionid(sessionId);
		RoomBannedOperationVo vo = new RoomBannedOperationVo();
		vo.setRoomId(roomId);
		vo.setToken(token);
		vo.setAnchorId(anchorId);
		vo.setMsg(message);
		ToolVo toolVo = new ToolVo();
		toolVo.setType(type);
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			// The horn payload reuses the ban-operation object with room, token, anchor and
			// message set. type goes into a separate tool object.
			jsonObject.put(vo.getShortName(), vo.buildJson2horn());
			jsonObject.put(toolVo.getShortName(), toolVo.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U61", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, queryUrl, jsonString, true, listener);
	}

	public void getRoomInfoByAnchor(Context context, String anchorId,
			OnGetDataListener listener) {
		JSONObject jsonObject = new JSONObject();
		Anchorinfo anchor = new Anchorinfo();
		// The anchor id is sent as the room id, the same as in getRoomInfo, but to the U176
		// endpoint with toasts off.
		anchor.setRoomId(anchorId);
		try {
			jsonObject.put(anchor.getShortName(), anchor.buildJson2RoomID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildUrl(MelritiaApplication.getInstance().serviceDomain, "U176", true);
		MainTaskForResult task = new MainTaskForResult();
		task.setShowToast(false);
		task.post(context, queryUrl, jsonString, true, listener);
	}
}
