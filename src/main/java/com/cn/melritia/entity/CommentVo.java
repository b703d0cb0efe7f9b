/*
 * Represents one comment with its author, target and replies, and moves it between JSON and
 * Android Parcels. parseJson fills the scalar fields and then reads the reply list from the same
 * object. The three build methods write ten scalar keys back out, and the Parcel constructor and
 * writeToParcel copy eleven fields in one fixed order. The reply list travels only through JSON:
 * it is neither built nor parcelled. readFlag is parsed and parcelled but never built.
 */
package com.cn.melritia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Service entity "commentvo"; its keys are the field names.
 */
public class CommentVo extends JsonParseInterface implements Parcelable {

    private String avatar;
    /**
     * commentId is a long read with getLong, while toCommentId, which a setter also accepts as a
     * long, is stored as a string.
     */
    private long commentId;
    private String commentTime;
    private String content;
    private String nickname;
    private int readFlag;
    private String toNickname;
    private String userId;
    private boolean isLevelTwo;
    /**
     * commentType is held as a string; the int setter turns 3 into "3", so the built object
     * carries its text form.
     */
    private String commentType;
    private String toCommentId;
    /** The replies to this comment. */
    private List<CommentVo> commentList;

    @Override
    public String getShortName() {
        return CommentVo.class.getSimpleName().toLowerCase();
    }

    /**
     * Replaces json with a new object of ten keys; commentList and readFlag are not written. A
     * JSONException from put is printed and the partial object is returned.
     */
    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("avatar", avatar);
            put("commentId", commentId);
            put("commentTime", commentTime);
            put("content", content);
            put("nickname", nickname);
            put("toNickname", toNickname);
            put("userId", userId);
            put("isLevelTwo", isLevelTwo);
            put("commentType", commentType);
            put("toCommentId", toCommentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes the same keys in the same order as buildJson and also overwrites json;
     * buildJson2CommentId below does the same.
     */
    public JSONObject buildJson2Comment() {
        try {
            json = new JSONObject();
            put("avatar", avatar);
            put("commentId", commentId);
            put("commentTime", commentTime);
            put("content", content);
            put("nickname", nickname);
            put("toNickname", toNickname);
            put("userId", userId);
            put("isLevelTwo", isLevelTwo);
            put("commentType", commentType);
            put("toCommentId", toCommentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildJson2CommentId() {
        try {
            json = new JSONObject();
            put("avatar", avatar);
            put("commentId", commentId);
            put("commentTime", commentTime);
            put("content", content);
            put("nickname", nickname);
            put("toNickname", toNickname);
            put("userId", userId);
            put("isLevelTwo", isLevelTwo);
            put("commentType", commentType);
            put("toCommentId", toCommentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Null input returns early with all fields untouched. Otherwise json is set first, because the
     * getters that follow take only a key name.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        avatar = getString("avatar");
        commentId = getLong("commentId", 0);
        commentTime = getString("commentTime");
        content = getString("content");
        nickname = getString("nickname");
        readFlag = getInt("readFlag", 0);
        toNickname = getString("toNickname");
        userId = getString("userId");
        isLevelTwo = getBoolean("isLevelTwo", false);
        commentType = getString("commentType");
        toCommentId = getString("toCommentId");
        // The whole object is turned back into a string for JsonUtil, which is given CommentVo as
        // the element type and "commentList" as the key.
        commentList = JsonUtil.parseJSonList(CommentVo.class, json.toString(), "commentList");
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<CommentVo> getCommentList() {
        return commentList;
    }

    public boolean isLevelTwo() {
        return isLevelTwo;
    }

    public void setLevelTwo(boolean isLevelTwo) {
        this.isLevelTwo = isLevelTwo;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    /**
     * String.valueOf stores 2 as "2", the same string form parseJson reads into this field.
     */
    public void setCommentType(int commentType) {
        this.commentType = String.valueOf(commentType);
    }

    public void setToCommentId(String toCommentId) {
        this.toCommentId = toCommentId;
    }

    public void setToCommentId(long toCommentId) {
        this.toCommentId = String.valueOf(toCommentId);
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit one, so this keeps new CommentVo()
     * available.
     */
    public CommentVo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one method must be
     * mirrored in the other, or values land in the wrong fields. commentList and json are not
     * restored, so a parcelled comment arrives with a null reply list.
     */
    protected CommentVo(Parcel in) {
        avatar = in.readString();
        commentId = in.readLong();
        commentTime = in.readString();
        content = in.readString();
        nickname = in.readString();
        readFlag = in.readInt();
        toNickname = in.readString();
        userId = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isLevelTwo = in.readByte() != 0;
        commentType = in.readString();
        toCommentId = in.readString();
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeLong(commentId);
        dest.writeString(commentTime);
        dest.writeString(content);
        dest.writeString(nickname);
        dest.writeInt(readFlag);
        dest.writeString(toNickname);
        dest.writeString(userId);
        dest.writeByte((byte) (isLevelTwo ? 1 : 0));
        dest.writeString(commentType);
        dest.writeString(toCommentId);
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR. It rebuilds a comment
     * through the Parcel constructor and sizes arrays for typed parcel reads.
     */
    public static final Creator<CommentVo> CREATOR = new Creator<CommentVo>() {
        @Override
        public CommentVo createFromParcel(Parcel in) {
            return new CommentVo(in);
        }

        @Override
        public CommentVo[] newArray(int size) {
            return new CommentVo[size];
        }
    };

}
