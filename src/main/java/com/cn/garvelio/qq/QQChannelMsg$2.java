package com.cn.garvelio.qq;

import android.text.TextUtils;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.garvelio.R;

import org.json.JSONObject;

class QQChannelMsg$2 extends BaseUIListener {
    QQChannelMsg channelMsg;
    @Override
    protected void doComplete(JSONObject object) {
        super.doComplete(object);
        QQConnectUserInfoVo vo = QQConnectUserInfoVo.fromJson(object);
        String openid = channelMsg.tencent.getOpenId();
        vo.openId = openid;
        NSLogUtils.INSTANCE.iTag("NSLogUser", "qq--openid", openid);
        if (TextUtils.isEmpty(openid)) {
            channelMsg.showToast(R.string.social_sdk_toast_auth_failed_notOpenId);
        } else {
            channelMsg.onUserInfo(channelMsg.tencent.getAccessToken(), vo);
        }
    }

    protected QQChannelMsg$2() {
        super(null);
    }
}
