/*
 * Describes a team and the requests made about it: parseJson reads the team's identity, names and
 * a pending action from server JSON, and several builders each produce a different request body
 * from the same fields. Every builder and parseJson reassign the shared json field, so it holds
 * whichever object was built or parsed last. Callers set the needed fields, such as teamId,
 * toUserId and handleType, before calling the matching builder.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能:队伍实体
 */
public class CoquettishTeamVo extends JsonParseInterface {

	private int teamMemberNum; // 队伍总人数
	private String decName; // 队伍名称
	private String icon; // 队伍图片
	private String userId; // 队长userId
	private String name; // 队伍称呼
	private String notice; // 队伍公告
	private String toUserId; // 队员userId
	private int teamId;// 队伍Id
	private int currentRank; // 当前排行
	private long teamScore; // 队伍总经验值(总能量)
	private int handleType; // 接受(1)或拒绝(2)
	private String content;

	/**
	 * teamLevel, like teamMemberNum, currentRank and teamScore, is never read by parseJson or
	 * written by a builder, so it holds only what its setter stored.
	 */
	public int getTeamLevel() {
		return teamLevel;
	}

	public void setTeamLevel(int teamLevel) {
		this.teamLevel = teamLevel;
	}

	private int teamLevel;//队伍等级

	/**
	 * Sends the team's descriptive fields and the leader's userId; teamId is not included.
	 */
	@Override
	public JSONObject buildJson() {
		try {
			json = new JSONObject();
			put("decName", decName);
			put("icon", icon);
			put("name", name);
			put("notice", notice);
			put("userId", userId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * The only builder that sends content, alongside the target user and the accept or reject
	 * flag.
	 */
	public JSONObject buildJson2JoinOrExit() {
		try {
			json = new JSONObject();
			put("teamId",teamId);
			put("toUserId",toUserId);
			put("handleType",handleType);
			put("content",content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public JSONObject buildJson2dissolvedTeam() {
		try {
			json = new JSONObject();
			put("teamId",teamId);
			put("toUserId",toUserId);
			put("handleType",handleType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * The only builder that carries teamId, userId and toUserId together.
	 */
	public JSONObject buildJson2setOrCancelTeamHead() {
		try {
			json = new JSONObject();
			put("teamId",teamId);
			put("userId",userId);
			put("toUserId",toUserId);
			put("handleType",handleType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getContent() {
		return content;
	}

	public int getCurrentRank() {
		return currentRank;
	}

	public String getDecName() {
		return decName;
	}

	public int getHandleType() {
		return handleType;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getNotice() {
		return notice;
	}

	@Override
	public String getShortName() {
		return "data";
	}

	public int getTeamId() {
		return teamId;
	}

	public int getTeamMemberNum() {
		return teamMemberNum;
	}

	public long getTeamScore() {
		return teamScore;
	}

	public String getToUserId() {
		return toUserId;
	}

	public String getUserId() {
		return userId;
	}
	
	/**
	 * Unlike the other handling builders it omits teamId, identifying the request by the two user
	 * ids alone.
	 */
	public JSONObject handleIntoTeam() {
		try {
			json = new JSONObject();
			put("userId",userId);
			put("toUserId",toUserId);
			put("handleType",handleType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}

		// Stored before the keyed lookups; a null argument returns above with every field
		// unchanged.
		this.json = json;
		this.userId = getString("userId");
		this.toUserId = getString("toUserId");
		this.name = getString("name");
		this.icon = getString("icon");
		this.decName = getString("decName");
		this.notice = getString("notice");
		this.teamId = getInt("teamId", 0);
		this.handleType = getInt("handleType", 0);
		this.content = getString("content");
	}
	
	/**
	 * Sends only the two user ids, with no handleType or teamId.
	 */
	public JSONObject removeTeam() {
		try {
			json = new JSONObject();
			put("userId",userId);
			put("toUserId",toUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	

	public void setContent(String content) {
		this.content = content;
	}

	public void setCurrentRank(int currentRank) {
		this.currentRank = currentRank;
	}

	public void setDecName(String decName) {
		this.decName = decName;
	}

	public void setHandleType(int handleType) {
		this.handleType = handleType;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public void setTeamMemberNum(int teamMemberNum) {
		this.teamMemberNum = teamMemberNum;
	}

	public void setTeamScore(long teamScore) {
		this.teamScore = teamScore;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
