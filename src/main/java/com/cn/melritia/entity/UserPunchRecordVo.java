/*
 * Reads a user's check-in record: streak length, total days, an intimacy value, a list of check-in
 * times, and whether today is already checked. parseJson fetches key "d" as text, parses that text
 * as a JSON array, and turns each element into a Long. A parse error there is printed, and reading
 * still continues on to "e".
 */
package com.cn.melritia.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPunchRecordVo extends JsonParseInterface {

    private int continueDay;        //连签天数
    private int sumDay;          //总共签到天数
    private int intimacy;   //亲密度
    /**
     * Null until parseJson gets past the array parse; each successful parse replaces it with a new
     * list.
     */
    private List<Long> dataList;     //打卡的记录列表
    private String isClock;     //今日是否打过卡


    public int getContinueDay() {
        return continueDay;
    }

    public List<Long> getDataList() {
        return dataList;
    }

    public int getIntimacy() {
        return intimacy;
    }

    public String getIsClock() {
        return isClock;
    }

    @Override
    public String getShortName() {
        // Derived from the class name, giving "userpunchrecordvo".
        return UserPunchRecordVo.class.getSimpleName().toLowerCase();
    }

    public int getSumDay() {
        return sumDay;
    }

    @Override
    public void parseJson(JSONObject paramJSONObject) {
        if (paramJSONObject == null) {
            return;
        }
        json = paramJSONObject;
        continueDay = getInt("a", 0);
        sumDay = getInt("b", 0);
        intimacy = getInt("c", 0);
        try {
            // The "d" value must be JSON array text. For example "[3, 7]" yields dataList [3, 7].
            JSONArray jsonArray = new JSONArray(getString("d"));
            dataList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Long timeDate = jsonArray.getLong(i);
                dataList.add(timeDate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        isClock = getString("e");
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }
}
