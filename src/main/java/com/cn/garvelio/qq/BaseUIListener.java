/*
 * Base Tencent UI listener that only logs. onComplete casts the result to JSONObject and hands it
 * to doComplete, which subclasses override. A failed cast or any exception thrown by an override
 * is caught and logged, so it never reaches the Tencent SDK. The constructor ignores its context.
 */
package com.cn.garvelio.qq;

import android.content.Context;

import com.cn.selvenor.util.NSLogUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUIListener implements IUiListener {
    public BaseUIListener(Context context) {

    }

    @Override
    public void onComplete(Object o) {

        try {
            doComplete((JSONObject) o);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogUser", "qq", e.getMessage());
        }

    }

    protected void doComplete(JSONObject object) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "qq--doComplete", object);

    }

    @Override
    public void onError(UiError e) {
        NSLogUtils.INSTANCE.eTag("NSLogUser", "", e.errorCode, e.errorDetail, e.errorMessage);
    }

    @Override
    public void onCancel() {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "qq--onCancel");

    }

}
