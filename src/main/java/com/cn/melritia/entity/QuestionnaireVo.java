/*
 * Holds one questionnaire question: an id, a type, a title, a list of OptionVo options and an
 * answer string. It fills from JSON through parseJson and can also travel between Android
 * components as a Parcelable. answer is the only field with a setter. A caller can store the
 * chosen answer there before parceling, and it survives because writeToParcel includes it.
 */
package com.cn.melritia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Service entity "questionnairevo"; its keys are the field names.
 */
public class QuestionnaireVo extends JsonParseInterface implements Parcelable {

    private String answer;
    private int id;
    private List<OptionVo> optionVoList;
    private String title;
    private int type;

    @Override
    public String getShortName() {
        return QuestionnaireVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        answer = getString("answer");
        id = getInt("id", 0);
        // The stored object is serialized back to text and passed with the key "optionVoList". The
        // elements become OptionVo instances.
        optionVoList = JsonUtil.parseJSonList(OptionVo.class, json.toString(), "optionVoList");
        title = getString("title");
        type = getInt("type", 0);
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getId() {
        return id;
    }

    public List<OptionVo> getOptionVoList() {
        return optionVoList;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public QuestionnaireVo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: answer, id, option list, title, type.
     * Reordering either method alone would shift every later value. The inherited json field is
     * not restored, so a parceled copy holds only these five fields.
     */
    protected QuestionnaireVo(Parcel in) {
        answer = in.readString();
        id = in.readInt();
        // createTypedArrayList needs OptionVo.CREATOR, so OptionVo must stay Parcelable. A list
        // written as null comes back as null.
        optionVoList = in.createTypedArrayList(OptionVo.CREATOR);
        title = in.readString();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answer);
        dest.writeInt(id);
        dest.writeTypedList(optionVoList);
        dest.writeString(title);
        dest.writeInt(type);
    }

    public static final Creator<QuestionnaireVo> CREATOR = new Creator<QuestionnaireVo>() {
        @Override
        public QuestionnaireVo createFromParcel(Parcel in) {
            return new QuestionnaireVo(in);
        }

        @Override
        public QuestionnaireVo[] newArray(int size) {
            return new QuestionnaireVo[size];
        }
    };

}
