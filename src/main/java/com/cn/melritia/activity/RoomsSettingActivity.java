/*
 * Lets the user turn the live room's display and message options on or off and stores them as
 * booleans in shared preferences. initTitleBar reads each stored value, with true as the default,
 * into a field and binds a Switch to it; toggling a switch only changes the field, plus for a few
 * switches an app-wide flag or an analytics or statistics call at once. saveCache writes all
 * fields in one batch, and since it is private it runs only from the title-bar back click and the
 * hardware back key.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.helper.StatisticsHelper;
import com.cn.melritia.util.AllRoomGameMessageHelper;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.jj.shows.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 手机直播间的设置
 */
public class RoomsSettingActivity extends YActivity{ 

	/**
	 * The true values here are replaced in initTitleBar by the stored values before any switch
	 * shows them.
	 */
	private boolean isRunHorn = true;// 是否显示跑道喇叭
	private boolean isGiftEffects = true;// 是否显示礼物特效
	private boolean isCarEffects = true;// 是否显示座驾特效
	private boolean isScrollNotice = true;// 是否显示滚屏公告
	private boolean isPlayPool = true;// 是否现实奖池中奖
	private boolean isShowCallHorn = true;// 是否显示收到呼叫喇叭的信息
	private boolean isShowPortalHorn = true;// 是否显示进场喇叭
    private boolean isShowAllRoomGameMessage = true;//是否显示全局游戏中奖信息
	private boolean isReceivePChat = true;// 是否接收私信
	private boolean isOpenQuality = true;//是否开启视频质量选择

	/**
	 * Writes every field in one call, so the stored values match the switches as they are at the
	 * moment back is pressed.
	 */
	private void saveCache() {
		HashMap<String, Object> map = new HashMap<>();
		map.put("isRunHorn", isRunHorn);
		map.put("isGiftEffects", isGiftEffects);
		map.put("isCarEffects", isCarEffects);
		map.put("isScrollNotice", isScrollNotice);
		map.put("isPlayPool", isPlayPool);

		map.put("isShowCallHorn", isShowCallHorn);

		map.put("isShowPortalHorn", isShowPortalHorn);
        map.put(AllRoomGameMessageHelper.getPreferenceKey(),isShowAllRoomGameMessage);
		map.put("isReceivePChat", isReceivePChat);
		//是否开启视频质量选择
		map.put("isOpenQuality", isOpenQuality);

		SharePreferenceControlUtils.putBooleanMap(this, map);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Saves before the click is passed to the base class.
			saveCache();
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initTitleBar, which finds every switch in this layout.
		setContentView(com.cn.melritia.R.layout.activity_room_setting);
		registerActivity();
		initTitleBar();
		String titleName = getString(com.cn.melritia.R.string.more_item_setting);
		setTitleText(titleName);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Saves and then still returns the base result, so the usual back handling runs.
			saveCache();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		isRunHorn = SharePreferenceControlUtils
				.getBooleanDefaultTrue(RoomsSettingActivity.this, "isRunHorn");

		isGiftEffects = SharePreferenceControlUtils
				.getBooleanDefaultTrue(RoomsSettingActivity.this,
						"isGiftEffects");

		isScrollNotice = SharePreferenceControlUtils.getBooleanDefaultTrue(
				RoomsSettingActivity.this, "isScrollNotice");

		isPlayPool = SharePreferenceControlUtils.getBooleanDefaultTrue(
				RoomsSettingActivity.this, "isPlayPool");
		if (MelritiaApplication.getInstance().receiveEnabled) {// 是否显示被呼叫喇叭
			isShowCallHorn = SharePreferenceControlUtils
					.getBooleanDefaultTrue(RoomsSettingActivity.this,
							"isShowCallHorn");
			isCarEffects = SharePreferenceControlUtils.getBooleanDefaultTrue(
					RoomsSettingActivity.this, "isCarEffects");
		} else {
			isShowCallHorn = SharePreferenceControlUtils
					.getBooleanDefaultTrue(RoomsSettingActivity.this,
							"isShowCallHorn");
			isCarEffects = SharePreferenceControlUtils.getBooleanDefaultTrue(
					RoomsSettingActivity.this, "isCarEffects");
		}

		isShowPortalHorn = SharePreferenceControlUtils.getBooleanDefaultTrue(
				RoomsSettingActivity.this, "isShowPortalHorn");

        isShowAllRoomGameMessage = AllRoomGameMessageHelper.isShowAllRoomGameMessage();

		isReceivePChat = SharePreferenceControlUtils.getBooleanDefaultTrue(
				RoomsSettingActivity.this, "isReceivePChat");
		isOpenQuality = SharePreferenceControlUtils.getBooleanDefaultTrue(
				RoomsSettingActivity.this, "isOpenQuality");

		// Each switch gets setChecked before its listener is attached, so showing the stored value
		// does not fire the analytics or statistics calls below.
		Switch isRunHornBtn = (Switch) this
				.findViewById(com.cn.melritia.R.id.room_more_setting_isRunHorn);
		isRunHornBtn.setChecked(isRunHorn);
		isRunHornBtn
				.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isRunHorn = isChecked;
					}
				});

		Switch IsGiftEffectsBtn = (Switch) this
				.findViewById(com.cn.melritia.R.id.room_more_setting_isGiftEffects);
		IsGiftEffectsBtn.setChecked(isGiftEffects);
		IsGiftEffectsBtn
				.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isGiftEffects = isChecked;
					}
				});

		Switch IsCarEffectsBtn = (Switch) this
				.findViewById(com.cn.melritia.R.id.room_more_setting_isCarEffects);
		IsCarEffectsBtn.setChecked(isCarEffects);
		IsCarEffectsBtn
				.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isCarEffects = isChecked;
					}
				});

		Switch IsScrollNoticeBtn = (Switch) this
				.findViewById(com.cn.melritia.R.id.room_more_setting_isScrollNotice);
		IsScrollNoticeBtn.setChecked(isScrollNotice);
		IsScrollNoticeBtn
				.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isScrollNotice = isChecked;
					}
				});

		Switch IsPlayPoolBtn = (Switch) this
				.findViewById(com.cn.melritia.R.id.room_more_setting_isPlayPool);
		IsPlayPoolBtn.setChecked(isPlayPool);
		IsPlayPoolBtn
				.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isPlayPool = isChecked;
					}
				});

		Switch isCallHornBtn = (Switch) this
				.findViewById(com.cn.melritia.R.id.room_more_setting_isCallHorn);
		isCallHornBtn.setChecked(isShowCallHorn);
		isCallHornBtn
				.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isShowCallHorn = isChecked;

					}
				});

		Switch isPortalHornBtn = (Switch) this
				.findViewById(com.cn.melritia.R.id.room_more_setting_isPortalHorn);
		isPortalHornBtn.setChecked(isShowPortalHorn);
		isPortalHornBtn
				.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isShowPortalHorn = isChecked;
					}
				});

        Switch isShowAllRoomGameMessageBtn = (Switch) this
                .findViewById(com.cn.melritia.R.id.room_more_setting_isShowAllRoomGameMessage);
        isShowAllRoomGameMessageBtn.setChecked(isShowAllRoomGameMessage);
        isShowAllRoomGameMessageBtn
                .setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Sends an open or close analytics event on every toggle, not only when
                        // the setting is saved.
                        MobclickAgent.onEvent(RoomsSettingActivity.this,isChecked?"open_all_room_game_message":"close_all_room_game_message");
                        isShowAllRoomGameMessage = isChecked;
                    }
                });

		Switch isReceivePChatBtn = (Switch) this
				.findViewById(com.cn.melritia.R.id.room_more_setting_isReceivePChat);
		isReceivePChatBtn.setChecked(isReceivePChat);
		isReceivePChatBtn
				.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						isReceivePChat = isChecked;
						// The app-wide flag changes at once, while the stored value waits for
						// saveCache.
						MelritiaApplication.getInstance().receivePrivateChat = isReceivePChat;
						// A statistics record is sent only when private chat is switched off.
						if(!isReceivePChat) {
							StatisticsHelper.INSTANCE.recordStatistics(21, 0L, "", -1);
						}
					}
				});
		RelativeLayout rlReceivePChat = (RelativeLayout)findViewById(com.cn.melritia.R.id.rLayout_liveQuality);
		// The video-quality row is visible only when NSLogUtils reports SHOW_LOG as true; its
		// switch is still bound and saved either way.
		rlReceivePChat.setVisibility(NSLogUtils.INSTANCE.getSHOW_LOG()?View.VISIBLE:View.GONE);
		// This local Switch shadows the boolean field of the same name, which is why the field is
		// reached through this and RoomsSettingActivity.this.
		Switch isOpenQuality = (Switch) this
				.findViewById(com.cn.melritia.R.id.room_more_setting_isOpenQuality);
		isOpenQuality.setChecked(this.isOpenQuality);
		isOpenQuality
				.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
						RoomsSettingActivity.this.isOpenQuality = isChecked;
						// Like private chat, this sets the app-wide qualityOpen flag as soon as
						// the switch is toggled.
						MelritiaApplication.getInstance().qualityOpen = RoomsSettingActivity.this.isOpenQuality;
					}
				});
	
	}

}
