package com.cn.melritia.manager;

import android.content.Context;
import android.util.Log;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.entity.Code;
import com.cn.melritia.entity.CoquettishTeamVo;
import com.cn.melritia.entity.DeviceProperties;
import com.cn.melritia.entity.FamilyMemberVo;
import com.cn.melritia.entity.GameVo;
import com.cn.melritia.entity.GeneralVo;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.PagerReqVo;
import com.cn.melritia.entity.PlayHistoryBean;
import com.cn.melritia.entity.RoomBannedOperationVo;
import com.cn.melritia.entity.Session;
import com.cn.melritia.hw.HWUserInfoVo;
import com.cn.melritia.manager.http.MainTaskForResult;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.jalletor.entity.RedpacketSendVo;
import com.cn.garvelio.qq.QQConnectUserInfoVo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线数据管理者类
 */
public class MelriTiaManager {
    
    // 缓存Json
    private JSONObject cachedJson;
    
    // 设备相关信息参数
    public DeviceProperties deviceProperties = null;
    
    
    /**
     * Builds a sessioned page request (method "C3"): the user id goes at the root, with the
     * session and page objects nested under their short names. A JSONException during assembly is
     * only printed, so the request is still posted with whatever keys were put before the failure.
     */
    public void requestSessionPage(Context context, String userId, String sessionId, Page page,
            OnGetDataListener l) {
        final String method = "C3";
        JSONObject json = buildUserIdJson(userId);
        
        try {
            Session object = new Session();
            object.setSessionid(sessionId);
            // The session has to be added before the page. If the session put throws, the page key
            // is skipped as well, and the body carries only the user id and device fields.
            json.put(object.getShortName(), object.buildJson2Sessionid());
            json.put(page.getShortName(), page.buildJson2());
        } catch(JSONException e) {
            e.printStackTrace();
        }
        // Device properties are attached after the payload keys so that they land in the same root
        // object that is serialized below.
        attachDeviceProperties(context, json);
        
        // This endpoint builds its URL with buildRequestUrl, while several others use buildUrl.
        // Keep the helper each method already uses when editing, because the two are separate
        // helpers.
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    /**
     * Pages through team members (method "T15") without any user id or session. The body holds
     * only the pager object and the device properties.
     */
    public void requestTeamMembers(final Context context, final int pageLimit, final int teamId, final int pageNum,
            final OnGetDataListener l) {
        final String method = "T15";
        
        JSONObject json = new JSONObject();
        PagerReqVo objectJson = new PagerReqVo();
        objectJson.setPageLimit(pageLimit);
        objectJson.setTeamId(teamId);
        objectJson.setPageNum(pageNum);
        
        try {
            // Only pageLimit, teamId and pageNum are set on the pager, and buildJson2AllMember
            // serializes it. Any other pager fields are left at their defaults.
            json.put(objectJson.getShortName(), objectJson.buildJson2AllMember());
        } catch(JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        
        String requestUrl = buildUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    /**
     * Uploads a batch of play-history entries (method "C30"). The list must not be null, because
     * the for-each over it would throw before anything is sent. An empty list still posts, with an
     * empty "dataList" array.
     */
    public void submitPlayHistory(Context context, String userId, String sessionId, final List<PlayHistoryBean> list,
            final OnGetDataListener l) {
        final String method = "C30";
        
        JSONObject json = buildUserIdJson(userId);
        
        final Session session = new Session();
        session.setSessionid(sessionId);
        
        JSONArray jsonArray = new JSONArray();
        // Each bean is serialized in list order, so the array order matches the caller's list
        // order.
        for(PlayHistoryBean bean : list) {
            jsonArray.put(bean.buildJson());
        }
        try {
            json.put(session.getShortName(), session.buildJson2Sessionid());
            json.put("dataList", jsonArray);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
        attachDeviceProperties(context, json);
        
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        MainTaskForResult mainTask = new MainTaskForResult();
        // Toasts are turned off for this upload, so a failed submission is reported only through
        // the listener.
        mainTask.setShowToast(false);
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    /**
     * Requests the help anchors for one team (method "T17"). Like requestTeamMembers, it sends no
     * user id or session.
     */
    public void requestHelpAnchors(final Context context, final int teamId, final OnGetDataListener l) {
        final String method = "T17";
        
        JSONObject json = new JSONObject();
        PagerReqVo objectJson = new PagerReqVo();
        
        objectJson.setTeamId(teamId);
        
        try {
            json.put(objectJson.getShortName(), objectJson.buildJson2HelpAnchor());
        } catch(JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        
        String requestUrl = buildUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    /**
     * Gag or ban request (method "C14"). The type decides the duration that is sent: type 0 sends
     * 3 hours, and any other type sends 0. For example, type 0 gives hours=3, while type 1 or -1
     * gives hours=0.
     */
    public void requestGagRoom(Context context, String userId, String sessionId, String token, final String bannedUserId,
            final String roomId, final int type, final OnGetDataListener l) {
        final String method = "C14";
        JSONObject json = buildUserIdJson(userId);
        
        final Session session = new Session();
        session.setSessionid(sessionId);
        
        RoomBannedOperationVo room = new RoomBannedOperationVo();
        room.setUserId(bannedUserId);
        room.setRoomId(roomId);
        room.setType(type);
        // This branch is the only place the duration is set, so a caller cannot choose a duration.
        // It always comes from the type.
        if(type == 0) {
            room.setHours(3);
        } else {
            room.setHours(0);
        }
        // The token goes inside the room object, not the session object, which carries only the
        // session id here.
        room.setToken(token);
        
        try {
            json.put(session.getShortName(), session.buildJson2Sessionid());
            json.put(room.getShortName(), room.buildJson2GagRoom());
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
        attachDeviceProperties(context, json);
        
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    /**
     * Team request (method "T2") built from a caller-supplied value object. The catch takes any
     * Exception, so a null vo or a failing buildJson is printed rather than thrown, and the
     * request is still posted without that key.
     */
    public void requestCoquettishTeam(Context context, String userId, String sessionId, CoquettishTeamVo vo,
            final OnGetDataListener l) {
        final String method = "T2";
        
        JSONObject json = buildUserIdJson(userId);
        final Session session = new Session();
        session.setSessionid(sessionId);
        
        try {
            json.put(session.getShortName(), session.buildJson2Sessionid());
            json.put(vo.getShortName(), vo.buildJson());
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        attachDeviceProperties(context, json);
        String requestUrl = buildUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        MainTaskForResult mainTask = new MainTaskForResult();
        // Toasts are turned off, so outcomes reach the caller only through the listener.
        mainTask.setShowToast(false);
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    /**
     * Checks a payment order (method "P5"). The order id is wrapped as {"payorder":{"a":orderId}}.
     * No user id or session is sent.
     */
    public void checkOrder(Context context, String orderId, OnGetDataListener l) {
        final String method = "P5";
        
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        JSONObject json = new JSONObject();
        JSONObject a = new JSONObject();
        try {
            a.put("a", orderId);
            json.put("payorder", a);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        String jsonString = json.toString();
        // Logs the full request body, device properties included, under the "cdebug" tag.
        Log.d("cdebug", "CALL checkOrderidInfo request json -> " + jsonString);
        new MainTaskForResult().post(context, requestUrl, jsonString, true, l);
    }
    
    /**
     * Lists the current user's applications (method "T10"). Any Exception while building the body
     * is swallowed, and the request is posted anyway.
     */
    public void requestMineApply(Context context, String userId, String sessionId, PagerReqVo vo,
            final OnGetDataListener l) {
        final String method = "T10";
        
        JSONObject json = buildUserIdJson(userId);
        final Session session = new Session();
        session.setSessionid(sessionId);
        
        try {
            json.put(session.getShortName(), session.buildJson2Sessionid());
            json.put(vo.getShortName(), vo.buildJson2MineApply());
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        attachDeviceProperties(context, json);
        
        String requestUrl = buildUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.setShowToast(false);
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    /**
     * Sends a code (method "U27") with OkHttp directly instead of MainTaskForResult. The caller's
     * tag lets the request be matched for cancellation, and the result goes to the raw
     * StringCallback.
     */
    public void postUserCode(Context context, Object tag, String code, StringCallback cb) {
        final String method = "U27";
        JSONObject json = new JSONObject();
        JSONObject a = new JSONObject();
        try {
            // The body nests the code as {"code":{"a":code}}, the same wrapper shape as payorder
            // in checkOrder.
            a.put("a", code);
            json.put("code", a);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        String jsonString = json.toString();
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        OkHttpUtils.postString().headers(buildHeaders(context)).url(requestUrl).content(jsonString)
                .mediaType(jsonMediaType()).tag(tag).build().execute(cb);
    }
    
    /**
     * Posts an empty payload plus device properties (api "C66") to a domain the caller supplies,
     * not the application's serviceDomain. This is the only call here with explicit connect and
     * read timeouts of 10000 ms.
     */
    public void postCallbackRequest(Context context, String domain, String tag, StringCallback cb) {
        final String api = "C66";
        JSONObject json = new JSONObject();
        attachDeviceProperties(context, json);
        String jsonString = json.toString();
        String requestUrl = buildRequestUrl(domain, api, true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(requestUrl).content(jsonString)
                .mediaType(jsonMediaType()).tag(tag).build().connTimeOut(10000).readTimeOut(10000).execute(cb);
    }
    
    /**
     * 请求家族成员列表
     * 
     * @param context
     * @param pageNum
     * @param pageLimit
     * @param userId
     * @param anchorId
     * @param sessionId
     * @param starDate
     * @param endDate
     * @param l
     */
    public void requestFamilyMembers(Context context, Integer pageNum, Integer pageLimit, String userId, String anchorId,
            String sessionId, String starDate, String endDate, final OnGetDataListener l) {
        
        // Family member list (api "U148"). The dates, anchor id and paging are passed through
        // unchecked. Integer parameters may be null, and how they serialize is left to
        // FamilyMemberVo.
        final String api = "U148";
        JSONObject json = buildUserIdJson(userId);
        final Session session = new Session();
        session.setSessionid(sessionId);
        FamilyMemberVo familyMemberVo = new FamilyMemberVo();
        familyMemberVo.setStarDate(starDate);
        familyMemberVo.setEndDate(endDate);
        familyMemberVo.setAnchorId(anchorId);
        familyMemberVo.setPageLimit(pageLimit);
        familyMemberVo.setPageNum(pageNum);
        
        try {
            json.put(session.getShortName(), session.buildJson2Sessionid());
            json.put(familyMemberVo.getShortName(), familyMemberVo.buildJson());
        } catch(Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        String url = buildUrl(MelritiaApplication.getInstance().serviceDomain, api, true);
        MainTaskForResult mainTask = new MainTaskForResult();
        // Unlike most other list calls here, this one shows toasts explicitly.
        mainTask.setShowToast(true);
        mainTask.post(context, url, json.toString(), true, l);
    }
    
    /**
     * 提交QQ登录信息
     * 
     * @param context
     * @param initCode
     * @param openid
     * @param extralInfo
     * @param tag
     * @param cb
     */
    public void postQqLogin(Context context, String initCode, String openid, QQConnectUserInfoVo extralInfo,
            Object tag, StringCallback cb) {
        // The api is chosen by extralInfo. When it is null, only the openid is sent under "U172".
        // When it is present, the full user info is sent and the api switches to "U29".
        String api = "U172";
        
        Code code = new Code();
        code.setCode(initCode);
        
        JSONObject json = new JSONObject();
        try {
            json.put(code.getShortName(), code.buildJson());
            // When extralInfo is null, a fresh value object is created so that the openid is
            // serialized under the same short name the full-info path uses.
            if(extralInfo == null) {
                extralInfo = new QQConnectUserInfoVo();
                extralInfo.openId = openid;
                json.put(extralInfo.getShortName(), extralInfo.buildJsonOpenId());
            } else {
                json.put(extralInfo.getShortName(), extralInfo.buildJson());
                // The api is reassigned here. Any later change to the URL must be made after this
                // branch.
                api = "U29";
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        String jsonString = json.toString();
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, api, true);
        
        OkHttpUtils.postString().headers(buildHeaders(context)).url(requestUrl).content(jsonString)
                .mediaType(jsonMediaType()).tag(tag).build().execute(cb);
    }
    
    /**
     * Requests games of one type (method "G131"). Only the game type is set on GameVo, and
     * buildJsonOnlyType serializes it.
     */
    public void requestGameType(Context context, String userId, String sessionId, int gameType, OnGetDataListener l) {
        final String api = "G131";
        JSONObject json = buildUserIdJson(userId);
        final Session session = new Session();
        session.setSessionid(sessionId);
        
        GameVo vo = new GameVo();
        vo.setGameType(gameType);
        
        try {
            json.put(session.getShortName(), session.buildJson2Sessionid());
            json.put(vo.getShortName(), vo.buildJsonOnlyType());
        } catch(Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, api, true);
        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.setShowToast(false);
        mainTask.post(context, url, json.toString(), true, l);
    }
    
    /**
     * Posts user info from the HWUserInfoVo (method "U120") through OkHttp. No user id or session
     * is sent, and the vo must not be null.
     */
    public void postHwUserInfo(Context context, HWUserInfoVo vo, Object obj, StringCallback cb) {
        final String method = "U120";
        JSONObject json = new JSONObject();
        try {
            json.put(vo.getShortName(), vo.buildJson());
        } catch(JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        String jsonString = json.toString();
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        OkHttpUtils.postString().headers(buildHeaders(context)).url(requestUrl).content(jsonString)
                .mediaType(jsonMediaType()).tag(obj).build().execute(cb);
    }
    
    /**
     * Red diamond action (method "G110"). The action type and product id go in a GeneralVo,
     * serialized by buildJson2GetRedDiamond.
     */
    public void requestRedDiamond(Context context, String userId, String sessionId, int actType, int proId,
            final OnGetDataListener l) {
        final String method = "G110";
        
        JSONObject json = buildUserIdJson(userId);
        
        final Session session = new Session();
        session.setSessionid(sessionId);
        
        final GeneralVo user = new GeneralVo();
        user.setActType(actType);
        user.setProId(proId);
        
        try {
            json.put(session.getShortName(), session.buildJson2Sessionid());
            json.put(user.getShortName(), user.buildJson2GetRedDiamond());
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        attachDeviceProperties(context, json);
        
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.setShowToast(false);
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    /**
     * 发现礼物红包
     * 
     * @param context
     * @param userId
     * @param anchorUserId
     * @param roomId
     * @param sessionId
     * @param vo
     * @param l
     */
    public void sendRedpacketGift(Context context, String userId, String anchorUserId, String roomId, String sessionId,
            RedpacketSendVo vo, final OnGetDataListener l) {
        // Sends a red-packet gift into a room (method "U31"). The session carries the device id as
        // its token and is serialized with buildJson2Gift, unlike the plain session-id form used
        // elsewhere.
        final String method = "U31";
        
        JSONObject json = buildUserIdJson(userId);
        
        final Session session = new Session();
        session.setSessionid(sessionId);
        // The token is taken from the application's device id, not from a parameter.
        session.setToken(MelritiaApplication.getInstance().getDeviceId());
        
        Anchorinfo anchorinfo = new Anchorinfo();
        anchorinfo.setUserId(anchorUserId);
        anchorinfo.setRoomId(roomId);
        
        try {
            json.put(session.getShortName(), session.buildJson2Gift());
            json.put(anchorinfo.getShortName(), anchorinfo.buildJson2Gift());
            // The red-packet key comes from RedpacketSendVo.getTypeName(), not from
            // getShortName(). A null vo reaches vo.toJson() and throws a NullPointerException,
            // which this JSONException catch does not handle.
            json.put(RedpacketSendVo.getTypeName(), vo.toJson());
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
        attachDeviceProperties(context, json);
        
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    /**
     * Posts an id (api "C82"). The context parameter is ignored: the device properties and headers
     * both use the application instance instead.
     */
    public void postIdRequest(Context context, String userId, String sessionId, String id, String tag,
            StringCallback cb) {
        final String api = "C82";
        JSONObject json = buildUserIdJson(userId);
        final Session session = new Session();
        session.setSessionid(sessionId);
        
        try {
            json.put(session.getShortName(), session.buildJson2Sessionid());
            json.put("id", id);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        // The application context is used here even though a context is passed in.
        attachDeviceProperties(MelritiaApplication.getInstance(), json);
        String jsonString = json.toString();
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, api, true);
        
        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(requestUrl)
                .content(jsonString).mediaType(jsonMediaType()).tag(tag).build().execute(cb);
    }
    
    /**
     * 发现礼物红包
     * 
     * @param context
     * @param userId
     * @param sessionId
     * @param password
     * @param note
     * @param sumMoney
     * @param number
     * @param l
     */
    public void requestRedpacketSend(Context context, String userId, String sessionId, String password, String note,
            long sumMoney, String number, final OnGetDataListener l) {
        // Creates a red packet (method "U32"). The amount is a long and the count is a String,
        // passed through without checks.
        final String method = "U32";
        JSONObject json = buildUserIdJson(userId);
        final Session session = new Session();
        session.setSessionid(sessionId);
        
        RedpacketSendVo vo = new RedpacketSendVo();
        vo.password = password;
        vo.note = note;
        vo.sumMoney = sumMoney;
        vo.number = number;
        
        try {
            json.put(session.getShortName(), session.buildJson2Sessionid());
            json.put(RedpacketSendVo.getTypeName(), vo.toJson());
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
        attachDeviceProperties(context, json);
        
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        MainTaskForResult mainTask = new MainTaskForResult();
        // Short timeouts of 3000 ms are set on this call only. A slow response surfaces as a
        // failure after about 3 seconds.
        mainTask.setTimeouts(3000, 3000);
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    /**
     * Mobile verification (api "U187"). Headers are built from the application instance, while
     * device properties use the given context.
     */
    public void postMobileVerify(Context context, Object tag, String userId, String sessionId, String mobile,
            StringCallback cb) {
        final String api = "U187";
        
        JSONObject json = buildUserIdJson(userId);
        
        final Session session = new Session();
        session.setSessionid(sessionId);
        
        try {
            json.put(session.getShortName(), session.buildJson2Sessionid());
            json.put("mobile", mobile);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        String jsonString = json.toString();
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, api, true);
        
        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(requestUrl)
                .content(jsonString).mediaType(jsonMediaType()).tag(tag).build().execute(cb);
    }
    
    /**
     * 发现礼物红包
     * 
     * @param context
     * @param userId
     * @param sessionId
     * @param reqer
     * @param page
     * @param l
     */
    public void requestRedpacketPage(Context context, String userId, String sessionId, String reqer, Page page,
            final OnGetDataListener l) {
        // Paged red-packet query (method "U34"). The reqer value is carried in the vo's password
        // field, and that field is what gets serialized.
        final String method = "U34";
        
        JSONObject json = buildUserIdJson(userId);
        final Session session = new Session();
        session.setSessionid(sessionId);
        
        RedpacketSendVo vo = new RedpacketSendVo();
        vo.password = reqer;
        
        try {
            json.put(session.getShortName(), session.buildJson2Sessionid());
            json.put(RedpacketSendVo.getTypeName(), vo.toJson());
            json.put(page.getShortName(), page.buildJson2());
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
        attachDeviceProperties(context, json);
        
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    /**
     * 提交手机绑定信息
     * 
     * @param userId
     * @param mobile
     * @param tag
     * @param cb
     */
    public void postUserMobile(Context context, String userId, String mobile, Object tag, StringCallback cb) {
        // Binds a mobile (api "U194"). The plain userId and mobile keys are put directly, with no
        // session object.
        final String api = "U194";
        
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("mobile", mobile);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        String jsonString = json.toString();
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, api, true);
        
        OkHttpUtils.postString().headers(buildHeaders(context)).url(requestUrl).content(jsonString)
                .mediaType(jsonMediaType()).tag(tag).build().execute(cb);
    }
    
    /**
     * 发现礼物红包
     * 
     * @param context
     * @param isSend
     * @param userId
     * @param sessionId
     * @param id
     * @param l
     */
    public void requestRedpacketByFlag(Context context, boolean isSend, String userId, String sessionId, String id,
            final OnGetDataListener l) {
        // Fetches one red packet by id. The flag picks the api: "U35" when isSend is true and
        // "U37" otherwise. The body is the same either way.
        JSONObject json = buildUserIdJson(userId);
        final Session session = new Session();
        session.setSessionid(sessionId);
        RedpacketSendVo vo = new RedpacketSendVo();
        vo.id = id;
        
        try {
            json.put(session.getShortName(), session.buildJson2Sessionid());
            json.put(RedpacketSendVo.getTypeName(), vo.toJson());
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
        attachDeviceProperties(context, json);
        
        String method = null;
        String requestUrl = null;
        // Both branches build the URL the same way; only the method string differs.
        if(isSend) {
            method = "U35";
            requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        } else {
            method = "U37";
            requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        }
        MainTaskForResult mainTask = new MainTaskForResult();
        
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    /**
     * 发现礼物红包按条件查询
     * 
     * @param isSend true 发出的／false收到的
     * @param context
     * @param userId
     * @param sessionId
     * @param id
     * @param page
     * @param l
     */
    public void requestRedpacketPageByFlag(Context context, boolean isSend, String userId, String sessionId, String id,
            Page page, final OnGetDataListener l) {
        // Paged variant: "U36" for sent packets and "U38" for received ones, with the same body
        // for both.
        JSONObject json = buildUserIdJson(userId);
        final Session session = new Session();
        session.setSessionid(sessionId);
        
        RedpacketSendVo vo = new RedpacketSendVo();
        vo.id = id;
        
        try {
            json.put(session.getShortName(), session.buildJson2Sessionid());
            json.put(RedpacketSendVo.getTypeName(), vo.toJson());
            json.put(page.getShortName(), page.buildJson2());
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
        attachDeviceProperties(context, json);
        
        String method = null;
        String requestUrl = null;
        if(isSend) {
            method = "U36";
            requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        } else {
            method = "U38";
            requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        }
        MainTaskForResult mainTask = new MainTaskForResult();
        
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    /**
     * 提交手机号码
     * 
     * @param tag
     * @param mobile
     * @param cb
     */
    public void postMobileOnly(Context context, Object tag, String mobile, StringCallback cb) {
        // Submits only a mobile number (api "U197"), with no user id or session.
        final String api = "U197";
        
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        String jsonString = json.toString();
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, api, true);
        
        OkHttpUtils.postString().headers(buildHeaders(context)).url(requestUrl).content(jsonString)
                .mediaType(jsonMediaType()).tag(tag).build().execute(cb);
    }
    
    /**
     * @param context
     * @param userId
     * @param sessionId
     * @param anchorId
     * @param tag
     * @param cb
     */
    public void postAnchorId(Context context, String userId, String sessionId, String anchorId, Object tag,
            StringCallback cb) {
        // Posts an anchor id with the session (api "U211") through OkHttp.
        final String api = "U211";
        JSONObject json = buildUserIdJson(userId);
        
        final Session session = new Session();
        session.setSessionid(sessionId);
        
        try {
            json.put(session.getShortName(), session.buildJson2Sessionid());
            json.put("anchorId", anchorId);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        String jsonString = json.toString();
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, api, true);
        
        OkHttpUtils.postString().headers(buildHeaders(context)).url(requestUrl).content(jsonString)
                .mediaType(jsonMediaType()).tag(tag).build().execute(cb);
    }
    
    /**
     * 
     * @param context
     * @param userId
     * @param sessionId
     * @param mobile
     * @param verifyCode
     * @param isRegister
     * @param l
     */
    public void requestCodeWithFlag(Context context, String userId, String sessionId, String mobile, String verifyCode,
            boolean isRegister, OnGetDataListener l) {
        // Verify-code request. The root JSON comes from buildUserInfoJson with the register flag.
        // The flag then picks "U39" for register and "U87" otherwise.
        String requestUrl = null;
        JSONObject json = buildUserInfoJson(userId, mobile, isRegister);
        final Session session = new Session();
        session.setSessionid(sessionId);
        Code code = new Code();
        code.setCode(verifyCode);
        
        try {
            json.put(session.getShortName(), session.buildJson2Sessionid());
            json.put(code.getShortName(), code.buildJson());
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
        attachDeviceProperties(context, json);
        String method = null;
        
        // The method is chosen after the body is built, so the same body goes to either endpoint.
        if(isRegister) {
            method = "U39";
            requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        } else {
            method = "U87";
            requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        }
        
        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    /**
     * 只提交 分页数据json 用于联网获取资源
     * 
     * @param context 上下文
     * @param page 分页对象
     * @param l 回调
     */
    public void requestPageOnly(Context context, Page page, String userId, final OnGetDataListener l) {
        // Paged request (method "U43") that carries only the user id, the page and the device
        // fields.
        final String method = "U43";
        
        JSONObject json = buildUserIdJson(userId);
        try {
            json.put(page.getShortName(), page.buildJson2());
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
        attachDeviceProperties(context, json);
        
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    /**
     * @param context
     * @param userId
     * @param sessionId
     * @param anchorId
     * @param pageNum
     * @param pageLimit
     * @param tag
     * @param cb
     */
    public void postAnchorPage2(Context context, String userId, String sessionId, String anchorId, int pageNum,
            int pageLimit, Object tag, StringCallback cb) {
        // Paged anchor request (api "U213"). Paging is put as top-level pageNum and pageLimit
        // keys, not as a Page object.
        final String api = "U213";
        JSONObject json = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        try {
            json.put(session.getShortName(), session.buildJson2Sessionid());
            json.put("anchorId", anchorId);
            json.put("pageNum", pageNum);
            json.put("pageLimit", pageLimit);
        } catch(Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        String jsonString = json.toString();
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, api, true);
        
        OkHttpUtils.postString().headers(buildHeaders(context)).url(requestUrl).content(jsonString)
                .mediaType(jsonMediaType()).tag(tag).build().execute(cb);
    }
    
    /**
     * 爱车赠送
     * 
     * @param context
     * @param userId
     * @param sessionId
     * @param deviceId
     * @param carId
     * @param anchorId 如果为赠送类型则不为空
     * @param l
     */
    public void requestCarGive(Context context, String userId, String sessionId, String deviceId, int carId,
            String anchorId, final OnGetDataListener l) {
        // Car request. An empty anchorId sends "U44" with the plain session and car JSON. A
        // non-empty anchorId sends "U45" as a gift to that anchor, with the device id as the
        // session token.
        final String method1 = "U44";
        final String method2 = "U45";
        
        JSONObject json = buildUserIdJson(userId);
        final Session session = new Session();
        session.setSessionid(sessionId);
        session.setToken(deviceId);
        CarVo vo = new CarVo();
        vo.setCarId(carId);
        try {
            // Body and method both depend on YValidateUtil.isEmpty(anchorId), tested twice. Both
            // tests must stay in agreement, or the body would not match the endpoint.
            if(!YValidateUtil.isEmpty(anchorId)) {
                json.put(session.getShortName(), session.buildJson2Gift());
                // The receiver is set only on the gift path, before buildJson2Give serializes it.
                vo.setReceiveUserId(anchorId);
                json.put(vo.getShortName(), vo.buildJson2Give());
            } else {
                json.put(session.getShortName(), session.buildJson2Sessionid());
                json.put(vo.getShortName(), vo.buildJson());
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
        attachDeviceProperties(context, json);
        String requestUrl = null;
        
        String method;
        if(YValidateUtil.isEmpty(anchorId)) {
            method = method1;
        } else {
            method = method2;
        }
        
        requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
}
