/*
 * One screen with two modes, chosen by the "pushSetIsLivingRemind" extra. Live mode inflates a
 * master switch plus a list of anchors, each with its own switch. The other mode inflates a single
 * attention switch. Settings load through SettingPushHelper as type 2 in live mode or type 1
 * otherwise. The master and attention switches send type 2 and type 1, and each list row sends
 * type 3 with its anchor id. Every load or update shows progress, which onRequestFinished hides.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Switch;

import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.PushSetVo;
import com.cn.melritia.helper.SettingPushHelper;
import com.cn.melritia.util.ImageLoaderUtilsKt;

import java.util.ArrayList;
import java.util.List;

public class SettingPushRemindActivity extends YActivity {

    /**
     * Read once in onCreate. Only the chosen mode's views are looked up, so the fields for the
     * other mode stay null.
     */
    private boolean livingRemind;

    private RecyclerViewAdapter<PushSetVo> adapter;
    /**
     * Starts empty when handed to the adapter. A loaded type 2 list replaces it through
     * dataChange.
     */
    private List<PushSetVo> pushSetList = new ArrayList<>();

    // view begin
    private Switch attentionRemindSwitch;
    private Switch livingRemindSwitch;
    private RecyclerView recyclerView;
    // view end
    private SettingPushHelper pushHelper;

    private void requestPushSettings() {
        showProgress(true);
        // Live mode loads type 2 and the notify mode loads type 1.
        int pushType = livingRemind ? 2 : 1;
        pushHelper.loadPushSettings(this,pushType);
    }

    private void initPushHelper() {
        pushHelper = new SettingPushHelper(new SettingPushHelper.SettingPushHelperCallBack() {
            @Override
            public void onPushSettingLoaded(PushSetVo result) {
                // Both types go through setRemindChecked, which only touches the views of the
                // current mode.
                if (1 == result.getType()) {
                    setRemindChecked(1 == result.getFlag());
                } else if (2 == result.getType()) {
                    setRemindChecked(1 == result.getFlag());

                    pushSetList = result.getPushSetVoList();
                    // A null list leaves the adapter showing its previous rows.
                    if (pushSetList != null) {
                        adapter.dataChange(pushSetList);
                    }
                }
            }

            @Override
            public void onPushSettingUpdated(int pushType, boolean isSuccess) {
                // In live mode, every update except per-anchor type 3 shows the list on success
                // and hides it on failure. For example, if turning the master switch on fails, the
                // list is hidden while the switch stays checked.
                if (livingRemind && pushType!= 3) {
                    recyclerView.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onRequestFinished() {
                showProgress(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_push_viewstub);
        registerActivity();

        livingRemind = getIntent().getBooleanExtra("pushSetIsLivingRemind", false);

        // The stub must be inflated before initTitleBar, or findViewById would not find the
        // switches and list it binds.
        if (livingRemind) {
            ViewStub liveRemindStub = (ViewStub) findViewById(R.id.setting_push_viewStub_liveRemind);
            liveRemindStub.inflate();

            setTitleText(getString(R.string.setting_push_liveReminding));
        } else {
            ViewStub notifyStub = (ViewStub) findViewById(R.id.setting_push_viewStub_notify);
            notifyStub.inflate();

            setTitleText(getString(R.string.setting_push_msgNotify));
        }

        // The helper is created after the views exist, and requestPushSettings runs last because
        // its callbacks write to those views and the adapter.
        initTitleBar();
        initProgressView();
        initPushHelper();
        requestPushSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        if (livingRemind) {
            recyclerView = (RecyclerView) findViewById(com.jj.shows.R.id.recyclerView);

            livingRemindSwitch = (Switch) findViewById(R.id.setting_push_livingRemind);
            livingRemindSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The list is shown or hidden at once, before the server answers.
                // onPushSettingUpdated may change it again when the answer arrives.
                recyclerView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                sendPushSetting(2, isChecked, "");
            });

            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            adapter = new RecyclerViewAdapter<PushSetVo>(this, R.layout.lv_item_push_live_remind, pushSetList) {
                @Override
                public void convert(RecyclerViewHolder holder, PushSetVo item) {
                    holder.setText(R.id.live_remind_lv_item_name, item.getNickname());

                    ImageView logoIv = (ImageView) holder.getView(R.id.live_remind_lv_item_image);
                    ImageLoaderUtilsKt.setImageDefaultUserIconUrl(logoIv, item.getIcon());

                    Switch livingRemindSwitch = (Switch) holder.getView(R.id.live_remind_person_livingRemind);
                    // 复用的条目上仍挂着上一个主播的监听，先移除再设置状态
                    livingRemindSwitch.setOnCheckedChangeListener(null);
                    if (1 == item.getFlag()) {
                        livingRemindSwitch.setChecked(true);
                    } else {
                        livingRemindSwitch.setChecked(false);
                    }
                    // The listener is attached after the state has been set, so binding a row
                    // sends nothing. Only a user toggle sends type 3 with the anchor id as text.
                    livingRemindSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> sendPushSetting(3, isChecked, String.valueOf(item.getAnchorId())));
                }

            };
            recyclerView.setAdapter(adapter);
        } else {
            attentionRemindSwitch = (Switch) findViewById(R.id.setting_push_attentionRemind);
            attentionRemindSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                sendPushSetting(1, isChecked, "");
            });
        }
    }

    /**
     * Each switch already has its change listener, so if this changes the state it also sends an
     * update. In live mode, a loaded flag of 1 sends type 2 with true.
     */
    private void setRemindChecked(boolean isChecked) {
        if (livingRemind) {
            livingRemindSwitch.setChecked(isChecked);
            recyclerView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else {
            attentionRemindSwitch.setChecked(isChecked);
        }
    }

    /**
     * Progress shown here is hidden by onRequestFinished in the helper callback.
     */
    private void sendPushSetting(int pushType, boolean isChecked, String anchorId) {
        showProgress(true);
        pushHelper.updatePushSetting(this,pushType,isChecked,anchorId);
    }
}
