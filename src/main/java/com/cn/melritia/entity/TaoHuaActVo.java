/*
 * Holds the state of an anchor event read from JSON. parseJson maps keys "a" to "f" onto the
 * point, level and display fields, and setters let callers change each field afterwards. buildJson
 * returns null, so the object is only received, and getShortName returns the fixed name
 * "taohuaactivityvo".
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

/**
 * 桃花主播活动
 */
public class TaoHuaActVo extends JsonParseInterface {



	public TaoHuaActVo() {
		
	}

	@Override
	public String toString() {
		// The output is labelled TaoHuaActivityVo, and the three string fields appear in quotes.
		return "TaoHuaActivityVo{" +
				"point=" + point +
				", ripeLevel=" + ripeLevel +
				", ripePoint=" + ripePoint +
				", showMsg='" + showMsg + '\'' +
				", showSeed='" + showSeed + '\'' +
				", fairStatus='" + fairStatus + '\'' +
				'}';
	}

	@Override
    public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return "taohuaactivityvo";
	}


	/**
	 * These fields are declared below the methods that use them; Java allows this because field
	 * order does not matter for method bodies.
	 */
	private int point; //获得的贡献值
    private int ripeLevel; //贡献等级
    private int ripePoint; //贡献值
    private String showMsg;
    private String showSeed;
    private String fairStatus; //建房时是否已经获足贡献值

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject == null)
			return;
		json = jsonObject;
		// Numeric fields fall back to 0; fairStatus is kept as the string sent under "f".
		point = getInt("a", 0);
		ripeLevel = getInt("b", 0);
		ripePoint = getInt("c", 0);
		showMsg = getString("d");
		showSeed = getString("e");
		fairStatus = getString("f");

}

	public String getFairStatus() {
		return fairStatus;
	}

	public void setFairStatus(String fairStatus) {
		this.fairStatus = fairStatus;
	}

	public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getRipeLevel() {
        return ripeLevel;
    }

    public void setRipeLevel(int ripeLevel) {
        this.ripeLevel = ripeLevel;
    }

    public int getRipePoint() {
        return ripePoint;
    }

    public void setRipePoint(int ripePoint) {
        this.ripePoint = ripePoint;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }

    public String getShowSeed() {
        return showSeed;
    }

    public void setShowSeed(String showSeed) {
        this.showSeed = showSeed;
    }
}
