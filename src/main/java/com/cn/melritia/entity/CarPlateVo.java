/*
 * Describes one plate. parseJson reads all five keys, but only plateId and status have setters and
 * only those two go out through buildJson, so colour, image and number are values read from the
 * service only.
 */
package com.cn.melritia.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "carplatevo"; its keys are the field names.
 */
public class CarPlateVo extends JsonParseInterface implements Serializable {

    private String msgColor;
    private int plateId;
    private String plateImg;
    private String plateNumber;
    private int status;

    @Override
    public String getShortName() {
        return CarPlateVo.class.getSimpleName().toLowerCase();
    }

    /**
     * For example, a plate parsed with plateId 7 and status 1 builds an object holding just
     * plateId 7 and status 1; the other three fields never leave the instance this way.
     */
    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("plateId", plateId);
            put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // Null input returns without touching the fields.
        if (jsonObject == null)
            return;
        json = jsonObject;
        msgColor = getString("msgColor");
        plateId = getInt("plateId", 0);
        plateImg = getString("plateImg");
        plateNumber = getString("plateNumber");
        status = getInt("status", 0);
    }

    public String getMsgColor() {
        return msgColor;
    }

    public int getPlateId() {
        return plateId;
    }

    public void setPlateId(int plateId) {
        this.plateId = plateId;
    }

    public String getPlateImg() {
        return plateImg;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
