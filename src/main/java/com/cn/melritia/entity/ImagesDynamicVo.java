/*
 * Holds one post image: big and small image addresses plus width and height. These are read from
 * JSON by parseJson and passed between Android components as a Parcelable. Only the four fields
 * travel in the parcel, not json. After unparcelling, the helpers therefore read nothing and the
 * inherited buildJson returns an empty object.
 */
package com.cn.melritia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "imagesdynamicvo"; its keys are the field names.
 */
public class ImagesDynamicVo extends JsonParseInterface implements Parcelable {

    private String bigImage;
    private String smallImage;
    private int width;
    private int height;

    @Override
    public String getShortName() {
        return ImagesDynamicVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        bigImage = getString("bigImage");
        smallImage = getString("smallImage");
        width = getInt("width", 0);
        height = getInt("height", 0);
    }

    public String getBigImage() {
        return bigImage;
    }

    public String getSmallImage() {
        return smallImage;
    }

    /** A landscape image (wider than high); shown alone at a wide ratio. */
    public boolean isWide() {
        // Equal sides count as not wide, and when both keys are absent both values are 0, so a
        // parsed object without dimensions is never wide.
        return width > height;
    }

    public ImagesDynamicVo() {
    }

    // A post goes to its detail screen inside DynamicInfoVo, whose parcel holds this list.
    protected ImagesDynamicVo(Parcel in) {
        // The read order bigImage, smallImage, width, height must match writeToParcel exactly;
        // swapping two lines would shift every later value.
        bigImage = in.readString();
        smallImage = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bigImage);
        dest.writeString(smallImage);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<ImagesDynamicVo> CREATOR = new Creator<ImagesDynamicVo>() {
        @Override
        public ImagesDynamicVo createFromParcel(Parcel in) {
            return new ImagesDynamicVo(in);
        }

        @Override
        public ImagesDynamicVo[] newArray(int size) {
            return new ImagesDynamicVo[size];
        }
    };
}
