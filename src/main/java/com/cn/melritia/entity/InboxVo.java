/*
 * Holds one inbox message: content, title, sendTime, timestampFormat, url, image and mediaType.
 * parseJson reads all seven keys, but buildJson writes only six and leaves out url, so url is only
 * ever filled from service data. Some fields have only setters and some only getters.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "inboxvo"; its keys are the field names.
 */
public class InboxVo extends JsonParseInterface {

    private String content;
    /**
     * Read with getLong, so a value past the int range such as 3000000000 is kept whole; a missing
     * key gives 0.
     */
    private long sendTime;
    private String timestampFormat;
    private String title;
    private String url;
    private String image;
    private int mediaType;

    @Override
    public String getShortName() {
        return InboxVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /**
     * Builds a new object on each call. sendTime and mediaType are always written, as 0 when
     * unset, while a null string field is left out by put.
     */
    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("content", content);
            put("sendTime", sendTime);
            put("timestampFormat", timestampFormat);
            put("title", title);
            put("image", image);
            put("mediaType", mediaType);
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
        sendTime = getLong("sendTime", 0);
        timestampFormat = getString("timestampFormat");
        title = getString("title");
        url = getString("url");
        image = getString("image");
        // mediaType is 0 when the key is absent or not numeric, the same as a stored 0.
        mediaType = getInt("mediaType", 0);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getTimestampFormat() {
        return timestampFormat;
    }

    public void setTimestampFormat(String timestampFormat) {
        this.timestampFormat = timestampFormat;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

}
