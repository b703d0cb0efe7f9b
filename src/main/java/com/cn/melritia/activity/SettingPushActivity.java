/*
 * Push settings screen with three ways of saving. The personalised reminder switch is restored
 * from shared preferences and saved straight to the server with postTypeValue. The attention
 * switch is loaded and saved through SettingPushHelper with push type 1. The sound and vibration
 * switches only show a toast. initTitleBar assigns both switch fields and attaches their
 * listeners, so onCreate runs it before initPushHelper, before restoring the personalised switch
 * and before loading settings.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.PushSetVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.SettingPushHelper;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SettingPushActivity extends YActivity {
    /**
     * Assigned in initTitleBar. A change on this switch is saved by updatePersonalizeRemind, not
     * by the helper.
     */
    private Switch personalizeRemindSwitch;
    private Switch attentionRemindSwitch;
    private SettingPushHelper pushHelper;

    /**
     * Only loaded results of type 1 are used. The update and finish callbacks are empty, so this
     * screen shows no progress and no success or failure for helper requests.
     */
    private void initPushHelper() {
        pushHelper = new SettingPushHelper(new SettingPushHelper.SettingPushHelperCallBack() {
            @Override
            public void onPushSettingLoaded(PushSetVo result) {
                if (1 == result.getType()) {
                    // The listener is already attached, so if this changes the switch state it
                    // also calls updatePushSetting with the loaded value.
                    attentionRemindSwitch.setChecked(1 == result.getFlag());
                }
            }

            @Override
            public void onPushSettingUpdated(int pushType, boolean isSuccess) {

            }

            @Override
            public void onRequestFinished() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_push);
        registerActivity();
        initTitleBar();
        setTitleText(getString(R.string.setting_push));
        initPushHelper();
        // The listener was attached in initTitleBar. Restoring a true value changes the switch
        // from its default state and so calls updatePersonalizeRemind, which posts "y".
        personalizeRemindSwitch.setChecked(SharedPreferencesUtils.getInstance(this).isPersonalizeRemind());
        pushHelper.loadPushSettings(this,1);
    }



    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        Switch isSoundSwitch = (Switch) findViewById(R.id.setting_push_isSound);
        // These two switches store nothing; each change only shows a toast.
        isSoundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> showMsgToast("设置声音"));

        Switch isVibrationSwitch = (Switch) findViewById(R.id.setting_push_isVibration);
        isVibrationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> showMsgToast("设置振动"));

        attentionRemindSwitch = (Switch) findViewById(R.id.setting_push_attentionRemind);
        attentionRemindSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Attention reminder uses push type 1 with an empty anchor id.
            pushHelper.updatePushSetting(this,1,isChecked,"");
        });

        personalizeRemindSwitch = (Switch) findViewById(R.id.setting_push_personalizeRemind);
        personalizeRemindSwitch.setOnCheckedChangeListener(
                        (buttonView, isChecked) -> updatePersonalizeRemind(isChecked));

        RelativeLayout liveRemindRl = (RelativeLayout) findViewById(R.id.setting_push_liveRemind);
        liveRemindRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingPushActivity.this, SettingPushRemindActivity.class);
                // This extra makes SettingPushRemindActivity open in its live reminder mode.
                intent.putExtra("pushSetIsLivingRemind", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Disables the switch until the server replies, and the switch keeps its new position whatever
     * the outcome. The value is written to shared preferences only when the reply status is 0. Any
     * other status shows the server's decr text.
     */
    private void updatePersonalizeRemind(final boolean isChecked) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();

        // 过滤重复点击
        personalizeRemindSwitch.setEnabled(false);

        // Sends type 1 with "y" for on and "n" for off, along with the stored uid and token.
        MelriTiaManager.getInstance().postTypeValue(this, uid, token, 1, isChecked ? "y" : "n", this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // The switch is re-enabled only while the activity is not finishing, and no
                // message is shown for this error.
                if (!isFinishing()) {
                    personalizeRemindSwitch.setEnabled(true);
                }
            }

            @Override
            public void onResponse(String t, int i) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, t);
                    // An unparsable reply re-enables the switch with no toast and no saved change.
                    if (result == null) {
                        personalizeRemindSwitch.setEnabled(true);
                        return;
                    }
                    if (result.status == 0) {
                        SharedPreferencesUtils.getInstance(SettingPushActivity.this).setPersonalizeRemind(isChecked);
                    } else {
                        showMsgToast(result.decr);
                    }
                    personalizeRemindSwitch.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
