/*
 * Carries one app statistics record (type, duration, login type, creation time, room ID and domain
 * name) under the short name "appreportvo". buildJson writes the six values under keys "a" to "e"
 * and "g". parseJson reads back only the first five, so domainName is set only through its setter.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App统计数据
 * 
 */
public class StatisticsVo extends JsonParseInterface {
	private int type;                 //类型
	private long duration;            //持续时间
	private int loginType;            //登录类型 0-自动登录 1-非自动登录
	private String recordCreateTime;  //记录创建时间
	private String roomId;            //房间id
    private String domainName;
    public StatisticsVo() {

	}

	@Override
	public String getShortName() {
		return "appreportvo";
	}

	@Override
	public JSONObject buildJson() {
        try {
        	// Each call creates a new object in the inherited json field. If a put throws, the
        	// exception is printed and the partly filled object is returned.
        	json = new JSONObject();
        	put("a", type);
        	put("b", duration);
        	put("c", loginType);
        	put("d", recordCreateTime);
        	put("e", roomId);
            // Key "f" is not used; domainName goes out under "g".
            put("g", domainName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

    public String getDomainName() {
        return domainName;
    }

    public long getDuration() {
		return duration;
	}
	public int getLoginType() {
		return loginType;
	}
	public String getRecordCreateTime() {
		return recordCreateTime;
	}
	public String getRoomId() {
		return roomId;
	}
	public int getType() {
		return type;
	}
	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject == null)
			return;
		json = jsonObject;
		type = getInt("a", 0);
		// duration is read as a long with 0 as fallback, the same type buildJson writes.
		duration = getLong("b", 0);
		loginType = getInt("c",0);
		recordCreateTime = getString("d");
		roomId = getString("e");
	}

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setDuration(long duration) {
		this.duration = duration;
	}
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	public void setRecordCreateTime(String recordCreateTime) {
		this.recordCreateTime = recordCreateTime;
	}
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "StatisticsVo{" +
				"type=" + type +
				", duration=" + duration +
				", loginType=" + loginType +
				", recordCreateTime='" + recordCreateTime + '\'' +
				", roomId='" + roomId + '\'' +
                ", domainName='"+domainName +'\''+
				'}';
	}
}
