/*
 * Represents one dynamic entry with its text, counters, publish time, zan flag and image list, and
 * moves it between JSON and Android Parcels. After a non-null parse, parseJson leaves all ten
 * fields filled and the image list non-null. The three build methods write the same eight scalar
 * keys, leaving out imagesVo and publishFromType. The Parcel constructor and writeToParcel copy
 * all ten fields in one fixed order, images included.
 */
package com.cn.melritia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Service entity "dynamicinfovo"; its keys are the field names.
 */
public class DynamicInfoVo extends JsonParseInterface implements Parcelable {

    private int commentTotalNum;
    private String diaryTextInfo;
    /**
     * dynamicId and readNum are longs, read with getLong and written as longs; setDynamicId also
     * accepts the id as text.
     */
    private long dynamicId;
    private List<ImagesDynamicVo> imagesVo;
    private int prizeTotalNum;
    private String publishTime;
    private long readNum;
    private boolean zan;
    /**
     * dataType is a string; the int setter stores 1 as "1".
     */
    private String dataType;
    /**
     * publishFromType is read from JSON and carried through Parcels, but it has no setter and no
     * build method writes it.
     */
    private int publishFromType;

    @Override
    public String getShortName() {
        return DynamicInfoVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /**
     * Replaces json with a new eight-key object; a JSONException from put is printed and the
     * partial object is returned.
     */
    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("commentTotalNum", commentTotalNum);
            put("diaryTextInfo", diaryTextInfo);
            put("dynamicId", dynamicId);
            put("prizeTotalNum", prizeTotalNum);
            put("publishTime", publishTime);
            put("readNum", readNum);
            put("zan", zan);
            put("dataType", dataType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Same keys and order as buildJson, and buildJson2GetDynamic below is identical as well; all
     * three overwrite json.
     */
    public JSONObject buildJson2DynamicId() {
        try {
            json = new JSONObject();
            put("commentTotalNum", commentTotalNum);
            put("diaryTextInfo", diaryTextInfo);
            put("dynamicId", dynamicId);
            put("prizeTotalNum", prizeTotalNum);
            put("publishTime", publishTime);
            put("readNum", readNum);
            put("zan", zan);
            put("dataType", dataType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildJson2GetDynamic() {
        try {
            json = new JSONObject();
            put("commentTotalNum", commentTotalNum);
            put("diaryTextInfo", diaryTextInfo);
            put("dynamicId", dynamicId);
            put("prizeTotalNum", prizeTotalNum);
            put("publishTime", publishTime);
            put("readNum", readNum);
            put("zan", zan);
            put("dataType", dataType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Null input returns before json is touched, so the old fields stay in place, including a
     * previous image list.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        commentTotalNum = getInt("commentTotalNum", 0);
        diaryTextInfo = getString("diaryTextInfo");
        dynamicId = getLong("dynamicId", 0);
        // The whole object is turned back into a string and handed to JsonUtil, with
        // ImagesDynamicVo as the element type and "imagesVo" as the key.
        imagesVo = JsonUtil.parseJSonList(ImagesDynamicVo.class, json.toString(), "imagesVo");
        // A post without pictures holds an empty list: the feed and detail screens iterate it.
        if (imagesVo == null) {
            imagesVo = new ArrayList<>();
        }
        prizeTotalNum = getInt("prizeTotalNum", 0);
        publishTime = getString("publishTime");
        readNum = getLong("readNum", 0);
        zan = getBoolean("zan", false);
        dataType = getString("dataType");
        publishFromType = getInt("publishFromType", 0);
    }

    public int getCommentTotalNum() {
        return commentTotalNum;
    }

    public void setCommentTotalNum(int commentTotalNum) {
        this.commentTotalNum = commentTotalNum;
    }

    public String getDiaryTextInfo() {
        return diaryTextInfo;
    }

    public void setDiaryTextInfo(String diaryTextInfo) {
        this.diaryTextInfo = diaryTextInfo;
    }

    public long getDynamicId() {
        return dynamicId;
    }

    /**
     * Long.parseLong turns "4521" into 4521L. Null or non-numeric text throws
     * NumberFormatException and leaves the id unchanged.
     */
    public void setDynamicId(String dynamicId) {
        this.dynamicId = Long.parseLong(dynamicId);
    }

    public void setDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
    }

    public List<ImagesDynamicVo> getImagesVo() {
        return imagesVo;
    }

    public void setImagesVo(List<ImagesDynamicVo> imagesVo) {
        this.imagesVo = imagesVo;
    }

    public int getPrizeTotalNum() {
        return prizeTotalNum;
    }

    public void setPrizeTotalNum(int prizeTotalNum) {
        this.prizeTotalNum = prizeTotalNum;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public long getReadNum() {
        return readNum;
    }

    public void setReadNum(long readNum) {
        this.readNum = readNum;
    }

    public boolean isZan() {
        return zan;
    }

    public void setZan(boolean zan) {
        this.zan = zan;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = String.valueOf(dataType);
    }

    public int getPublishFromType() {
        return publishFromType;
    }

    public DynamicInfoVo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a change to either method must be mirrored
     * in the other, or later fields are read from the wrong bytes. json is not restored.
     */
    protected DynamicInfoVo(Parcel in) {
        commentTotalNum = in.readInt();
        diaryTextInfo = in.readString();
        dynamicId = in.readLong();
        // readArrayList uses this class's loader to recreate the list elements that writeList
        // stored.
        imagesVo = in.readArrayList(getClass().getClassLoader());
        prizeTotalNum = in.readInt();
        publishTime = in.readString();
        readNum = in.readLong();
        zan = in.readByte() != 0;
        dataType = in.readString();
        publishFromType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commentTotalNum);
        dest.writeString(diaryTextInfo);
        dest.writeLong(dynamicId);
        // writeList sends each image through Parcel.writeValue, so the elements must be a type
        // Parcel can write, such as a Parcelable or Serializable.
        dest.writeList(imagesVo);
        dest.writeInt(prizeTotalNum);
        dest.writeString(publishTime);
        dest.writeLong(readNum);
        dest.writeByte((byte) (zan ? 1 : 0));
        dest.writeString(dataType);
        dest.writeInt(publishFromType);
    }

    /**
     * Required by Android's Parcelable contract; createFromParcel defers to the Parcel
     * constructor.
     */
    public static final Creator<DynamicInfoVo> CREATOR = new Creator<DynamicInfoVo>() {
        @Override
        public DynamicInfoVo createFromParcel(Parcel in) {
            return new DynamicInfoVo(in);
        }

        @Override
        public DynamicInfoVo[] newArray(int size) {
            return new DynamicInfoVo[size];
        }
    };

}
