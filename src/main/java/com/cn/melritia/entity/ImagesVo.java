/*
 * Holds one image entry: big and small image addresses, an image id and an isAdd int. It is read
 * from JSON, parcelled between components and partly written back. buildJson sends only isAdd and
 * smallImage. bigImage and imageId come only from JSON, the two-argument constructor or a parcel.
 * The parcel carries the four fields but not json, so an unparcelled object has json null until
 * buildJson or parseJson sets it.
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
 * Service entity "imagesvo"; its keys are the field names.
 */
public class ImagesVo extends JsonParseInterface implements Parcelable {

    private String bigImage;
    private int imageId;
    private int isAdd;
    private String smallImage;

    @Override
    public String getShortName() {
        return ImagesVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /**
     * A new object replaces json on every call. A null smallImage is left out by put, while isAdd
     * is always written, as 0 when unset.
     */
    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("isAdd", isAdd);
            put("smallImage", smallImage);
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
        bigImage = getString("bigImage");
        imageId = getInt("imageId", 0);
        isAdd = getInt("isAdd", 0);
        smallImage = getString("smallImage");
    }

    public String getBigImage() {
        return bigImage;
    }

    public int getImageId() {
        return imageId;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public ImagesVo() {
    }

    /**
     * Sets only the two addresses; imageId and isAdd stay 0 and json stays null.
     */
    public ImagesVo(String smallImage, String bigImage) {
        this.smallImage = smallImage;
        this.bigImage = bigImage;
    }

    protected ImagesVo(Parcel in) {
        bigImage = in.readString();
        // Reads in the same order writeToParcel writes (string, int, int, string); a mismatch
        // would misread every later field.
        imageId = in.readInt();
        isAdd = in.readInt();
        smallImage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bigImage);
        dest.writeInt(imageId);
        dest.writeInt(isAdd);
        dest.writeString(smallImage);
    }

    public static final Creator<ImagesVo> CREATOR = new Creator<ImagesVo>() {
        @Override
        public ImagesVo createFromParcel(Parcel in) {
            return new ImagesVo(in);
        }

        @Override
        public ImagesVo[] newArray(int size) {
            return new ImagesVo[size];
        }
    };

}
