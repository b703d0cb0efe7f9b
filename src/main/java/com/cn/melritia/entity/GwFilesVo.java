/*
 * Holds an entry of images, text, colours, times, a media type, a state and a url. parseJson fills
 * sixteen fields, buildJson and buildJson2MainAndRecharge each write the same ten into a fresh
 * object stored in json, and the Parcelable methods copy all sixteen fields in one fixed order.
 * Parcel has no keys, so the Parcel constructor and writeToParcel must list the fields in exactly
 * the same sequence and types. The inherited json field is not part of the parcel.
 */
package com.cn.melritia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Service entity "gwfilesvo"; its keys are the field names.
 */
public class GwFilesVo extends JsonParseInterface implements Parcelable {

    private String appShowImg;
    private String beginTime;
    private String content;
    private String contentColor;
    private String beginTimeFormat;
    private String endTimeFormat;
    /**
     * mediaType and state are the only int fields; every other field, the times included, is text.
     */
    private int mediaType;
    private String newspaperImg;
    private int state;
    private String subtitle;
    private String title;
    private String titleColor;
    private String upDataTime;
    private String url;
    private String bannerType;
    private String showPage;

    @Override
    public String getShortName() {
        return GwFilesVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            // Writes ten of the sixteen fields; beginTimeFormat, endTimeFormat, newspaperImg,
            // subtitle, titleColor and upDataTime are read by parseJson but not sent.
            json = new JSONObject();
            put("appShowImg", appShowImg);
            put("beginTime", beginTime);
            put("content", content);
            put("contentColor", contentColor);
            put("mediaType", mediaType);
            put("state", state);
            put("title", title);
            put("url", url);
            put("bannerType", bannerType);
            put("showPage", showPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes the same ten keys as buildJson and, like it, replaces the inherited json object on
     * every call.
     */
    public JSONObject buildJson2MainAndRecharge() {
        try {
            json = new JSONObject();
            put("appShowImg", appShowImg);
            put("beginTime", beginTime);
            put("content", content);
            put("contentColor", contentColor);
            put("mediaType", mediaType);
            put("state", state);
            put("title", title);
            put("url", url);
            put("bannerType", bannerType);
            put("showPage", showPage);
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
        appShowImg = getString("appShowImg");
        beginTime = getString("beginTime");
        content = getString("content");
        contentColor = getString("contentColor");
        beginTimeFormat = getString("beginTimeFormat");
        endTimeFormat = getString("endTimeFormat");
        // mediaType and state pass 0 as the default. newspaperImg is read last here but sits after
        // mediaType in the parcel, because the parcel order does not follow this key order.
        mediaType = getInt("mediaType", 0);
        state = getInt("state", 0);
        subtitle = getString("subtitle");
        title = getString("title");
        titleColor = getString("titleColor");
        upDataTime = getString("upDataTime");
        url = getString("url");
        bannerType = getString("bannerType");
        showPage = getString("showPage");
        newspaperImg = getString("newspaperImg");
    }

    public String getAppShowImg() {
        return appShowImg;
    }

    public void setAppShowImg(String appShowImg) {
        this.appShowImg = appShowImg;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentColor() {
        return contentColor;
    }

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    public String getBeginTimeFormat() {
        return beginTimeFormat;
    }

    public String getEndTimeFormat() {
        return endTimeFormat;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getNewspaperImg() {
        return newspaperImg;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getUpDataTime() {
        return upDataTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public void setShowPage(String showPage) {
        this.showPage = showPage;
    }

    /**
     * setShowPage(1) stores "1", so showPage stays text for both overloads.
     */
    public void setShowPage(int showPage) {
        this.showPage = String.valueOf(showPage);
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor.
     */
    public GwFilesVo() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them. Moving one line here without the
     * matching change there shifts every later value; for example, reading state before
     * newspaperImg would call readInt on the slot that holds a string. json is not restored by
     * this constructor.
     */
    protected GwFilesVo(Parcel in) {
        appShowImg = in.readString();
        beginTime = in.readString();
        content = in.readString();
        contentColor = in.readString();
        beginTimeFormat = in.readString();
        endTimeFormat = in.readString();
        mediaType = in.readInt();
        newspaperImg = in.readString();
        state = in.readInt();
        subtitle = in.readString();
        title = in.readString();
        titleColor = in.readString();
        upDataTime = in.readString();
        url = in.readString();
        bannerType = in.readString();
        showPage = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor: appShowImg, beginTime,
        // content, contentColor, beginTimeFormat, endTimeFormat, mediaType, newspaperImg, state,
        // subtitle, title, titleColor, upDataTime, url, bannerType, showPage. flags is not used.
        dest.writeString(appShowImg);
        dest.writeString(beginTime);
        dest.writeString(content);
        dest.writeString(contentColor);
        dest.writeString(beginTimeFormat);
        dest.writeString(endTimeFormat);
        dest.writeInt(mediaType);
        dest.writeString(newspaperImg);
        dest.writeInt(state);
        dest.writeString(subtitle);
        dest.writeString(title);
        dest.writeString(titleColor);
        dest.writeString(upDataTime);
        dest.writeString(url);
        dest.writeString(bannerType);
        dest.writeString(showPage);
    }

    /**
     * Parcelable requires this public static CREATOR field; Android calls createFromParcel to
     * rebuild a GwFilesVo and newArray to size typed arrays.
     */
    public static final Creator<GwFilesVo> CREATOR = new Creator<GwFilesVo>() {
        @Override
        public GwFilesVo createFromParcel(Parcel in) {
            return new GwFilesVo(in);
        }

        @Override
        public GwFilesVo[] newArray(int size) {
            // Returns an array of nulls of the requested size; callers fill the slots.
            return new GwFilesVo[size];
        }
    };

}
