/*
 * Builds the JSON bodies for the app's numbered server calls and sends them, with one public
 * method per call or call variant. Each method puts short-named blocks (user, session, room,
 * paging and others) into a fresh JSONObject. attachDeviceProperties then adds the shared
 * deviceproperties block, and buildRequestUrl or buildUrl turns the service domain and the call
 * code into the address. Methods that take an OnGetDataListener hand the body string to a new
 * MainTaskForResult; most methods that take a StringCallback post through OkHttpUtils with
 * buildHeaders, jsonMediaType and the caller's tag, and two run synchronously and return the
 * Response. Exceptions thrown while a body is built are caught, mostly printed, and the request is
 * still sent with whatever blocks were added before the failure.
 */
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
import com.cn.melritia.entity.QuestionnaireVo;
import com.cn.melritia.entity.DiceVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.entity.CoquettishTeamVo;
import com.cn.melritia.entity.FreeGiftUpdateInfo;
import com.cn.melritia.entity.GameVo;
import com.cn.melritia.entity.GwFilesVo;
import com.cn.melritia.entity.LotteryVo;
import com.cn.melritia.entity.PagerReqVo;
import com.cn.melritia.entity.PayOrder;
import com.cn.melritia.entity.Rank;
import com.cn.melritia.entity.RoomBannedOperationVo;
import com.cn.melritia.entity.SysConfigVo;
import com.cn.melritia.helper.OAIDHelper;
import com.cn.melritia.util.Utils;
import com.cn.melritia.entity.AnchorPkVo;
import com.cn.melritia.entity.CarPlateVo;
import com.cn.melritia.entity.CoquettishBigHornVo;
import com.cn.melritia.entity.CoquettishSearchVo;
import com.cn.melritia.entity.CoquettishTeamDevoteVo;
import com.cn.melritia.entity.GeneralVo;
import com.cn.melritia.entity.PushSetVo;
import com.cn.bravatix.util.YStringUtils;
import android.util.Log;
import com.cn.melritia.entity.AttentionVo;
import com.cn.melritia.entity.CoquettishRankVo;
import com.cn.melritia.entity.LivePullVo;
import com.cn.melritia.entity.ToolVo;
import com.cn.melritia.entity.TreasureBoxVo;
import com.cn.melritia.entity.TreasureVo;
import com.cn.melritia.entity.DynamicInfoVo;
import com.cn.melritia.entity.RechargeSourceVo;
import com.cn.melritia.entity.StatisticsVo;
import com.cn.melritia.util.YDatetime;
import com.cn.garvelio.wx.WechatPayvo;
import java.util.ArrayList;
import java.util.List;
import com.cn.melritia.entity.FamilyMemberVo;
import com.cn.melritia.entity.PlayHistoryBean;
import com.cn.melritia.hw.HWUserInfoVo;
import com.cn.garvelio.qq.QQConnectUserInfoVo;
import org.json.JSONArray;
import com.cn.melritia.entity.AppSubmitPb;
import com.cn.melritia.entity.CarportVo;
import com.cn.melritia.entity.CommentVo;
import com.cn.melritia.entity.DecoratePackageVo;
import com.cn.melritia.entity.FavourateVo;
import com.cn.melritia.entity.GuardVo;
import com.cn.melritia.entity.PeachVo;
import com.cn.melritia.entity.PublishVo;
import com.cn.melritia.entity.RoomVo;
import com.cn.melritia.entity.SubmitImageVo;
import com.cn.melritia.entity.UserShareInfoVo;
import okhttp3.MediaType;
import com.cn.melritia.RequestDomainConfig;
import com.cn.melritia.entity.AccusationVo;
import com.cn.melritia.entity.ActSendLeaveWordVo;
import com.cn.melritia.entity.Badge;
import com.cn.melritia.entity.MyTaskVo;
import com.cn.melritia.entity.TaskVo;
import com.cn.melritia.entity.ReportFailVo;
import com.cn.melritia.entity.SpecialEffectVo;
import com.cn.melritia.entity.UserAccusationInfoVo;
import com.cn.melritia.entity.VideoNodeInfo;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import java.io.File;
import java.io.IOException;
import java.util.TreeMap;
import okhttp3.Response;
import com.cn.melritia.entity.CancellationVo;
import com.cn.melritia.entity.ClientErrorReport;
import com.cn.melritia.entity.HttpReportVo;
import com.cn.melritia.entity.JPushInitVo;
import com.cn.melritia.entity.RoomAnchorWeekStarVo;
import com.cn.melritia.entity.SocketReportInfo;
import com.cn.melritia.entity.VideoReportVo;
import com.cn.melritia.imageloader.ImageLoaderEntity;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;



/**
 * The private constructor leaves getInstance as the only way to obtain the manager, so every
 * caller shares cachedJson, the device block that each request body reuses.
 */
public class MelriTiaManager {

    /**
     * Stays null until the first getInstance call; after that it holds the one manager that every
     * caller uses.
     */
    private static MelriTiaManager instance = null;

    private JSONObject request=null;

    public DeviceProperties deviceProperties = null;

    private MelriTiaManager() {
    }

    /**
     * Creates the manager the first time it finds instance null and returns that stored object on
     * later calls. No method clears it, so cachedJson is kept for as long as this instance is
     * kept.
     */
    public static MelriTiaManager getInstance() {
        if (instance == null) {
            instance = new MelriTiaManager();
        }
        return instance;
    }

    

    /**
     * U134. The body holds the user block for userId, the session block from
     * Session.buildJson2Sessionid and the device block, and it is posted through MainTaskForResult
     * with showToast set to false. If the session put fails, the failure is printed and the body
     * is sent without the session block.
     */
    public void requestSessionInfo(Context context,String userId, String sessionId,OnGetDataListener listener){
        JSONObject request = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        try{
            request.put(session.getShortName(), session.buildJson2Sessionid());

        }catch(Exception e){
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        // The domain is read from the application on every call, so a change to serviceDomain
        // applies to the next request without rebuilding anything here.
        String urlHead = MelritiaApplication.getInstance().serviceDomain;
        // buildRequestUrl joins the domain, the code and the flag; for a domain D this gives
        // D/U134/1/.
        String url = buildRequestUrl(urlHead, "U134", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context,url, jsonString, true, listener);
    }

    /**
     * C43. The body has the same shape as requestSessionInfo (user block, session block, device
     * block) and is posted with showToast set to false.
     */
    public void requestSessionDetail(Context context, String userId, String sessionId, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userId);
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
     * U60 for an anchor's room. anchorId fills Anchorinfo's room id, and an empty anchorId (as
     * YValidateUtil.isEmpty decides) leaves the anchor block out, so the body then carries only
     * the user and device blocks.
     */
    public void requestAnchorInfo(Context context, String userId, String anchorId, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userId);
        Anchorinfo anchorinfo = null;
        if (!YValidateUtil.isEmpty(anchorId)) {
            anchorinfo = new Anchorinfo();
            anchorinfo.setRoomId(anchorId);
        }
        if (anchorinfo != null) {
            try {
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
     * T22, posted to the buildUrl form of the address, which ends in /V2/. The body is the user
     * block and the session block, and showToast is false.
     */
    public void getCoquettishTeamDevote(Context context, String userId, String sessionId, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        try{
            request.put(session.getShortName(), session.buildJson2Sessionid());
        }catch(Exception e){
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        // buildUrl differs from buildRequestUrl only by the trailing V2 segment; for a domain D
        // this gives D/T22/1/V2/.
        String url = buildUrl(MelritiaApplication.getInstance().serviceDomain, "T22", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * U48. The second argument is the session id and the third is the user id, which is the
     * opposite of the argument order in most neighbouring methods. The task keeps its default
     * toast setting.
     */
    public void requestSessionUserInfo(Context context, String session, String userID, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userID);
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
        mainTaskForResult.post(context, url, jsonString, true, listener);

    }

    /**
     * U50. The body is the user block and the session block, with showToast set to false; the
     * session string comes second and the user id third.
     */
    public void requestSessionU50(Context context, String session, String userId, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userId);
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
     * C24. The argument named sessionId fills the user block, and roomId goes into RoomOnlineInfo
     * through buildJson2GetInfoList. showToast is false.
     */
    public void requestRoomOnlineInfo(Context context, String sessionId, String roomId, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(sessionId);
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
     * U108. The body is the user block and the session block, and the task keeps its default toast
     * setting.
     */
    public void requestSessionU108(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userId);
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
     * N9. The body is the user block and the session block, with showToast set to false.
     */
    public void requestSessionN9(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userId);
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
     * G68. The body is the user block and the session block, and the task keeps its default toast
     * setting.
     */
    public void requestSessionG68(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userId);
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
     * C1 listing, sent through OkHttpUtils. The Kind block carries type and kindId and the page
     * block comes from Page.buildJson. page must not be null: only JSONException is caught, so a
     * NullPointerException from page.getShortName would leave the method.
     */
    public void postKindPage(Context context, int type, int kindId, Page page, Object tag, StringCallback listener) {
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
        // The query is appended after the trailing slash, giving D/C1/1/?type=homeC1.
        // requestAnchorList and postKindAndPage send the same body to the plain C1 address.
        url = url+"?type=homeC1";

        // The headers come from buildHeaders (Content-Encoding and User-Agent), and the caller's
        // tag is passed to OkHttpUtils so that the caller can find this call again by that object.
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(jsonString).mediaType(jsonMediaType()).tag(tag).build().execute(listener);
    }

    /**
     * C1: the same kind and page blocks as postKindPage, answered through MainTaskForResult.
     */
    public void requestAnchorList(Context context, int type, int kindId, Page page, OnGetDataListener listener) {
        // Builds the same kind and page blocks as postKindPage, with no query suffix on the URL,
        // and leaves the task's toast setting at its default.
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
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C1", true);
        new MainTaskForResult().post(context, url, request.toString(), true, listener);
    }


    /** C25: the lucky gifts' public prize pool ("publicGold"). */
    public void requestPrizePool(Context context, OnGetDataListener listener) {
        // The body is only the device block; no user or session is sent, so the answer cannot
        // depend on who asks.
        JSONObject request = new JSONObject();
        attachDeviceProperties(context, request);
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C25", true);
        new MainTaskForResult().post(context, url, request.toString(), true, listener);
    }

    /** G18: the room's confession board ("list" of ProgressbarVo, "isShow", "conment"). */
    public void requestConfessionInfo(Context context, String roomId, OnGetDataListener listener) {
        // roomId is written as a plain top-level key rather than inside an Anchorinfo block,
        // unlike most room requests in this class.
        JSONObject request = new JSONObject();
        try {
            request.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G18", true);
        new MainTaskForResult().post(context, url, request.toString(), true, listener);
    }

    /**
     * U2 code check. userid fills buildBindInfoJson's account slot and phoneNum fills its password
     * slot. isBind both chooses the mobile binding slot and sets the code's from value.
     */
    public void requestCodeVerification(Context context, String userid, String phoneNum, String codeString, boolean isBind, OnGetDataListener listener) {
        JSONObject request = buildBindInfoJson(userid, phoneNum, isBind);
        Code code = new Code();
        code.setCode(codeString);
        // For example, isBind true sends from "2" with userid as the bound mobile; isBind false
        // sends from "1" with userid classed as an email or a user id.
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
     * U19 through OkHttpUtils. anchorId fills Anchorinfo's user id and roomId its room id, and
     * both go out through buildJson2Gift next to the user block.
     */
    public void postAnchorGift(Context context, String userid, String anchorId, String roomId, Object tag, StringCallback listener) {
        JSONObject request = buildUserIdJson(userid);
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
     * U19 as postAnchorGift builds it, answered through MainTaskForResult: the user's
     * onlineuserinfo block in the anchor's room (free gifts, totalGold = the intimacy).
     */
    public void requestOnlineUserInfo(Context context, String userid, String anchorId, String roomId, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userid);
        Anchorinfo anchorinfo = new Anchorinfo();
        anchorinfo.setUserId(anchorId);
        anchorinfo.setRoomId(roomId);
        try {
            request.put(anchorinfo.getShortName(), anchorinfo.buildJson2Gift());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U19", true);
        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, request.toString(), true, listener);
    }

    /**
     * U14 feedback. There is no buildUserIdJson block here; UserBaseInfo.buildJson2feedback
     * carries both the user id and the message text, and the session block goes alongside it.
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
     * D12. The body is the user block and the session block, and the task keeps its default toast
     * setting.
     */
    public void requestSessionD12(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userId);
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
     * G66. The room block from buildJson2RoomID and the session block go next to the user block.
     * Any exception while adding them is caught, so a failed room put also skips the session put.
     */
    public void requestRoomSession(Context context, String userId, String roomId, String sessionId, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userId);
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
     * U33. The RedpacketSendVo block is stored under the key from the static
     * RedpacketSendVo.getTypeName and carries only the id set here.
     */
    public void requestRedpacketSend(Context context, String userId, String session, String id, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userId);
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
     * C21 version check. The running version name goes into Appinfo.buildJson2. The URL is built
     * before the device block is attached; that order does not matter because the address does not
     * depend on the body.
     */
    public void requestAppInfo(Context context, OnGetDataListener listener) {
        JSONObject request = new JSONObject();
        Appinfo appinfo = new Appinfo();
        appinfo.setVersion(MelritiaApplication.getInstance().getVersionName());
        try {
            request.put(appinfo.getShortName(), appinfo.buildJson2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C21", true);
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * U111. The argument named session becomes the user block, and no session block is sent.
     * showToast is false.
     */
    public void getScoreBoardInfo(Context context, String session, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(session);
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U111", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * U67. There is no user block; id becomes Anchorinfo's user id and roomId its room id through
     * buildJson2Gift. showToast is false.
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
     * U101. The argument named session fills the user block and sessionId fills the session block.
     */
    public void requestSessionU101(Context context, String session, String sessionId, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(session);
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
     * U10 through OkHttpUtils. The body is the user block and the session block, sent with the
     * caller's tag and StringCallback.
     */
    public void postSessionCallback(Context context, String userID, String sessionId, Object tag, StringCallback listener) {
        JSONObject request = buildUserIdJson(userID);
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
     * T21 on the V2 address. roomId fills the user block and session fills the session block, with
     * showToast set to false.
     */
    public void getCoquettishTeamHornOpportunity(Context context, String roomId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(roomId);
        Session sessionBean = new Session();
        sessionBean.setSessionid(session);
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildUrl(MelritiaApplication.getInstance().serviceDomain, "T21", true);

        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * U21 lookup. buildBindInfoJson with mobile false puts a value that YValidateUtil.isEmail
     * accepts into the bound-email slot and anything else into the user id slot. No password is
     * set, since null is passed.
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
     * U60 through OkHttpUtils; the body matches requestAnchorInfo. An empty anchorId leaves the
     * anchor block out.
     */
    public void postRoomCallback(Context context, String userId, String anchorId, Object tag, StringCallback listener) {
        JSONObject request = buildUserIdJson(userId);
        Anchorinfo anchorinfo = null;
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
     * U66. The body is the user block and the session block, with showToast set to false.
     * updateUserGold uses this call to refresh the cached gold.
     */
    public void requestSessionU66(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userId);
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

    /**
     * Posts U66 and caches the gold balance from the answer under "newGold" in LocalUserInfo.
     */
    public void updateUserGold(final Context context, String userId, String session) {
        // Fire-and-forget: the caller gets no result, and only LocalUserInfo changes when the
        // answer is usable.
        requestSessionU66(context, userId, session, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... args) {
                try {
                    // args[0] is cast to String, and the same text is parsed twice: once as the
                    // status envelope and once for Anchorinfo's fields.
                    Result result = JsonUtil.parseJSonObject(Result.class, (((String)args[0])));
                    Anchorinfo anchorinfo = JsonUtil.parseJSonObject(Anchorinfo.class, ((String)args[0]));
                    // An answer that does not parse as a Result ends here, leaving the stored gold
                    // unchanged.
                    if (result == null) {
                        return;
                    }
                    // Gold is stored only when status is 0 and an Anchorinfo was parsed; any other
                    // status leaves the stored newGold as it was.
                    if ((result.status == 0) && (anchorinfo != null)) {
                        LocalUserInfo.getInstance(context).putLong("newGold", anchorinfo.getGold());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {}
        });
    }

    /**
     * N1 on the V2 address. The body is the user block and the session block, with showToast set
     * to false.
     */
    public void getMyTaskList(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userId);
        Session sessionBean = new Session();
        sessionBean.setSessionid(session);
        try {
            request.put(sessionBean.getShortName(), sessionBean.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, request);
        String jsonString = request.toString();
        String url = buildUrl(MelritiaApplication.getInstance().serviceDomain, "N1", true);
        MainTaskForResult mainTaskForResult = new MainTaskForResult();
        mainTaskForResult.setShowToast(false);
        mainTaskForResult.post(context, url, jsonString, true, listener);
    }

    /**
     * G51. The body is the user block and the session block, and the task keeps its default toast
     * setting.
     */
    public void requestSessionG51(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userId);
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
     * U178. The body is the user block and the session block, with showToast set to false.
     */
    public void requestSessionU178(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userId);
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
     * U177. The body has the same shape as U178 and is also posted with showToast set to false.
     */
    public void requestSessionU177(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userId);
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
     * U89. The body is the user block and the session block, and the task keeps its default toast
     * setting.
     */
    public void requestSessionU89(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userId);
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
     * G120. The body is the user block and the session block, with showToast set to false.
     */
    public void getOpenExpressInfo(Context context, String userId, String session, OnGetDataListener listener) {
        JSONObject request = buildUserIdJson(userId);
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
    public void postDeviceLogin(Context context, String imei, String uuid, Object tag, StringCallback listener) {
        // U88 device login. There is no user or session block; the body carries only the Code
        // block and the AutoLoginCode block, both derived from imei and uuid.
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
            // The Code block's uuid slot receives the hashed imei, not the hashed uuid; the
            // AutoLoginCode block carries both raw values and both hashes.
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
        // The call is sent through OkHttpUtils, so the StringCallback receives the raw answer, and
        // tag identifies the call.
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(jsonString).mediaType(jsonMediaType()).tag(tag).build().execute(listener);

    }



    /**
     * The device block, built once from DeviceProperties on the first attach and then reused by
     * every request; attachDeviceProperties rewrites its c, s and v entries on each call.
     */
    private JSONObject cachedJson;

    /**
     * N5. logId fills the user block and sessionid the session block; showToast is false. Any
     * exception in the session put is caught, not only JSONException.
     */
    public void sendSessionRequestWithFlag(Context context, String logId, String sessionid,
                                    OnGetDataListener listener) {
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

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "N5", true);

        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.setShowToast(false);

        mainTask.post(context, url, requesData, true, listener);
    }

    /**
     * C32. The body has the same shape as sendSessionRequestWithFlag, with the task's toast
     * setting left at its default.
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

        try {
            // The block is built only on the first call. DeviceProperties reads the device through
            // that first context, and later contexts are not used for these fields.
            if (cachedJson == null) {
                DeviceProperties properties = new DeviceProperties(context);
                cachedJson = properties.buildJson();
            }
            // These three entries are rewritten on every call, so the shared object carries the
            // current channel, OAIDHelper.oaid and the value of Utils.getUmengId even if they
            // change after the cache was built.
            cachedJson.put("c", MelritiaApplication.getInstance().getChannel());
            cachedJson.put("s", OAIDHelper.oaid);
            cachedJson.put("v", Utils.getUmengId());
            // The body stores a reference to the shared object, so what is sent is that object's
            // state at the moment the caller converts the body to a string.
            params.put("deviceproperties", cachedJson);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    /**
     * N3. logId fills the user block and sessionid the session block, with showToast set to false.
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
        // U118. shieldUserId goes into RoomBannedOperationVo through buildJson2Shield, next to the
        // caller's user and session blocks. The task keeps its default toast setting.
        JSONObject jsonObject = buildUserIdJson(logId);

        Session session = new Session();
        session.setSessionid(sessionid);

        RoomBannedOperationVo room = new RoomBannedOperationVo();
        room.setUserId(shieldUserId);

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

        // C33. frequency goes into LotteryVo's block, next to the user and session blocks built
        // from logId and sessionid.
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
     * U191. Only the user block and the device block are sent, with no session, and showToast is
     * false.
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
     * U227 through OkHttpUtils. The body is the user block and the session block; object is the
     * OkHttpUtils tag.
     */
    public void loadMiFanAwardGift(Context context, String logId, String sessionid, Object object, StringCallback callback) {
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
        // The body is the user block and the session block. The address is D/U241/1/, and the
        // answer goes to the StringCallback.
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
        // buildUserInfoJson classes withsort as a mobile number, an email or a user id and
        // encrypts requser as the password. The body then gets a top-level z entry before the
        // device block.
        JSONObject jsonObject = buildUserInfoJson(withsort, requser);
        try {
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

        // G42. There is no user or session block; type becomes GameVo's game id through
        // buildJson2.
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
    public void queryUserNickName(Context context, String userId,
                                    OnGetDataListener listener) {
        // U171. userId is set as PayOrder's receiver and sent through buildJson2UserId, with no
        // session block and showToast set to false.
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

        // U245. The body is the user block and the session block, posted through OkHttpUtils with
        // object as the tag.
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
     * C100 through OkHttpUtils. The body is the user block and the session block.
     */
    public void getYoungModeStatus(Context context, String logId, String sessionid, Object object, StringCallback callback) {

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
     * U275 through OkHttpUtils. The body is the user block and the session block.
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
     * U243 through OkHttpUtils. The body is the user block and the session block.
     */
    public void getVipCheckInInfo(Context context, String logId, String sessionid, Object object, StringCallback callback) {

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

        // U240. The body is the user block and the session block, posted through OkHttpUtils.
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
     * U56. toUseriId fills the user block and logId fills the session block, so the session id is
     * the third argument.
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
        // C19 config lookup by code. loadOpenBoxConf calls this with a fixed code.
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

        // The timeouts here are the shortest set on a MainTaskForResult in this class, and
        // showToast is false.
        mainTask.setTimeouts(1000, 1000);
        mainTask.setShowToast(false);
        mainTask.post(context, url, requesData, true, listener);

    }


    /**
     * U46 座驾请求
     */
    public void sendCarRequest(Context context, String toUseriId, String logId,
                               int carId, OnGetDataListener listener) {
        // U46. toUseriId fills the user block, logId the session block, and carId CarVo's block.
        JSONObject jsonObject = buildUserIdJson(toUseriId);

        Session session = new Session();
        session.setSessionid(logId);

        CarVo carVo = new CarVo();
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
    public void getCoquettishTeamInfo(Context context, String logId,
                                    String sessionid, int teamId, OnGetDataListener listener) {
        // T14. When logId is empty, neither a user block nor a session block is sent, so
        // logged-out users can still fetch the team.
        JSONObject jsonObject;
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

        String url = buildUrl(MelritiaApplication.getInstance().serviceDomain, "T14", true);

        MainTaskForResult mainTask = new MainTaskForResult();

        mainTask.post(context, url, requesData, true, listener);

    }

    /**
     * T5 设置/取消团长
     */
    public void handleCoquettishTeamMember(Context context, String logId,
                                    String sessionid, CoquettishTeamVo coquettishTeamVo,
                                    OnGetDataListener listener) {
        // T5 on the V2 address. The caller's CoquettishTeamVo supplies its block through
        // buildJson2setOrCancelTeamHead, next to the user and session blocks.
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
    public void getTreasureBoxInfo(Context context, String roomId, OnGetDataListener listener) {

        // G47. There is no user block; roomId goes in through buildJson2RoomID and showToast is
        // false.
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

        // U20. FreeGiftUpdateInfo is sent with type "2" and no other field set here, next to the
        // user and session blocks. showToast is false.
        JSONObject jsonObject = buildUserIdJson(logId);

        FreeGiftUpdateInfo info = new FreeGiftUpdateInfo();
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
    public void requestLiveUserInfo(Context context, String toUserId, String roomid, Object object, StringCallback callback) {
        // U131 on the V2 address, through OkHttpUtils. There is no user block; toUserId and roomid
        // fill Anchorinfo through buildJson2Gift.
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
     * U234 through OkHttpUtils. The body is the user block and the session block.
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
     * G54. The body is the user block and the session block, with showToast set to false.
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
    public void requestScoreBoard(Context context, String kind, String touserid,
                                Page page, OnGetDataListener listener) {
        // C7 with Rank's type id fixed at 2. kind and touserid go in through buildJson2UserId, and
        // the page block comes from buildJson2. getRank uses the same code with a caller-chosen
        // type and Rank.buildJson.
        JSONObject jsonObject = new JSONObject();
        Rank rank = new Rank();
        rank.setTypeId(2);
        rank.setKind(kind);
        rank.setToUserId(touserid);
        try {
            jsonObject.put(rank.getShortName(), rank.buildJson2UserId());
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
     * C56. Only the device block is sent, and the task keeps its default toast setting.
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

    /**
     * U107. The room block and the session block go next to the user block built from logId;
     * showToast is false.
     */
    public void sendRoomSessionRequest(Context context, String roomId, String logId,
                                       String sessionid, OnGetDataListener listener) {
        JSONObject transmitData = buildUserIdJson(logId);

        Anchorinfo anchorinfo = new Anchorinfo();
        anchorinfo.setRoomId(roomId);

        Session session = new Session();
        session.setSessionid(sessionid);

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
        // C18 banner request. The banner type is fixed at "2" and the show page comes from type.
        JSONObject jsonObject = new JSONObject();

        GwFilesVo gwFilesVo = new GwFilesVo();
        gwFilesVo.setShowPage(type);
        gwFilesVo.setBannerType("2");
        try {
            jsonObject.put(gwFilesVo.getShortName(), gwFilesVo.buildJson2MainAndRecharge());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 封装手机配置信息
        attachDeviceProperties(context, jsonObject);

        // This is one of the few calls whose flag is false; the same false is passed to post
        // below, so the address is D/C18/0/.
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C18",
                false);

        String requesData = jsonObject.toString();

        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.setShowToast(false);

        mainTask.post(context, url, requesData, false, listener);

    }


    /**
     * U242 through OkHttpUtils. The body is the user block and the session block.
     */
    public void receiveVipDailyReward(Context context, String logId, String sessionid, Object object, StringCallback callback) {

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

        // C46 with only the device block, and showToast set to false.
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
     * G64. The body is the user block and the session block, and the task keeps its default toast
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






	/**
	 * 声优配置PK
	 */
	public void requestAnchorPk(Context context,String userId,String svr_ip,Object tag,StringCallback callback){
		// U163. userId becomes AnchorPkVo's anchor id and svr_ip its room id; there is no user or
		// session block.
		JSONObject body = new JSONObject();
		AnchorPkVo anchorPkVo = new AnchorPkVo();
		anchorPkVo.setAnchorId(userId);
		anchorPkVo.setRoomId(svr_ip);
		try {
			body.put(anchorPkVo.getShortName(),anchorPkVo.buildJson());
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context,body);
		String bodyStr = body.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"U163",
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
	 * 获取 用户信息
	 */
	public void requestUserBaseInfo(Context context,
									int time,
									OnGetDataListener listener) {

		// U6. The body's userbaseinfo block holds only a fixed literal under e, and time is passed
		// as both of the task's timeouts.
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
		mainTaskForResult.setTimeouts(time,time);
		mainTaskForResult.setShowToast(false);
		mainTaskForResult.post(context, url, bodyStr,true, listener);
	}
	/**
	 * 加载团队排行榜
	 * @param context
	 * @param listener
	 */
	public void requestCoquettishTeamMembers(Context context,int teamId, OnGetDataListener listener){

		// T16 on the V2 address. There is no user block; teamId goes into PagerReqVo through
		// buildJson2TeamTop.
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

	/**
	 * Delegates to C19 with a fixed code, so it gets that method's short timeouts and showToast
	 * false.
	 */
	public void loadOpenBoxConf(Context context, OnGetDataListener onGetDataListener) {
		sendSysConfigRequest(context, "open_box_conf", onGetDataListener);
	}


	/**
	 * 获取 Anchor player info.
	 */
	public void requestAnchorInfo2(Context context,
								   String flag,
								   String userId,
								   OnGetDataListener listener) {

		// U136. flag fills the user block and userId becomes Anchorinfo's user id through
		// buildJson2GetInfo. showToast is false.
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
		mainTaskForResult.setShowToast(false);
		mainTaskForResult.post(context, url, bodyStr,true, listener);
	}


	/**
	 * G65. token fills the session block next to the user block, and the task keeps its default
	 * toast setting.
	 */
	public void exchangeCucumberPiece(Context context,String userId,String token,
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
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"G65",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.post(context,url,bodyStr,true,layloadUnionInfoListener);
	}




	/**
	 * G69. The body has the same shape as G65: the user block plus the session block filled from
	 * token.
	 */
	public void requestSessionG69(Context context,String userId,String token,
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
		// T12 search on the V2 address. Only the CoquettishSearchVo block holding keyWorld is
		// sent, with showToast set to false.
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

		// T6. The caller's CoquettishTeamVo supplies its block through removeTeam, next to the
		// user block and the session block filled from token.
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		try {
			body.put(session.getShortName(),session.buildJson2Sessionid());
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
		// C2 search. words goes into Anchorinfo's code slot through buildJson2Search, and the page
		// block comes from Page.buildJson.
		JSONObject body = new JSONObject();
		Anchorinfo anchorinfo = new Anchorinfo();
		anchorinfo.setCode(words);
		try {
			body.put(anchorinfo.getShortName(),anchorinfo.buildJson2Search());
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
	 * U30. The Code block carries code next to the user block, and the answer is returned to the
	 * StringCallback through OkHttpUtils.
	 */
	public void postWeiboLogin(Context context,String code,String userId,Object tag,StringCallback callback){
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
		// An empty flag, or one containing the text pesudo, sends no user block; for example, flag
		// "pesudo_1" gives a body with only the room and device blocks.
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
		// isShow is passed to setShowToast, so the caller decides whether this task may show its
		// toast.
		mainTaskForResult.setShowToast(isShow);
		mainTaskForResult.post(context, url, bodyStr,true, listener);
	}

	/**
	 * 获取用户信息
	 */
	public void requestUserOnlyInfo(Context context,String userId, String token, String username,
									OnGetDataListener listener){
		// U153 on the V2 address. userId fills the user block, token the session block, and
		// username goes under the literal key data through buildJsonOnlyUserId.
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		UserBaseInfo userBaseInfo = new UserBaseInfo();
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
	public void checkCreateCoquettishTeam(Context context,String userId,String token,OnGetDataListener listener){
		// T9. userId is sent twice: in the user block and as CoquettishTeamVo's user id. showToast
		// is false.
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		CoquettishTeamVo coquettishTeamVo = new CoquettishTeamVo();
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

	/**
	 * U150 on the V2 address. The body is the user block and the session block, with showToast set
	 * to true.
	 */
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
		// With is91Guide true, buildBindInfoJson puts userId in the mobile slot. The device block
		// is attached before the code block is added, which is fine because the body is converted
		// to a string only afterwards.
		JSONObject params = buildBindInfoJson(userId, null, is91Guide);
		attachDeviceProperties(context, params);
		Code codes = new Code();
		codes.setCode(code);
		// phone fills the Code block's uuid slot, and is91Guide sets from to "2" or "1".
		codes.setFrom(is91Guide?"2":"1");
		codes.setUuid(phone);
		try {
			params.put(codes.getShortName(),codes.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String bodyStr = params.toString();
		String fx = is91Guide ? "U17Clone" : "U4";
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				fx,
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.post(context,url,bodyStr,true,listener);
	}

	/**
	 * C64 on the V2 address. There is no top-level user block; userId goes under the literal key
	 * data through buildJsonOnlyUserId. showToast is false.
	 */
	public void requestWeekStarDetail(Context context,
							   String userId,
							   OnGetDataListener listener){

		JSONObject body = new JSONObject();
		UserBaseInfo userBaseInfo = new UserBaseInfo();
		userBaseInfo.setUserId(userId);
		try {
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
	 * N10 through OkHttpUtils. The body is the user block and the session block.
	 */
	public void requestNewUserAwards(Context context,String userId,String sessionId,Object tag,StringCallback callback){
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
	public void handleTeamApply(Context context,String userId,String token,CoquettishTeamVo coquettishTeamVo,OnGetDataListener listener){
	
		// T8 on the V2 address. The body carries the session block and the team block as
		// handleIntoTeam produces it. showToast is false.
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		try {
			body.put(session.getShortName(),session.buildJson2Sessionid());
			body.put(coquettishTeamVo.getShortName(),coquettishTeamVo.buildJson());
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
	
	
	/**
	 * C65 on the V2 address. Only the user block and the device block are sent, with showToast set
	 * to false.
	 */
	public void requestC65(Context context,String userId,OnGetDataListener listener) {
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

	/**
	 * T19 on the V2 address. roomId goes into CoquettishBigHornVo, and token fills the session
	 * block; showToast is true.
	 */
	public void sendCoquettishTeamHorn(Context context,String userId,String token,String roomId,OnGetDataListener listener){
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
		mainTaskForResult.setShowToast(true);
		mainTaskForResult.post(context,url, bodyStr,true, listener);
	}

	/**
	 * U24. token is set as the Session's session id and sessionId as its token, and both go out
	 * through buildJson2Gift.
	 */
	public void sendFreeGift(Context context,String userId,
							 String anchorId,String roomId,
							 String token,String sessionId,int giftNum,OnGetDataListener onGetDataListener){
		JSONObject body = buildUserIdJson(userId);
		FreeGiftUpdateInfo freeGiftUpdateInfo = new FreeGiftUpdateInfo();
		freeGiftUpdateInfo.setAnchorId(anchorId);
		// giftNum is sent as a string, so 5 becomes "5"; sumType "1" and type "2" are fixed.
		freeGiftUpdateInfo.setChangeNum(""+giftNum);
		freeGiftUpdateInfo.setSumType("1");
		freeGiftUpdateInfo.setType("2");
		
		Session session = new Session();
		session.setSessionid(token);
		session.setToken(sessionId);
		
		Anchorinfo anchorinfo = new Anchorinfo();
		anchorinfo.setRoomId(roomId);
		try {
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
	 * U276 through OkHttpUtils. The body is the user block and the session block.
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

	/**
	 * U73 with only the device block, and the task keeps its default toast setting.
	 */
	public void requestU73(Context context, OnGetDataListener listener) {
		JSONObject params= new JSONObject();
		attachDeviceProperties(context, params);
		String bodyStr = params.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,
				"U73",
				true);
		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.post(context, url, bodyStr,true, listener);
	}

	/**
	 * C44. The user block and the device block are sent, with showToast set to false.
	 */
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

	/**
	 * G132. page is stored as GeneralVo's record number through buildJson2RecordNum, and showToast
	 * is false.
	 */
	public void requestRecordList(Context context, int page, OnGetDataListener listener) {
		JSONObject params= new JSONObject();
		GeneralVo generalVo = new GeneralVo();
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
	 * U255 through OkHttpUtils. The body is the user block and the session block.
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
		// from both picks the mobile slot in buildBindInfoJson and sets the code's from value, "2"
		// when true and "1" when false.
		JSONObject params = buildBindInfoJson(userId,null, from);
		Code codes = new Code();
		codes.setCode(code);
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
		attachDeviceProperties(context, params);

		String bodyStr = params.toString();
		// One flag drives both the URL segment and post's fourth argument. When
		// YStringUtils.isOverByteLimit returns true the address is D/C11/1/, otherwise D/C11/0/.
		boolean is2Gzip = YStringUtils.isOverByteLimit(bodyStr);
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C11", is2Gzip);

		MainTaskForResult mainTaskForResult = new MainTaskForResult();
		mainTaskForResult.post(context,url,bodyStr,is2Gzip,listener);
	}

	/**
	 * 排行榜贡献
	 */
	public void contributeCoquettishTeam(Context context,String userId,String token,int dedicate,OnGetDataListener listener){
		// T23 on the V2 address. dedicate goes under the literal key data through
		// CoquettishTeamDevoteVo.buildJson, and showToast is true.
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		CoquettishTeamDevoteVo coquettishTeamDevoteVo = new CoquettishTeamDevoteVo();
		coquettishTeamDevoteVo.setDedicate(dedicate);
		try {
			body.put(session.getShortName(),session.buildJson2Sessionid());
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

	/**
	 * U121. plateId and operate fill CarPlateVo's plate id and status, next to the user block and
	 * the session block filled from token.
	 */
	public void requestCarPlate(Context context,String userId,String token,int plateId,int operate,OnGetDataListener listener){
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		CarPlateVo vo = new CarPlateVo();
		vo.setPlateId(plateId);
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
		// U116. type goes into PushSetVo through buildJson2Type, next to the user and session
		// blocks.
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		PushSetVo pushSetVo = new PushSetVo();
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

	/**
	 * U167. The body is the user block and the session block, with showToast set to false.
	 */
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

	/**
	 * N4. thirdToken is written as a plain string under the top-level key code, unlike calls that
	 * wrap codes in a Code block.
	 */
	public void requestN4(Context context,String userId,
							   String token,String thirdToken,
							   OnGetDataListener layloadUnionInfoListener){
		JSONObject body = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(token);
		try {
			body.put(session.getShortName(),session.buildJson2Sessionid());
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
	


	/**
	 * C1 through OkHttpUtils with the same kind and page blocks as postKindPage, but without the
	 * home query suffix.
	 */
	public void postKindAndPage(final Context mContext, int type, int kindId,
			Page page, Object object, StringCallback callback) {
		JSONObject jsonObject = new JSONObject();
		Kind kind = new Kind();
		kind.setType(type);
		kind.setKindId(kindId);
		try {
			jsonObject.put(kind.getShortName(), kind.buildJson());
			jsonObject.put(page.getShortName(), page.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(mContext, jsonObject);
		String jsonString = jsonObject.toString();
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C1", true);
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
        // L1 on the V2 address. The stream name always gets a .flv suffix; for example "room12" is
        // sent as "room12.flv".
        JSONObject jsonObject = new JSONObject();

        LivePullVo livePullVo = new LivePullVo();
        livePullVo.setStreamName(streamname + ".flv");
        try {
            jsonObject.put(livePullVo.getShortName(), livePullVo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        attachDeviceProperties(mContext, jsonObject);
        String jsonString = jsonObject.toString();
        // This call sets its own connect and read timeouts of 3000 on the OkHttpUtils call,
        // instead of the defaults used by the other posts here.
        String queryUrl = buildUrl(MelritiaApplication.getInstance().serviceDomain,"L1",true);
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
	
	/**
	 * U138. Only the Rank block with kind, through buildJson2OnlyKind, is sent; showToast is
	 * false.
	 */
	public void getRankByKind(Context context, String kind, OnGetDataListener listener) {
		JSONObject jsonObject = new JSONObject();
		Rank rank = new Rank();
		rank.setKind(kind);
		try {
			jsonObject.put(rank.getShortName(), rank.buildJson2OnlyKind());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
        String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U138", true);
        MainTaskForResult task = new MainTaskForResult();
        task.setShowToast(false);
        task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void requestAttentionList(Context mContext, String sessionid,
			String c, Object object, StringCallback callback) {
		// U169. The argument named sessionid fills the user block and c fills the session block.
		// The device block is attached before the session block, which does not matter because the
		// string is built last.
		JSONObject jsonObject = buildUserIdJson(sessionid);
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
	
	public void getRoomTreasureBox(Context context, String userId, String roomId,
			String sessionId, String md5Str, OnGetDataListener listener) {
		// G48. The room block, the session block and the TreasureBoxVo block with md5Str go next
		// to the user block.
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
		// T4 on the V2 address. The caller's team supplies its block through
		// buildJson2dissolvedTeam, next to the user and session blocks.
		JSONObject jsonObject = buildUserIdJson(uid);
		Session session = new Session();
		session.setSessionid(sessionid);
		
		// 球队信息
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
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
	
	public void getLuckGiftPackageList(final Context mContext, String userId,
			String sessionId, Object object, StringCallback callback) {
		// U200 through OkHttpUtils. The body is the user block and the session block.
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
	
	public void fetchEmptyRequest(Context context, OnGetDataListener listener) {
		// U179 with only the device block, and showToast set to false.
		JSONObject jsonObject = new JSONObject();
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
        String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U179", true);
        MainTaskForResult task = new MainTaskForResult();
        task.setShowToast(false);
        task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void requestCoquettishTeamSponsors(Context context, int teamId, OnGetDataListener listener) {
		// T24 on the V2 address. teamId goes in through buildJson2HelpAnchor, the same helper used
		// by T17 and T18.
		JSONObject jsonObject = new JSONObject();
		PagerReqVo req = new PagerReqVo();
		req.setTeamId(teamId);
		try {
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
		// C37. province and city go into Anchorinfo, with fragmentType as the anchor style and an
		// anchor type of 0, next to a page block from buildJson2.
		JSONObject jsonObject = new JSONObject();
		Anchorinfo anchorinfo = new Anchorinfo();
		anchorinfo.setProvince(province);
		anchorinfo.setCity(city);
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
		// Only fragment type 10 gets the home query, so 10 posts to D/C37/1/?type=homeC37 and any
		// other value to D/C37/1/.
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
		// C15 ban. uid fills the user block and userIdBaned the target, anchorId is set as the
		// room id, and the operation type is fixed at 1. banRoomOperation sends a caller-chosen
		// type to U59 instead.
		JSONObject jsonObject = buildUserIdJson(uid);
		RoomBannedOperationVo roomBannedOperationVo = new RoomBannedOperationVo();
		roomBannedOperationVo.setUserId(userIdBaned);
		roomBannedOperationVo.setRoomId(anchorId);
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
	
	public void requestHeadlines(Context context, OnGetDataListener listener) {
		// C70 with only the device block, and showToast set to false.
		JSONObject jsonObject = new JSONObject();
		attachDeviceProperties(context, jsonObject);
		String jsonString = jsonObject.toString();
        String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C70", true);
        MainTaskForResult task = new MainTaskForResult();
        task.setShowToast(false);
        task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void receiveMiFanGift(Context mContext, String id, String sessionId,
			Object object, StringCallback callback) {
		// U228 through OkHttpUtils. id fills the user block and sessionId the session block.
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
		// G53. anchorId fills the user block, userId fills the session block and type becomes
		// TreasureVo's knot prize number.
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
		// C98. newpwd is written as passed under pwd next to the user and session blocks;
		// setNewPassword and postNewPassword run their passwords through Utils.rsaEncrypt instead.
		JSONObject jsonObject = buildUserIdJson(id);
		Session session = new Session();
		session.setSessionid(sessionid);
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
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
	
	public void requestHeadLine(Context context, OnGetDataListener listener) {
		// U103 with only the device block, and showToast set to false.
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
		// G134. gameId is written under the top-level key gameid, with no user or session block;
		// showToast is false.
		JSONObject jsonObject = new JSONObject();
		try {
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
	
	public void exchangeDiamondItem(Context context,String id,String sessionid,String pid,OnGetDataListener listener) {
		// N6. pid goes in as a top-level key next to the user and session blocks, with showToast
		// set to false.
		JSONObject jsonObject = buildUserIdJson(id);
		Session session = new Session();
		session.setSessionid(sessionid);
		try {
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
		// F5. c is wrapped in a small anchorshowimgvo object next to the user and session blocks.
		JSONObject jsonObject = buildUserIdJson(uId);
		Session session = new Session();
		session.setSessionid(sessionid);
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			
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
		// C109. anchorId is a plain top-level key next to the user and session blocks, sent
		// through OkHttpUtils.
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
		// Delegates to getAttentionList with the attention type fixed at 0.
		this.getAttentionList(context, sessionid, c, 0, page, showToast, isRefresh, listener);
	}
	
	public void setNewPassword(Context context, String phonenbr, String newpwd, String smscode, 
			int type, OnGetDataListener listener) {
		// U22 password reset. The address is built before the body, which has no user block:
		// userbaseinfo carries the phone and the RSA-encrypted password, and code carries smscode
		// as a and type as b.
		String queryUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U22", true);
		JSONObject jsonObject = new JSONObject();
		JSONObject userObject = new JSONObject();
		JSONObject check = new JSONObject();
		try {
			userObject.put("c", phonenbr);
			userObject.put("encryptPwd", Utils.rsaEncrypt(newpwd));
			check.put("a", smscode);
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
		// U7. The argument named sessionid fills the user block and c fills the session block. The
		// page block and the AttentionVo block carrying type go alongside them.
		JSONObject jsonObject = buildUserIdJson(sessionid);
		Session session = new Session();
		session.setSessionid(c);
		AttentionVo attentionVo = new AttentionVo();
		attentionVo.setType(type);
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
			jsonObject.put(page.getShortName(), page.buildJson());
			jsonObject.put(attentionVo.getShortName(), attentionVo.buildJson());
			// A refresh adds an Anchorinfo block with isRecommend set to 1; ordinary page loads
			// leave it out.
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
		// The caller's showToast is applied to this task.
		task.setShowToast(showToast);
		task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void postUserId(Context mContext, String id, Object object, StringCallback callback) {
		// U190. The id is written under the top-level key uid, with no user or session block, and
		// sent through OkHttpUtils.
		JSONObject jsonObject = new JSONObject();
		try {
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
		// T1 on the V2 address. The caller's CoquettishTeamVo block goes next to the user and
		// session blocks, with showToast set to false.
		JSONObject jsonObject = buildUserIdJson(uid);
		Session session = new Session();
		session.setSessionid(sessionid);
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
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
		// U57. anchorId is sent as the room id through buildJson2RoomID, and isShowToast goes to
		// the task.
		JSONObject jsonObject = new JSONObject();
		Anchorinfo anchorinfo = new Anchorinfo();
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
		task.setShowToast(isShowToast);
		task.post(context, queryUrl, jsonString, true, listener);
	}
	
	public void postAttentionList(Context mContext, String sessionid, 
			String c, int type, Page page, boolean isRefresh, Object object, StringCallback callback) {
		// U7 through OkHttpUtils with the same body as getAttentionList, including the recommend
		// block when isRefresh is true.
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
	
	public void getCoquettishTeamRankList(Context context, int pageType, int pageLimit, int pageNum, 
			OnGetDataListener listener) {
		// T11 on the V2 address. The page type, limit and number go into
		// CoquettishRankVo.buildJson; getAceCoquettishTeamRankList sends the same fields through
		// buildJson2 to T26.
		JSONObject jsonObject = new JSONObject();
		CoquettishRankVo coquettishRankVo = new CoquettishRankVo();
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
		// U22 through OkHttpUtils. Unlike setNewPassword, smscode goes inside userbaseinfo as a,
		// and the code block carries registrationId as a with b fixed at 2.
		JSONObject jsonObject = new JSONObject();
		JSONObject userObject = new JSONObject();
		JSONObject checkObject = new JSONObject();
		try {
			userObject.put("c", phonenbr);
			userObject.put("encryptPwd", Utils.rsaEncrypt(pwd));
			userObject.put("a", smscode);
			checkObject.put("a", registrationId);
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
		// U61. RoomBannedOperationVo carries the room, token, anchor and message through
		// buildJson2horn, and ToolVo carries type, next to the user and session blocks.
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
		// U176 on the V2 address. anchorId is sent as the room id, with showToast set to false.
		JSONObject jsonObject = new JSONObject();
		Anchorinfo anchor = new Anchorinfo();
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

    public void sendToolGift(Context context, String userId, String roomId, String sessionId, String gid,
                             int gnum, OnGetDataListener listener) {
        // U65. gid is set as the Session's token and gnum as ToolVo's type; the session goes out
        // through buildJson2Gift and the room through buildJson2RoomID.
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);
        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U65", true);
        new MainTaskForResult().post(context, url, content, true, listener);
    }

    public void giveGiftToUser(Context context, String userId, String atUserId, String targetUserId,
                               String roomId, String sessionId, String giftToken, String gid, int remainCount,
                               int gnum, boolean remainCount_E, Object tag, StringCallback callback) {
        // U9 gift. gid is set as the Session's token, and targetUserId and roomId fill the
        // Anchorinfo block sent through buildJson2GiftToGiveUser.
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        session.setToken(gid);

        Anchorinfo tagAnchor = new Anchorinfo();
        tagAnchor.setUserId(targetUserId);
        tagAnchor.setRoomId(roomId);
        // A receiver is set only when atUserId is not empty; otherwise the Anchorinfo block
        // carries just the target user and the room.
        if (!YValidateUtil.isEmpty(atUserId))
            tagAnchor.setReceiveUserId(atUserId);

        JSONObject objectGiftVo = new JSONObject();
        try {
            objectGiftVo.put("a", giftToken);
            objectGiftVo.put("b", remainCount);
            objectGiftVo.put("u", gnum);
            objectGiftVo.put("v", remainCount_E);
            // The gift block is stamped with YDatetime.getCurrentDateTime when the body is built,
            // not when the request is sent.
            objectGiftVo.put("z", YDatetime.getCurrentDateTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            object.put(tagAnchor.getShortName(), tagAnchor.buildJson2GiftToGiveUser());
            object.put("gift", objectGiftVo);
            object.put(session.getShortName(), session.buildJson2Gift());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U9", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    public void fetchBySession(Context context, String userId, String sessionId, boolean isShowLoading, OnGetDataListener listener) {
         // U64. The body is the user block and the session block; isShowLoading goes to
         // setShowLoading rather than to the toast flag.
         JSONObject object = buildUserIdJson(userId);
         Session session = new Session();
         session.setSessionid(sessionId);
         try {
             object.put(session.getShortName(), session.buildJson2Sessionid());
         } catch (JSONException e) {
             e.printStackTrace();
         }
         attachDeviceProperties(context, object);

         String content = object.toString();
         String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U64", true);

         MainTaskForResult task = new MainTaskForResult();
         task.setShowLoading(isShowLoading);
         task.post(context, url, content, true, listener);
    }

    public void fetchRoomBySession(Context context, String userId, String mroomid, String sessionId, OnGetDataListener listener) {
        // U68. The session block and the room block go next to the user block.
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        Anchorinfo paramAnchor = new Anchorinfo();
        paramAnchor.setRoomId(mroomid);
        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
            object.put(paramAnchor.getShortName(), paramAnchor.buildJson2RoomID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U68", true);
        new MainTaskForResult().post(context, url, content, true, listener);
    }

    /**
     * U11
     */
    public void sendAnchorInfo(Context context, String userId, String sessionId, Anchorinfo anchorinfo, OnGetDataListener listener) {
        // U11. The caller's whole Anchorinfo is sent through buildJson, next to the user and
        // session blocks.
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);

        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
            object.put(anchorinfo.getShortName(), anchorinfo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U11", true);
        new MainTaskForResult().post(context, url, content, true, listener);
    }

    public void checkAppVersion(Context context, String versionName, String packageName, String signature, OnGetDataListener listener) {
        // C8. The app type is fixed at "1", and the caller's version, package name and signature
        // go into Appinfo.buildJson2. setShowLoading is false.
        Appinfo appinfo=new Appinfo();
        appinfo.setAppType("1");
        appinfo.setVersion(versionName);
        appinfo.setPackageName(packageName);
        appinfo.setSignatures(signature);
        JSONObject object = new JSONObject();
        try {
            object.put(appinfo.getShortName(), appinfo.buildJson2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C8", true);

        MainTaskForResult task = new MainTaskForResult();
        task.setShowLoading(false);
        task.post(context, url, content, true, listener);
    }

    public void changePassword(Context context, String userId, String sessionId, String oldPassword, String newPassword, OnGetDataListener listener) {
        // U91. There is no buildUserIdJson block; the user id with the old and new passwords goes
        // in through UserBaseInfo.buildJson2changePW.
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U91", true);
        new MainTaskForResult().post(context, url, content, true, listener);
    }

    public void followAnchor(Context context, String userId, String anchorUserId, String sessionId, int likeFlag, OnGetDataListener listener) {
        // U8. likeFlag is set as Anchorinfo's attention value next to anchorUserId, and both go in
        // through buildJson2Attention.
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        Anchorinfo paramAnchor = new Anchorinfo();
        paramAnchor.setUserId(anchorUserId);
        paramAnchor.setAttention(likeFlag);
        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
            object.put(paramAnchor.getShortName(), paramAnchor.buildJson2Attention());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U8", true);
        new MainTaskForResult().post(context, url, content, true, listener);
    }

    /**
     * 排行榜C7
     */
    public void getRank(Context context, int type, String grade, Page page, OnGetDataListener listener) {
        // C7 with a caller-chosen type id and grade as kind, sent through Rank.buildJson with a
        // page block from buildJson2; requestScoreBoard fixes the type at 2.
        JSONObject paramRank1 = new JSONObject();
        Rank param2Rank = new Rank();
        param2Rank.setTypeId(type);
        param2Rank.setKind(grade);
        try {
            paramRank1.put(param2Rank.getShortName(), param2Rank.buildJson());
            paramRank1.put(page.getShortName(), page.buildJson2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, paramRank1);

        String content = paramRank1.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C7", true);
        new MainTaskForResult().post(context, url, content, true, listener);
    }

    public void sendTokenGift(Context context, String userId, String sessionId, String token, boolean isShow, OnGetDataListener listener) {
        // U84. The token rides in the Session block through buildJson2Gift, and isShow goes to
        // setShowLoading.
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        session.setToken(token);
        try {
            object.put(session.getShortName(), session.buildJson2Gift());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);
        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U84", true);
        MainTaskForResult task = new MainTaskForResult();
        task.setShowLoading(isShow);
        task.post(context, url, content, true, listener);
    }

    public void postVerifyCode(final Context context, String phoneOrEmail, String code, String uuid, Object tag, StringCallback callback) {
        // U17Clone. buildBindInfoJson with mobile true places phoneOrEmail in the mobile slot even
        // when it is an email, and the code's from value is fixed at "2".
        JSONObject object = buildBindInfoJson(phoneOrEmail, null, true);
        attachDeviceProperties(context, object);
        Code p = new Code();
        p.setCode(code);
        p.setFrom("2");
        p.setUuid(uuid);
        try {
            object.put(p.getShortName(), p.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);
        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U17Clone", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * Builds a body holding one UserBaseInfo block; the password is set even when it is null.
     */
    public JSONObject buildBindInfoJson(String phoneOrEmail, String password, boolean mobile) {
        JSONObject jsonObject = new JSONObject();
        UserBaseInfo userInfo = new UserBaseInfo();
        userInfo.setPwd(password);
        // The choice falls to the flag first: mobile true stores the value as the bound mobile
        // without checking its form, and only mobile false tests for an email before falling back
        // to the user id.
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Unlike buildBindInfoJson, userId always fills the user id, and the flag only decides whether
     * account becomes the bound mobile or the bound email.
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void fetchUserById(Context context, String userId, OnGetDataListener listener) {
        // G118. There is no session; the user id goes in through buildJsonOnlyUserId2.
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
        new MainTaskForResult().post(context, url, content, true, listener);
    }

    public void postRoomOnlineList(Context context, String roomId, Page page, Object tag, StringCallback callback) {
        // U15 through OkHttpUtils with the page block from buildJson2; requestOnlineUsers posts to
        // the same code using Page.buildJson.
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

    public void postStatistics(Context context, String userId, StatisticsVo dict, StringCallback callback) {
        // Wraps the single entry in a one-item list and sends it through uploadStatistics to C62.
        List<StatisticsVo> statisticsVos = new ArrayList<>();
        statisticsVos.add(dict);
        uploadStatistics(context, userId, statisticsVos, callback);
    }

    /**
     * G55
     */
    public void fetchBySessionG55(Context context, String userId, String sessionId, OnGetDataListener listener) {
        // The body is the user block and the session block, and any exception in the session put
        // is caught; the task keeps its default toast setting.
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G55", true);
        new MainTaskForResult().post(context, url, content, true, listener);
    }

    public void fetchDynamicDetail(Context context, String userId,String sessionId,long did, OnGetDataListener listener) {
        // D15. dynamic id did goes in through buildJson2DynamicId next to the user and session
        // blocks, and setShowLoading is false.
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        DynamicInfoVo vo = new DynamicInfoVo();
        vo.setDynamicId(did);
        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
            object.put(vo.getShortName(), vo.buildJson2DynamicId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "D15", true);
        MainTaskForResult task = new MainTaskForResult();
        task.setShowLoading(false);
        task.post(context, url, content, true, listener);
    }

    public void submitPayOrder(Context context, String userId, String sessionId, PayOrder vo, RechargeSourceVo sourceVo, OnGetDataListener listener) {

        // Payment submit. The session block, the caller's PayOrder block and the RechargeSourceVo
        // block go next to the user block; both vo arguments must be non-null because only
        // JSONException is caught.
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
            object.put(vo.getShortName(), vo.buildJson());
            object.put(sourceVo.getShortName(), sourceVo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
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
            // For example, pay type 0 falls through to P10, the same code that submitWechatPay
            // uses.
            url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "P10", true);
        }
        // 提交支付
        new MainTaskForResult().post(context, url, content, true, listener);
    }

    public void postGetById(Context context, String id, String tag, StringCallback callback) {
        // C81. The device block and the headers come from the application object rather than the
        // context argument, and the tag is a String.
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(MelritiaApplication.getInstance(), object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C81", true);
        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    public void postMobileNumber(Context context, String mobile, Object tag, StringCallback callback) {
        // U193. The device block uses the context argument but the headers use the application
        // object; mobile is a top-level key.
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);
        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U193", true);

        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    public void postOneKeyLogin(Context context, Object tag, String token, String verifyCode, StringCallback callback) {
        // U196. token and the verify code, sent as mcode, are top-level keys, with no user or
        // session block.
        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
            object.put("mcode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);
        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U196", true);

        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    public void postCommonRequest2(Context context, Object tag, StringCallback callback) {
        // C108 with only the device block, sent through OkHttpUtils.
        JSONObject object = new JSONObject();
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C108", true);

        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    public void postSessionOnly2(Context context, String userId, String sessionId, Object tag, StringCallback callback) {
        // U199 through OkHttpUtils. The body is the user block and the session block.
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U199", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    public void submitWechatPay(Context context, String userId, String sessionId, String tradeId, long totalFee, RechargeSourceVo sourceVo, OnGetDataListener listener) {

        // P10 for the WechatPayvo path. The trade id and total fee go in under WechatPayvo's
        // static short name, next to the session block and the RechargeSourceVo block.
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        WechatPayvo vo = new WechatPayvo();
        vo.setTotalFee(totalFee);
        vo.setTradeId(tradeId);

        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
            object.put(WechatPayvo.getShortName(), vo.buildJson());
            object.put(sourceVo.getShortName(), sourceVo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "P10", true);
        // 提交支付
        new MainTaskForResult().post(context, url, content, true, listener);
    }

    public void postPagedSession(Context context, String userId, String sessionId, int pageLimit, int pageNum, Object tag, StringCallback callback) {
        // C90. pageNum and pageLimit are plain top-level keys rather than a Page block, next to
        // the user and session blocks.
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

    public void postToUserRoom(Context context, String userId, String sessionId, String toUserId, String roomId, Object tag, StringCallback callback) {
        // U251. toUserId and roomId are plain top-level keys next to the user and session blocks.
        JSONObject object = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionId);
        try {
            object.put(session.getShortName(), session.buildJson2Sessionid());
            object.put("toUserId", toUserId);
            object.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        attachDeviceProperties(context, object);
        String content = object.toString();

        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U251", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);

    }

    public void postPageRequest(Context context, String userId, Page page, Object tag, StringCallback callback) {
        // U119. The page block is added after the device block, which is fine because the body is
        // converted to a string only afterwards.
        JSONObject object = buildUserIdJson(userId);
        attachDeviceProperties(context, object);
        try {
            object.put(page.getShortName(), page.buildJson2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U119", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    public void loadDynamicBanner(Context context,OnGetDataListener listener){
        // D13. Only the device block is sent; the false flag goes to both the URL, giving
        // D/D13/0/, and post, and setShowLoading is false.
        JSONObject object = new JSONObject();
        attachDeviceProperties(context, object);
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "D13", false);
        String content = object.toString();
        MainTaskForResult task=new MainTaskForResult();
        task.setShowLoading(false);
        task.post(context,url,content,false,listener);
    }

    public void getDynamicPage(Context context, Page page,long lastId, OnGetDataListener listener) {
        // D14. The user id comes from the application's getUid, not from an argument, and lastId
        // is sent as the dynamic id with a page block from buildJson2.
        JSONObject object = buildUserIdJson(MelritiaApplication.getInstance().getUid());
        DynamicInfoVo vo = new DynamicInfoVo();
        vo.setDynamicId(lastId);

        try {
            object.put(page.getShortName(), page.buildJson2());
            object.put(vo.getShortName(), vo.buildJson2DynamicId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "D14", true);
        new MainTaskForResult().post(context, url, content, true, listener);
    }

    public void postEmptyRequest(Context context, Object tag, StringCallback callback) {
        // U268 with only the device block, sent through OkHttpUtils.
        JSONObject object = new JSONObject();
        attachDeviceProperties(context, object);

        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U268", true);

        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);

    }

    public void postMobileCodeLogin(Context context, Object tag,String mobile, String verifyCode, StringCallback callback) {
        // U198. mobile and verifyCode are top-level keys, with no user or session block.
        JSONObject object = new JSONObject();

        try {
            object.put("mobile", mobile);
            object.put("verifyCode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, object);
        String content = object.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U198", true);

        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(content).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }


    
    
    
    
    public void requestSessionPage(Context context, String userId, String sessionId, Page page,
            OnGetDataListener l) {
        // C3. The session block and a page block from buildJson2 go next to the user block.
        final String method = "C3";
        JSONObject json = buildUserIdJson(userId);
        
        try {
            Session object = new Session();
            object.setSessionid(sessionId);
            json.put(object.getShortName(), object.buildJson2Sessionid());
            json.put(page.getShortName(), page.buildJson2());
        } catch(JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    public void requestTeamMembers(final Context context, final int pageLimit, final int teamId, final int pageNum,
            final OnGetDataListener l) {
        // T15 on the V2 address. pageLimit, teamId and pageNum go into PagerReqVo through
        // buildJson2AllMember.
        final String method = "T15";
        
        JSONObject json = new JSONObject();
        PagerReqVo objectJson = new PagerReqVo();
        objectJson.setPageLimit(pageLimit);
        objectJson.setTeamId(teamId);
        objectJson.setPageNum(pageNum);
        
        try {
            json.put(objectJson.getShortName(), objectJson.buildJson2AllMember());
        } catch(JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        
        String requestUrl = buildUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    public void submitPlayHistory(Context context, String userId, String sessionId, final List<PlayHistoryBean> list,
            final OnGetDataListener l) {
        // C30 play history, with showToast set to false.
        final String method = "C30";
        
        JSONObject json = buildUserIdJson(userId);
        
        final Session session = new Session();
        session.setSessionid(sessionId);
        
        JSONArray jsonArray = new JSONArray();
        // list must not be null, because this loop runs outside the try; an empty list sends an
        // empty dataList array.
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
        mainTask.setShowToast(false);
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    public void requestCoquettishTeamReliefers(final Context context, final int teamId, final OnGetDataListener l) {
        // T17 on the V2 address. It uses the same buildJson2HelpAnchor block as T24 and T18, with
        // only teamId set.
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
    
    public void requestGagRoom(Context context, String userId, String sessionId, String token, final String bannedUserId,
            final String roomId, final int type, final OnGetDataListener l) {
        // C14 gag. bannedUserId, roomId, type and token go into RoomBannedOperationVo through
        // buildJson2GagRoom, next to the user and session blocks.
        final String method = "C14";
        JSONObject json = buildUserIdJson(userId);
        
        final Session session = new Session();
        session.setSessionid(sessionId);
        
        RoomBannedOperationVo room = new RoomBannedOperationVo();
        room.setUserId(bannedUserId);
        room.setRoomId(roomId);
        room.setType(type);
        // Only type 0 sets 3 hours; any other type, for example 1, sends 0 hours.
        if(type == 0) {
            room.setHours(3);
        } else {
            room.setHours(0);
        }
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
    
    public void requestCoquettishTeam(Context context, String userId, String sessionId, CoquettishTeamVo vo,
            final OnGetDataListener l) {
        // T2 on the V2 address. The caller's CoquettishTeamVo block goes next to the user and
        // session blocks, with showToast set to false.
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
        mainTask.setShowToast(false);
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    public void checkOrder(Context context, String orderId, OnGetDataListener l) {
        // P5 order check. orderId is wrapped as a inside payorder, and the body is logged under
        // the cdebug tag before it is sent.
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
        Log.d("cdebug", "CALL checkOrderidInfo request json -> " + jsonString);
        new MainTaskForResult().post(context, requestUrl, jsonString, true, l);
    }
    
    public void requestMineApply(Context context, String userId, String sessionId, PagerReqVo vo,
            final OnGetDataListener l) {
        // T10 on the V2 address. The caller's PagerReqVo goes in through buildJson2MineApply, with
        // showToast set to false.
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
    
    public void postUserCode(Context context, Object tag, String code, StringCallback cb) {
        // U27. code is wrapped as a inside a code object, with no user or session block.
        final String method = "U27";
        JSONObject json = new JSONObject();
        JSONObject a = new JSONObject();
        try {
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
    
    public void postCallbackRequest(Context context, String domain, String tag, StringCallback cb) {
        // C66 against the domain the caller passes instead of serviceDomain, with connect and read
        // timeouts of 10000 set on the OkHttpUtils call.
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
        
        // U148 on the V2 address. FamilyMemberVo carries the dates, anchor and paging next to the
        // user and session blocks, and showToast is true; getFamilyMembers sends the same body to
        // U149.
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
    public void postQqConnectLogin(Context context, String initCode, String openid, QQConnectUserInfoVo extralInfo,
            Object tag, StringCallback cb) {
        // The code starts as U172 and changes to U29 only when full user info is given.
        String api = "U172";
        
        Code code = new Code();
        code.setCode(initCode);
        
        JSONObject json = new JSONObject();
        try {
            json.put(code.getShortName(), code.buildJson());
            // Without extra info, a new vo holding only openid is sent through buildJsonOpenId;
            // with it, the caller's whole vo is sent through buildJson.
            if(extralInfo == null) {
                extralInfo = new QQConnectUserInfoVo();
                extralInfo.openId = openid;
                json.put(extralInfo.getShortName(), extralInfo.buildJsonOpenId());
            } else {
                json.put(extralInfo.getShortName(), extralInfo.buildJson());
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
    
    public void requestGameType(Context context, String userId, String sessionId, int gameType, OnGetDataListener l) {
        // G131. gameType goes into GameVo through buildJsonOnlyType, next to the user and session
        // blocks; showToast is false.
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
    
    public void postHmsLogin(Context context, HWUserInfoVo vo, Object obj, StringCallback cb) {
        // U120. The caller's HWUserInfoVo block is the only payload besides the device block.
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
    
    public void requestRedDiamond(Context context, String userId, String sessionId, int actType, int proId,
            final OnGetDataListener l) {
        // G110. actType and proId go into GeneralVo through buildJson2GetRedDiamond, next to the
        // user and session blocks; showToast is false.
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
        // U31. The Session's token slot is filled with the application's getAppDeviceId, and the
        // anchor user and room go in through buildJson2Gift next to the caller's RedpacketSendVo.
        final String method = "U31";
        
        JSONObject json = buildUserIdJson(userId);
        
        final Session session = new Session();
        session.setSessionid(sessionId);
        session.setToken(MelritiaApplication.getInstance().getAppDeviceId());
        
        Anchorinfo anchorinfo = new Anchorinfo();
        anchorinfo.setUserId(anchorUserId);
        anchorinfo.setRoomId(roomId);
        
        try {
            json.put(session.getShortName(), session.buildJson2Gift());
            json.put(anchorinfo.getShortName(), anchorinfo.buildJson2Gift());
            json.put(RedpacketSendVo.getTypeName(), vo.toJson());
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
        attachDeviceProperties(context, json);
        
        String requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    public void postIdRequest(Context context, String userId, String sessionId, String id, String tag,
            StringCallback cb) {
        // C82. As with C81, the device block and the headers come from the application object,
        // while id is a top-level key next to the session block.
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
        // U32. password, note, sumMoney and number fill a new RedpacketSendVo stored under its
        // type name.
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
        // Both timeouts are set to 3000 for this task, unlike the other red-packet calls, which
        // keep the defaults.
        mainTask.setTimeouts(3000, 3000);
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
    public void postMobileVerify(Context context, Object tag, String userId, String sessionId, String mobile,
            StringCallback cb) {
        // U187. The device block uses the context argument but the headers use the application
        // object; mobile is a top-level key next to the session block.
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
        // U34. reqer is stored in the vo's password field, and a page block from buildJson2 goes
        // alongside the session block.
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
        // U194. userId and mobile are plain top-level keys, with no UserBaseInfo or session block.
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
        // The body carries a RedpacketSendVo with only the id set; isSend picks the code below.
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
        // isSend true posts to D/U35/1/, false to D/U37/1/; the body is identical in both cases.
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
        // A page block from buildJson2 is added to the same body that requestRedpacketByFlag
        // sends.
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
        // isSend true posts to U36, false to U38.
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
        // U197. mobile is the only payload besides the device block.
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
        // U211. anchorId is a top-level key next to the user and session blocks, sent through
        // OkHttpUtils.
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
        // Verify-code request. The root JSON comes from buildUserBindJson with the register flag.
        // The flag then picks "U39" for register and "U87" otherwise.
        String requestUrl = null;
        // buildUserBindJson puts mobile in the mobile slot only when isRegister is true; otherwise
        // the same value lands in the bound-email slot and the call goes to U87.
        JSONObject json = buildUserBindJson(userId, mobile, isRegister);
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
        // U43. A page block from buildJson2 goes next to the user block, with no session block.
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
        // U213. anchorId, pageNum and pageLimit are plain top-level keys; postAnchorPage sends the
        // same shape to U212.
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
        // Car give. With no anchorId it is a plain car call; with one it becomes a gift to that
        // anchor, so the body and the code both change.
        final String method1 = "U44";
        final String method2 = "U45";
        
        JSONObject json = buildUserIdJson(userId);
        final Session session = new Session();
        session.setSessionid(sessionId);
        session.setToken(deviceId);
        CarVo vo = new CarVo();
        vo.setCarId(carId);
        try {
            // Giving uses the session's gift form, with deviceId as its token, and puts the
            // receiver into CarVo through buildJson2Give; otherwise only the session id and
            // CarVo.buildJson are sent.
            if(!YValidateUtil.isEmpty(anchorId)) {
                json.put(session.getShortName(), session.buildJson2Gift());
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
        // An empty anchorId posts to U44, and any other value to U45.
        if(YValidateUtil.isEmpty(anchorId)) {
            method = method1;
        } else {
            method = method2;
        }
        
        requestUrl = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, method, true);
        
        MainTaskForResult mainTask = new MainTaskForResult();
        mainTask.post(context, requestUrl, json.toString(), true, l);
    }
    
	

	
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
		// U258. styleType is a plain top-level key next to the user and session blocks.
		JSONObject jsonBody=buildUserIdJson(userId);
		
		Session session=new Session();
		session.setSessionid(sessionId);
		try {
			jsonBody.put(session.getShortName(),session.buildJson2Sessionid());
			jsonBody.put("styleType", styleType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, jsonBody);
		
		json=jsonBody.toString();
		
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U258",true);
		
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
		// U52. Only the PeachVo block with roomId and the device block are sent, with no user or
		// session block.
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
		// U259. styleId and inUse are plain top-level keys next to the user and session blocks.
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
		// U53. PeachVo carries roomId, md5Str and timestamp next to the user and session blocks;
		// sendPeach sends PeachVo with only the room to U52.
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
        // U269. The user id and the session token are read from the application rather than passed
        // in, so this call always speaks for the current login.
        JSONObject jsonObject = buildUserIdJson(MelritiaApplication.getInstance().getUid());

        Session session = new Session();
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

		// U58. sessionId and token fill the session's gift form; the anchor's user id, level and
		// room go in through buildJson2Carport, and isAnchor becomes CarportVo's carport value.
		JSONObject jsonObject = buildUserIdJson(uid);

		Session session = new Session();
		session.setSessionid(sessionId);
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

		// U273. userId and mobile are top-level keys, with no session block.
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

		// U59. The target user, room and caller-chosen type go into
		// RoomBannedOperationVo.buildJson next to the user and session blocks.
		JSONObject jsonObject = buildUserIdJson(userId);

		RoomBannedOperationVo roomBannedOperationVo = new RoomBannedOperationVo();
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
	 * The same as buildRequestUrl with an extra V2 segment; for example (D, "T14", true) gives
	 * D/T14/1/V2/ and false gives D/T14/0/V2/.
	 */
	public String buildUrl(String serviceDomain,String url,boolean produce) {
		return new StringBuilder(serviceDomain)
				.append("/" + url + "/"+(produce?1:0)+"/V2/").toString();
	}
        
	/**
	 * A new MediaType is parsed on every call; each OkHttpUtils post here declares its body as
	 * UTF-8 JSON.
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
		
		// Series bet. postUrl is a call code, not an address: code X is posted to D/X/1/. roomId,
		// gameType, seriesConf and spendType are top-level keys next to the user block.
		String json = null;
        JSONObject jsonBody = buildUserIdJson(userId);
		
		Session session = new Session();
		session.setSessionid(sessionId);
		try {
                         jsonBody.put("roomId", roomId);
                         jsonBody.put("gameType", gameType);
                         jsonBody.put("seriesConf", seriesConf);
                         jsonBody.put("spendType", spendType);
                         jsonBody.put(session.getShortName(), session.buildJson2Gift());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		 attachDeviceProperties(context, jsonBody);
 
        json = jsonBody.toString();
        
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

		// U69. The session block and the room block go next to the user block; needShowProgress is
		// passed to setShowToast, not to setShowLoading.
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

		// U71. The anchor and room go in through buildJson2Gift, and GuardVo carries workId,
		// guardTime as the guard type, and priceType.
		JSONObject jsonObject = buildUserIdJson(userId);
		
		Anchorinfo ai=new Anchorinfo();
		ai.setUserId(anchorId);
		ai.setRoomId(roomId);
		
		Session session = new Session();
        session.setSessionid(sessionId);

        GuardVo guardVo = new GuardVo();
        guardVo.setWorkId(workId);
        guardVo.setGuardType(guardTime);
        guardVo.setPriceType(priceType);
		 
        try {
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
		// U80 share. userId is sent twice, in the user block and as UserShareInfoVo's user id,
		// together with the room, target, share type and position; showToast is false.
		JSONObject jsonObject=buildUserIdJson(userId);
		Session session=new Session();
		session.setSessionid(sessionId);
		
		UserShareInfoVo vo=new UserShareInfoVo();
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
		task.setShowToast(false);
		task.post(context, url, json, true,listener);
	}
	
	public void requestRoom(Context context, String roomId,boolean needShowProgress, OnGetDataListener listener) {

		// C29. Only the RoomVo block with roomId is sent, and needShowProgress goes to the task.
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

		// U85. There is no buildUserIdJson block; sessionId and token fill the session's gift
		// form, and userbaseinfo is built by hand.
		JSONObject jsonObject = new JSONObject();
		
		Session session=new Session();
		session.setSessionid(sessionId);
		session.setToken(token);
		 
        try {
        	jsonObject.put(session.getShortName(), session.buildJson2Gift());
        	
        	JSONObject json =new JSONObject();
        	json.put("a", userId);
			// isVip wins over isUser: isVip true sends 3, isVip false with isUser true sends 1,
			// and both false send 2.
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

		// The body starts from buildUserBindJson rather than buildUserIdJson, and this depends on
		// from and needEncoded.
		JSONObject jsonObject = buildUserBindJson(userId, from, needEncoded);

		// from is the account and needEncoded picks its slot: true makes it the bound mobile and
		// sets the code's from to "2", false makes it the bound email with "1".
		Session session = new Session();
		session.setSessionid(sessionId);
		session.setToken(token);

		Code codeInfo = new Code();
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

		// U90. decorateId and inUse go into DecoratePackageVo through buildJson2InUse, next to the
		// user and session blocks.
		JSONObject jsonObject = buildUserIdJson(userId);
		
		Session session = new Session();
		session.setSessionid(sessionId);
		
        DecoratePackageVo vo = new DecoratePackageVo();
		vo.setDecorateId(decorateId);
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

		// U92. The session block and a page block from Page.buildJson, not buildJson2, go next to
		// the user block.
		JSONObject jsonObject = buildUserIdJson(userId);
		
		Session session = new Session();
		session.setSessionid(sessionId);
		
		try {
			jsonObject.put(session.getShortName(), session.buildJson2Sessionid());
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

		// G46. The room goes in through buildJson2Gift, the app type is fixed at "1", and token
		// becomes GeneralVo's uid, all next to a page block from buildJson2.
		JSONObject jsonBody = buildUserIdJson(userId);

		Anchorinfo anchorinfo = new Anchorinfo();
		anchorinfo.setRoomId(roomId);

		Appinfo appinfo = new Appinfo();
		appinfo.setAppType(String.valueOf(1));

		GeneralVo generalVo = new GeneralVo();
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
	public void submitAppDiagnosis(Context context, String userId,String sessionId, AppSubmitPb pb, OnGetDataListener listener) {

		// U93. The caller's AppSubmitPb block goes next to the user and session blocks.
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

		// D1. dataType goes into DynamicInfoVo through buildJson2GetDynamic next to a page block;
		// there is no session block.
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

		// D2 publish. theme and content fill PublishVo, and isAnchor goes into an Anchorinfo block
		// through buildJson2IsAnchor.
		JSONObject jsonObject = buildUserIdJson(userId);
		
		Session session = new Session();
		session.setSessionid(sessionId);
		
		Anchorinfo anchorinfo=new Anchorinfo();
		anchorinfo.setIsAnchor(isAnchor);
		
		PublishVo vo=new PublishVo();
		vo.setTheme(theme);
		vo.setContent(content);
		
		try {
			
			JSONObject comtent=vo.buildJson();
			// A null image list leaves out the c entry, while an empty list sends an empty c
			// array; the images are added in list order.
			if(images != null){
				// 图片数据
				JSONArray picArray=new JSONArray();
				for (SubmitImageVo submitImage : images) {
					picArray.put(submitImage.buildJson());
				}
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

		// D3. type goes into FavourateVo and dynamicId into DynamicInfoVo, next to the user and
		// session blocks.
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

		// D4. content, toCommentId and commentType go into CommentVo through buildJson2Comment,
		// and the dynamic id goes alongside.
		JSONObject jsonObject = buildUserIdJson(userId);
		
		Session session = new Session();
		session.setSessionid(sessionId);
		
		CommentVo vo=new CommentVo();
		vo.setContent(content);
		vo.setToCommentId(toCommentId);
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


		// D17. A page block and the dynamic id are sent, with no user or session block.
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

		// D6. The user block uses the application's getUid rather than an argument, and anchorId
		// goes in through buildJson2GetInfo next to a page block.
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
		
		// D7. The dynamic id and the session block go next to the user block.
		JSONObject jsonObject = buildUserIdJson(userId);
		
		Session session = new Session();
		session.setSessionid(sessionId);
		
		DynamicInfoVo infoDynamic=new DynamicInfoVo();
		infoDynamic.setDynamicId(dynamicId);
		try {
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
	
	
	/**
	 * 获取动态情指定评论列表
	 * @param userid
	 * @param sessionid
	 * @param diaryInfoId 日志Id
	 * @param commentId  评论id( 0标识从头取
	 * @param context 
	 * @param listener 
	 */
	public void getDynamicComment(Context context,String userid,String sessionid, long diaryInfoId,long commentId, OnGetDataListener listener) {
		// D8. The dynamic id goes in through DynamicInfoVo and the comment id through
		// CommentVo.buildJson2CommentId, next to the user and session blocks.
		JSONObject json = buildUserIdJson(userid);
		Session session = new Session();
		session.setSessionid(sessionid);
		
		DynamicInfoVo vo = new DynamicInfoVo(); 
		vo.setDynamicId(diaryInfoId);//日志id
		
		CommentVo vo2 = new CommentVo();
		vo2.setCommentId(commentId);//评论id

		try {
			json.put(session.getShortName(), session.buildJson2Sessionid());
			
			json.put(vo.getShortName(), vo.buildJson2DynamicId());
			json.put(vo2.getShortName(),vo2.buildJson2CommentId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, json);
		
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"D8", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, url, dataString, true, listener);
	}

	/**
	 * 用户或游客举报动态
	 * @param userid
	 * @param sessionid
	 * @param diaryInfoId 日志Id
	 * @param commentId  评论id(日记主人的评论传0)
	 * @param type 举报类型（0:文字；1：视频）
	 * @param content 评论内容 （举报操作可为空）
	 * @param context
	 * @param listener
	 */
	
	public void reportAccusation(Context context,String userid,String sessionid,long diaryInfoId,long commentId,
			int type,String content,OnGetDataListener listener) {
		
		// D9. AccusationVo carries the diary id, comment id, content and type next to the user and
		// session blocks.
		JSONObject json = buildUserIdJson(userid);
		Session session = new Session();
		session.setSessionid(sessionid);
		
		AccusationVo vo = new AccusationVo();
		vo.setDiaryInfoId(diaryInfoId);//日志id
		vo.setCommentId(commentId);//评论id
		vo.setContent(content);//评论内容
		vo.setType(type);//举报类型（0:文字；1：视频）

		try {
			json.put(session.getShortName(), session.buildJson2Sessionid());
			
			json.put(vo.getShortName(), vo.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, json);
		
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"D9", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, url, dataString, true, listener);
		
	}
	
	/**
	 * 分页获取后台数据的方法
	 * @param page
	 * @param userid
	 * @param sessionid
	 * @param isShowToast
	 * @param context
	 * @param listener
	 */
	public void requestPagedData(Context context,String userid,String sessionid,Page page,boolean isShowToast,OnGetDataListener listener) {
		// D10. A page block from buildJson2 and the session block go next to the user block;
		// isShowToast goes to the task.
		JSONObject json = buildUserIdJson(userid);
		Session session = new Session();
		session.setSessionid(sessionid);

		try {
			json.put(page.getShortName(), page.buildJson2());
			json.put(session.getShortName(), session.buildJson2Sessionid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, json);
		
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"D10", true);
		MainTaskForResult task = new MainTaskForResult();
		task.setShowToast(isShowToast);
		task.post(context, url, dataString, true, listener);
	}
	
	/**
	 * 用户举报主播
	 * @param userid
	 * @param sessionid
	 * @param anchor 举报的主播id
	 * @param accusationInfo 举报信息
	 * @param images 举报图片列表
	 * @param context
	 * @param listener
	 */
	public void submitUserAccusation(Context context,String userid,String sessionid,String anchor, 
			UserAccusationInfoVo accusationInfo,List<SubmitImageVo> images,OnGetDataListener listener) {
		// U95. The reported anchor goes in through buildJson2GetInfo, and the accusation block
		// from UserAccusationInfoVo gets an image array under c when images is non-null.
		JSONObject json = buildUserIdJson(userid);
		Session session = new Session();
		session.setSessionid(sessionid);
		Anchorinfo anchorinfo=new Anchorinfo();
		anchorinfo.setUserId(anchor);
		try {
			// accusationInfo must not be null: it is used before any block is added, and only
			// JSONException is caught.
			JSONObject accusationJson = accusationInfo.buildJson();
			if(images != null) {
				JSONArray picsJsonArray = new JSONArray();
				for(SubmitImageVo vo : images) {
					picsJsonArray.put(vo.buildJson());
				}
				accusationJson.put("c", picsJsonArray);
			}
			json.put(session.getShortName(), session.buildJson2Sessionid());
			json.put(anchorinfo.getShortName(), anchorinfo.buildJson2GetInfo());
			json.put(accusationInfo.getShortName(), accusationJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, json);
		
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"U95", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, url, dataString, true, listener);
	}
	/**
	 * 携带SessionID请求G33接口
	 * @param userid
	 * @param sessionid
	 * @param context
	 * @param listener
	 */
	public void requestWithSession(Context context,String userid,String sessionid,OnGetDataListener listener) {
		// G33. The body is the user block and the session block, and the task keeps its default
		// toast setting.
		JSONObject json = buildUserIdJson(userid);
		Session session = new Session();
		session.setSessionid(sessionid);

		try {
			json.put(session.getShortName(), session.buildJson2Sessionid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, json);
		
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"G33", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, url, dataString, true, listener);
	}
	
	/**
	 * 获取夺宝游戏信息接口
	 * @param gameid
	 * @param context
	 * @param listener
	 */
	public void getTreasureInfo(Context context,int gameid,String mySessionid,OnGetDataListener listener) {
		// G38. Only TreasureVo with gameid is sent; the session argument is not added to the body.
		JSONObject json = new JSONObject();

		TreasureVo vo = new TreasureVo();
		vo.setGameId(gameid);
		try {
			json.put(vo.getShortName(), vo.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context,json);
		
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"G38", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, url, dataString, true, listener);
	}

	/**
	 * 获取附近主播列表
	 * @param context
	 * @param page
	 * @param listener
	 */
	public void getNearbyAnchors(Context context,Page page,Anchorinfo anchorinfo,OnGetDataListener listener) {
		// C37 through MainTaskForResult with the caller's own Anchorinfo, sent through
		// buildJson2NearbyFragment, and no home query suffix.
		JSONObject json = new JSONObject();
		try {
			json.put(page.getShortName(), page.buildJson2());
			json.put(anchorinfo.getShortName(), anchorinfo.buildJson2NearbyFragment());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"C37", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, url, dataString, true, listener);
	}
	
	/**
	 * 获取打包的官方主播列表
	 * @param context
	 * @param page
	 * @param pagetype
	 * @param listener
	 */
	public void getPackageAnchors(Context context,Page page,int pagetype,OnGetDataListener listener) {
		// C39. pagetype becomes Anchorinfo's package type through buildJson2PackageType, next to a
		// page block.
		JSONObject json = new JSONObject();
		Anchorinfo anchorinfo=new Anchorinfo();
		anchorinfo.setPackageType(pagetype);
		try {
			json.put(page.getShortName(), page.buildJson2());
			json.put(anchorinfo.getShortName(), anchorinfo.buildJson2PackageType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"C39", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, url, dataString, true, listener);
	}
	
	/**
	 * 发送游客/用户直播间留言
	 * @param userid
	 * @param sessionid
	 * @param actSendLeaveWordVo 留言信息
	 * @param context
	 * @param listener
	 */
	public void sendLeaveWord(Context context,String userid,String sessionid, ActSendLeaveWordVo actSendLeaveWordVo, OnGetDataListener listener) {
		// G40. The caller's ActSendLeaveWordVo block goes next to the user and session blocks, and
		// any exception while adding them is caught.
		JSONObject json = buildUserIdJson(userid);
		Session session = new Session();
		session.setSessionid(sessionid);
		

		try {
			json.put(session.getShortName(), session.buildJson2Sessionid());
			json.put(actSendLeaveWordVo.getShortName(), actSendLeaveWordVo.buildJson());
		} catch (Exception e) {
			e.printStackTrace();
		}

		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"G40", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, url, dataString, true, listener);
	}

	/**
	 * 获取常用免费礼物、普通用户列表
	 * @param context
	 * @param listener
	 */
	public void getCommonData(Context context,OnGetDataListener listener) {
		// C38 with only the device block, and showToast set to false.
		JSONObject json = new JSONObject();
		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"C38", true);
		MainTaskForResult task = new MainTaskForResult();
		task.setShowToast(false);
		task.post(context, url, dataString, true, listener);
	}
	
	/**
	 * U100分页获取信息接口
	 * @param context
	 * @param page(分页)
	 * @param userId(用户id)
	 * @param roomId(房间id)
	 * @param sessionId
	 * @param listener
	 */
	public void getRoomPage(Context context,Page page, String userId, String roomId,String sessionId, OnGetDataListener listener) {
		// U100. A page block, the room block and the session block go next to the user block.
		JSONObject json =buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(sessionId);
		
		
		Anchorinfo anchorinfo=new Anchorinfo();
		anchorinfo.setRoomId(roomId);
		
		try {
			json.put(page.getShortName(), page.buildJson2());
			json.put(anchorinfo.getShortName(), anchorinfo.buildJson2RoomID());
			json.put(session.getShortName(), session.buildJson2Sessionid());
		} catch (Exception e) {
			e.printStackTrace();
		}

		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"U100", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, url, dataString, true, listener);
	}
	
	/**
	 * U类接口以roomId为参数
	 * @param context
	 * @param path
	 * @param userId
	 * @param roomId
	 * @param sessionId
	 * @param listener
	 */
	public void requestRoomData(Context context,String path, String userId, String roomId, String sessionId,OnGetDataListener listener) {
		// The code comes from the caller as path, so one body shape (user, session, room) serves
		// several U calls; showToast is false.
		JSONObject json =buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(sessionId);
		Anchorinfo anchorinfo=new Anchorinfo();
		anchorinfo.setRoomId(roomId);
		try {
			json.put(session.getShortName(), session.buildJson2Sessionid());
			json.put(anchorinfo.getShortName(), anchorinfo.buildJson2RoomID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,path, true);
		MainTaskForResult task = new MainTaskForResult();
		task.setShowToast(false);
		task.post(context, url, dataString, true, listener);
	}
	
	
	/**
	 * U102用户提交勋章
	 * @param context
	 * @param userid
	 * @param sessionid
	 * @param badge 勋章
	 * @param listener
	 */
	public void submitBadge(Context context,String userid,String sessionid, Badge badge, OnGetDataListener listener) {
		// U102. The caller's Badge block goes next to the user and session blocks.
		JSONObject json =buildUserIdJson(userid);
		
		Session session = new Session();
		session.setSessionid(sessionid);
		try {
			json.put(session.getShortName(), session.buildJson2Sessionid());
			json.put(badge.getShortName(), badge.buildJson());
		} catch (Exception e) {
			e.printStackTrace();
		}

		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"U102", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, url, dataString, true, listener);
	}
	
	/**
	 * G49赠送礼物时假如关注功能
	 * @param context
	 * @param userid
	 * @param anchorinfo 被赠送的用户
	 * @param sessionid
	 * @param listener
	 */
	public void sendGiftToUser(Context context,String userid, Anchorinfo anchorinfo,String sessionid, OnGetDataListener listener) {
		// G49. The caller's Anchorinfo goes in through buildJson2GiftToGiveUser next to the user
		// and session blocks.
		JSONObject json =buildUserIdJson(userid);
		
		Session session = new Session();
		session.setSessionid(sessionid);
		try {
			json.put(anchorinfo.getShortName(), anchorinfo.buildJson2GiftToGiveUser());
			json.put(session.getShortName(), session.buildJson2Sessionid());
		} catch (Exception e) {
			e.printStackTrace();
		}

		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"G49", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, url, dataString, true, listener);
	}
	
	
	/**
	 * C62接口上报统计信息
	 * @param context
	 * @param userid
	 * @param vos
	 * @param callback
	 */
	public void uploadStatistics(Context context,String userid,List<StatisticsVo> vos,StringCallback callback) {
		// Delegates to postStatistics with the code C62.
		postStatistics(context, "C62", userid, vos, callback);
	}
	
	/**
	 * C89接口上报统计信息
	 * @param context
	 * @param userid
	 * @param vo 获取有bug的数据
	 * @param callback
	 */
	public void reportStatistic(Context context,String userid,StatisticsVo vo,StringCallback callback) {
		// Wraps the single entry in a list and posts it to C89 through postStatistics.
		List<StatisticsVo> vos = new ArrayList<>();
		vos.add(vo);
		postStatistics(context, "C89", userid, vos, callback);
	}

	/**
	 * 上报统计信息
	 * @param context
	 * @param path
	 * @param userid
	 * @param vos
	 * @param callback
	 */
	public void postStatistics(Context context,String path,String userid,List<StatisticsVo> vos,StringCallback callback) {
		// Sends every entry as one array under appreportvo.f; for example, two vos give an f array
		// of two objects.
		JSONObject json = buildUserIdJson(userid);
		try {
			JSONObject reportvo = new JSONObject();
			JSONArray fjsons = new JSONArray();
			// A null list throws inside the try and is caught, so the body is sent without
			// appreportvo; an empty list sends an empty f array.
			for (StatisticsVo vo : vos) {
				fjsons.put(vo.buildJson());
			}//取出拼接好的vo，存入JsonArray对象
			reportvo.put("f", fjsons);
			json.put("appreportvo", reportvo);
		} catch (Exception e) {
			e.printStackTrace();
		}//捕获异常
		
		attachDeviceProperties(context, json);
		
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, path, true);
		// The tag is always the fixed string TAG, so every statistics call shares one OkHttpUtils
		// tag.
		OkHttpUtils
		.postString()
		.headers(buildHeaders(context))
		.url(url)
		.content(dataString)
		.mediaType(jsonMediaType())
		.tag("TAG")
		.build()
		.execute(callback);
	}
	
	/**
	 * U115用户设置推送
	 * @param context
	 * @param userid
	 * @param sessionid
	 * @param pushSet 推送设置
	 * @param listener
	 */
	public void setPushConfig(Context context,String userid, String sessionid,PushSetVo pushSet,OnGetDataListener listener) {
		// U115. The caller's PushSetVo block goes in whole through buildJson, while setPushType
		// sends only a type through buildJson2Type.
		JSONObject json = buildUserIdJson(userid);
		Session session = new Session();
		session.setSessionid(sessionid);
		
		try {
			json.put(session.getShortName(), session.buildJson2Sessionid());
			json.put(pushSet.getShortName(), pushSet.buildJson());
		} catch (Exception e) {
			e.printStackTrace();
		}

		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"U115", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, url, dataString, true, listener);
	}
	
	/**
	 * 请求HMS支付订单
	 * @param context
	 * @param userid
	 * @param sessionid
	 * @param payOrder
	 * @param listener
	 */
	public void requestPayOrder(Context context,String userid, String sessionid, PayOrder payOrder, OnGetDataListener listener) {
		// P19. The PayOrder goes in through buildJson2Hms, next to the user and session blocks.
		JSONObject json = buildUserIdJson(userid);
		Session session = new Session();
		session.setSessionid(sessionid);
		
		try {
			json.put(session.getShortName(), session.buildJson2Sessionid());
			json.put(payOrder.getShortName(), payOrder.buildJson2Hms());
		} catch (Exception e) {
			e.printStackTrace();
		}

		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"P19", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, url, dataString, true, listener);
	}
	
	/**
	 * T3加入或退出娇娇团队
	 * @param context
	 * @param userid
	 * @param sessionid
	 * @param coquettishTeamVo
	 * @param listener
	 */
	public void handleCoquettishTeam(Context context,String userid,String sessionid, CoquettishTeamVo coquettishTeamVo, OnGetDataListener listener) {
		// T3 on the V2 address. The caller's team goes in through buildJson2JoinOrExit, next to
		// the user and session blocks.
		JSONObject json = buildUserIdJson(userid);
		Session session = new Session();
		session.setSessionid(sessionid);
		
		try {
			json.put(session.getShortName(), session.buildJson2Sessionid());
			json.put(coquettishTeamVo.getShortName(), coquettishTeamVo.buildJson2JoinOrExit());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,"T3", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, url, dataString, true, listener);
	}
	
	/**
	 * T7用户申请加入娇娇
	 * @param context
	 * @param userId
	 * @param sessionId
	 * @param pagerReqVo
	 * @param listener
	 */
	public void applyIntoTeam(Context context,String userId,String sessionId, PagerReqVo pagerReqVo, OnGetDataListener listener) {
		// T7 on the V2 address. The caller's PagerReqVo goes in through buildJson2ApplyIntoTeam,
		// with showToast set to false.
		JSONObject json = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(sessionId);
		
		try {
			json.put(session.getShortName(), session.buildJson2Sessionid());
			json.put(pagerReqVo.getShortName(), pagerReqVo.buildJson2ApplyIntoTeam());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,"T7", true);
		MainTaskForResult task = new MainTaskForResult();
		task.setShowToast(false);
		task.post(context, url, dataString, true, listener);
	}
	
	/**
	 * T13获取娇娇团队列表
	 * @param context
	 * @param pageLimit(每页显示量)
	 * @param pageNum(页码)
	 * @param listener
	 */
	public void getTeamPage(Context context,int pageLimit, int pageNum, OnGetDataListener listener) {
		// T13 on the V2 address. Only pageLimit and pageNum go in through PagerReqVo.buildJson,
		// with showToast set to false.
		JSONObject json = new JSONObject();
		PagerReqVo pagerReqVo=new PagerReqVo(); 
		pagerReqVo.setPageLimit(pageLimit);//分页每页显示的数据长度
		pagerReqVo.setPageNum(pageNum);//页码
		try {
			json.put(pagerReqVo.getShortName(), pagerReqVo.buildJson());
		} catch (Exception e) {
			e.printStackTrace();
		}

		attachDeviceProperties(context,json);
		String dataString = json.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,"T13", true);
		MainTaskForResult task = new MainTaskForResult();
		task.setShowToast(false);
		task.post(context, url, dataString, true, listener);
	}
	
	/**
	 * T18请求求助主播列表
	 * @param context
	 * @param userid
	 * @param sessionid
	 * @param teamid(团队id)
	 * @param listener
	 */
	public void bindCoquettishTeam(Context context,String userid,String sessionid,int teamid ,OnGetDataListener listener) {
		// T18 on the V2 address. teamId goes in through buildJson2HelpAnchor next to the user and
		// session blocks.
		JSONObject json = buildUserIdJson(userid);
		Session session = new Session();
		session.setSessionid(sessionid);
		PagerReqVo pagerReqVo=new PagerReqVo();
		pagerReqVo.setTeamId(teamid);
		try {
			json.put(session.getShortName(), session.buildJson2Sessionid());
			json.put(pagerReqVo.getShortName(), pagerReqVo.buildJson2HelpAnchor());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context,json);
		String dataString = json.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,"T18", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, url, dataString, true, listener);
	}
	
	/**
	 * F6上传图片文件到图片服务器
	 * 响应通过{@link StringCallback}接收
	 * @param context
	 * @param files
	 * @param userid
	 * @param sessionid
	 * @param tag
	 * @param callback
	 */
	public void uploadFiles(Context context,TreeMap<String, File> files,String userid, String sessionid, Object tag, StringCallback callback) {
		// F6 upload, with the false flag giving D/F6/0/. This is a multipart post rather than a
		// JSON body, so there is no device block or Content-Encoding header, and the user and
		// session are sent as headers.
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"F6", false);
		PostFormBuilder builder = OkHttpUtils.post();
		// Each map entry becomes one file part under the field name mFile.
		builder.files("mFile", files);
		
		builder
		.url(url)
		.addHeader("User-Agent", Utils.getUserAgent(context))
		.addHeader("userid", userid)
		.addHeader("sessionid", sessionid)
		.tag(tag)
		.build()
		.execute(callback);
	}
	
	/**
	 * T26获取娇娇排行
	 * @param context
	 * @param type(排行类型)
	 * @param pagelimit(每页显示量)
	 * @param pagenum(页码)
	 * @param listener
	 */
	public void getAceCoquettishTeamRankList(Context context,int type, int pagelimit, int pagenum, OnGetDataListener listener) {
		// T26 on the V2 address. CoquettishRankVo goes in through buildJson2, with showToast set
		// to false.
		JSONObject json = new JSONObject();
		CoquettishRankVo coquettishRankVo=new CoquettishRankVo();
		coquettishRankVo.setType(type);
		coquettishRankVo.setPagelimit(pagelimit);//分页每页显示的数据长度
		coquettishRankVo.setPageNum(pagenum);//页码
		try {
			json.put(coquettishRankVo.getShortName(), coquettishRankVo.buildJson2());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,"T26", true);
		MainTaskForResult task = new MainTaskForResult();
		task.setShowToast(false);
		task.post(context, url, dataString, true, listener);
	}
	
	/**
	 * 上报欢迎、粉丝文字信息
	 * @param context 上下文
	 * @param videoNodeInfo 上报的节点信息
	 * @param listener
	 */
	public void reportVideoNode(Context context,VideoNodeInfo videoNodeInfo,OnGetDataListener listener){
		// U132 on the V2 address. Only the VideoNodeInfo block and the device block are sent, with
		// showToast set to false.
		JSONObject json=new JSONObject();
		try {
			json.put(videoNodeInfo.getShortName(), videoNodeInfo.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, json);
		String dataString =json.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,"U132", true);
		MainTaskForResult task = new MainTaskForResult();
		task.setShowToast(false);
		task.post(context, url, dataString, true, listener);
	}

	/**
	 * U9998 against the domain passed as path, with connect and read timeouts of 3000; the
	 * IOException in the signature is declared, not thrown by this body.
	 */
	public void postCommonAsync(Context context,String path,String tag,StringCallback callback) throws IOException{
		JSONObject json = new JSONObject();
		attachDeviceProperties(context, json);
		String bodyData = json.toString();
		String url = buildRequestUrl(path,"U9998", true);

		OkHttpUtils
		.postString()
		.headers(buildHeaders(context))
		.url(url)
		.content(bodyData)
		.mediaType(jsonMediaType())
		.tag(tag)
		.build()
		.connTimeOut(3000)
		.readTimeOut(3000)
		.execute(callback);

	}

	/**
	 * The same request as postCommonAsync, but execute() runs it on the calling thread and returns
	 * the Response, so it must not be called from the Android main thread.
	 */
	public Response postCommonSync(Context context,String path,String tag) throws IOException{
		JSONObject json = new JSONObject();
		attachDeviceProperties(context, json);
		String bodyData = json.toString();
		String url = buildRequestUrl(path,"U9998", true);

		return OkHttpUtils
				.postString()
				.headers(buildHeaders(context))
				.url(url)
				.content(bodyData)
				.mediaType(jsonMediaType())
				.tag(tag)
				.build()
				.connTimeOut(3000)
				.readTimeOut(3000)
				.execute();
	}
	
	/**
	 * 上报服务器容灾信息
	 */
	public void reportFail(Context context,ReportFailVo vo,String tag, StringCallback callback) {
		// R1 on RequestDomainConfig's zserviceUrl through buildUrl. The vo is wrapped inside a
		// data object, and the device block is attached before that wrapper is added.
		JSONObject json = new JSONObject();
		attachDeviceProperties(context, json);
		try {
			JSONObject data = new JSONObject();
			data.put(vo.getShortName(), vo.buildJson());
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String dataString = json.toString();
		String url = buildUrl(RequestDomainConfig.getInstance().zserviceUrl, "R1", true);
		OkHttpUtils
		.postString()
		.headers(buildHeaders(context))
		.url(url)
		.content(dataString)
		.mediaType(jsonMediaType())
		.tag(tag)
		.build()
		.execute(callback);
	}
	
	/**
	 * U135上报客户端播放的动画效果的日志信息
	 * @param context
	 * @param userid
	 * @param sessionid
	 * @param specialEffectVo
	 * @param listener
	 */
	public void sendSpecialEffect(Context context,String userid,String sessionid, SpecialEffectVo specialEffectVo, OnGetDataListener listener) {
		// U135. The caller's SpecialEffectVo block goes next to the user and session blocks.
		JSONObject json = buildUserIdJson(userid);
		Session session = new Session();
		session.setSessionid(sessionid);
		
		try {
			json.put(session.getShortName(), session.buildJson2Sessionid());
			json.put(specialEffectVo.getShortName(), specialEffectVo.buildJson());
		} catch (Exception e) {
			e.printStackTrace();
		}

		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"U135", true);
		MainTaskForResult task = new MainTaskForResult();
		task.post(context, url, dataString, true, listener);
	}

	
	/**
	 * N2提交我的任务
	 * @param context
	 * @param userId
	 * @param sessionId
	 * @param myTask
	 * @param listener
	 */
	public void submitMyTask(Context context,String userId,String sessionId, MyTaskVo myTask, OnGetDataListener listener) {
		// N2 on the V2 address. The task goes under the literal key data, with showToast set to
		// true.
		JSONObject json = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(sessionId);
		
		try {
			json.put(session.getShortName(), session.buildJson2Sessionid());
			json.put("data", myTask.buildJson());
		} catch (Exception e) {
			e.printStackTrace();
		}

		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,"N2", true);
		MainTaskForResult task = new MainTaskForResult();
		task.setShowToast(true);
		task.post(context, url, dataString, true, listener);
	}

	/**
	 * N2 for a task of the mission list: the user id and session as submitMyTask sends them, the
	 * task (id, gift type, dynamic index) under its short name.
	 */
	public void receiveMissionReward(Context context, String userId, String sessionId, int taskId, int giftType, int isDynamic, OnGetDataListener listener) {
		JSONObject json = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(sessionId);
		// The TaskVo fields are set directly rather than through setters, and the block goes under
		// TaskVo's short name instead of data.
		TaskVo taskVo = new TaskVo();
		taskVo.taskId = taskId;
		taskVo.giftType = giftType;
		taskVo.isDynamic = isDynamic;
		try {
			json.put(session.getShortName(), session.buildJson2Sessionid());
			json.put(taskVo.getShortName(), taskVo.buildJson());
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachDeviceProperties(context, json);
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain, "N2", true);
		MainTaskForResult task = new MainTaskForResult();
		task.setShowToast(true);
		task.post(context, url, json.toString(), true, listener);
	}
	
	/**
	 * U149获得家族用户贡献榜
	 * @param context
	 * @param pageNum
	 * @param pageLimit
	 * @param userId
	 * @param anchorId
	 * @param sessionId
	 * @param starDate 开始时间
	 * @param endDate 结束时间
	 * @param listener
	 */
	public void getFamilyMembers(Context context,Integer pageNum, Integer pageLimit,String userId,String anchorId,String sessionId,String starDate,String endDate, OnGetDataListener listener) {
		// U149 on the V2 address, with the same FamilyMemberVo body as requestFamilyMembers' U148
		// and showToast set to true.
		JSONObject json = buildUserIdJson(userId);
		Session session = new Session();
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
		} catch (Exception e) {
			e.printStackTrace();
		}

		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,"U149", true);
		MainTaskForResult task = new MainTaskForResult();
		task.setShowToast(true);
		task.post(context, url, dataString, true, listener);
	}
	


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
        // The password is always passed through Utils.rsaEncrypt before being stored.
        userinfo.setEncryptPwd(Utils.rsaEncrypt(password));
        // Mobile is tested before email, so a value YValidateUtil.isMobileNumber accepts becomes
        // the bound mobile even if isEmail would also accept it; anything neither accepts is
        // treated as a user id.
        if (YValidateUtil.isMobileNumber(userName)) {
            userinfo.setBindMobile(userName);
        } else if (YValidateUtil.isEmail(userName)) {
            userinfo.setBindEmail(userName);
        } else {
            userinfo.setUserId(userName);
        }
        try {
            userJson.put(userinfo.getShortName(), userinfo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userJson;
    }

    /**
     * HTTP上报
     */
    public void postHttpReport(HttpReportVo reportInfo, String shortName, StringCallback callback) {
        // R2 on zserviceUrl. The device block and the headers use the application object, and
        // shortName is used as the OkHttpUtils tag.
        JSONObject jsonObject = new JSONObject();
        try {
                jsonObject.put(reportInfo.getShortName(), reportInfo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(MelritiaApplication.getInstance(), jsonObject);
        String json = jsonObject.toString();
        String url = buildRequestUrl(RequestDomainConfig.getInstance().zserviceUrl, "R2", true);
        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(url).content(json).mediaType(jsonMediaType()).tag(shortName).build().execute(callback);
    }

    /**
     * 视频上报
     */
    public void postVideoReport(VideoReportVo reportInfo, String shortName, StringCallback callback) {
        // R3 on zserviceUrl, with the same construction as postHttpReport.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(reportInfo.getShortName(), reportInfo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(MelritiaApplication.getInstance(), jsonObject);
        String json = jsonObject.toString();
        String url = buildRequestUrl(RequestDomainConfig.getInstance().zserviceUrl, "R3", true);
        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(url).content(json).mediaType(jsonMediaType()).tag(shortName).build().execute(callback);
    }

    /**
     * socket上报
     */
    public void postSocketReport(SocketReportInfo socketReportInfo, String shortName, StringCallback callback) {
        // C71 on zserviceUrl. The user block comes from the application's getUid, and jsonObject
        // is the same object as jsonObjectUserId.
        JSONObject jsonObjectUserId = buildUserIdJson(MelritiaApplication.getInstance().getUid());
        JSONObject jsonObject = jsonObjectUserId;
        try {
            jsonObject.put(socketReportInfo.getShortName(), socketReportInfo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(MelritiaApplication.getInstance(), jsonObject);
        String json = jsonObject.toString();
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
        // D16 on the V2 address. Only the dynamic id is sent, with showToast set to false.
        JSONObject jsonObject = new JSONObject();
        DynamicInfoVo dynamicInfoVo = new DynamicInfoVo();
        dynamicInfoVo.setDynamicId(dynamicId);
        try {
            jsonObject.put(dynamicInfoVo.getShortName(), dynamicInfoVo.buildJson2DynamicId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObject);
        String json = jsonObject.toString();
        String url = buildUrl(MelritiaApplication.getInstance().serviceDomain, "D16", true);
        MainTaskForResult taskForResult = new MainTaskForResult();
        taskForResult.setShowToast(false);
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
        // G135. gameid and num are top-level keys next to the user and session blocks, with
        // showToast set to true.
        JSONObject jsonObjUid = buildUserIdJson(userId);
        JSONObject jsonObjSessionId;
        Session session = new Session();
        session.setSessionid(sessionid);

        try {
            jsonObjSessionId = session.buildJson2Sessionid();
            jsonObjUid.put(session.getShortName(), jsonObjSessionId);

            jsonObjUid.put("gameid", gameId);
            jsonObjUid.put("num", num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, jsonObjUid);
        String json = jsonObjUid.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G135", true);
        MainTaskForResult taskForResult = new MainTaskForResult();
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
        // C77. RoomAnchorWeekStarVo with the anchor id and code goes under the literal key data,
        // with showToast set to false.
        JSONObject jsonObject = new JSONObject();
        RoomAnchorWeekStarVo room = new RoomAnchorWeekStarVo();
        room.setAnchorId(anchorId);
        room.setCode(code);
        try {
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
        // C80. The device block and the headers come from the application object, and id is a
        // top-level key next to the session block.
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
        attachDeviceProperties(MelritiaApplication.getInstance(), jsonObjUid);
        String json = jsonObjUid.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C80", true);
        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(url).content(json).mediaType(jsonMediaType()).tag(shortName).build().execute(callback);
    }

    /**
     * U186 带type的请求
     */
    public void postSessionType(Context context, Object tag, String userId, String sessionid, int type, StringCallback callback) {
        // U186. The device block uses the context argument but the headers use the application
        // object; type is a top-level key.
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

        // The cancellation fields are copied to top-level keys, with the vo's code sent as
        // accessToken; cancellationVo must not be null because it is read outside the try.
        int type = cancellationVo.getType();
        String mobile = cancellationVo.getMobile();
        String accessToken = cancellationVo.getCode();
        String openId = cancellationVo.getOpenId();
        try {
            jsonObjSessionId = session.buildJson2Sessionid();
            jsonObjUid.put(session.getShortName(), jsonObjSessionId);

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
        // U184. The body is the user block and the session block, sent through OkHttpUtils.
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
        // C87 with only the device block.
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
            // The clientImageReport block carries the user id and the application's webDomain as
            // host.
            jsonUserId.put("userId", userId);
            jsonUserId.put("host", MelritiaApplication.getInstance().webDomain);
            jsonObj.put("clientImageReport", jsonUserId);
            JSONArray array2 = new JSONArray();
            // ConcurrentHashMap iteration follows no fixed order and may or may not include
            // entries added while it runs.
            for (ImageLoaderEntity entity : array.values()) {

                JSONObject json = new JSONObject();
                // The field names are renamed on the way: url is sent as img, startTime as
                // loadTime, loadTime as spendTime, and errorCode as status.
                json.put("img", entity.url);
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
        // U212. anchorId, pageNum and pageLimit are top-level keys next to the user and session
        // blocks.
        JSONObject jsonObj = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionid);
        try {
            JSONObject jsonObjSession = session.buildJson2Sessionid();
            jsonObj.put(session.getShortName(), jsonObjSession);
            jsonObj.put("anchorId", anchorId);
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
        // U214. pageNum and pageLimit are top-level keys next to the user and session blocks.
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
        // R6 on serviceDomain, not zserviceUrl. The device block and the headers come from the
        // application object, and shortName is the tag.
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
        // C95. The caller's Anchorinfo goes in through buildJson2GetInfo next to the user and
        // session blocks.
        JSONObject jsonObj = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionid);
        try {
            JSONObject jsonObjSession = session.buildJson2Sessionid();
            jsonObj.put(session.getShortName(), jsonObjSession);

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

    public void postJPushInit(Context context, String userId, String sessionid, JPushInitVo jpushInit, String shortName, StringCallback callback) {
        // U183. The push vo's appKey, regId and mobile are copied to top-level keys next to the
        // user and session blocks.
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
        // The caller's video report JSON is placed under videoQAReport, and the device block comes
        // from the application object.
        JSONObject jsonObjB = new JSONObject();
        try {
            jsonObjB.put("videoQAReport", videoQaJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(MelritiaApplication.getInstance(), jsonObjB);
        String json = jsonObjB.toString();
        // isR7 true posts to R7 on zserviceUrl, otherwise to R8.
        String URL = isR7 ? "R7" : "R8";
        String url = buildRequestUrl(RequestDomainConfig.getInstance().zserviceUrl, URL, true);
        OkHttpUtils.postString().headers(buildHeaders(MelritiaApplication.getInstance())).url(url).content(json).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * U76 道具请求
     */
    public void postToolInfo(Context context, String userId, String sessionid, ToolVo toolInfo, Object tag, StringCallback callback) {
        // U76. The caller's ToolVo goes in through buildJson2 next to the user and session blocks.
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
        // C99. newPwd is written as passed under pwd next to the user and session blocks.
        JSONObject jsonObjUid = buildUserIdJson(userId);
        JSONObject jsonObjSessionId;
        Session session = new Session();
        session.setSessionid(sessionid);
        try {
            jsonObjSessionId = session.buildJson2Sessionid();
            jsonObjUid.put(session.getShortName(), jsonObjSessionId);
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
        // C111, run synchronously: execute() blocks the calling thread and returns the Response.
        // jsonObjAnchorId is the same object as jsonObjUid.
        JSONObject jsonObjUid = buildUserIdJson(userId);
        JSONObject jsonObjSessionId;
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
        // U246. type and value are top-level keys next to the user and session blocks.
        JSONObject jsonObj = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(sessionid);
        try {
            JSONObject jsonObjSession = session.buildJson2Sessionid();
            jsonObj.put(session.getShortName(), jsonObjSession);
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
    public void vipCheckIn(Context context, String userId, String sessionid, int id, Object tag, StringCallback callback) {
        // U244. id is a top-level key next to the user and session blocks.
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
        // A GET to the configured domain JSON address, with no body or device block; both timeouts
        // are 1000 * 10, which is 10000.
        String json = RequestDomainConfig.getInstance().domainJsonUrl;
        OkHttpUtils.get().headers(buildHeaders(context)).url(json).tag(tag).build().connTimeOut(1000 * 10).readTimeOut(1000 * 10).execute(callback);
    }

    public void postCodeSession(Context context, String userId, String sessionid, String code, String id, Object tag, StringCallback callback) {
        // U39 through OkHttpUtils. buildUserBindJson with true puts code in the mobile slot, and
        // id becomes the Code block's code.
        JSONObject jsonObj = buildUserBindJson(userId, code, true);

        JSONObject jsonObjSession;
        Session session = new Session();
        session.setSessionid(sessionid);

        Code codeVo = new Code();
        codeVo.setCode(id);
        try {
            jsonObjSession = session.buildJson2Sessionid();

            JSONObject json = codeVo.buildJson();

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
        // U274. userId, mobile and verifyCode are plain top-level keys, with no session block.
        JSONObject json = new JSONObject();
        try {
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
        // U272. token and code are plain top-level keys.
        JSONObject json = new JSONObject();
        try {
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
        // C116. cid is the only payload besides the device block.
        JSONObject json = new JSONObject();
        try {
            json.put("cid", cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, json);
        String jsonString = json.toString();
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C116", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(jsonString).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * Builds the body shared by the dice game calls: the user id, the session and the room, plus
     * the dice block when one is given, and posts it to the given code.
     */
    private void postDiceRequest(Context context, String code, String userId, String token, String roomId,
                                 DiceVo diceVo, OnGetDataListener listener) {
        // A null userId or token is passed on to buildUserIdJson and Session as is, as getDiceList
        // does.
        JSONObject body = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(token);
        Anchorinfo anchorinfo = new Anchorinfo();
        anchorinfo.setRoomId(roomId);
        try {
            body.put(session.getShortName(), session.buildJson2Sessionid());
            body.put(anchorinfo.getShortName(), anchorinfo.buildJson2RoomID());
            // A null dice block leaves the key out, so the body carries only user, session, room
            // and device.
            if (diceVo != null) {
                body.put(diceVo.getShortName(), diceVo.buildJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, body);
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, code, true);
        MainTaskForResult task = new MainTaskForResult();
        task.post(context, url, body.toString(), true, listener);
    }

    /**
     * G58: the dice table of a room (banker and seats).
     */
    public void getDiceList(Context context, String roomId, OnGetDataListener listener) {
        // Read-only table fetch: no user or session is supplied, only the room.
        postDiceRequest(context, "G58", null, null, roomId, null, listener);
    }

    /**
     * G62: the banker ends the preparing phase.
     */
    public void diceStopPrepare(Context context, String userId, String token, String roomId, OnGetDataListener listener) {
        postDiceRequest(context, "G62", userId, token, roomId, null, listener);
    }

    /**
     * G59: takes a seat (or the banker's place) at the dice table.
     */
    public void diceScramble(Context context, String userId, String token, String roomId, DiceVo diceVo, OnGetDataListener listener) {
        postDiceRequest(context, "G59", userId, token, roomId, diceVo, listener);
    }

    /**
     * G61: places a stake on a seat.
     */
    public void diceStake(Context context, String userId, String token, String roomId, DiceVo diceVo, OnGetDataListener listener) {
        postDiceRequest(context, "G61", userId, token, roomId, diceVo, listener);
    }

    /**
     * G60: gives up the seat; the seat number goes in the dice block.
     */
    public void diceAbdication(Context context, String userId, String token, String roomId, int site, OnGetDataListener listener) {
        DiceVo diceVo = new DiceVo();
        diceVo.setSite(site);
        postDiceRequest(context, "G60", userId, token, roomId, diceVo, listener);
    }

    /**
     * C60: the questionnaires offered to this user; the user type rides in the user block.
     */
    public void getQuestionnaireList(Context context, String userId, String imei, int userType, OnGetDataListener listener) {
        // C60. imei and userType are written as top-level keys next to the user block, not inside
        // it.
        JSONObject body = buildUserIdJson(userId);
        try {
            body.put("imei", imei);
            body.put("userType", userType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, body);
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C60", true);
        MainTaskForResult task = new MainTaskForResult();
        task.post(context, url, body.toString(), true, listener);
    }

    /**
     * C61: submits the answered questionnaires as a list under their short name.
     */
    public void submitQuestionnaire(Context context, String userId, String imei, List<QuestionnaireVo> questionnaires, OnGetDataListener listener) {
        // C61. The answers are sent as one array next to the user block and imei.
        JSONObject body = buildUserIdJson(userId);
        try {
            body.put("imei", imei);
            JSONArray array = new JSONArray();
            // The array key starts as questionnairevo and becomes the short name of the last vo in
            // the list; a null or empty list sends an empty array under the starting key.
            String shortName = "questionnairevo";
            if (questionnaires != null) {
                for (QuestionnaireVo vo : questionnaires) {
                    shortName = vo.getShortName();
                    array.put(vo.buildJson());
                }
            }
            body.put(shortName, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, body);
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "C61", true);
        MainTaskForResult task = new MainTaskForResult();
        task.post(context, url, body.toString(), true, listener);
    }

    /**
     * U65: opens a treasure chest. The chest id goes in the session's token slot, the signs in
     * its key slots, and repeat tells a retry from a first try.
     */
    public void openChest(Context context, String userId, String chestId, String userSign, String refreshSign, int repeat, OnGetDataListener listener) {
        // userSign fills the Session's session id, and the session goes out through
        // buildJson2Gift; refreshSign and repeat are top-level keys.
        JSONObject body = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(userSign);
        session.setToken(chestId);
        try {
            body.put(session.getShortName(), session.buildJson2Gift());
            body.put("refreshSign", refreshSign);
            body.put("repeat", repeat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, body);
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U65", true);
        MainTaskForResult task = new MainTaskForResult();
        task.setShowToast(false);
        task.post(context, url, body.toString(), true, listener);
    }

    /**
     * G52: plays one round of the sky game in an anchor's room.
     */
    public void playSkyGame(Context context, String userId, String token, String gameId, String anchorId, int gameType, int playModel, OnGetDataListener listener) {
        // G52. anchorId goes into Anchorinfo, sent through the full buildJson; gameId, gameType
        // and playModel are top-level keys next to the user and session blocks.
        JSONObject body = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(token);
        Anchorinfo anchorinfo = new Anchorinfo();
        anchorinfo.setUserId(anchorId);
        try {
            body.put(session.getShortName(), session.buildJson2Sessionid());
            body.put(anchorinfo.getShortName(), anchorinfo.buildJson());
            body.put("gameId", gameId);
            body.put("gameType", gameType);
            body.put("playModel", playModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, body);
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "G52", true);
        MainTaskForResult task = new MainTaskForResult();
        task.post(context, url, body.toString(), true, listener);
    }

    /**
     * U15: one page of the users online in a room.
     */
    public void requestOnlineUsers(Context context, String roomId, Page page, Object tag, StringCallback callback) {
        // U15 through OkHttpUtils, with the page block from Page.buildJson; postRoomOnlineList
        // sends the same call with buildJson2.
        JSONObject body = new JSONObject();
        RoomOnlineInfo roomOnlineInfo = new RoomOnlineInfo();
        roomOnlineInfo.setRoomid(roomId);
        try {
            body.put(roomOnlineInfo.getShortName(), roomOnlineInfo.buildJson2GetInfoList());
            body.put(page.getShortName(), page.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, body);
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U15", true);
        OkHttpUtils.postString().headers(buildHeaders(context)).url(url).content(body.toString()).mediaType(jsonMediaType()).tag(tag).build().execute(callback);
    }

    /**
     * U86: binds (or re-binds) the account named by bindCode; bindType says which kind it is and
     * isMobile whether it is a phone number.
     */
    public void submitBinding(Context context, String userId, String token, String bindCode, String bindType, boolean isMobile, OnGetDataListener listener) {
        // U86. bindCode, bindType and isMobile are top-level keys; isMobile becomes 1 for true and
        // 0 for false.
        JSONObject body = buildUserIdJson(userId);
        Session session = new Session();
        session.setSessionid(token);
        try {
            body.put(session.getShortName(), session.buildJson2Sessionid());
            body.put("bindCode", bindCode);
            body.put("bindType", bindType);
            body.put("isMobile", isMobile ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachDeviceProperties(context, body);
        String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain, "U86", true);
        MainTaskForResult task = new MainTaskForResult();
        task.post(context, url, body.toString(), true, listener);
    }

    /**
     * Joins the domain, the code and the flag, with no V2 segment; for example (D, "U21", true)
     * gives D/U21/1/ and false gives D/U21/0/.
     */
    public String buildRequestUrl(String serviceDomain, String code, boolean isV) {
        StringBuilder builder = new StringBuilder(serviceDomain);
        builder.append("/" + code + "/" + (isV ? 1 : 0) + "/");
        return builder.toString();
    }

    /**
     * Returns a new object holding only the UserBaseInfo block for the id; callers add the other
     * blocks to it.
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

    /**
     * Page stores its values as strings, so buildPage(2, 20) sets the page number to "2" and the
     * limit to "20".
     */
    public Page buildPage(int pageNum, int pageLimit) {
        Page page = new Page();
        page.setPageNum(pageNum + "");
        page.setPagelimit(pageLimit + "");
        return page;
    }

    /**
     * Builds a new map for each call. Every OkHttpUtils request here that uses it declares
     * Content-Encoding gzip and sends the User-Agent from Utils.getUserAgent.
     */
    private Map<String, String> buildHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Encoding", "gzip");
        headers.put("User-Agent", Utils.getUserAgent(context));
        return headers;
    }

}
