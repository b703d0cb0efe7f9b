/*
 * Models one car item with its price in golds and money, its validity window and its usage flags.
 * parseJson fills all nineteen fields from a service object, parse wraps that in a new instance,
 * and buildJson or buildJson2Give turn the current fields back into a JSON object. The two
 * builders write the same seventeen keys. num and isShowInMarket come only from parsing and have
 * getters but no setters, so they are lost on a parse-then-build round trip.
 */
package com.cn.melritia.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "carvo"; its keys are the field names.
 */
public class CarVo extends JsonParseInterface implements Serializable {

    /**
     * beginTime and endTime stay as the service's strings; nothing here turns them into dates, so
     * any date arithmetic belongs to the caller.
     */
    private String beginTime;
    private String carComment;
    private int carEffectiveDays;
    private int carId;
    private String carName;
    /**
     * Both prices are held as double, unlike the int counts beside them, and are parsed through
     * getDouble.
     */
    private double carSpendGolds;
    private double carSpendMoney;
    private int carType;
    private String endTime;
    private String imageUrl;
    /**
     * inUse, isOverdueShow and plateFlag are ints, read with getInt and written back as ints, so
     * whatever values the service uses pass through unchanged.
     */
    private int inUse;
    private int isOverdueShow;
    private String isShowInMarket;
    /**
     * num is filled only by parseJson and is not among the keys either builder writes.
     */
    private int num;
    private int plateFlag;
    private int remainDays;
    private String remainTimes;
    private int status;
    /**
     * receiveUserId can be set and is written by both builders, but this class exposes no getter
     * for it.
     */
    private String receiveUserId;

    @Override
    public String getShortName() {
        return CarVo.class.getSimpleName().toLowerCase();
    }

    /**
     * Starts from a new JSONObject each time, so any object held in json from parseJson is
     * replaced. A JSONException from put is printed and the partly filled object is returned.
     */
    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("beginTime", beginTime);
            put("carComment", carComment);
            put("carEffectiveDays", carEffectiveDays);
            put("carId", carId);
            put("carName", carName);
            put("carSpendGolds", carSpendGolds);
            put("carSpendMoney", carSpendMoney);
            put("carType", carType);
            put("endTime", endTime);
            put("imageUrl", imageUrl);
            put("inUse", inUse);
            put("isOverdueShow", isOverdueShow);
            put("plateFlag", plateFlag);
            put("remainDays", remainDays);
            put("remainTimes", remainTimes);
            put("status", status);
            put("receiveUserId", receiveUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes exactly the same keys in the same order as buildJson and also replaces json, so equal
     * fields give equal objects from either method.
     */
    public JSONObject buildJson2Give() {
        try {
            json = new JSONObject();
            put("beginTime", beginTime);
            put("carComment", carComment);
            put("carEffectiveDays", carEffectiveDays);
            put("carId", carId);
            put("carName", carName);
            put("carSpendGolds", carSpendGolds);
            put("carSpendMoney", carSpendMoney);
            put("carType", carType);
            put("endTime", endTime);
            put("imageUrl", imageUrl);
            put("inUse", inUse);
            put("isOverdueShow", isOverdueShow);
            put("plateFlag", plateFlag);
            put("remainDays", remainDays);
            put("remainTimes", remainTimes);
            put("status", status);
            put("receiveUserId", receiveUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** A CarVo read from one car object of a service page. */
    public static CarVo parse(JSONObject jsonObject) {
        // Because parseJson returns early on null, parse(null) still yields a CarVo, with null
        // strings and zero numbers, never a null reference.
        CarVo carVo = new CarVo();
        carVo.parseJson(jsonObject);
        return carVo;
    }

    /**
     * json is stored before any key is read, since the inherited getters below name no source
     * object.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        beginTime = getString("beginTime");
        carComment = getString("carComment");
        carEffectiveDays = getInt("carEffectiveDays", 0);
        carId = getInt("carId", 0);
        carName = getString("carName");
        carSpendGolds = getDouble("carSpendGolds", 0);
        carSpendMoney = getDouble("carSpendMoney", 0);
        carType = getInt("carType", 0);
        endTime = getString("endTime");
        imageUrl = getString("imageUrl");
        inUse = getInt("inUse", 0);
        isOverdueShow = getInt("isOverdueShow", 0);
        // isShowInMarket is kept as a string, not an int flag like isOverdueShow, and like num it
        // is filled only by parsing.
        isShowInMarket = getString("isShowInMarket");
        num = getInt("num", 0);
        plateFlag = getInt("plateFlag", 0);
        remainDays = getInt("remainDays", 0);
        remainTimes = getString("remainTimes");
        status = getInt("status", 0);
        receiveUserId = getString("receiveUserId");
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getCarComment() {
        return carComment;
    }

    public void setCarComment(String carComment) {
        this.carComment = carComment;
    }

    public int getCarEffectiveDays() {
        return carEffectiveDays;
    }

    public void setCarEffectiveDays(int carEffectiveDays) {
        this.carEffectiveDays = carEffectiveDays;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public double getCarSpendGolds() {
        return carSpendGolds;
    }

    public void setCarSpendGolds(double carSpendGolds) {
        this.carSpendGolds = carSpendGolds;
    }

    public double getCarSpendMoney() {
        return carSpendMoney;
    }

    public void setCarSpendMoney(double carSpendMoney) {
        this.carSpendMoney = carSpendMoney;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getInUse() {
        return inUse;
    }

    public void setInUse(int inUse) {
        this.inUse = inUse;
    }

    public int getIsOverdueShow() {
        return isOverdueShow;
    }

    public void setIsOverdueShow(int isOverdueShow) {
        this.isOverdueShow = isOverdueShow;
    }

    public String getIsShowInMarket() {
        return isShowInMarket;
    }

    public int getNum() {
        return num;
    }

    public int getPlateFlag() {
        return plateFlag;
    }

    public void setPlateFlag(int plateFlag) {
        this.plateFlag = plateFlag;
    }

    public int getRemainDays() {
        return remainDays;
    }

    public void setRemainDays(int remainDays) {
        this.remainDays = remainDays;
    }

    public String getRemainTimes() {
        return remainTimes;
    }

    public void setRemainTimes(String remainTimes) {
        this.remainTimes = remainTimes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReceiveUserId(String receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

}
