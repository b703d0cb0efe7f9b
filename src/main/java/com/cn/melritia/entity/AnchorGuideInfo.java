/*
 * Carries a streamer's profile card: parseJson fills it from server JSON, getHeightAndWeight
 * formats body data for display, and the Parcelable methods let it move between Android
 * components. buildJson sends nothing but a new empty JSONObject.
 */
package com.cn.melritia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AnchorGuideInfo extends JsonParseInterface implements Parcelable {
    public String userId;
    public String roomId;
    public String nickName;
    public String headImg;
    public String city;
    public int sex;
    public int age;
    public String remark;
    private int height;
    private int weight;
    /**
     * The defaults "V0" and "S0" stay after parseJson, which never reads these two keys; they
     * change only by direct assignment or when read back from a parcel.
     */
    public String userLevel = "V0";
    public String anchorLevel = "S0";
    /**
     * isAccosted and imgVoList are not written to the parcel, so an instance rebuilt by CREATOR
     * has isAccosted false and imgVoList null.
     */
    public boolean isAccosted = false;
    public List<AnchorShowImgVo> imgVoList;
    public int liveState;

    public AnchorGuideInfo() {
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Treats 0 as unknown and uses whichever value is set: 170 and 55 give "170cm/55kg", 170 and 0
     * give "170cm", 0 and 55 give "55kg", and both 0 give null, so callers must handle null.
     */
    public String getHeightAndWeight() {
        if (height == 0 && weight == 0) {
            return null;
        } else if (height != 0 && weight != 0) {
            return height + "cm" + "/" + weight + "kg";
        } else if (height != 0) {
            return height + "cm";
        } else {
            return weight + "kg";
        }
    }

    @Override
    public String getShortName() {
        return AnchorGuideInfo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        this.json = json;
        userId = getString("userId");
        roomId = getString("roomId");
        nickName = getString("nickName");
        headImg = getString("headImg");
        city = getString("city");
        sex = getInt("sex", 0);
        age = getInt("age", 0);
        remark = getString("remark");
        height = getInt("height", 0);
        weight = getInt("weight", 0);
        // The image list is parsed from the full JSON text under the "imgs" key, not through the
        // getString helpers.
        imgVoList = (List<AnchorShowImgVo>) (List) JsonUtil.parseJSonList(AnchorShowImgVo.class,json.toString(),"imgs");
        liveState = getInt("liveState", 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.roomId);
        dest.writeString(this.nickName);
        dest.writeString(this.headImg);
        dest.writeString(this.city);
        dest.writeInt(this.sex);
        dest.writeInt(this.age);
        dest.writeString(this.remark);
        dest.writeInt(this.height);
        dest.writeInt(this.weight);
        dest.writeString(this.userLevel);
        dest.writeString(this.anchorLevel);
        dest.writeInt(this.liveState);
    }

    protected AnchorGuideInfo(Parcel in) {
        this.userId = in.readString();
        this.roomId = in.readString();
        this.nickName = in.readString();
        this.headImg = in.readString();
        this.city = in.readString();
        this.sex = in.readInt();
        this.age = in.readInt();
        this.remark = in.readString();
        this.height = in.readInt();
        this.weight = in.readInt();
        this.userLevel = in.readString();
        this.anchorLevel = in.readString();
        this.liveState = in.readInt();
    }

    public static final Parcelable.Creator<AnchorGuideInfo> CREATOR = new Parcelable.Creator<AnchorGuideInfo>() {
        @Override
        public AnchorGuideInfo createFromParcel(Parcel source) {
            return new AnchorGuideInfo(source);
        }

        @Override
        public AnchorGuideInfo[] newArray(int size) {
            return new AnchorGuideInfo[size];
        }
    };
}
