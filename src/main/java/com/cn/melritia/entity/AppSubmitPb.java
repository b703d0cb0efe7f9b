/*
 * Collects a user feedback submission, filled through its setters and sent by buildJson as keys
 * "a" to "d" for contact, description, content and diagnosisResult. parseJson keeps the incoming
 * object but copies no field from it, so the values come from the setters alone; toString lists
 * all four.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSubmitPb extends JsonParseInterface {

    private String contact;
    private String description;
    private String content;
    private String diagnosisResult;

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        this.json = json;
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            // A JSONException from any put is printed and the json field is still returned.
            put("a", contact);
            put("b", description);
            put("c", content);
            put("d", diagnosisResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getShortName() {
        return AppSubmitPb.class.getSimpleName().toLowerCase();
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDiagnosisResult(String diagnosisResult) {
        this.diagnosisResult = diagnosisResult;
    }

    @Override
    public String toString() {
        return "AppSubmitPb{" +
                "contact='" + contact + '\'' +
                ", description='" + description + '\'' +
                ", content='" + content + '\'' +
                ", diagnosisResult='" + diagnosisResult + '\'' +
                '}';
    }
}
