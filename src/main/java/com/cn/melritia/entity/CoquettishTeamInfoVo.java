/*
 * Holds one team's profile as read from the server and lets it travel between Android components
 * as a Parcelable. parseJson reads all twenty-four fields, buildJson writes back only the first
 * fourteen (id through role), and the Parcel methods carry all twenty-four in a fixed order. The
 * vote fields have no setters, so they change only through parseJson or the Parcel constructor.
 */
package com.cn.melritia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CoquettishTeamInfoVo extends JsonParseInterface implements Parcelable {

	private int id;
	private String userId;
	private String name;
	private String icon;
	private String decName;
	private int level;
	private String notice;
	private int status;
	private long creatTime;
	private int sumMember;
	private long exp;
	private String leaderNick;
	private int rank;
	private int role;// 1是队员,2:队长，3:有权限队员(队长协助人员)
	private String memberDec;//普通队员简介
	private String commanderDec;//联队队员(队长)简介
	private String elitesImg;//精英头像
	private int noticeMsg;//队长新消息通知数
	private String coverTagImg;//新队员引导展示的贴片
	private int keepTrumped;//防止硬顶米达数
	private String voteTargetUserId;
	private String voteTargetName; // 选票对象用户昵称
	private String voteTargetHead; // 选票对象用户头像
	private int votes;
	


	/**
	 * Used when the object starts empty and is then filled by parseJson or the setters; the Parcel
	 * path goes through the protected constructor instead.
	 */
	public CoquettishTeamInfoVo() {

	}

	/**
	 * Writes fourteen fields, id through role; memberDec, commanderDec, elitesImg, noticeMsg,
	 * coverTagImg, keepTrumped and the four vote fields are not written, so JSON built here lacks
	 * them.
	 */
	@Override
	public JSONObject buildJson() {
		try {
			// Replaces the shared json field with a fresh object; any exception is printed and the
			// partly filled object is still returned.
			json = new JSONObject();
			json.put("id", id);
			json.put("userId", userId);
			json.put("name", name);
			json.put("icon", icon);
			json.put("decName", decName);
			json.put("level", level);
			json.put("notice", notice);
			json.put("status", status);
			// The creation time goes out under the all-lowercase key creattime, the same key
			// parseJson reads it from.
			json.put("creattime", creatTime);
			json.put("sumMember", sumMember);
			json.put("exp", exp);
			json.put("leaderNick", leaderNick);
			json.put("rank", rank);
			json.put("role", role);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getVoteTargetUserId() {
		return voteTargetUserId;
	}

	public int getVotes() {
		return votes;
	}

	public String getCommanderDec() {
		return commanderDec;
	}

	public String getCoverTagImg() {
		return coverTagImg;
	}

	public long getCreatTime() {
		return creatTime;
	}

	public String getDecName() {
		return decName;
	}

	public String getElitesImg() {
		return elitesImg;
	}

	public long getExp() {
		return exp;
	}

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public int getKeepTrumped() {
		return keepTrumped;
	}

	public String getLeaderNick() {
		return leaderNick;
	}

	public int getLevel() {
		return level;
	}

	public String getMemberDec() {
		return memberDec;
	}

	public String getName() {
		return name;
	}

	public String getNotice() {
		return notice;
	}

	public int getNoticeMsg() {
		return noticeMsg;
	}

	public int getRank() {
		return rank;
	}

	public int getRole() {
		return role;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public String getShortName() {
		return "teamInfo";
	}

	public int getSumMember() {
		return sumMember;
	}

	public String getUserId() {
		return userId;
	}

	public String getVoteTargetHead() {
		return voteTargetHead;
	}

	public String getVoteTargetName() {
		return voteTargetName;
	}

	@Override
	public void parseJson(JSONObject json) {
		// A null object returns early and leaves every field unchanged.
		if (json == null) {
			return;
		}
		// The object is stored first; the keyed lookups follow it.
		this.json = json;
		this.id = getInt("id", 0);
		this.userId = getString("userId");
		this.name = getString("name");
		this.icon = getString("icon");
		this.decName = getString("decname");
		this.level = getInt("level", 0);
		this.notice = getString("notice");
		this.status = getInt("status", 0);
		this.creatTime = getLong("creattime", 0);
		this.sumMember = getInt("sumMember", 0);
		this.exp = getLong("exp", 0);
		this.leaderNick = getString("leaderNick");
		this.rank = getInt("rank", 0);
		// role becomes 0 when the key is missing, outside the 1 to 3 values described on the
		// field.
		this.role = getInt("role", 0);
		this.memberDec = getString("memberDec");
		this.commanderDec = getString("commanderDec");
		this.elitesImg = getString("elitesImg");
		this.noticeMsg = getInt("noticeMsg", 0);
		this.coverTagImg = getString("coverTagImg");
		this.keepTrumped = getInt("keepTrumped", 0);

		// Vote data is read last and has no counterpart in buildJson.
		voteTargetUserId = getString("voteTargeUserId");
		voteTargetName = getString("voteTargeName");
		voteTargetHead = getString("voteTargeHead");
		votes = getInt("votes", 0);
	}

	public void setCommanderDec(String commanderDec) {
		this.commanderDec = commanderDec;
	}

	public void setCoverTagImg(String coverTagImg) {
		this.coverTagImg = coverTagImg;
	}

	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}

	public void setDecName(String decName) {
		this.decName = decName;
	}

	public void setElitesImg(String elitesImg) {
		this.elitesImg = elitesImg;
	}

	public void setExp(long exp) {
		this.exp = exp;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setKeepTrumped(int keepTrumped) {
		this.keepTrumped = keepTrumped;
	}

	public void setLeaderNick(String leaderNick) {
		this.leaderNick = leaderNick;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMemberDec(String memberDec) {
		this.memberDec = memberDec;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setNoticeMsg(int noticeMsg) {
		this.noticeMsg = noticeMsg;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSumMember(int sumMember) {
		this.sumMember = sumMember;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Returns 0 because the parcel holds only ints, longs and strings, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all twenty-four fields in declaration order; the Parcel constructor reads them back
	 * in exactly this order and type, so a field added or moved here must be matched there or
	 * every later value is misread. The inherited json field is not written, so an unparcelled
	 * copy holds only these fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.userId);
		dest.writeString(this.name);
		dest.writeString(this.icon);
		dest.writeString(this.decName);
		dest.writeInt(this.level);
		dest.writeString(this.notice);
		dest.writeInt(this.status);
		dest.writeLong(this.creatTime);
		dest.writeInt(this.sumMember);
		dest.writeLong(this.exp);
		dest.writeString(this.leaderNick);
		dest.writeInt(this.rank);
		dest.writeInt(this.role);
		dest.writeString(this.memberDec);
		dest.writeString(this.commanderDec);
		dest.writeString(this.elitesImg);
		dest.writeInt(this.noticeMsg);
		dest.writeString(this.coverTagImg);
		dest.writeInt(this.keepTrumped);
		dest.writeString(this.voteTargetUserId);
		dest.writeString(this.voteTargetName);
		dest.writeString(this.voteTargetHead);
		dest.writeInt(this.votes);
	}

	/**
	 * Reads values in the order writeToParcel wrote them; for example the tenth read is sumMember
	 * as an int, right after creatTime as a long.
	 */
	protected CoquettishTeamInfoVo(Parcel in) {
		this.id = in.readInt();
		this.userId = in.readString();
		this.name = in.readString();
		this.icon = in.readString();
		this.decName = in.readString();
		this.level = in.readInt();
		this.notice = in.readString();
		this.status = in.readInt();
		this.creatTime = in.readLong();
		this.sumMember = in.readInt();
		this.exp = in.readLong();
		this.leaderNick = in.readString();
		this.rank = in.readInt();
		this.role = in.readInt();
		this.memberDec = in.readString();
		this.commanderDec = in.readString();
		this.elitesImg = in.readString();
		this.noticeMsg = in.readInt();
		this.coverTagImg = in.readString();
		this.keepTrumped = in.readInt();
		this.voteTargetUserId = in.readString();
		this.voteTargetName = in.readString();
		this.voteTargetHead = in.readString();
		this.votes = in.readInt();
	}

	/**
	 * Android uses this to rebuild the object from a Parcel and to allocate typed arrays when a
	 * list of them is unparcelled.
	 */
	public static final Creator<CoquettishTeamInfoVo> CREATOR = new Creator<CoquettishTeamInfoVo>() {
		@Override
		public CoquettishTeamInfoVo createFromParcel(Parcel source) {
			return new CoquettishTeamInfoVo(source);
		}

		@Override
		public CoquettishTeamInfoVo[] newArray(int size) {
			return new CoquettishTeamInfoVo[size];
		}
	};
}
