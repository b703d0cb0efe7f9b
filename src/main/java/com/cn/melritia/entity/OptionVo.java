/*
 * One selectable option, made of text content and a select flag. parseJson reads both, and
 * buildJson sends only select, so calling setSelect and then buildJson yields the choice. It is
 * also Parcelable, so writeToParcel and the Parcel constructor must keep the same order: content
 * first, then select.
 */
package com.cn.melritia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "optionvo"; its keys are the field names.
 */
public class OptionVo extends JsonParseInterface implements Parcelable {

    private String content;
    private boolean select;

    @Override
    public String getShortName() {
        return OptionVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("select", select);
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
        content = getString("content");
        select = getBoolean("select", false);
    }

    public String getContent() {
        return content;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public OptionVo() {
    }

    protected OptionVo(Parcel in) {
        content = in.readString();
        // A byte stands in for the boolean: any non-zero byte reads as true, and writeToParcel
        // always writes 1 or 0.
        select = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeByte((byte) (select ? 1 : 0));
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays. It calls the protected Parcel
     * constructor, which restores only content and select, not json.
     */
    public static final Creator<OptionVo> CREATOR = new Creator<OptionVo>() {
        @Override
        public OptionVo createFromParcel(Parcel in) {
            return new OptionVo(in);
        }

        @Override
        public OptionVo[] newArray(int size) {
            return new OptionVo[size];
        }
    };

}
