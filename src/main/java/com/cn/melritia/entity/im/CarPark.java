/*
 * Holds one parked-car record from a chat message. parseJson reads the car id, type, park time,
 * gold count and image from plain keys. The fields are public and are also exposed through
 * getters.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONObject;

public class CarPark extends JsonParseInterface implements Serializable {
    public int carId;
    //0动画停车 1正常停车
    public int type;

    public String parkTime;
    public int golds;

    public String carImage;

    public int getCarId() {
        return carId;
    }

    public String getCarImage() {
        return carImage;
    }

    public int getGolds() {
        return golds;
    }

    public String getParkTime() {
        return parkTime;
    }

    public int getType() {
        return type;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        this.json = json;
        carId = getInt("id", 0);
        // type defaults to 1 rather than 0, so a message without the key counts as normal parking
        // under the field note.
        type = getInt("type", 1);
        parkTime = getString("parkTime");
        golds = getInt("golds", 0);
        carImage = getString("carImg");
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "";
    }
}
