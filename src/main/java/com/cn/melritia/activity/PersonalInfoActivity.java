/*
 * Shows another user's profile and lets the logged-in user follow or unfollow them. onCreate reads
 * the target userId and an optional parceled Anchorinfo from the intent, seeds attentionState from
 * the application's stringCache, builds the image options and views, then fills the profile from
 * the parceled object or, when it is absent, from a server request in loadAnchorInfo. The like
 * button calls toggleAttention, whose callback changes attentionState and the icon only when the
 * server status is 0. On back, from the title-bar button or the key, pending requests are
 * cancelled and attentionState is returned to the caller under the "isAttention" extra.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 个人资料
 */
public class PersonalInfoActivity extends YActivity {
	/**
	 * Target user from the "userId" intent extra; used for the profile request, the follow request
	 * and the stringCache lookup.
	 */
	private String userId;
	
	/**
	 * Starts at the Java default 0; set by onCreate from the cache and by a successful
	 * toggleAttention, and read by the click handler, updateLikeIcon and finishWithResult.
	 */
	private int attentionState;//用于判断是否已点赞（0未点赞，1已点赞）
	
	private ImageView likeButton;
	/**
	 * Built by initDisplayOptions, which onCreate runs before any call to fillAnchorInfo.
	 */
	private DisplayImageOptions displayOptions;
	
	/**
	 * Views are looked up before the null check, so a null anchorInfo returns and leaves the
	 * layout's own text in place.
	 */
	private void fillAnchorInfo(Anchorinfo anchorInfo){
		ImageView personal_info_avatar = (ImageView)findViewById(R.id.personal_info_avatar);
		TextView personal_info_name = (TextView)findViewById(R.id.personal_info_name);
		TextView personal_info_sex = (TextView)findViewById(R.id.personal_info_sex);
		TextView personal_info_age = (TextView)findViewById(R.id.personal_info_age);
		TextView personal_info_address = (TextView)findViewById(R.id.personal_info_address);
		TextView personal_info_attention_count = (TextView)findViewById(R.id.personal_info_attention_count);
		TextView personal_info_fans_count = (TextView)findViewById(R.id.personal_info_fans_count);
		TextView personal_info_nickname = (TextView)findViewById(R.id.personal_info_nickname);
		TextView personal_info_signature = (TextView)findViewById(R.id.personal_info_signature);
		TextView personal_info_liveNumber = (TextView)findViewById(R.id.personal_info_liveNumber);
		EditText personal_info_medal = (EditText)findViewById(R.id.personal_info_medal);
		TextView personal_info_wealth = (TextView)findViewById(R.id.personal_info_wealth);
		
		if(anchorInfo == null)
			return;
		
		ImageLoader.getInstance().displayImage(anchorInfo.getIcon(), personal_info_avatar, displayOptions);
		personal_info_name.setText(anchorInfo.getNickName());
		personal_info_nickname.setText(anchorInfo.getNickName());
		// An empty nickname is replaced in both name views by a fixed prefix followed by the user
		// id.
		if(YValidateUtil.isEmpty(anchorInfo.getNickName())){
			personal_info_name.setText("路人甲" + anchorInfo.getUserId());
			personal_info_nickname.setText("路人甲" + anchorInfo.getUserId());
		}
		
		//性别
		int len = anchorInfo.getSex() == null ? 0 : anchorInfo.getSex().length();
		// A sex value longer than one character shows the secrecy label; a null value gives len 0
		// and is passed to setText as is.
		if(len > 1){
			personal_info_sex.setText(getString(R.string.edit_userinfo_secrecy));
		}else{
			personal_info_sex.setText(anchorInfo.getSex());
		}
		
		//年龄
		int age = 100;
		personal_info_age.setText(String.format(getString(R.string.edit_userinfo_ages), age));
		personal_info_age.setText(String.format(getString(R.string.edit_userinfo_ages), age));
		// Age is whole years by integer division: 800 days gives 800 / 365 = 2, and under 365 days
		// gives 0. Without a birthday the value set just above stays.
		if(!YValidateUtil.isEmpty(anchorInfo.getBrithday())){
			int days = YDatetime.daysBetween(anchorInfo.getBrithday(), YDatetime.getCurrentDateTime());
			if(days >= 365){
				age = days / 365;
			}else{
				age = 0;
			}
			personal_info_age.setText(String.format(getString(R.string.edit_userinfo_ages), age));
		}
		
		//所在地
		String address = String.format(getString(R.string.edit_userinfo_address_info), 
				getString(R.string.edit_userinfo_address_info1),
				getString(R.string.edit_userinfo_address_info2));
		// A null or whitespace-only province keeps the default address built from two resource
		// strings; otherwise province is shown with city and district joined into one string.
		if(!YValidateUtil.isEmpty(anchorInfo.getProvince() == null ? null : anchorInfo.getProvince().trim())){
			address = String.format(getString(R.string.edit_userinfo_address_info),
					anchorInfo.getProvince(), anchorInfo.getCity() + anchorInfo.getDistrict());
		}
		personal_info_address.setText(address);
		
		// The following count comes from getToAttentionCount and the fans count from
		// getAttentionCount.
		personal_info_attention_count.setText(String.format(getString(R.string.personal_info_attention_count), anchorInfo.getToAttentionCount()));
		personal_info_fans_count.setText(String.format(getString(R.string.personal_info_fans_count), anchorInfo.getAttentionCount()));
		
		personal_info_signature.setText(anchorInfo.getRemark());
		if(YValidateUtil.isEmpty(anchorInfo.getRemark())){
			personal_info_signature.setText("--");
		}
		
		personal_info_liveNumber.setText(anchorInfo.getRoomId());
		if(YValidateUtil.isEmpty(anchorInfo.getRoomId())){
			personal_info_liveNumber.setText("--");
		}
		
		// Level mapping on the lowercased value: "S5" gives wealth "LV.5" and medal "V5"; "v3"
		// gives "LV.3" and medal "V3". The "s" test runs first, so a level holding both letters
		// takes that branch, and replace changes every occurrence. Any other non-empty level is
		// shown raw with medal "0"; an empty one shows "LV.0" and "V0".
		String level = anchorInfo.getUserLevel();
		if(YValidateUtil.isEmpty(level)){
			personal_info_wealth.setText("LV.0");
			personal_info_medal.setText(Reflect2LevelUserUtils.getSmiledText(this, "V0"));
		}else{
			if(level.toLowerCase().contains("s")){
				personal_info_wealth.setText(level.toLowerCase().replace("s", "LV."));
				personal_info_medal.setText(Reflect2LevelUserUtils.getSmiledText(this, level.toLowerCase().replace("s", "V")));
			}else if(level.toLowerCase().contains("v")){
				personal_info_wealth.setText(level.toLowerCase().replace("v", "LV."));
				personal_info_medal.setText(Reflect2LevelUserUtils.getSmiledText(this, level.toUpperCase()));
			}else{
				personal_info_wealth.setText(level);
				personal_info_medal.setText(Reflect2LevelUserUtils.getSmiledText(this, "0"));
			}
		}
		
	}
	
	/**
	 * op is 1 to follow and 0 to unfollow, as chosen by the like-button handler. Both callbacks
	 * hide the progress indicator.
	 */
	private void toggleAttention(final int op){
		showProgress(true);
		String uid = MelritiaApplication.getInstance().getUid();
		String token = MelritiaApplication.getInstance().getToken();
		MelriTiaManager.getInstance().followAnchor(this, uid, userId, token, op, new OnGetDataListener() {
			
			@Override
			public void onFail() {
				showProgress(false);
			}
			
			@Override
			public void onSuccess(Object... params) {
				try {
					showProgress(false);
					// params[0] must be the JSON response string; a cast or parse failure lands in
					// the catch and is only logged.
					Result rs = JsonUtil.parseJSonObject(Result.class, (String)params[0]);
					if(rs == null){
						// A null Result shows the failure toast that matches op.
						if(op == 0){
							showToast(R.string.toast_unAttention_fail);
						}else{
							showToast(R.string.toast_attention_fail);
						}
					}else{
						if(rs.status == 0){
							if(op == 0){//取消关注
								showToast(R.string.toast_unAttention_succeed);
								attentionState = 0;
							}else{//关注
								showToast(R.string.toast_attention_succeed);
								attentionState = 1;
							}
							
							updateLikeIcon();
							
						}else{//失败
							// A non-zero status shows the server's decr text and leaves
							// attentionState unchanged.
							showToast(rs.decr);
						}
					}
					
				} catch (Exception e) {
					NSLogUtils.e(e.getMessage());
				}
			}
		});
	}
	
	/**
	 * Shows the default user icon while loading, for an empty URI and on failure, and draws the
	 * avatar as a circle. RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	private void initDisplayOptions() {
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_user_default)
			.showImageForEmptyUri(R.drawable.icon_user_default).showImageOnFail(R.drawable.icon_user_default)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).displayer(new CircleBitmapDisplayer())
			.build();
	}
	
	private void updateLikeIcon(){
		if(attentionState == 0){
			likeButton.setImageResource(R.drawable.ic_unlike);
		}else{
			likeButton.setImageResource(R.drawable.ic_like);
		}
	}
	
	/**
	 * The result code is always RESULT_CANCELED, so the caller must read the "isAttention" extra
	 * whatever the code.
	 */
	private void finishWithResult(){
		Intent data = new Intent();
		data.putExtra("isAttention", attentionState);
		setResult(RESULT_CANCELED, data);
		exitActivity();
	}
	
	/**
	 * Hides the change-info button and shows the like and join-friend buttons. Each action first
	 * checks the login flag in SharedPreferencesUtils and otherwise shows a login prompt.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		((ImageView)findViewById(R.id.personal_info_changeInfo)).setVisibility(View.GONE);
		likeButton = ((ImageView)findViewById(R.id.personal_info_like));
		likeButton.setVisibility(View.VISIBLE);
		ImageView joinFriend = ((ImageView)findViewById(R.id.personal_info_join_friend));
		joinFriend.setVisibility(View.VISIBLE);
		likeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SharedPreferencesUtils.getInstance(PersonalInfoActivity.this).isLoggedIn()){
					// Flips the current state: 0 sends a follow (op 1), anything else an unfollow
					// (op 0).
					if(attentionState == 0){
						toggleAttention(1);
					}else{
						toggleAttention(0);
					}
				}else{
					showToast(R.string.chat_please_login_prompt);
				}
			}
		});
		joinFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SharedPreferencesUtils.getInstance(PersonalInfoActivity.this).isLoggedIn()){
					// Joining as a friend only shows a prompt toast.
					showToast(R.string.chat_join_friend_prompt);
				}else{
					showToast(R.string.chat_please_login_prompt);
				}
			}
		});
		
		((LinearLayout)findViewById(R.id.personal_info_video)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens VideoListActivity with no extras.
				Intent intent = new Intent();
				intent.setClass(PersonalInfoActivity.this, VideoListActivity.class);
				startActivity(intent);
			}
		});
	}
	
	
	/**
	 * 加载主播信息
	 */
	public void loadAnchorInfo(){
		showProgress(true);
		// Requests the profile for userId with an empty second argument.
		MelriTiaManager.getInstance().requestAnchorInfo(this, userId, "", new OnGetDataListener() {
			@Override
			public void onFail() {
				showProgress(false);
			}

			@Override
			public void onSuccess(Object... params) {
				try {
					showProgress(false);
					
					Result rs = JsonUtil.parseJSonObject(Result.class, (String)params[0]);
					if(rs == null){
						showToast(R.string.toast_getAnchorinfo_fail);
					}else{//获取成功
						if(rs.status == 0){
							// The same response string is parsed twice, first as Result to read
							// status and then as Anchorinfo for the profile fields.
							Anchorinfo anchorInfo = JsonUtil.parseJSonObject(Anchorinfo.class, (String)params[0]);
							fillAnchorInfo(anchorInfo);
						}else{//失败
							showToast(rs.decr);
						}
					}
					
				} catch (Exception e) {
					NSLogUtils.e(e.getMessage());
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is handled; pending requests are cancelled before the result is set
		// and the screen closes.
		switch (v.getId()) {
		case R.id.back:
			cancelRequest();
			finishWithResult();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		initTitleBar();
		
		userId = getIntent().getStringExtra("userId");
		Anchorinfo anchorInfo = null;
		if(getIntent().getExtras().containsKey("anchorinfo")){
			anchorInfo = getIntent().getExtras().getParcelable("anchorinfo");
		}
		
		//判断主播是否已被关注点赞
		String uid = MelritiaApplication.getInstance().getUid();
		// The cache maps an anchor's userId to a uid; if it maps to the current uid, the profile
		// starts in the followed state.
		if(MelritiaApplication.getInstance().stringCache.containsKey(userId)
				&& uid.equals(MelritiaApplication.getInstance().stringCache.get(userId))){
			attentionState = 1;
		}
		
		initDisplayOptions();
		initTitleBar();
		initViews();
		// Must follow initViews, which assigns likeButton.
		updateLikeIcon();
		// A parceled Anchorinfo fills the screen directly with no network request.
		if(anchorInfo != null){
			fillAnchorInfo(anchorInfo);
		}else{
			loadAnchorInfo();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key cancels requests and sets the result, then the event still goes to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			cancelRequest();
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}
}
