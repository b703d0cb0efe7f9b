package com.cn.melritia.manager;

import android.content.Context;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.RequestDomainConfig;
import com.cn.melritia.entity.AccusationVo;
import com.cn.melritia.entity.ActSendLeaveWordVo;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.Badge;
import com.cn.melritia.entity.CommentVo;
import com.cn.melritia.entity.CoquettishRankVo;
import com.cn.melritia.entity.CoquettishTeamVo;
import com.cn.melritia.entity.DeviceProperties;
import com.cn.melritia.entity.DynamicInfoVo;
import com.cn.melritia.entity.FamilyMemberVo;
import com.cn.melritia.entity.MyTaskVo;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.PagerReqVo;
import com.cn.melritia.entity.PayOrder;
import com.cn.melritia.entity.PushSetVo;
import com.cn.melritia.entity.ReportFailVo;
import com.cn.melritia.entity.Session;
import com.cn.melritia.entity.SpecialEffectVo;
import com.cn.melritia.entity.StatisticsVo;
import com.cn.melritia.entity.SubmitImageVo;
import com.cn.melritia.entity.TreasureVo;
import com.cn.melritia.entity.UserAccusationInfoVo;
import com.cn.melritia.entity.VideoNodeInfo;
import com.cn.melritia.manager.http.MainTaskForResult;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds request bodies and posts them to the server interfaces named by short codes such as "D8"
 * or "U95". Most methods follow one order: put the user id, session and value objects into a fresh
 * JSONObject, attach device properties, serialize, and post. The JSON must be complete before
 * toString() is called, because only that string is sent.
 */
public class MelriTiaManager {
	//获取已存储的设备属性
	public DeviceProperties deviceProperties = null;
	/**
	 * Every method shown here declares its own local named json, which hides this field, so
	 * nothing shown reads or writes it.
	 */
	private JSONObject json;//存储jsonObject
	
	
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
		JSONObject json = buildUserIdJson(userid);
		Session session = new Session();
		session.setSessionid(sessionid);
		
		DynamicInfoVo vo = new DynamicInfoVo(); 
		vo.setDynamicId(diaryInfoId);//日志id
		
		CommentVo vo2 = new CommentVo();
		// A comment id of 0 means the list is fetched from the beginning. Pass the last id
		// received to get the next part of the list.
		vo2.setCommentId(commentId);//评论id

		// JSONObject.put replaces an existing key. The Session, DynamicInfoVo and CommentVo short
		// names must therefore all differ, or a later put silently overwrites an earlier part of
		// the body.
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
		
		JSONObject json = buildUserIdJson(userid);
		Session session = new Session();
		session.setSessionid(sessionid);
		
		AccusationVo vo = new AccusationVo();
		vo.setDiaryInfoId(diaryInfoId);//日志id
		// Pass 0 when reporting the diary owner's own content. For a plain report, content may be
		// empty.
		vo.setCommentId(commentId);//评论id
		vo.setContent(content);//评论内容
		// 0 means a text report and 1 means a video report.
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
		// The caller decides whether failures are toasted, so background paging can stay silent.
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
		JSONObject json = buildUserIdJson(userid);
		Session session = new Session();
		session.setSessionid(sessionid);
		Anchorinfo anchorinfo=new Anchorinfo();
		anchorinfo.setUserId(anchor);
		try {
			JSONObject accusationJson = accusationInfo.buildJson();
			// A null images list leaves out the "c" key entirely, while an empty list sends "c":
			// []. The array is added to accusationJson, which is then stored under the
			// accusation's short name.
			if(images != null) {
				JSONArray picsJsonArray = new JSONArray();
				for(SubmitImageVo vo : images) {
					picsJsonArray.put(vo.buildJson());
				}
				accusationJson.put("c", picsJsonArray);
			}
			json.put(session.getShortName(), session.buildJson2Sessionid());
			json.put(anchorinfo.getShortName(), anchorinfo.buildJson2GetInfo());
			// This put stores the accusationJson object, which already holds the "c" array.
			// Building a new object with accusationInfo.buildJson() here instead would drop the
			// pictures.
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
		// Unlike the session-based calls, this body carries no user id and no session, only the
		// game info and device properties.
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
		JSONObject json = new JSONObject();
		try {
			json.put(page.getShortName(), page.buildJson2());
			// The caller builds the Anchorinfo, so any location or filter fields it holds are
			// taken as they are set when this method runs.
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
		JSONObject json = new JSONObject();
		Anchorinfo anchorinfo=new Anchorinfo();
		// The pagetype value is sent through Anchorinfo's package-type field, so the server reads
		// it from the anchor object and not from the page object.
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
		// The body holds only the device properties.
		JSONObject json = new JSONObject();
		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"C38", true);
		MainTaskForResult task = new MainTaskForResult();
		// Toasts are turned off because this common data loads in the background, where an error
		// message would interrupt the user.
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
		// The interface code comes from the caller, so any U-class interface that takes a user id,
		// session and roomId can reuse this method. Toasts are turned off for all of them.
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
		JSONObject json =buildUserIdJson(userid);
		
		Session session = new Session();
		session.setSessionid(sessionid);
		try {
			// The Anchorinfo here describes the user receiving the gift, and
			// buildJson2GiftToGiveUser selects the fields sent for that user.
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
	public void reportStatistics(Context context,String userid,List<StatisticsVo> vos,StringCallback callback) {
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
		// Wraps the single record in a one-element list, so C89 gets the same "f" array format as
		// C62. For example, one vo becomes "f": [vo].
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
		// Shared by C62 and C89, so both send the same shape: {"appreportvo": {"f": [vo, ...]}}
		// plus the user id and device properties. An empty list sends "f": [].
		JSONObject json = buildUserIdJson(userid);
		try {
			JSONObject reportvo = new JSONObject();
			JSONArray fjsons = new JSONArray();
			// If vos is null, the NullPointerException is caught by the catch (Exception) below.
			// The body is then sent without "appreportvo".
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
		// Uses OkHttpUtils directly instead of MainTaskForResult, so the result goes to the
		// caller's StringCallback and no toast is shown. The tag is the fixed "TAG", so cancelling
		// that tag cancels every pending statistics upload.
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
		JSONObject json = buildUserIdJson(userid);
		Session session = new Session();
		session.setSessionid(sessionid);
		
		try {
			json.put(session.getShortName(), session.buildJson2Sessionid());
			// Uses the HMS-specific serialization of the order, not a general-purpose one.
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
	public void joinOrExitTeam(Context context,String userid,String sessionid, CoquettishTeamVo coquettishTeamVo, OnGetDataListener listener) {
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
		// The T-, U132-, N2- and U149 interfaces are built with buildUrl instead of
		// buildRequestUrl, but with the same arguments.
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
		JSONObject json = new JSONObject();
		// Without a user or session, the team list can be requested anonymously.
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
	public void requestHelpAnchor(Context context,String userid,String sessionid,int teamid ,OnGetDataListener listener) {
		JSONObject json = buildUserIdJson(userid);
		Session session = new Session();
		session.setSessionid(sessionid);
		PagerReqVo pagerReqVo=new PagerReqVo();
		// Only the team id is set, so buildJson2HelpAnchor serializes an otherwise empty
		// PagerReqVo.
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
		// The third argument is false, unlike every JSON call in this class. This request sends no
		// JSON body. The user id and session id travel as HTTP headers instead.
		String url = buildRequestUrl(MelritiaApplication.getInstance().serviceDomain,"F6", false);
		PostFormBuilder builder = OkHttpUtils.post();
		// All files go under the form field "mFile". Because a TreeMap is used, they are added in
		// sorted key order.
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
	public void getCoquettishRank(Context context,int type, int pagelimit, int pagenum, OnGetDataListener listener) {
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
		JSONObject json=new JSONObject();
		try {
			// The body carries no user id or session, only the node info and device properties.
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
	 * Fire-and-forget probe of interface "U9998". The path argument is passed where the other
	 * methods pass serviceDomain, so the caller chooses which host is tried. Connect and read
	 * timeouts are 3000 ms each, so a host that does not answer fails within about 3 s per phase
	 * instead of waiting for the client's default timeouts.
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
	 * Blocking version of postCommonAsync with the same body, URL and 3000 ms timeouts. execute()
	 * runs on the calling thread, so it must not be called from the Android main thread. The
	 * caller owns the returned OkHttp Response and must close it, or its connection is not
	 * released.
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
		// Disaster-recovery report. The device properties are attached before the "data" object is
		// added, so they sit at the top level of the body and the value object is nested under
		// "data".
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
		// Posts to RequestDomainConfig's zserviceUrl instead of serviceDomain, so this report can
		// still go out when the main service domain is the one failing.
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
		JSONObject json = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(sessionId);
		
		try {
			json.put(session.getShortName(), session.buildJson2Sessionid());
			// The task is stored under the fixed key "data" and not under a short name, unlike the
			// other value objects in this class.
			json.put("data", myTask.buildJson());
		} catch (Exception e) {
			e.printStackTrace();
		}

		attachDeviceProperties(context, json);
		String dataString = json.toString();
		String url = buildUrl(MelritiaApplication.getInstance().serviceDomain,"N2", true);
		MainTaskForResult task = new MainTaskForResult();
		// Toasts are turned on explicitly here, so failures are shown to the user.
		task.setShowToast(true);
		task.post(context, url, dataString, true, listener);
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
		// pageNum and pageLimit are boxed Integers and are passed unchanged to FamilyMemberVo.
		JSONObject json = buildUserIdJson(userId);
		Session session = new Session();
		session.setSessionid(sessionId);
		
		FamilyMemberVo familyMemberVo = new FamilyMemberVo();
		// starDate and endDate are passed as strings, exactly as the caller gives them.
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
	
}
