package com.cn.melritia.manager;

import android.content.Context;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.Appinfo;
import com.cn.melritia.entity.AutoLoginCode;
import com.cn.melritia.entity.Code;
import com.cn.melritia.entity.DeviceProperties;
import com.cn.melritia.entity.Kind;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.RoomOnlineInfo;
import com.cn.melritia.entity.Session;
import com.cn.melritia.entity.UserBaseInfo;
import com.cn.melritia.manager.http.MainTaskForResult;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.MD5Util;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.jalletor.entity.RedpacketSendVo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that builds the JSON body for each server call, adds the device block, and posts it to
 * a code-named endpoint under the current service domain.
 */
public class MelriTiaManager {

    private static MelriTiaManager instance = null;

    /**
     * This field is never read here. Each method declares its own local request, which hides this
     * one, so requests never share a body.
     */
    private JSONObject request=null;

    /**
     * Public and mutable. It starts as null and this class never assigns it, so anything it holds
     * comes from outside.
     */
    public DeviceProperties deviceProperties = null;

    private MelriTiaManager() {
    }

    /**
     * Lazy creation with no locking: two threads calling this together the first time can each
     * build their own manager. Every call still works, because no method reads instance state
     * besides what attachDeviceProperties may use.
     */
    public static MelriTiaManager getInstance() {
        if (instance == null) {
            instance = new MelriTiaManager();
        }
        return instance;
    }

    

    /**
     * The session block carries only the session id. On a JSON failure, the request still goes out
     * without that block.
     */
    public void requestSessionInfo(Context context,String userId, String sessionId,OnGetDataListener listener){
        JSONObject request = buildUserJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        try{
            request.put(session.getShortName(), session.buildJson2Sessionid());

        }catch(Exception e){
            e.printStackTrace();
        }
        // Device properties are attached to every request body just before it is serialized.
        // Anything put into request after toString() is not sent.
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String urlHead = MelritiaApplication.getInstance().serviceDomain;
        String url = buildRequestUrl(urlHead, "U134", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        // The listener is called back through MainTaskForResult. Toasts are turned off for this
        // call.
        mainTaskForResult.post(context,url, jsonString, true, listener);
    }

    /**
     * This builds the same body as requestSessionInfo, but sends it to C43.
     */
    public void requestSessionDetail(Context context, String userId, String sessionId, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        try {
            request.put(session.getShortName(), session.buildJson2Sessionid());

        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C43", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * An empty or null anchorId leaves out the room block entirely, so the request goes out with
     * only the user and device data.
     */
    public void requestAnchorInfo(Context context, String userId, String anchorId, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userId);
        Anchorinfo anchorinfo = null;
        // Only when anchorId has content is the entity created. The null check below relies on
        // this.
        if (!YValidateUtil.isEmpty(anchorId)) {
            anchorinfo = new Anchorinfo();
            anchorinfo.setRoomId(anchorId);
        }
        if (anchorinfo != null) {
            try {
                // The anchor id is stored as the room id in this request.
                request.put(anchorinfo.getShortName(), anchorinfo.buildJson2RoomID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U60", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * This uses the same session body as requestSessionInfo, but the URL is built through
     * buildUrl.
     */
    public void requestSessionStatus(Context context, String userId, String sessionId, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        try{
            request.put(session.getShortName(), session.buildJson2Sessionid());
        }catch(Exception e){
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        // This uses buildUrl rather than buildRequestUrl, unlike most endpoints in this class.
        // Keep it that way if this call is moved or copied.
        String url = buildUrl(MelritiaApplication.getInstance().serviceDomain, "T22", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * The argument order is session then user id. This is the reverse of most other session
     * requests, so callers must not swap them.
     */
    public void requestSessionUserInfo(Context context, String session, String userID, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userID);
        Session sessionBean = new Session();
        sessionBean.setSessionid(session);
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String urlHead = MelritiaApplication.getInstance().serviceDomain;
        String url = buildRequestUrl(urlHead, "U48", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        // Toasts are left at MainTaskForResult's default here. The calls that pass false to
        // setShowToast suppress them.
        mainTaskForResult.post(context, url, jsonString, true, listener);

    }

    /**
     * The argument order is session then user id, the same as requestSessionUserInfo.
     */
    public void requestSessionU50(Context context, String session, String userId, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userId);
        Session sessionBean = new Session();
        sessionBean.setSessionid(session);
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String urlHead = MelritiaApplication.getInstance().serviceDomain;
        String url = buildRequestUrl(urlHead, "U50", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);

    }

    /**
     * buildUserJson receives the first argument, so callers must pass the user id there despite
     * the parameter name sessionId.
     */
    public void requestRoomOnlineInfo(Context context, String sessionId, String roomId, OnGetDataListener listener) {
        JSONObject request = buildUserJson(sessionId);
        RoomOnlineInfo roomOnlineInfo = new RoomOnlineInfo();
        roomOnlineInfo.setRoomid(roomId);
        try {
            request.put(roomOnlineInfo.getShortName(), roomOnlineInfo.buildJson2GetInfoList());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String urlHead = MelritiaApplication.getInstance().serviceDomain;
        String url = buildRequestUrl(urlHead, "C24", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * The argument order is user id then session. The post uses the default toast behaviour.
     */
    public void requestSessionU108(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userId);
        Session sessionBean = new Session();
        sessionBean.setSessionid(session);
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U108", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * This uses the same body layout as the other session requests and posts with toasts
     * suppressed.
     */
    public void requestSessionN9(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userId);
        Session sessionBean = new Session();
        sessionBean.setSessionid(session);
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "N9", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * This uses the same session body and the default toast behaviour.
     */
    public void requestSessionG68(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userId);
        Session sessionBean = new Session();
        sessionBean.setSessionid(session);
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G68", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }


    /**
     * page must be non-null. page.getShortName() is called inside the try, and a null page would
     * throw a NullPointerException that the JSONException catch does not handle.
     */
    public void postKindPage(Context context, int type, int kindId, Page page, Object tag, StringCallback listener) {
        // The body starts empty rather than from buildUserJson, so the kind listing is sent with
        // no user block.
        JSONObject request = new JSONObject();
        Kind kind = new Kind();
        kind.setType(type);
        kind.setKindId(kindId);
        try {
            request.put(kind.getShortName(), kind.buildJson());
            request.put(page.getShortName(), page.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String urlHead = MelritiaApplication.getInstance().serviceDomain;
        String url = buildRequestUrl(urlHead, "C1", true);
        // A query string is appended to the built URL. This assumes buildRequestUrl returns a URL
        // that has no query of its own yet.
        url = url+"?type=homeC1";

        // Unlike the MainTaskForResult paths, this post goes straight through OkHttpUtils. The tag
        // lets the caller cancel it, and the StringCallback gets the raw response text.
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(jsonString).mediaType(jsonMediaType()).tag(tag).build().execute(listener);
    }


    /**
     * isBind selects both the bind-info JSON layout and the "from" value sent with the code.
     */
    public void submitCodeWithFlag(Context context, String userid, String phoneNum, String codeString, boolean isBind, OnGetDataListener listener) {
        JSONObject request = buildBindInfoJson(userid, phoneNum, isBind);
        Code code = new Code();
        code.setCode(codeString);
        // "2" is sent when binding and "1" otherwise. The server tells the two flows apart only by
        // this value.
        if(isBind) {
            code.setFrom("2");
        }else{
            code.setFrom("1");
        }
        try {
            request.put(code.getShortName(), code.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String urlHead = MelritiaApplication.getInstance().serviceDomain;
        String url = buildRequestUrl(urlHead, "U2", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * This builds the same gift payload as requestGiftInfo, but adds the caller's user block and
     * posts through OkHttpUtils with a cancel tag.
     */
    public void postAnchorGift(Context context, String userid, String anchorId, String roomId, Object tag, StringCallback listener) {
        JSONObject request = buildUserJson(userid);
        Anchorinfo anchorinfo = new Anchorinfo();
        anchorinfo.setUserId(anchorId);
        anchorinfo.setRoomId(roomId);
        try {
            request.put(anchorinfo.getShortName(), anchorinfo.buildJson2Gift());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String urlHead = MelritiaApplication.getInstance().serviceDomain;
        String url = buildRequestUrl(urlHead, "U19", true);

        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(jsonString).mediaType(jsonMediaType()).tag(tag).build().execute(listener);
    }

    /**
     * The body starts empty and the user block comes from buildJson2feedback, so it carries the
     * message text rather than the plain user JSON.
     */
    public void submitFeedback(Context context, String userID, String sessionID, String textInfo, OnGetDataListener listener) {
        JSONObject request = new JSONObject();
        UserBaseInfo userBaseInfo = new UserBaseInfo();
        userBaseInfo.setUserId(userID);
        userBaseInfo.setMsg(textInfo);
        Session session = new Session();
        session.setSessionid(sessionID);
        try {
            request.put(userBaseInfo.getShortName(), userBaseInfo.buildJson2feedback());
            request.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String urlHead = MelritiaApplication.getInstance().serviceDomain;
        String url = buildRequestUrl(urlHead, "U14", true);
        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * This uses the same session body and the default toast behaviour.
     */
    public void requestSessionD12(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userId);
        Session sessionBean = new Session();
        sessionBean.setSessionid(session);
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "D12", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * Both a room block and a session block are sent. If the first put fails, the session block is
     * skipped, but the request is still posted.
     */
    public void requestRoomSession(Context context, String userId, String roomId, String sessionId, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userId);
        Anchorinfo anchorinfo = new Anchorinfo();
        anchorinfo.setRoomId(roomId);
        Session session = new Session();
        session.setSessionid(sessionId);
        try {
            request.put(anchorinfo.getShortName(), anchorinfo.buildJson2RoomID());
            request.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G66", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * The red packet id goes under RedpacketSendVo's type name, next to the session block.
     */
    public void requestRedpacketSend(Context context, String userId, String session, String id, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userId);
        Session sessionBean = new Session();
        sessionBean.setSessionid(session);
        RedpacketSendVo sendVo = new RedpacketSendVo();
        sendVo.id = id;
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
            request.put(RedpacketSendVo.getTypeName(), sendVo.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U33", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * No user or session is included, so this call works before login.
     */
    public void requestAppInfo(Context context, OnGetDataListener listener) {
        JSONObject request = new JSONObject();
        Appinfo appinfo = new Appinfo();
        // The installed app's version name is the only payload besides the device block.
        appinfo.setVersion(MelritiaApplication.getInstance().getVersionName());
        try {
            request.put(appinfo.getShortName(), appinfo.buildJson2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Here the URL is built before the device properties are attached. The order does not
        // matter because the URL does not depend on the body.
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C21", true);
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * The single argument goes to buildUserJson, so the caller must pass the user id even though
     * the parameter is named session.
     */
    public void requestSimpleSession(Context context, String session, OnGetDataListener listener) {
        JSONObject request = buildUserJson(session);
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U111", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * No user block is included. The id fills the anchor's user id for the gift lookup.
     */
    public void requestGiftInfo(Context context, String id, String roomId, OnGetDataListener listener) {
        JSONObject request = new JSONObject();
        Anchorinfo anchorinfo = new Anchorinfo();
        anchorinfo.setUserId(id);
        anchorinfo.setRoomId(roomId);
        try {
            request.put(anchorinfo.getShortName(), anchorinfo.buildJson2Gift());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U67", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * The first argument fills the user block and the second fills the session block.
     */
    public void requestSessionU101(Context context, String session, String sessionId, OnGetDataListener listener) {
        JSONObject request = buildUserJson(session);
        Session sessionBean = new Session();
        sessionBean.setSessionid(sessionId);
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U101", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * The session body is posted to U10 through OkHttpUtils, so the caller can cancel it by tag.
     */
    public void postSessionCallback(Context context, String userID, String sessionId, Object tag, StringCallback listener) {
        JSONObject request = buildUserJson(userID);
        Session session = new Session();
        session.setSessionid(sessionId);
        try {
            request.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U10", true);

        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(jsonString).mediaType(jsonMediaType()).tag(tag).build().execute(listener);
    }

    /**
     * The first argument is given to buildUserJson as the user id, even though the parameter is
     * named roomId.
     */
    public void requestSessionT21(Context context, String roomId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserJson(roomId);
        Session sessionBean = new Session();
        sessionBean.setSessionid(session);
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        // buildUrl is used here, the same as for T22 and N1.
        String url = buildUrl(MelritiaApplication.getInstance().serviceDomain, "T21", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * Only an id or a phone number is sent. The phone slot is null and the bind flag is false.
     */
    public void requestUserInfo(Context context, String idOrphoneNum, OnGetDataListener listener) {
        JSONObject request = buildBindInfoJson(idOrphoneNum, null, false);
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String urlHead = MelritiaApplication.getInstance().serviceDomain;
        String url = buildRequestUrl(urlHead, "U21", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.post(context, url, jsonString, true, listener);

    }

    /**
     * This builds the same U60 body as requestAnchorInfo, but posts through OkHttpUtils with a
     * cancel tag and a raw string callback.
     */
    public void postRoomCallback(Context context, String userId, String anchorId, Object tag, StringCallback listener) {
        JSONObject request = buildUserJson(userId);
        Anchorinfo anchorinfo = null;
        // An empty anchorId means no room block is sent, exactly as in requestAnchorInfo.
        if (!YValidateUtil.isEmpty(anchorId)) {
            anchorinfo = new Anchorinfo();
            anchorinfo.setRoomId(anchorId);
        }
        try {
            if (anchorinfo != null) {
                request.put(anchorinfo.getShortName(), anchorinfo.buildJson2RoomID());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String urlHead = MelritiaApplication.getInstance().serviceDomain;
        String url = buildRequestUrl(urlHead, "U60", true);

        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(jsonString).mediaType(jsonMediaType()).tag(tag).build().execute(listener);
    }

    /**
     * This uses the same session body with toasts suppressed.
     */
    public void requestSessionU66(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userId);
        Session sessionBean = new Session();
        sessionBean.setSessionid(session);
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U66", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    public void requestSessionN1(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userId);
        Session sessionBean = new Session();
        sessionBean.setSessionid(session);
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        // buildUrl is used here, the same as for T21 and T22.
        String url = buildUrl(MelritiaApplication.getInstance().serviceDomain, "N1", true);
        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * This uses the same session body and the default toast behaviour.
     */
    public void requestSessionG51(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userId);
        Session sessionBean = new Session();
        sessionBean.setSessionid(session);
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G51", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * This uses the same session body with toasts suppressed.
     */
    public void requestSessionU178(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userId);
        Session sessionBean = new Session();
        sessionBean.setSessionid(session);
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U178", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * This uses the same session body with toasts suppressed.
     */
    public void requestSessionU177(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userId);
        Session sessionBean = new Session();
        sessionBean.setSessionid(session);
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U177", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * This uses the same session body and the default toast behaviour.
     */
    public void requestSessionU89(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userId);
        Session sessionBean = new Session();
        sessionBean.setSessionid(session);
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U89", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * This uses the same session body with toasts suppressed.
     */
    public void requestSessionG120(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserJson(userId);
        Session sessionBean = new Session();
        sessionBean.setSessionid(session);
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G120", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    //u88
    public void postAutoLoginCode(Context context, String imei, String uuid, Object tag, StringCallback listener) {
        JSONObject request = new JSONObject();

        try {
            AutoLoginCode autoLoginCode = new AutoLoginCode();
            autoLoginCode.setImei(imei);
            autoLoginCode.setUuid(uuid);

            // MD5 of the value's MD5 followed by the value itself
            String imeiMD5 = MD5Util.md5(MD5Util.md5(imei) + imei);
            String uuidMD5 = MD5Util.md5(MD5Util.md5(uuid) + uuid);

            autoLoginCode.setImeiMD5(imeiMD5);
            autoLoginCode.setUuidMD5(uuidMD5);

            Code code = new Code();
            // The Code entity carries the IMEI-derived hash in its uuid slot, not the uuid-derived
            // one. Both entities go into the same request under their own short names.
            code.setUuid(imeiMD5);
            request.put(code.getShortName(), code.buildJson2Code());
            request.put(autoLoginCode.getShortName(), autoLoginCode.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            NSLogUtils.INSTANCE.eTag("NSLogUser",e.getMessage());
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String urlHead = MelritiaApplication.getInstance().serviceDomain;
        String url = buildRequestUrl(urlHead, "U88", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(jsonString).mediaType(jsonMediaType()).tag(tag).build().execute(listener);

    }

}
