/*
 * Represents one short-video item from the service and lets it travel between Android components.
 * parseJson fills eleven fields from JSON. writeToParcel and the Parcel constructor copy the same
 * eleven fields in one fixed order, and CREATOR lets the platform rebuild instances from a Parcel.
 * The inherited json is not parceled, so a rebuilt copy carries only these fields. setZanCount is
 * the only setter, letting the like count change after parsing.
 */
package com.cn.melritia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Service entity "smallvideovo"; its keys are the field names.
 */
public class SmallVideoVo extends JsonParseInterface implements Parcelable {

    private String coverUrl;
    private String headImg;
    private String id;
    private int liveStatus;
    private String nickName;
    private String playUrl;
    private String userId;
    private int zanCount;
    private String roomId;
    private String userLevel;
    private String anchorLevel;

    @Override
    public String getShortName() {
        return SmallVideoVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        coverUrl = getString("coverUrl");
        headImg = getString("headImg");
        id = getString("id");
        liveStatus = getInt("liveStatus", 0);
        nickName = getString("nickName");
        playUrl = getString("playUrl");
        userId = getString("userId");
        zanCount = getInt("zanCount", 0);
        roomId = getString("roomId");
        userLevel = getString("userLevel");
        anchorLevel = getString("anchorLevel");
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getId() {
        return id;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public int getZanCount() {
        return zanCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }

    /**
     * The empty constructor is used before parseJson; the Parcel constructor below is for CREATOR.
     */
    public SmallVideoVo() {
    }

    /**
     * Reads must follow the exact order and types of writeToParcel. Adding or moving a field in
     * one method without the other shifts every later value.
     */
    protected SmallVideoVo(Parcel in) {
        coverUrl = in.readString();
        headImg = in.readString();
        id = in.readString();
        liveStatus = in.readInt();
        nickName = in.readString();
        playUrl = in.readString();
        userId = in.readString();
        zanCount = in.readInt();
        roomId = in.readString();
        userLevel = in.readString();
        anchorLevel = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverUrl);
        dest.writeString(headImg);
        dest.writeString(id);
        dest.writeInt(liveStatus);
        dest.writeString(nickName);
        dest.writeString(playUrl);
        dest.writeString(userId);
        dest.writeInt(zanCount);
        dest.writeString(roomId);
        dest.writeString(userLevel);
        dest.writeString(anchorLevel);
    }

    /**
     * Android looks up this public static CREATOR field by name when unparceling; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<SmallVideoVo> CREATOR = new Creator<SmallVideoVo>() {
        @Override
        public SmallVideoVo createFromParcel(Parcel in) {
            return new SmallVideoVo(in);
        }

        @Override
        public SmallVideoVo[] newArray(int size) {
            return new SmallVideoVo[size];
        }
    };

}
