/*
 * Represents one peach in the picking game; GamePeachUserVo builds its list of these from its key
 * c. parseJson first stores the object in the inherited json field, then reads level, ripeness,
 * order and picked state from keys d, h, i and j.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 桃子摘取Vo
 */
public class GamePeachVo extends JsonParseInterface {

    /**
     * 桃子等级
     */
    private int peachLevel;
    /**
     * 桃子是否成熟
     */
    private String isRipe;
    /**
     * 桃子顺序
     */
    private int peachOrder;
    /**
     * 是否被摘
     */
    private String isHavePluck;


    /**
     * Writes only peachOrder, under the same key i that parseJson reads it from, so the outgoing
     * object names a peach by its order and leaves out the other three fields.
     */
    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("i", peachOrder);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public String getIsHavePluck() {
        return isHavePluck;
    }

    public String getIsRipe() {
        return isRipe;
    }

    public int getPeachLevel() {
        return peachLevel;
    }

    public int getPeachOrder() {
        return peachOrder;
    }

    @Override
    public String getShortName() {
        return GamePeachVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) return;
        this.json = jsonObject;
        peachLevel = getInt("d", 0);
        isRipe = getString("h");
        peachOrder = getInt("i", 0);
        isHavePluck = getString("j");

    }

    public void setIsHavePluck(String isHavePluck) {
        this.isHavePluck = isHavePluck;
    }

    public void setIsRipe(String isRipe) {
        this.isRipe = isRipe;
    }

    public void setPeachLevel(int peachLevel) {
        this.peachLevel = peachLevel;
    }

    public void setPeachOrder(int peachOrder) {
        this.peachOrder = peachOrder;
    }
}
