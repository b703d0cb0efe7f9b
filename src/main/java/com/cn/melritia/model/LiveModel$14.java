package com.cn.melritia.model;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.listener.OnGetDataListener;

import org.json.JSONObject;

/**
 * Sets the application flag from "hide"; optBoolean gives false when the field is missing.
 */
class LiveModel$14 implements OnGetDataListener {
    public void onFail() {
    }

    public void onSuccess(Object... object) {
        try {
            Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
            if (result != null && result.status == 0) {
                // Only a successful status changes the flag, so failures keep the previous value.
                boolean status = new JSONObject((String) object[0]).optBoolean("hide");
                MelritiaApplication.getInstance().setFlag(status);
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }
}
