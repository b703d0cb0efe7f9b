package com.cn.melritia.manager;

import android.content.Context;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.Appinfo;
import com.cn.melritia.entity.Code;
import com.cn.melritia.entity.DeviceProperties;
import com.cn.melritia.entity.DynamicInfoVo;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.PayOrder;
import com.cn.melritia.entity.Rank;
import com.cn.melritia.entity.RechargeSourceVo;
import com.cn.melritia.entity.RoomOnlineInfo;
import com.cn.melritia.entity.Session;
import com.cn.melritia.entity.StatisticsVo;
import com.cn.melritia.entity.ToolVo;
import com.cn.melritia.entity.UserBaseInfo;
import com.cn.melritia.manager.http.MainTaskForResult;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.garvelio.wx.WechatPayvo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies for the service endpoints and sends them. Each body is a JSONObject keyed
 * by each entity's short name, followed by the device properties. A JSONException in a put is only
 * printed, so the request still goes out with that section missing.
 */
public class MelriTiaManager {
    private static MelriTiaManager instance;
    private JSONObject cachedJson;
    public DeviceProperties deviceProperties = null;

    /**
     * Sends the U65 request. The gift id is carried in the session's token field and the count in
     * the tool's type field, so the server reads them from those slots, not from dedicated fields.
     */
    public void sendToolGift(Context context, String userId, String roomId, String sessionId, String gid,
                             int gnum, OnGetDataListener listener) {
        // The user id goes in first, and the session, room and tool sections are added to the same
        // object.
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        session.setToken(gid);

        Anchorinfo paramAnchor = new Anchorinfo();
        paramAnchor.setRoomId(roomId);

        ToolVo paramTool = new ToolVo();
        paramTool.setType(gnum);
        try {
            object.put(session.getShortName(), session.buildJson2Gift());
            object.put(paramAnchor.getShortName(), paramAnchor.buildJson2RoomID());
            object.put(paramTool.getShortName(), paramTool.buildJson());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);
        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U65", true);
        new MainTaskForResult().request(context, url, content, true, listener);
    }

    /**
     * Sends the U9 request through OkHttp with the caller's tag, so the caller can cancel it by
     * that tag. As in sendToolGift, gid travels in the session's token field.
     */
    public void giveGiftToUser(Context context, String userId, String atUserId, String targetUserId,
                               String roomId, String sessionId, String giftToken, String gid, int remainCount,
                               int gnum, boolean remainCount_E, Object tag, StringCallback callback) {
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        session.setToken(gid);

        Anchorinfo tagAnchor = new Anchorinfo();
        tagAnchor.setUserId(targetUserId);
        tagAnchor.setRoomId(roomId);
        // The receiving user is set only for a non-empty atUserId. Otherwise that field keeps the
        // Anchorinfo default.
        if (!YValidateUtil.isEmpty(atUserId))
            tagAnchor.setReceiveUserId(atUserId);

        // The "gift" section uses the single-letter keys the server expects, so renaming any of
        // them changes the request format.
        JSONObject objectGiftVo = new JSONObject();
        try {
            objectGiftVo.put("a", giftToken);
            objectGiftVo.put("b", remainCount);
            objectGiftVo.put("u", gnum);
            objectGiftVo.put("v", remainCount_E);
            // The timestamp is taken when the body is built, not when it is sent.
            objectGiftVo.put("z", YDatetime.getCurrentTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            object.put(tagAnchor.getShortName(), tagAnchor.buildJson2GiftToGiveUser());
            // The literal key "gift" sits next to the sections keyed by short name. An entity
            // whose short name is also "gift" would replace this section.
            object.put("gift", objectGiftVo);
            object.put(session.getShortName(), session.buildJson2Gift());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U9", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * Sends the U64 request with the session only. isShowLoading is passed to the task, so callers
     * decide whether a loading indicator appears.
     */
    public void fetchBySession(Context context, String userId, String sessionId, boolean isShowLoading, OnGetDataListener listener) {
         JSONObject object = buildUserIdJson(userId);
         Session session = new Session();
         session.setSessionid(sessionId);
         try {
             object.put(session.getShortName(), session.buildJson2Sessionid());
         } catch (JSONException e2) {
             e2.printStackTrace();
         }
         attachDeviceProperties(context, object);

         String content = object.toString();
         String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U64", true);

         MainTaskForResult task = new MainTaskForResult();
         task.setShowLoading(isShowLoading);
         task.request(context, url, content, true, listener);
    }

    /**
     * Sends the U68 request with the session and the room id for mroomid.
     */
    public void fetchRoomBySession(Context context, String userId, String mroomid, String sessionId, OnGetDataListener listener) {
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        Anchorinfo paramAnchor = new Anchorinfo();
        paramAnchor.setRoomId(mroomid);
        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
            object.put(paramAnchor.getShortName(), paramAnchor.buildJson2RoomID());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U68", true);
        new MainTaskForResult().request(context, url, content, true, listener);
    }

    /**
     * U11
     */
    public void sendAnchorInfo(Context context, String userId, String sessionId, Anchorinfo anchorinfo, OnGetDataListener listener) {
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);

        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
            object.put(anchorinfo.getShortName(), anchorinfo.buildJson());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U11", true);
        new MainTaskForResult().request(context, url, content, true, listener);
    }

    /**
     * Version check on C8. There is no user id or session, so it can run before login. App type is
     * fixed at "1", and no loading indicator is shown.
     */
    public void checkAppVersion(Context context, String versionName, String packageName, String signature, OnGetDataListener listener) {
        Appinfo appinfo=new Appinfo();
        appinfo.setAppType("1");
        appinfo.setVersion(versionName);
        appinfo.setPackageName(packageName);
        appinfo.setSignatures(signature);
        JSONObject object = new JSONObject();
        try {
            object.put(appinfo.getShortName(), appinfo.buildJson2());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C8", true);

        MainTaskForResult task = new MainTaskForResult();
        task.setShowLoading(false);
        task.request(context, url, content, true, listener);
    }

    /**
     * Sends U91. Old and new passwords both go inside the user-info section. This body starts from
     * an empty object, so the user id travels only inside that section.
     */
    public void changePassword(Context context, String userId, String sessionId, String oldPassword, String newPassword, OnGetDataListener listener) {
        JSONObject object = new JSONObject();
        UserBaseInfo userInfo = new UserBaseInfo();
        userInfo.setUserId(userId);
        userInfo.setPwd(oldPassword);
        userInfo.setNewPwd(newPassword);
        Session session = new Session();
        session.setSessionid(sessionId);

        try {
            object.put(userInfo.getShortName(), userInfo.buildJson2changePW());
            object.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U91", true);
        new MainTaskForResult().request(context, url, content, true, listener);
    }

    /**
     * Sends U8. likeFlag is passed through unchanged as the attention value, so its meaning is set
     * by the server.
     */
    public void followAnchor(Context context, String userId, String anchorUserId, String sessionId, int likeFlag, OnGetDataListener listener) {
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        Anchorinfo paramAnchor = new Anchorinfo();
        paramAnchor.setUserId(anchorUserId);
        paramAnchor.setAttention(likeFlag);
        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
            object.put(paramAnchor.getShortName(), paramAnchor.buildJson2Attention());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U8", true);
        new MainTaskForResult().request(context, url, content, true, listener);
    }

    /**
     * 排行榜C7
     */
    public void getRank(Context context, int type, String grade, Page page, OnGetDataListener listener) {
        JSONObject paramRank1 = new JSONObject();
        Rank param2Rank = new Rank();
        param2Rank.setTypeId(type);
        param2Rank.setKind(grade);
        try {
            paramRank1.put(param2Rank.getShortName(), param2Rank.buildJson());
            paramRank1.put(page.getShortName(), page.buildJson2());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, paramRank1);

        String content = paramRank1.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C7", true);
        new MainTaskForResult().request(context, url, content, true, listener);
    }

    /**
     * Sends U84 with only the session. token goes in the same token field that other calls use for
     * a gift id.
     */
    public void sendTokenGift(Context context, String userId, String sessionId, String token, boolean isShow, OnGetDataListener listener) {
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        session.setToken(token);
        try {
            object.put(session.getShortName(), session.buildJson2Gift());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);
        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U84", true);
        MainTaskForResult task = new MainTaskForResult();
        task.setShowLoading(isShow);
        task.request(context, url, content, true, listener);
    }

    /**
     * The bind-info section is built with mobile set to true, so phoneOrEmail is always sent as a
     * bound mobile here, even when it holds an email.
     */
    public void postVerifyCode(final Context context, String phoneOrEmail, String code, String uuid, Object tag, StringCallback callback) {
        JSONObject object = buildBindInfoJson(phoneOrEmail, null, true);
        attachDeviceProperties(context, object);
        Code p = new Code();
        p.setCode(code);
        // The origin is fixed at "2" for this call.
        p.setFrom("2");
        p.setUuid(uuid);
        try {
            object.put(p.getShortName(), p.buildJson());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);
        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U17Clone", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * With mobile set to false, the value is sent as a bound email only when it passes the email
     * check. Any other value is sent as a user id. The password is set even when it is null.
     */
    public JSONObject buildBindInfoJson(String phoneOrEmail, String password, boolean mobile) {
        JSONObject jsonObject = new JSONObject();
        UserBaseInfo userInfo = new UserBaseInfo();
        userInfo.setPwd(password);
        if (mobile) {
            userInfo.setBindMobile(phoneOrEmail);
        } else {
            if (YValidateUtil.isEmail(phoneOrEmail)) {
                userInfo.setBindEmail(phoneOrEmail);
            } else {
                userInfo.setUserId(phoneOrEmail);
            }
        }

        try {
            jsonObject.put(userInfo.getShortName(), userInfo.buildJson());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Unlike buildBindInfoJson, the account is not checked here. mobile alone decides whether it
     * is sent as the mobile or the email.
     */
    public JSONObject buildUserBindJson(String userId, String account, boolean mobile) {
        JSONObject jsonObject = new JSONObject();
        UserBaseInfo userInfo = new UserBaseInfo();
        userInfo.setUserId(userId);
        if (mobile) {
            userInfo.setBindMobile(account);
        } else {
            userInfo.setBindEmail(account);
        }
        try {
            jsonObject.put(userInfo.getShortName(), userInfo.buildJson());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Sends G118 with only the user id. Any exception, not just a JSONException, is dropped
     * without a trace, so a failed put sends a body with only the device properties.
     */
    public void fetchUserById(Context context, String userId, OnGetDataListener listener) {
        JSONObject object = new JSONObject();
        UserBaseInfo paramToken = new UserBaseInfo();
        paramToken.setUserId(userId);
        try {
            object.put(paramToken.getShortName(), paramToken.buildJsonOnlyUserId2());
        } catch (Exception e) {
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G118", true);
        new MainTaskForResult().request(context, url, content, true, listener);
    }

    /**
     * Sends U15 with the room id and paging. It carries no user or session, so it works without a
     * login.
     */
    public void postRoomOnlineList(Context context, String roomId, Page page, Object tag, StringCallback callback) {
        JSONObject object = new JSONObject();
        RoomOnlineInfo info = new RoomOnlineInfo();
        info.setRoomid(roomId);
        try {
            object.put(info.getShortName(), info.buildJson2GetInfoList());
            object.put(page.getShortName(), page.buildJson2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);
        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U15", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);

    }

    /**
     * Wraps one item in a list so a single event goes through the same batch path as a list of
     * events.
     */
    public void postStatistics(Context context, String userId, StatisticsVo dict, StringCallback callback) {
        List<StatisticsVo> statisticsVos = new ArrayList<>();
        statisticsVos.add(dict);
        reportStatistics(context, userId, statisticsVos, callback);
    }

    /**
     * G55
     */
    public void fetchBySessionG55(Context context, String userId, String sessionId, OnGetDataListener listener) {
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G55", true);
        new MainTaskForResult().request(context, url, content, true, listener);
    }

    /**
     * Sends D15 for one dynamic id, with no loading indicator.
     */
    public void fetchDynamicDetail(Context context, String userId,String sessionId,long did, OnGetDataListener listener) {
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        DynamicInfoVo vo = new DynamicInfoVo();
        vo.setDynamicId(did);
        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
            object.put(vo.getShortName(), vo.buildJson2DynamicId());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "D15", true);
        MainTaskForResult task = new MainTaskForResult();
        task.setShowLoading(false);
        task.request(context, url, content, true, listener);
    }

    /**
     * The order and the recharge source are serialized whole. vo and sourceVo must be non-null,
     * because their methods are called outside the try block.
     */
    public void submitAliPay(Context context, String userId, String sessionId, PayOrder vo, RechargeSourceVo sourceVo, OnGetDataListener listener) {

        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
            object.put(vo.getShortName(), vo.buildJson());
            object.put(sourceVo.getShortName(), sourceVo.buildJson());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = "";
        // the endpoint depends on the order's pay type
        if (vo.getPayType() == 2) {
            url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "P3", true);
        } else if (vo.getPayType() == 1) {
            url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "P20", true);
        } else {
            url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "P10", true);
        }
        // 提交支付
        new MainTaskForResult().request(context, url, content, true, listener);
    }

    /**
     * This method uses the application instance, not the passed context, for both the device
     * properties and the headers.
     */
    public void postGetById(Context context, String id, String tag, StringCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(MelritiaApplication.getInstance(), object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C81", true);
        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * The body carries the device properties, but the headers come from the application instance
     * rather than the passed context.
     */
    public void postMobileNumber(Context context, String mobile, Object tag, StringCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", mobile);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);
        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U193", true);

        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * Sends U196 with the token and the code under the key "mcode".
     */
    public void postTokenCode2(Context context, Object tag, String token, String verifyCode, StringCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
            object.put("mcode", verifyCode);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);
        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U196", true);

        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * Sends C108 with only the device properties.
     */
    public void postCommonRequest2(Context context, Object tag, StringCallback callback) {
        JSONObject object = new JSONObject();
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C108", true);

        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * Sends U199 with the user id and session only.
     */
    public void postSessionOnly2(Context context, String userId, String sessionId, Object tag, StringCallback callback) {
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U199", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * The fee is a long passed through unchanged, so its unit is whatever the caller supplies.
     * This call always posts to P10, the same endpoint as the fallback pay type in submitAliPay.
     */
    public void submitWechatPay(Context context, String userId, String sessionId, String tradeId, long totalFee, RechargeSourceVo sourceVo, OnGetDataListener listener) {

        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        WechatPayvo vo = new WechatPayvo();
        vo.setTotalFee(totalFee);
        vo.setTradeId(tradeId);

        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
            // The short name is read statically from WechatPayvo, while the body comes from this
            // instance.
            object.put(WechatPayvo.getShortName(), vo.buildJson());
            object.put(sourceVo.getShortName(), sourceVo.buildJson());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "P10", true);
        // 提交支付
        new MainTaskForResult().request(context, url, content, true, listener);
    }

    /**
     * Paging goes in as the flat keys "pageNum" and "pageLimit", not as a Page section like in the
     * other paged calls.
     */
    public void postPagedSession(Context context, String userId, String sessionId, int pageLimit, int pageNum, Object tag, StringCallback callback) {
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
            object.put("pageNum", pageNum);
            object.put("pageLimit", pageLimit);

        } catch (Exception e) {
            e.printStackTrace();
        }

        attachDeviceProperties(context, object);
        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C90", true);

        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);

    }

    /**
     * Sends U251 with the target user and the room as flat top-level keys next to the session.
     */
    public void postToUserRoom(Context context, String userId, String sessionId, String toUserId, String roomId, Object tag, StringCallback callback) {
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
            object.put("toUserId", toUserId);
            object.put("roomId", roomId);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        attachDeviceProperties(context, object);
        String content = object.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U251", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);

    }

    /**
     * Here the device properties go in before the page section. Both end up in the same object, so
     * the order of the two steps makes no difference to the body.
     */
    public void postUserPage(Context context, String userId, Page page, Object tag, StringCallback callback) {
        JSONObject object = buildUserIdJson(userId);
        attachDeviceProperties(context, object);
        try {
            object.put(page.getShortName(), page.buildJson2());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U119", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * This is the only call that passes false to both buildRequestUrl and request, where every
     * other call passes true. It also runs without a loading indicator.
     */
    public void fetchDefaultData(Context context,OnGetDataListener listener){
        JSONObject object = new JSONObject();
        attachDeviceProperties(context, object);
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "D13", false);
        String content = object.toString();
        MainTaskForResult task=new MainTaskForResult();
        task.setShowLoading(false);
        task.request(context,url,content,false,listener);
    }

    /**
     * The user id comes from the application's current uid, not from a parameter. lastId is sent
     * in the dynamic-id field.
     */
    public void getDynamicPage(Context context, Page page,long lastId, OnGetDataListener listener) {
        JSONObject object = buildUserIdJson(MelritiaApplication.getInstance().getUid());
        DynamicInfoVo vo = new DynamicInfoVo();
        vo.setDynamicId(lastId);

        try {
            object.put(page.getShortName(), page.buildJson2());
            object.put(vo.getShortName(), vo.buildJson2DynamicId());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "D14", true);
        new MainTaskForResult().request(context, url, content, true, listener);
    }

    /**
     * Sends U268 with only the device properties.
     */
    public void postEmptyRequest(Context context, Object tag, StringCallback callback) {
        JSONObject object = new JSONObject();
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U268", true);

        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);

    }

    /**
     * Sends U198 with the mobile and the code under the key "verifyCode". postTokenCode2 uses
     * "mcode" instead.
     */
    public void postMobileVerifyCode(Context context, Object tag,String mobile, String verifyCode, StringCallback callback) {
        JSONObject object = new JSONObject();

        try {
            object.put("mobile", mobile);
            object.put("verifyCode", verifyCode);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        attachDeviceProperties(context, object);
        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U198", true);

        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }


}
