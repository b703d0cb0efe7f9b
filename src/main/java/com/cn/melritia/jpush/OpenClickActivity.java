/*
 * Activity that opens when the user taps a JPush notification. It extracts the message JSON from
 * its intent and reports the open to JPush. It then either routes the extras through
 * JPushManager.handlePushMessage or just brings the app to its main page, and finishes itself. It
 * sets no layout; all work happens from onCreate.
 */
package com.cn.melritia.jpush;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.cn.selvenor.util.NSLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光唤醒app，并处理通知信息的页面
 */

public class OpenClickActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleNotificationIntent();
    }

    /**
     * 解析通知栏信息，统计打开信息，处理下一步逻辑
     */
    private void handleNotificationIntent() {
        NSLogUtils.INSTANCE.i("OpenClickActivity","用户点击打开了通知");

        String msgContent = null;
        // The message arrives either as the intent's data URI or as the "JMessageExtra" extra. The
        // data is preferred, and the extras are read only when the data is absent or empty.
        if (getIntent().getData() != null) {
            msgContent = (getIntent().getData()).toString();
        }

        if (TextUtils.isEmpty(msgContent) && getIntent().getExtras() != null) {
            msgContent = getIntent().getExtras().getString("JMessageExtra");
        }

        NSLogUtils.INSTANCE.i("OpenClickActivity","推送通知--msg content is " + msgContent);
        // With no message there is nothing to report or route.
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }

        try {
            JSONObject objectObj = new JSONObject(msgContent);
            String msgId = objectObj.optString("msg_id");
            // rom_type is narrowed to a byte because reportNotificationOpened takes the platform
            // as a byte; a missing value gives 0.
            byte platform = (byte) objectObj.optInt("rom_type");
            String title = objectObj.optString("n_title");
            String content = objectObj.optString("n_content");
            String extra = objectObj.optString("n_extras");

            NSLogUtils.INSTANCE.i("OpenClickActivity","platform:", platformName(platform)
                    ,"msgId:", msgId
                    ,"title:", title
                    ,"content:", content
                    ,"extras:", extra);

            //上报点击事件，并统计
            JPushInterface.reportNotificationOpened(this, msgId, platform);

            //判断是否携带有附加字段
            boolean matchValue = !TextUtils.isEmpty(extra) && !"{}".equals(extra);
            // Extras that are missing, empty or exactly "{}" count as no payload. Anything else,
            // even invalid JSON, goes to handlePushMessage, and its JSONException lands in the
            // catch below.
            if(matchValue) {
                JPushManager.handlePushMessage(this,extra);
            }else{
                //单纯激活app即可---跳转到主界面
                NSLogUtils.INSTANCE.i("OpenClickActivity","没有附加字段--表示单纯启动");
                JPushManager.gotoMainPage(this);
            }
            // finish runs after either branch and also in the catch.
            finish();
        }catch(JSONException e) {
            NSLogUtils.INSTANCE.e("OpenClickActivity","parse notification error");
            finish();
        }
    }

    /**
     * Builds a label used only in the log. A value with no matching case, including 0, keeps
     * "jpush". Case 8 is the last case, so it needs no break.
     */
    private String platformName(byte platform) {
        String platformName = "jpush";
        switch (platform) {
            case 1:
                platformName = "xiaomi";
                break;

            case 2:
                platformName = "huawei";
                break;
            case 3:
                platformName = "meizu";
                break;
            case 4:
                platformName = "oppo";
                break;
            case 5:
                platformName = "vivo";
                break;

            case 6:
                platformName = "asus";
                break;

            case 8:
                platformName = "fcm";
        }
        return platformName;
    }
}
