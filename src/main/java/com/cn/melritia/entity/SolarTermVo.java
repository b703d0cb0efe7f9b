/*
 * Describes one day of a solar-term sign-in calendar, filled from JSON by parseJson with
 * descriptive keys such as "signNo", "signDate" and "status". buildJson and getShortName both
 * return null, and the only setter changes checkState.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

/**
 * 签到节气VO
 */
public class SolarTermVo extends JsonParseInterface {
    public String imgUrl;
    public int checkState; //  签到状态：-1无效 0未签到 、1已签到
    public int isCurrent; //是否当日；（当日签到根据比率每天赠送宝箱时使用，例如10天连续签满送一次宝箱，当日标识为1，正常标识为0）
    public String solarTermName;
    private int id;
    private int solarTermsId; //签到天数
    private Long checkInDate;//签到时间

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        id = getInt("id", 0);
        // solarTermsId is the sign-in day number from "signNo". checkInDate comes from "signDate",
        // boxed into a Long, with 0 as fallback.
        solarTermsId = getInt("signNo", 0);
        checkInDate = getLong("signDate", 0);
        // checkState defaults to 0 (not signed in) when "status" is absent.
        checkState = getInt("status", 0);
        imgUrl = getString("img");
        solarTermName = getString("msg");
        isCurrent = getInt("current", 0);
    }

    public Long getCheckInDate() {
        return checkInDate;
    }

    public int getId() {
        return id;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsCurrent() {
        return isCurrent;
    }

    public int getSolarTermsId() {
        return solarTermsId;
    }

    public String getSolarTermName() {
        return solarTermName;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return null;
    }
}
