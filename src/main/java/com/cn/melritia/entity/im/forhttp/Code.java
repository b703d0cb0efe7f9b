/*
 * A three-string payload that is serialized to and from JSON under the single-letter keys "a", "b"
 * and "c". buildJson writes all three fields, buildJson2Code writes only "a" and "c", and
 * parseJson reads all three back into the fields. Each build starts a new JSONObject in the
 * inherited json field. getShortName returns "code", the key JsonUtil.parseJSonArray and
 * parseJSonObject look under.
 */
package com.cn.melritia.entity.im.forhttp;

import com.cn.melritia.entity.JsonParseInterface;
import org.json.JSONException;
import org.json.JSONObject;

public class Code extends JsonParseInterface {

	public String code;
    public String from;
    public String uuid;

    public Code(){
    }

    @Override
    public JSONObject buildJson() {
        try {
            // A new object replaces any earlier contents of json, so a previous build or parse
            // does not leak keys into this one.
            json = new JSONObject();
            put("a", code);
            put("b", from);
            put("c", uuid);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Same as buildJson but leaves out "b", so from is never sent.
     */
    public JSONObject buildJson2Code() {
        try {
            json = new JSONObject();
            put("a", code);
            put("c", uuid);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getCode() {
        return code;
    }

    public String getFrom() {
        return from;
    }

    @Override
    public String getShortName() {
        // Yields "code", the simple class name lower-cased.
        return Code.class.getSimpleName().toLowerCase();
    }

    public String getUuid() {
        return uuid;
    }
    @Override
    public void parseJson(JSONObject json) {
    if (json != null){
            // json is replaced first because the getString calls below read from it.
            this.json = json;
            code = getString("a");
            from = getString("b");
            // Only the read of "c" is guarded. If it throws, the trace is printed and uuid keeps
            // its previous value, while code and from are already set.
            try{
                uuid = getString("c");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

   public void setCode(String code) {
        this.code = code;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // uuid is not included in this text.
        return "Code{" +
                "code='" + code + '\'' +
                ", from=" + from +
                '}';
    }
}
