package com.cn.melritia.manager;

import android.content.Context;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.RequestDomainConfig;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CancellationVo;
import com.cn.melritia.entity.ClientErrorReport;
import com.cn.melritia.entity.Code;
import com.cn.melritia.entity.DeviceProperties;
import com.cn.melritia.entity.DynamicInfoVo;
import com.cn.melritia.entity.HttpReportVo;
import com.cn.melritia.entity.JPushInitVo;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.RoomAnchorWeekStarVo;
import com.cn.melritia.entity.Session;
import com.cn.melritia.entity.SocketReportInfo;
import com.cn.melritia.entity.ToolVo;
import com.cn.melritia.entity.UserBaseInfo;
import com.cn.melritia.entity.VideoReportVo;
import com.cn.melritia.imageloader.ImageLoaderEntity;
import com.cn.melritia.manager.http.MainTaskForResult;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 接口数据读取的类
 */
public class MelriTiaManager {

    public DeviceProperties deviceProperties = null;
    private JSONObject cachedJson;

    /**
     * 按手机号、邮箱或用户ID构建用户信息，密码加密后放入
     *
     * @param userName 手机号、邮箱或用户ID
     * @param password 密码
     * @return JSONObject 用户信息
     */
    public JSONObject buildUserInfoJson(String userName, String password) {
        JSONObject userJson = new JSONObject();
        UserBaseInfo userinfo = new UserBaseInfo();
        // The password is RSA-encrypted before it goes into the body, so the plain text never goes
        // into the JSON. The userName tests run in order: mobile first, then email, and anything
        // else is sent as a user ID. A string that passes both tests is treated as a mobile
        // number.
        userinfo.setEncryptPwd(Utils.rsaEncrypt(password));
        if (YValidateUtil.isMobileNumber(userName)) {
            userinfo.setBindMobile(userName);
        } else if (YValidateUtil.isEmail(userName)) {
            userinfo.setBindEmail(userName);
        } else {
            userinfo.setUserId(userName);
        }
        try {
            // The object is keyed by the entity's short name, as in every request body here. If
            // put fails, the method still returns an empty object instead of null.
            userJson.put(userinfo.getShortName(), userinfo.buildJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return userJson;
    }

    /**
     * HTTP上报
     */
    public void postHttpReport(HttpReportVo reportInfo, String shortName, StringCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
                jsonObject.put(reportInfo.getShortName(), reportInfo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Device properties are added after the payload on every request, so they travel in the
        // same top-level object. If one of the earlier puts failed, the request is still sent
        // without that block.
        attachDeviceProperties(MelritiaApplication.getInstance(), jsonObject);
        String json = jsonObject.toString();
        // Report endpoints use zserviceUrl from the domain config. Other requests use the
        // application's serviceDomain.
        String url = buildRequestUrl(RequestDomainConfig.getInstance().zserviceUrl, "R2", true);
        // The tag groups calls so they can be cancelled by tag through OkHttpUtils. The same
        // headers, including the User-Agent, are attached to every post.
        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(url).content(json).mediaType(jsonMediaType()).tag(shortName).build().execute(callback);
    }

    /**
     * 视频上报
     */
    public void postVideoReport(VideoReportVo reportInfo, String shortName, StringCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(reportInfo.getShortName(), reportInfo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(MelritiaApplication.getInstance(), jsonObject);
        String json = jsonObject.toString();
        // R3 is the video report, on the same report domain as R2.
        String url = buildRequestUrl(RequestDomainConfig.getInstance().zserviceUrl, "R3", true);
        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(url).content(json).mediaType(jsonMediaType()).tag(shortName).build().execute(callback);
    }

    /**
     * socket上报
     */
    public void postSocketReport(SocketReportInfo socketReportInfo, String shortName, StringCallback callback) {
        JSONObject jsonObjectUserId = buildUserIdJson(MelritiaApplication.getInstance().getUid());
        // This is the same object as jsonObjectUserId, so the report block is added beside the
        // user block in one body.
        JSONObject jsonObject = jsonObjectUserId;
        try {
            jsonObject.put(socketReportInfo.getShortName(), socketReportInfo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(MelritiaApplication.getInstance(), jsonObject);
        String json = jsonObject.toString();
        // C71 is sent to the report domain. Unlike R2 and R3, its body also carries the current
        // uid.
        String url = buildRequestUrl(RequestDomainConfig.getInstance().zserviceUrl, "C71", true);
        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(url).content(json).mediaType(jsonMediaType()).tag(shortName).build().execute(callback);
    }

    /**
     * 获取动态的数据
     * 
     * @param context
     * @param dynamicId
     * @param listener
     */
    public void getDynamicInfo(Context context, long dynamicId, OnGetDataListener listener) {
        JSONObject jsonObject = new JSONObject();
        DynamicInfoVo dynamicInfoVo = new DynamicInfoVo();
        dynamicInfoVo.setDynamicId(dynamicId);
        try {
            // Only the dynamic ID is serialised here, through buildJson2DynamicId, not the full
            // object.
            jsonObject.put(dynamicInfoVo.getShortName(), dynamicInfoVo.buildJson2DynamicId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObject);
        String json = jsonObject.toString();
        // This uses buildUrl, not buildRequestUrl, so any path format difference comes from that
        // method.
        String url = buildUrl(MelritiaApplication.getInstance().serviceDomain, "D16", true);
        MainTaskForResult taskForResult = new MainTaskForResult();
        // Errors from this fetch are not toasted. The G135 request below enables the toast.
        taskForResult.setShowToast(false);
        // MainTaskForResult delivers the result through the listener rather than a StringCallback.
        taskForResult.post(context, url, json, true, listener);
    }

    /**
     * G135 游戏数据请求
     * 
     * @param context
     * @param userId
     * @param sessionid
     * @param gameId
     * @param num
     * @param listener
     */
    public void getGameSessionData(Context context, String userId, String sessionid, int gameId, int num, OnGetDataListener listener) {
        JSONObject jsonObjUid = buildUserIdJson(userId);
        JSONObject jsonObjSessionId;
        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObjSessionId = session.buildJson2Sessionid();
            jsonObjUid.put(session.getShortName(), jsonObjSessionId);

            // gameid and num are plain top-level keys, next to the user and session blocks.
            jsonObjUid.put("gameid", gameId);
            jsonObjUid.put("num", num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObjUid);
        String json = jsonObjUid.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G135", true);
        MainTaskForResult taskForResult = new MainTaskForResult();
        // This is the only MainTaskForResult call here that shows a toast to the user.
        taskForResult.setShowToast(true);
        taskForResult.post(context, url, json, true, listener);
    }

    /**
     * 主播周星数据
     * 
     * @param context
     * @param anchorId
     * @param code
     * @param listener
     */
    public void getAnchorWeekStar(Context context, String anchorId, int code, OnGetDataListener listener) {
        JSONObject jsonObject = new JSONObject();
        RoomAnchorWeekStarVo room = new RoomAnchorWeekStarVo();
        room.setAnchorId(anchorId);
        room.setCode(code);
        try {
            // The body key is the literal "data", not the entity's short name.
            jsonObject.put("data", room.buildJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObject);
        String json = jsonObject.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C77", true);
        MainTaskForResult taskForResult = new MainTaskForResult();
        taskForResult.setShowToast(false);
        taskForResult.post(context, url, json, true, listener);
    }

    /**
     * C80 根据ID请求
     */
    public void postSessionWithId(Context context, String id, String userId, String sessionid, String shortName, StringCallback callback) {
        JSONObject jsonObjUid = buildUserIdJson(userId);
        JSONObject jsonObjSessionId;
        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObjSessionId = session.buildJson2Sessionid();
            jsonObjUid.put(session.getShortName(), jsonObjSessionId);

            // id is sent as a string here. U244 sends it as an int.
            jsonObjUid.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(MelritiaApplication.getInstance(), jsonObjUid);
        String json = jsonObjUid.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C80", true);
        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(url).content(json).mediaType(jsonMediaType()).tag(shortName).build().execute(callback);
    }

    /**
     * U186 带type的请求
     */
    public void postSessionType(Context context, Object tag, String userId, String sessionid, int type, StringCallback callback) {
        JSONObject jsonObjUid = buildUserIdJson(userId);
        JSONObject jsonObjSessionId;
        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObjSessionId = session.buildJson2Sessionid();
            jsonObjUid.put(session.getShortName(), jsonObjSessionId);

            jsonObjUid.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObjUid);
        String json = jsonObjUid.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U186", true);
        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(url).content(json).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * U188 注销
     */
    public void postCancellation(Context context, Object tag, String userId, String sessionid, CancellationVo cancellationVo, StringCallback callback) {
        JSONObject jsonObjUid = buildUserIdJson(userId);
        JSONObject jsonObjSessionId;
        Session session = new Session();
        session.setSessionid(sessionid);

        int type = cancellationVo.getType();
        String mobile = cancellationVo.getMobile();
        // The cancellation's code value is sent under the key accessToken.
        String accessToken = cancellationVo.getCode();
        String openId = cancellationVo.getOpenId();
        try {
            jsonObjSessionId = session.buildJson2Sessionid();
            jsonObjUid.put(session.getShortName(), jsonObjSessionId);

            // Null fields are dropped: JSONObject.put with a null value removes the key rather
            // than writing a JSON null. An absent mobile or openId therefore simply does not
            // appear in the body.
            jsonObjUid.put("type", type);
            jsonObjUid.put("mobile", mobile);
            jsonObjUid.put("accessToken", accessToken);
            jsonObjUid.put("openId", openId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObjUid);
        String json = jsonObjUid.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U188", true);
        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(url).content(json).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * sessionID请求
     */
    public void postSessionOnly(Context context, String userId, String sessionid, Object tag, StringCallback callback) {
        JSONObject jsonObjUid = buildUserIdJson(userId);
        JSONObject jsonObjSessionId;
        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObjSessionId = session.buildJson2Sessionid();
            jsonObjUid.put(session.getShortName(), jsonObjSessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObjUid);
        String json = jsonObjUid.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U184", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(json).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * 只带设备信息的请求
     */
    public void postCommonRequest(Context context, Object tag, StringCallback callback) {
        // C87 carries only device properties, with no user or session block.
        JSONObject jsonObjUid = new JSONObject();
        attachDeviceProperties(context, jsonObjUid);
        String json = jsonObjUid.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C87", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(json).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * 图片加载上报
     */
    public void postImageLoadReport(Context context, String userId, ConcurrentHashMap<String, ImageLoaderEntity> array, Object tag, StringCallback callback) {
        JSONObject jsonObj = new JSONObject();
        try {
            JSONObject jsonUserId = new JSONObject();
            jsonUserId.put("userId", userId);
            jsonUserId.put("host", MelritiaApplication.getInstance().webDomain);
            jsonObj.put("clientImageReport", jsonUserId);
            JSONArray array2 = new JSONArray();
            // The map's values are iterated. Iteration over a ConcurrentHashMap is weakly
            // consistent, so entries added or removed during the loop may or may not appear. An
            // empty map sends an empty imgList.
            for (ImageLoaderEntity entity : array.values()) {

                JSONObject json = new JSONObject();
                json.put("img", entity.url);
                // The field names are crossed over: startTime is sent as loadTime and loadTime as
                // spendTime. The server keys must stay matched as written.
                json.put("loadTime", entity.startTime);
                json.put("spendTime", entity.loadTime);
                json.put("status", entity.errorCode);
                array2.put(json);
            }
            jsonObj.put("imgList", array2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObj);
        String json = jsonObj.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "R5", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(json).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * 主播分页列表
     * 
     * @param context
     * @param userId
     * @param sessionid
     * @param anchorId
     * @param pageNum
     * @param pageLimit
     * @param tag
     * @param callback
     */
    public void postAnchorPage(Context context, String userId, String sessionid, String anchorId, int pageNum, int pageLimit, Object tag, StringCallback callback) {
        JSONObject jsonObj = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionid);
        try {
            JSONObject jsonObjSession = session.buildJson2Sessionid();
            jsonObj.put(session.getShortName(), jsonObjSession);
            jsonObj.put("anchorId", anchorId);
            // pageNum and pageLimit are sent as given, with no range check. buildPage below
            // converts them to strings for Page instead.
            jsonObj.put("pageNum", pageNum);
            jsonObj.put("pageLimit", pageLimit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObj);
        String json = jsonObj.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U212", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(json).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * U214 分页请求
     */
    public void postPage(Context context, String userId, String sessionid, int pageNum, int pageLimit, Object tag, StringCallback callback) {
        JSONObject jsonObj = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionid);
        try {
            JSONObject jsonObjSession = session.buildJson2Sessionid();
            jsonObj.put(session.getShortName(), jsonObjSession);
            jsonObj.put("pageNum", pageNum);
            jsonObj.put("pageLimit", pageLimit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObj);
        String json = jsonObj.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U214", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(json).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * R6 客户端错误上报
     * 
     * @param error
     * @param shortName
     * @param callback
     */
    public void postClientError(ClientErrorReport error, String shortName, StringCallback callback) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(error.getShortName(), error.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(MelritiaApplication.getInstance(), jsonObj);
        String json = jsonObj.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "R6", true);
        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(url).content(json).mediaType(jsonMediaType()).tag(shortName).build().execute(callback);
    }

    /**
     * C95主播信息查询
     */
    public void postAnchorInfo(Context context, String userId, String sessionid, Anchorinfo info, Object tag, StringCallback callback) {
        JSONObject jsonObj = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionid);
        try {
            JSONObject jsonObjSession = session.buildJson2Sessionid();
            jsonObj.put(session.getShortName(), jsonObjSession);

            // Anchor info is serialised with buildJson2GetInfo, the query form, not a full dump.
            JSONObject json = info.buildJson2GetInfo();
            jsonObj.put(info.getShortName(), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObj);
        String json = jsonObj.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C95", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(json).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * U183 registers the push regId and appKey against the user and session.
     */
    public void postJPushInit(Context context, String userId, String sessionid, JPushInitVo jpushInit, String shortName, StringCallback callback) {
        JSONObject jsonObjUid = buildUserIdJson(userId);
        JSONObject jsonObjSessionId;
        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObjSessionId = session.buildJson2Sessionid();
            jsonObjUid.put(session.getShortName(), jsonObjSessionId);

            jsonObjUid.put("appKey", jpushInit.getAppKey());
            jsonObjUid.put("regId", jpushInit.getRegId());
            jsonObjUid.put("mobile", jpushInit.getMobile());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObjUid);
        String json = jsonObjUid.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U183", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(json).mediaType(jsonMediaType()).tag(shortName).build().execute(callback);
    }

    /**
     * 视频clientQA上报
     */
    public void postVideoQaReport(JSONObject videoQaJson, boolean isR7, String tag, StringCallback callback) {
        JSONObject jsonObjB = new JSONObject();
        try {
            jsonObjB.put("videoQAReport", videoQaJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(MelritiaApplication.getInstance(), jsonObjB);
        String json = jsonObjB.toString();
        // isR7 picks the R7 code, otherwise R8. Both go to the report domain.
        String URL = isR7 ? "R7" : "R8";
        String url = buildRequestUrl(RequestDomainConfig.getInstance().zserviceUrl, URL, true);
        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(url).content(json).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * U76 道具请求
     */
    public void postToolInfo(Context context, String userId, String sessionid, ToolVo toolInfo, Object tag, StringCallback callback) {
        JSONObject jsonObjUid = buildUserIdJson(userId);
        JSONObject jsonObjSessionId;
        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObjSessionId = session.buildJson2Sessionid();
            jsonObjUid.put(session.getShortName(), jsonObjSessionId);

            JSONObject json = toolInfo.buildJson2();
            jsonObjUid.put(toolInfo.getShortName(), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObjUid);
        String json = jsonObjUid.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U76", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(json).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * 密码请求 (C99)
     */
    public void postPassword(Context context, String userId, String sessionid, String newPwd, Object tag, StringCallback callback) {
        JSONObject jsonObjUid = buildUserIdJson(userId);
        JSONObject jsonObjSessionId;
        Session session = new Session();
        session.setSessionid(sessionid);
        try {
            jsonObjSessionId = session.buildJson2Sessionid();
            jsonObjUid.put(session.getShortName(), jsonObjSessionId);
            // newPwd is placed as given. Unlike buildUserInfoJson, nothing is encrypted here.
            jsonObjUid.put("pwd", newPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObjUid);
        String json = jsonObjUid.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C99", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(json).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * C111 按主播ID的同步请求
     */
    public Response fetchAnchorResponse(Context context, String userId, String anchorId, String sessionid, Object tag) throws IOException {
        JSONObject jsonObjUid = buildUserIdJson(userId);
        JSONObject jsonObjSessionId;
        // This is another name for jsonObjUid, not a copy. The anchorId key therefore lands in the
        // same body as the user and session blocks.
        JSONObject jsonObjAnchorId = jsonObjUid;
        try {
            jsonObjAnchorId.put("anchorId", anchorId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Session session = new Session();
        session.setSessionid(sessionid);
        try {
            jsonObjSessionId = session.buildJson2Sessionid();
            jsonObjUid.put(session.getShortName(), jsonObjSessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObjUid);
        String json = jsonObjUid.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C111", true);
        // This runs synchronously and blocks the calling thread until the response arrives. It
        // must not be called on the main thread. The caller owns the returned Response and must
        // close it. IOException from the network is passed to the caller, while JSON build errors
        // are only logged.
        return OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(json).mediaType(jsonMediaType()).tag(tag).build().execute();
    }

    /**
     * u246
     * 
     * @param context
     * @param userId
     * @param sessionid
     * @param type
     * @param value
     * @param tag
     * @param callback
     */
    public void postTypeValue(Context context, String userId, String sessionid, int type, String value, Object tag, StringCallback callback) {
        JSONObject jsonObj = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionid);
        try {
            JSONObject jsonObjSession = session.buildJson2Sessionid();
            jsonObj.put(session.getShortName(), jsonObjSession);
            // type and value sit at the top level beside the user and session blocks.
            jsonObj.put("type", type);
            jsonObj.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObj);
        String json = jsonObj.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U246", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(json).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * u244
     * 
     * 
     * @param context
     * @param userId
     * @param sessionid
     * @param id
     * @param tag
     * @param callback
     */
    public void postIdRequest(Context context, String userId, String sessionid, int id, Object tag, StringCallback callback) {
        JSONObject jsonObjUid = buildUserIdJson(userId);
        JSONObject jsonObjSessionId;
        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObjSessionId = session.buildJson2Sessionid();
            jsonObjUid.put(session.getShortName(), jsonObjSessionId);

            jsonObjUid.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObjUid);
        String json = jsonObjUid.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U244", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(json).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * 获取域名配置
     */
    public void getConfigUrl(Context context, String tag, StringCallback callback) {
        String json = RequestDomainConfig.getInstance().domainJsonUrl;
        // This GET fetches the domain config itself, so it uses the fixed domainJsonUrl and not a
        // configured domain. The connect and read timeouts are 10000 ms each, that is 1000 × 10.
        OkHttpUtils.get().headers(buildHeaders(context)).url(json).tag(tag).build().connTimeOut(1000 * 10).readTimeOut(1000 * 10).execute(callback);
    }

    public void postCodeSession(Context context, String userId, String sessionid, String code, String id, Object tag, StringCallback callback) {
        // This is a three-argument overload, separate from the two-argument buildUserInfoJson
        // shown here. Its behaviour is defined elsewhere.
        JSONObject jsonObj = buildUserInfoJson(userId, code, true);

        JSONObject jsonObjSession;
        Session session = new Session();
        session.setSessionid(sessionid);

        Code codeVo = new Code();
        // The id argument fills the Code entity, and the code argument goes to the user-info
        // builder.
        codeVo.setCode(id);
        try {
            jsonObjSession = session.buildJson2Sessionid();

            JSONObject json = codeVo.buildJson();

            // The session and code blocks are put only after both are built. If building either
            // one throws, neither key is added.
            jsonObj.put(session.getShortName(), jsonObjSession);
            jsonObj.put(codeVo.getShortName(), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObj);
        String json = jsonObj.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U39", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(json).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * U274监测验证码
     * 
     * @param context
     * @param tag
     * @param userId
     * @param mobile
     * @param verifyCode
     * @param callback
     */
    public void postUserVerifyCode(Context context, Object tag, String userId, String mobile, String verifyCode, StringCallback callback) {
        JSONObject json = new JSONObject();
        try {
            // U274 sends no session block. userId is a plain key here, not wrapped in the user
            // entity.
            json.put("userId", userId);
            json.put("mobile", mobile);
            json.put("verifyCode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        String jsonString = json.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U274", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(jsonString).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * U272 token换取code
     * 
     * @param context
     * @param tag
     * @param token
     * @param code
     * @param callback
     */
    public void postTokenCode(Context context, Object tag, String token, String code, StringCallback callback) {
        JSONObject json = new JSONObject();
        try {
            // U272 is sent without a user or session block, only the token, the code and device
            // properties.
            json.put("token", token);
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        String jsonString = json.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U272", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(jsonString).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * C116 cid请求
     * 
     * @param context
     * @param cid
     * @param tag
     * @param callback
     */
    public void postCid(Context context, int cid, Object tag, StringCallback callback) {
        JSONObject json = new JSONObject();
        try {
            // cid is the only payload key.
            json.put("cid", cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        String jsonString = json.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C116", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(jsonString).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    public String buildRequestUrl(String serviceDomain, String code, boolean isV) {
        StringBuilder builder = new StringBuilder(serviceDomain);
        builder.append("/" + code + "/" + (isV ? 1 : 0) + "/");
        return builder.toString();
    }

    /**
     * This wraps only the user ID in the user entity under its short name. Callers add further
     * keys to the object it returns.
     */
    public JSONObject buildUserIdJson(String userId2) {
        JSONObject jsonObject = new JSONObject();
        UserBaseInfo userBaseInfo = new UserBaseInfo();
        userBaseInfo.setUserId(userId2);
        try {
            jsonObject.put(userBaseInfo.getShortName(), userBaseInfo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public Page buildPage(int pageNum, int pageLimit) {
        Page page = new Page();
        // Page stores both values as strings. For example, 2 and 20 become "2" and "20".
        page.setPageNum(pageNum + "");
        page.setPagelimit(pageLimit + "");
        return page;
    }

    private Map<String, String> buildHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        // This header only declares gzip. The body string is passed as-is to postString, so any
        // compression must come from the HTTP layer.
        headers.put("Content-Encoding", "gzip");
        // The User-Agent comes from Utils for the given context. Report methods pass the
        // application instance because they have no context of their own.
        headers.put("User-Agent", Utils.getUserAgent(context));
        return headers;
    }

}
