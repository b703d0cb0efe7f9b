package com.cn.melritia.manager;

import android.content.Context;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.entity.CoquettishTeamVo;
import com.cn.melritia.entity.DeviceProperties;
import com.cn.melritia.entity.FreeGiftUpdateInfo;
import com.cn.melritia.entity.GameVo;
import com.cn.melritia.entity.GwFilesVo;
import com.cn.melritia.entity.LotteryVo;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.PagerReqVo;
import com.cn.melritia.entity.PayOrder;
import com.cn.melritia.entity.Rank;
import com.cn.melritia.entity.RoomBannedOperationVo;
import com.cn.melritia.entity.Session;
import com.cn.melritia.entity.SysConfigVo;
import com.cn.melritia.helper.OAIDHelper;
import com.cn.melritia.manager.http.MainTaskForResult;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON request bodies for the service endpoints. Each body holds short-named entity blocks
 * plus the shared device properties, and is posted either through MainTaskForResult with a
 * listener or through OkHttpUtils with a StringCallback.
 */
public class MelriTiaManager {

    private static MelriTiaManager instance;
    /**
     * 手机附加属性
     */
    public DeviceProperties deviceProperties = null;

    /**
     * Device properties JSON, built on first use and shared by every later request body.
     */
    private JSONObject cachedJson;

    /**
     * Posts an N5 request carrying the user id, the session and the device properties, with toasts
     * off.
     */
    public void sendSessionRequestWithFlag(Context context, String logId, String sessionid,
                                    OnGetDataListener listener) {
        JSONObject jsonObject = buildUserIdJson(logId);

        Session session = new Session();
        session.setSessionid(sessionid);

        // If the session block cannot be added, the error is only printed and the request is still
        // sent without it.
        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        // Serialized only after attachDeviceProperties, so the device block is in the body. Moving
        // this line above that call would send the request without it.
        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "N5", true);

        MainTaskForResult mainTask = new MainTaskForResult();
        // Toasts are turned off for N5, so a failure reaches the caller only through the listener.
        mainTask.setShowToast(false);

        mainTask.post(context, url, requesData, true, listener);
    }

    /**
     * Posts a C32 request carrying the user id and session. Unlike N5 and N3, it keeps the default
     * toast setting.
     */
    public void sendSessionRequest(Context context, String logId, String sessionid,
                                    OnGetDataListener listener) {
        JSONObject jsonObject = buildUserIdJson(logId);

        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C32", true);

        MainTaskForResult mainTask = new MainTaskForResult();

        mainTask.post(context, url, requesData, true, listener);
    }

    /**
     * 封装手机配置信息
     *
     * @param context 上下文
     * @param params  data数据
     */
    public void attachDeviceProperties(Context context, JSONObject params) {

        // The device properties are built once, from the first caller's context, and kept in
        // cachedJson; later calls ignore their context for this part and reuse the same object.
        try {
            // If building fails, cachedJson stays null, so the next request tries again rather
            // than keeping a broken value.
            if (cachedJson == null) {
                DeviceProperties properties = new DeviceProperties(context);
                cachedJson = properties.buildJson();
            }
            // These three keys are rewritten on every call, so channel, OAID and the Umeng id
            // follow their current values even though the rest is cached.
            cachedJson.put("c", MelritiaApplication.getInstance().getChannel());
            cachedJson.put("s", OAIDHelper.oaid);
            cachedJson.put("v", Utils.getUmengId());
            // The same cachedJson instance goes into every request body. The per-call puts above
            // change what any body holding it will show, so each caller must serialize params
            // before the next request is built.
            params.put("deviceproperties", cachedJson);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    /**
     * Same body as the N5 request but sent to N3, also with toasts off.
     */
    public void sendSessionRequestFlagged(Context context, String logId,
                                          String sessionid, OnGetDataListener listener) {

        JSONObject jsonObject = buildUserIdJson(logId);
        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObject.put(session.getShortName(),
                    session.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "N3", true);

        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.setShowToast(false);
        mainTask.post(context, url, requesData, true, listener);

    }

    /**
     * U118 屏蔽用户
     */
    public void sendUserShieldRequest(Context context, String logId, String sessionid,
                                       String shieldUserId, OnGetDataListener listener) {
        JSONObject jsonObject = buildUserIdJson(logId);

        Session session = new Session();
        session.setSessionid(sessionid);

        RoomBannedOperationVo room = new RoomBannedOperationVo();
        room.setUserId(shieldUserId);

        // Both puts share one try block. If the session put fails, the shield block is skipped too
        // and the request still goes out.
        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
            jsonObject.put(room.getShortName(), room.buildJson2Shield());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U118", true);

        MainTaskForResult mainTask = new MainTaskForResult();

        mainTask.post(context, url, requesData, true, listener);
    }

    /**
     * C33 抽奖
     */
    public void sendLotteryRequest(Context context, String logId, String sessionid,
                                   int frequency, OnGetDataListener listener) {

        // The frequency is sent as given in the lottery block. No range is checked here.
        JSONObject jsonObject = buildUserIdJson(logId);

        Session session = new Session();
        session.setSessionid(sessionid);

        LotteryVo lotteryVo = new LotteryVo();
        lotteryVo.setFrequency(frequency);

        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
            jsonObject.put(lotteryVo.getShortName(), lotteryVo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C33",
                true);

        MainTaskForResult mainTask = new MainTaskForResult();

        mainTask.post(context, url, requesData, true, listener);

    }

    /**
     * U191 is sent with only the user id and device properties, with no session block.
     */
    public void sendUnsessionedRequest(Context context, String logId,
                                       OnGetDataListener listener) {

        JSONObject jsonObject = buildUserIdJson(logId);

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U191",
                true);

        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.setShowToast(false);

        mainTask.post(context, url, requesData, true, listener);

    }

    /**
     * Same body as the session requests above, but sent through OkHttpUtils. The tag lets the
     * caller cancel it by that object, and the StringCallback receives the raw response text.
     */
    public void postSessionStringRequest(Context context, String logId, String sessionid, Object object, StringCallback callback) {
        JSONObject jsonObject = buildUserIdJson(logId);

        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U227", true);


        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(requesData).mediaType(jsonMediaType()).tag(object).build().execute(callback);
    }


    /**
     * U241
     *
     * @param context   上下文
     * @param logId     登录id
     * @param sessionid 登录session
     * @param object    请求标识
     * @param callback  数据回调监听
     */
    public void postSessionStringUpdate(Context context, String logId, String sessionid, Object object, StringCallback callback) {
        JSONObject jsonObject = buildUserIdJson(logId);

        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U241", true);


        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(requesData).mediaType(jsonMediaType()).tag(object).build().execute(callback);
    }


    /**
     * U1
     *
     * @param context  上下文
     * @param withsort 最外层标识
     * @param requser  里面id标识
     * @param object   请求标识
     * @param callback 数据回调监听
     */
    public void postCustomStringRequest(Context context, int orderby, String withsort, String requser, boolean z, Object object, StringCallback callback) {
        // The body starts from withsort and requser, then gets "z" set to 1.
        JSONObject jsonObject = buildUserInfoJson(withsort, requser);
        try {
            // "z" is always sent as 1 here, whatever the z argument holds.
            jsonObject.put("z", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U1", true);


        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(requesData).mediaType(jsonMediaType()).tag(object).build().execute(callback);
    }


    /**
     * G42 游戏请求
     *
     * @param context  上下文
     * @param type     游戏id
     * @param listener 数据回调监听
     */
    public void sendGameRequest(Context context, String type, OnGetDataListener listener) {

        // G42 needs no user id or session, so the body starts empty and carries only the game
        // block and device properties.
        JSONObject jsonObject = new JSONObject();

        GameVo gameVo = new GameVo();
        gameVo.setGameId(type);

        try {
            jsonObject.put(gameVo.getShortName(), gameVo.buildJson2());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G42", true);

        MainTaskForResult mainTask = new MainTaskForResult();

        mainTask.post(context, url, requesData, true, listener);
    }

    /**
     * U171 订单请求
     *
     * @param context  上下文
     * @param userId   接收用户id
     * @param listener 数据回调监听
     */
    public void sendPayOrderRequest(Context context, String userId,
                                    OnGetDataListener listener) {
        // U171 sends only the receiver user id and device properties, with no session of the
        // sender.
        JSONObject jsonObject = new JSONObject();
        PayOrder payOrder = new PayOrder();
        payOrder.setReceiverUserId(userId);
        try {
            jsonObject.put(payOrder.getShortName(),
                    payOrder.buildJson2UserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U171", true);

        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.setShowToast(false);
        mainTask.post(context, url, requesData, true, listener);
    }

    /**
     * U245
     *
     * @param context   上下文
     * @param logId     登录id
     * @param sessionid 登录session
     * @param object    请求标识
     * @param callback  数据回调监听
     */
    public void postSessionStringQuery(Context context, String logId, String sessionid, Object object, StringCallback callback) {

        JSONObject jsonObject = buildUserIdJson(logId);

        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U245", true);


        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(requesData).mediaType(jsonMediaType()).tag(object).build().execute(callback);

    }

    /**
     * Posts C100 through OkHttpUtils. The body is the same as the U227 request; only the endpoint
     * differs.
     */
    public void postSessionStringCallback(Context context, String logId, String sessionid, Object object, StringCallback callback) {

        JSONObject jsonObject = buildUserIdJson(logId);

        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C100", true);


        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(requesData).mediaType(jsonMediaType()).tag(object).build().execute(callback);

    }

    /**
     * Posts U275 with the same session body through OkHttpUtils.
     */
    public void postSessionStringSync(Context context, String logId, String sessionid, Object object, StringCallback callback) {

        JSONObject jsonObject = buildUserIdJson(logId);

        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U275", true);


        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(requesData).mediaType(jsonMediaType()).tag(object).build().execute(callback);

    }


    /**
     * Posts U243 with the same session body through OkHttpUtils.
     */
    public void postSessionStringBatch(Context context, String logId, String sessionid, Object object, StringCallback callback) {

        JSONObject jsonObject = buildUserIdJson(logId);

        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U243", true);


        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(requesData).mediaType(jsonMediaType()).tag(object).build().execute(callback);
    }

    /**
     * U240
     *
     * @param context   上下文
     * @param logId     登录id
     * @param sessionid 登录session
     * @param object    请求标识
     * @param callback  数据回调监听
     */
    public void postSessionStringSearch(Context context, String logId, String sessionid, Object object, StringCallback callback) {

        JSONObject jsonObject = buildUserIdJson(logId);

        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U240", true);


        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(requesData).mediaType(jsonMediaType()).tag(object).build().execute(callback);
    }


    /**
     * Posts U56. toUseriId fills the user id field, and the value passed as logId is used as the
     * session id.
     */
    public void sendSessionRequestDetail(Context context, String toUseriId, String logId,
                                         OnGetDataListener listener) {
        JSONObject jsonObject = buildUserIdJson(toUseriId);

        Session session = new Session();
        session.setSessionid(logId);

        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U56", true);

        MainTaskForResult mainTask = new MainTaskForResult();

        mainTask.post(context, url, requesData, true, listener);

    }

    /**
     * C19 获取系统配置
     *
     * @param context  上下文
     * @param code     配置code
     * @param listener 数据回调监听
     */
    public void sendSysConfigRequest(Context context, String code, OnGetDataListener listener) {
        JSONObject jsonObject = new JSONObject();
        SysConfigVo sysConfigVo = new SysConfigVo();
        sysConfigVo.setCode(code);
        try {
            jsonObject.put(sysConfigVo.getShortName(), sysConfigVo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C19", true);

        MainTaskForResult mainTask = new MainTaskForResult();

        // Short timeouts and no toast, so a slow or failed C19 config fetch gives up quickly and
        // quietly; the listener must handle the failure.
        mainTask.setTimeouts(1000, 1000);
        mainTask.setShowToast(false);
        mainTask.post(context, url, requesData, true, listener);

    }


    /**
     * U46 座驾请求
     */
    public void sendCarRequest(Context context, String toUseriId, String logId,
                               int carId, OnGetDataListener listener) {
        JSONObject jsonObject = buildUserIdJson(toUseriId);

        Session session = new Session();
        session.setSessionid(logId);

        CarVo carVo = new CarVo();
        // The car id is sent as given, next to the session of the user named by logId.
        carVo.setCarId(carId);

        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
            jsonObject.put(carVo.getShortName(), carVo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U46", true);

        MainTaskForResult mainTask = new MainTaskForResult();

        mainTask.post(context, url, requesData, true, listener);

    }

    /**
     * T14 获取团信息
     *
     * @param context   上下文
     * @param logId     登录id
     * @param sessionid 登录session
     * @param teamId    团id
     * @param listener  数据回调监听
     */
    public void sendTeamInfoRequest(Context context, String logId,
                                    String sessionid, int teamId, OnGetDataListener listener) {
        JSONObject jsonObject;
        // A logged-out caller passes an empty logId. The body then has no user id and no session,
        // only the team block and device properties.
        if (!YValidateUtil.isEmpty(logId)) {
            jsonObject = buildUserIdJson(logId);
        } else {
            jsonObject = new JSONObject();
        }

        Session session = new Session();
        session.setSessionid(sessionid);

        PagerReqVo pagerReqVo = new PagerReqVo();
        pagerReqVo.setTeamId(teamId);

        try {
            // 未登录时不带session
            if (!YValidateUtil.isEmpty(logId)) {
                jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
            }
            jsonObject.put(pagerReqVo.getShortName(), pagerReqVo.buildJson2GetInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        // T14 builds its address with buildUrl instead of buildRequestUrl, as T5 and U131 also do.
        String url = buildUrl(MelritiaApplication.getInstance().serviceDomain, "T14", true);

        MainTaskForResult mainTask = new MainTaskForResult();

        mainTask.post(context, url, requesData, true, listener);

    }

    /**
     * T5 设置/取消团长
     */
    public void sendTeamHeadRequest(Context context, String logId,
                                    String sessionid, CoquettishTeamVo coquettishTeamVo,
                                    OnGetDataListener listener) {
        // T5 relies on the caller's CoquettishTeamVo already holding the team and target fields;
        // only its JSON is built here.
        JSONObject jsonObject = buildUserIdJson(logId);

        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
            jsonObject.put(coquettishTeamVo.getShortName(), coquettishTeamVo.buildJson2setOrCancelTeamHead());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildUrl(MelritiaApplication.getInstance().serviceDomain, "T5",
                true);

        MainTaskForResult mainTask = new MainTaskForResult();

        mainTask.post(context, url, requesData, true, listener);

    }

    /**
     * G47 房间请求
     */
    public void sendRoomInfoRequest(Context context, String roomId, OnGetDataListener listener) {

        JSONObject jsonObject = new JSONObject();
        Anchorinfo anchorinfo = new Anchorinfo();
        anchorinfo.setRoomId(roomId);
        try {
            jsonObject.put(anchorinfo.getShortName(),
                    anchorinfo.buildJson2RoomID());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G47", true);

        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.setShowToast(false);

        mainTask.post(context, url, requesData, true, listener);
    }

    /**
     * U20 免费礼物请求
     */
    public void sendFreeGiftRequest(Context context, String logId,
                                    String sessionid, OnGetDataListener listener) {

        JSONObject jsonObject = buildUserIdJson(logId);

        FreeGiftUpdateInfo info = new FreeGiftUpdateInfo();
        // The type is always "2" for this request.
        info.setType("2");

        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
            jsonObject.put(info.getShortName(), info.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U20", true);

        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.setShowToast(false);

        mainTask.post(context, url, requesData, true, listener);

    }

    /**
     * U131 礼物请求
     *
     * @param context  上下文
     * @param toUserId 用户id
     * @param roomid   房间id
     * @param object   请求标识
     * @param callback 数据回调监听
     */
    public void postGiftRequest(Context context, String toUserId, String roomid, Object object, StringCallback callback) {
        // U131 carries only the recipient and room, with no sender session.
        JSONObject jsonObject = new JSONObject();
        Anchorinfo anchorinfo = new Anchorinfo();
        anchorinfo.setUserId(toUserId);
        anchorinfo.setRoomId(roomid);
        try {
            jsonObject.put(anchorinfo.getShortName(), anchorinfo.buildJson2Gift());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildUrl(MelritiaApplication.getInstance().serviceDomain, "U131",
                true);


        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(requesData).mediaType(jsonMediaType()).tag(object).build().execute(callback);
    }

    /**
     * Posts U234 through OkHttpUtils. The object tags the call so the caller can cancel it.
     */
    public void postAnchorStringRequest(Context context, String logId, String sessionid, Object object, StringCallback callback) {
        JSONObject jsonObject = buildUserIdJson(logId);

        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U234", true);


        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(requesData).mediaType(jsonMediaType()).tag(object).build().execute(callback);

    }

    /**
     * Posts G54 with the user id, session and device properties, with toasts off.
     */
    public void sendSessionRequestPlain(Context context, String logId,
                                        String sessionid, OnGetDataListener listener) {
        JSONObject jsonObject = buildUserIdJson(logId);

        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G54", true);

        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.setShowToast(false);

        mainTask.post(context, url, requesData, true, listener);

    }


    /**
     * C7 获取排行榜
     *
     * @param context  上下文
     * @param kind     排行榜类别
     * @param touserid 目标用户id
     * @param page     分页信息
     * @param listener 数据回调监听
     */
    public void sendRankRequest(Context context, String kind, String touserid,
                                Page page, OnGetDataListener listener) {
        JSONObject jsonObject = new JSONObject();
        Rank rank = new Rank();
        // The rank type is always 2. Only kind, target user and the page change between calls.
        rank.setTypeId(2);
        rank.setKind(kind);
        rank.setToUserId(touserid);
        try {
            jsonObject.put(rank.getShortName(), rank.buildJson2UserId());
            // A null page throws a NullPointerException here. Only JSONException is caught, so it
            // is not handled.
            jsonObject.put(page.getShortName(), page.buildJson2());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C7", true);

        MainTaskForResult mainTask = new MainTaskForResult();

        mainTask.post(context, url, requesData, true, listener);

    }

    /**
     * C56 sends nothing but the device properties.
     */
    public void sendEmptyRequest(Context context, OnGetDataListener listener) {
        JSONObject jsonObject = new JSONObject();

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C56", true);

        MainTaskForResult mainTask = new MainTaskForResult();

        mainTask.post(context, url, requesData, true, listener);

    }

    public void sendRoomSessionRequest(Context context, String roomId, String logId,
                                       String sessionid, OnGetDataListener listener) {
        JSONObject transmitData = buildUserIdJson(logId);

        Anchorinfo anchorinfo = new Anchorinfo();
        anchorinfo.setRoomId(roomId);

        Session session = new Session();
        session.setSessionid(sessionid);

        // The room and session puts share one try block. If the room put fails, the session is not
        // added either.
        try {
            transmitData.put(anchorinfo.getShortName(),
                    anchorinfo.buildJson2RoomID());
            transmitData.put(session.getShortName(),
                    session.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 封装手机配置信息
        attachDeviceProperties(context, transmitData);

        String requesData = transmitData.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U107",
                true);

        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.setShowToast(false);

        mainTask.post(context, url, requesData, true, listener);

    }

    /**
     * C18 获取横幅图片
     *
     * @param context  上下文
     * @param type     展示页面
     * @param listener 数据回调监听
     */
    public void sendBannerRequest(Context context, int type, OnGetDataListener listener) {
        JSONObject jsonObject = new JSONObject();

        GwFilesVo gwFilesVo = new GwFilesVo();
        gwFilesVo.setShowPage(type);
        // The banner type is always "2". Only the page the banner is shown on varies.
        gwFilesVo.setBannerType("2");
        try {
            jsonObject.put(gwFilesVo.getShortName(), gwFilesVo.buildJson2MainAndRecharge());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        // Unlike the other requests, C18 passes false both here and to post below.
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C18",
                false);

        String requesData = jsonObject.toString();

        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.setShowToast(false);

        mainTask.post(context, url, requesData, false, listener);

    }


    /**
     * Posts U242 with the same session body through OkHttpUtils.
     */
    public void postSessionStringPage(Context context, String logId, String sessionid, Object object, StringCallback callback) {

        JSONObject jsonObject = buildUserIdJson(logId);

        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U242", true);


        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(requesData).mediaType(jsonMediaType()).tag(object).build().execute(callback);
    }

    /**
     * C46
     *
     * @param context  上下文
     * @param listener 数据回调监听
     */
    public void sendEmptyRequestPlain(Context context, OnGetDataListener listener) {

        // C46 sends only the device properties, with toasts off.
        JSONObject jsonObject = new JSONObject();

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C46", true);

        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.setShowToast(false);

        mainTask.post(context, url, requesData, true, listener);
    }


    /**
     * Posts G64 with the user id, session and device properties, keeping the default toast
     * setting.
     */
    public void sendSessionRequestSimple(Context context, String logId,
                                         String sessionid, OnGetDataListener listener) {
        JSONObject jsonObject = buildUserIdJson(logId);

        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        String requesData = jsonObject.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G64", true);

        MainTaskForResult mainTask = new MainTaskForResult();

        mainTask.post(context, url, requesData, true, listener);

    }


}
