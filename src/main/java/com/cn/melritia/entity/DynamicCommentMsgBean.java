/*
 * Groups a comment, a feed entry and a profile, each parsed from its own nested JSON string, and
 * lets the group pass between Android components as a Parcelable. writeToParcel and the private
 * Parcel constructor must handle the three fields in the same order (anchorinfo, commentVo,
 * dynamicInfoVo) because a Parcel is read back in sequence. buildJson returns an empty object, so
 * JSON flows in only.
 */
package com.cn.melritia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cn.selvenor.util.NSLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态信息 和评论的数据模型
 */
public class DynamicCommentMsgBean extends JsonParseInterface implements Parcelable {

    private Anchorinfo anchorinfo;//个人信息

    private CommentVo commentVo;//评论信息
    private DynamicInfoVo dynamicInfoVo;//动态信息

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject==null)
            return;
        json=jsonObject;

        // All three reads share one try block. If "commentvo" is missing, dynamicInfoVo and
        // anchorinfo are not parsed either, so the order of these calls decides which fields are
        // filled before a failure.
        try {
            commentVo = JsonUtil.parseJSonObjectNotShortName(CommentVo.class,
                    jsonObject.getString("commentvo"));
            dynamicInfoVo = JsonUtil.parseJSonObjectNotShortName(DynamicInfoVo.class,
                    jsonObject.getString("dynamicinfovo"));
            anchorinfo = JsonUtil.parseJSonObjectNotShortName(Anchorinfo.class,
                    jsonObject.getString("anchorinfo"));

        } catch (JSONException e) {
            e.printStackTrace();
            NSLogUtils.INSTANCE.e(e.getMessage());
        }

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

    @Override
    public String getShortName() {
        return DynamicCommentMsgBean.class.getSimpleName().toLowerCase();
    }

    public Anchorinfo getAnchorinfo() {
        return anchorinfo;
    }

    public void setAnchorinfo(Anchorinfo anchorinfo) {
        this.anchorinfo = anchorinfo;
    }

    public CommentVo getCommentVo() {
        return commentVo;
    }

    public void setCommentVo(CommentVo commentVo) {
        this.commentVo = commentVo;
    }

    public DynamicInfoVo getDynamicInfoVo() {
        return dynamicInfoVo;
    }

    public void setDynamicInfoVo(DynamicInfoVo dynamicInfoVo) {
        this.dynamicInfoVo = dynamicInfoVo;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the Parcel constructor reads them. Changing one order without the
        // other would place data in the wrong fields.
        dest.writeParcelable(this.anchorinfo, 0);
        dest.writeParcelable(this.commentVo, 1);
        dest.writeParcelable(this.dynamicInfoVo, 2);
    }

    /**
     * Leaves all three fields null until parseJson or the setters fill them.
     */
    public DynamicCommentMsgBean() {
    }

    private DynamicCommentMsgBean(Parcel in) {
        // Each read uses the class loader of the expected type so the nested Parcelable class can
        // be found when the object is rebuilt.
        this.anchorinfo = in.readParcelable(Anchorinfo.class.getClassLoader());
        this.commentVo = in.readParcelable(CommentVo.class.getClassLoader());
        this.dynamicInfoVo = in.readParcelable(DynamicInfoVo.class.getClassLoader());
    }

    /**
     * Required by Parcelable. It recreates instances through the private Parcel constructor.
     */
    public static final Creator<DynamicCommentMsgBean> CREATOR = new Creator<DynamicCommentMsgBean>() {
        public DynamicCommentMsgBean createFromParcel(Parcel source) {
            return new DynamicCommentMsgBean(source);
        }

        // Returns an array of the given size whose slots are all null.
        public DynamicCommentMsgBean[] newArray(int size) {
            return new DynamicCommentMsgBean[size];
        }
    };
}
