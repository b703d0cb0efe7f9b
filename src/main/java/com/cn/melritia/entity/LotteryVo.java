/*
 * Carries a lottery draw. buildJson sends only frequency as the request, and parseJson reads the
 * outcome (point, prizeType, result, showMsg) along with the frequency sent back. Frequency is
 * kept as text, so either setter may fill it before buildJson.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "lotteryvo"; its keys are the field names.
 */
public class LotteryVo extends JsonParseInterface {

    private long point;
    private int prizeType;
    private int result;
    private String showMsg;
    private String frequency;

    @Override
    public String getShortName() {
        return LotteryVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            // Built fresh each time, so only frequency goes out even after a parse has filled the
            // other fields.
            json = new JSONObject();
            put("frequency", frequency);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        point = getLong("point", 0);
        prizeType = getInt("prizeType", 0);
        result = getInt("result", 0);
        showMsg = getString("showMsg");
        frequency = getString("frequency");
    }

    public long getPoint() {
        return point;
    }

    public int getPrizeType() {
        return prizeType;
    }

    public int getResult() {
        return result;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setFrequency(int frequency) {
        // An int is stored as its decimal text; for example, 10 becomes "10".
        this.frequency = String.valueOf(frequency);
    }

}
