/*
 * Holds one single-chat recommendation of an anchor: user ID, room, nickname, icon, levels,
 * message and timestamp, all as strings. parseJson fills it from JSON, and buildJson turns it back
 * into JSON using the field names as keys. It also passes between Android components as a
 * Parcelable, where writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.cn.melritia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SingleChatRecomVo extends JsonParseInterface implements Parcelable {

    private String anchorUserId;
    private String roomId;
    private String anchorNickname;
    private String anchorIcon;
    private String anchorUserLevel;
    private String anchorLevel;
    private String anchorChatMeContent;
    private String timestamp;



    public SingleChatRecomVo() {
    }

    @Override
    public JSONObject buildJson() {
        // Each call makes a new JSONObject and stores it in the inherited json field, replacing
        // any parsed object. A put failure is printed, and the partly filled object is still
        // returned.
        try {
            json = new JSONObject();
            json.put("anchorUserId", anchorUserId);
            json.put("roomId", roomId);
            json.put("anchorNickname", anchorNickname);
            json.put("anchorIcon", anchorIcon);
            json.put("anchorUserLevel", anchorUserLevel);
            json.put("anchorLevel", anchorLevel);
            json.put("anchorChatMeContent", anchorChatMeContent);
            json.put("timestamp", timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getAnchorChatMeContent() {
        return anchorChatMeContent;
    }

    public String getAnchorIcon() {
        return anchorIcon;
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public String getAnchorNickname() {
        return anchorNickname;
    }

    public String getAnchorUserId() {
        return anchorUserId;
    }

    public String getAnchorUserLevel() {
        return anchorUserLevel;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getTimestamp() {
        return timestamp;
    }





    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null object leaves all fields as they were.
        if (jsonObject == null)
            return;
        json = jsonObject;
        anchorUserId = getString("anchorUserId");
        roomId = getString("roomId");
        anchorNickname = getString("anchorNickname");
        anchorIcon = getString("anchorIcon");
        anchorUserLevel = getString("anchorUserLevel");
        // Each field is read from the key of the same name except anchorLevel, which comes from
        // "anchorAnchorLevel"; buildJson writes it as "anchorLevel".
        anchorLevel = getString("anchorAnchorLevel");
        anchorChatMeContent = getString("anchorChatMeContent");
        timestamp = getString("timestamp");
    }

    public void setAnchorChatMeContent(String anchorChatMeContent) {
        this.anchorChatMeContent = anchorChatMeContent;
    }

    public void setAnchorIcon(String anchorIcon) {
        this.anchorIcon = anchorIcon;
    }

    public void setAnchorLevel(String anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public void setAnchorNickname(String anchorNickname) {
        this.anchorNickname = anchorNickname;
    }

    public void setAnchorUserId(String anchorUserId) {
        this.anchorUserId = anchorUserId;
    }

    public void setAnchorUserLevel(String anchorUserLevel) {
        this.anchorUserLevel = anchorUserLevel;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor. Adding or moving a
        // field means changing both, or values land in the wrong fields.
        dest.writeString(this.anchorUserId);
        dest.writeString(this.roomId);
        dest.writeString(this.anchorNickname);
        dest.writeString(this.anchorIcon);
        dest.writeString(this.anchorUserLevel);
        dest.writeString(this.anchorLevel);
        dest.writeString(this.anchorChatMeContent);
        dest.writeString(this.timestamp);
    }

    /**
     * Called by CREATOR to rebuild an object from a parcel written by writeToParcel.
     */
    protected SingleChatRecomVo(Parcel in) {
        this.anchorUserId = in.readString();
        this.roomId = in.readString();
        this.anchorNickname = in.readString();
        this.anchorIcon = in.readString();
        this.anchorUserLevel = in.readString();
        this.anchorLevel = in.readString();
        this.anchorChatMeContent = in.readString();
        this.timestamp = in.readString();
    }

    @Override
    public String getShortName() {
        // The short name is the fixed string "chats", not the lower-cased class name used by
        // several other VOs.
        return "chats";
    }

    /**
     * Android looks up this static CREATOR field to unparcel the class; newArray allocates a typed
     * array of the given size.
     */
    public static final Parcelable.Creator<SingleChatRecomVo> CREATOR = new Parcelable.Creator<SingleChatRecomVo>() {
        public SingleChatRecomVo createFromParcel(Parcel source) {
            return new SingleChatRecomVo(source);
        }

        public SingleChatRecomVo[] newArray(int size) {
            return new SingleChatRecomVo[size];
        }
    };

}
