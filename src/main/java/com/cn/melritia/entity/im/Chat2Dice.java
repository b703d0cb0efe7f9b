/*
 * Reads a dice message from JSON into a list of DiceVo entries and one DiceResultVo, both
 * delegated to JsonUtil; it parses only and builds no JSON.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.DiceResultVo;
import com.cn.melritia.entity.DiceVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Chat2Dice extends JsonParseInterface implements Serializable {

    private List<DiceVo> dataList;
    private DiceResultVo diceResultVo;

    public List<DiceVo> getDataList() {
        return dataList;
    }

    public DiceResultVo getDiceResultVo() {
        return diceResultVo;
    }

    @Override
    public String getShortName() {
        // Lower-cases with the default locale, giving "chat2dice".
        return Chat2Dice.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.json = obj;
        // The whole object is re-serialised and JsonUtil takes the "data" key; the raw-List double
        // cast is unchecked, so a wrong element type only fails when an element is used.
        dataList = (List<DiceVo>) (List) JsonUtil.parseJSonList(DiceVo.class, obj.toString(),"data");
        diceResultVo = JsonUtil.parseJSonObjectNotShortName(DiceResultVo.class, getString("crapsvo"));
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }
}
