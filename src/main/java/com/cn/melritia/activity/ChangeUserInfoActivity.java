/*
 * Lets the user edit their own profile: it fills the rows from the Anchorinfo passed in the
 * "anchorinfo" extra, and each row then opens a dialog or a child screen. Dialog choices for sex,
 * birthday, address and height/weight are sent at once through updateUserInfo as a fresh
 * Anchorinfo holding only the changed fields. Nickname and signature come back from child screens
 * through onActivityResult, and the avatar goes through the picture flow of PicBaseActivity into
 * uploadAvatar. A successful change sets isUpdated, which exitWithResult hands back to the caller
 * on leaving, and each onResume reloads the pending-review hints for avatar and nickname.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.DialogAddress;
import com.cn.melritia.dialog.DialogBirthday;
import com.cn.melritia.dialog.DialogSelectHeightAndWeight;
import com.cn.melritia.dialog.DialogSelectSex;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.http.Api;
import com.cn.melritia.http.ApiException;
import com.cn.melritia.http.ResponseStatus;
import com.cn.melritia.http.RxHelper;
import com.cn.melritia.http.RxObserver;
import com.cn.melritia.http.UploadRequestExtKt;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.BitmapUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.util.YValidateUtil;
import com.trello.rxlifecycle2.kotlin.RxlifecycleKt;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑资料
 */
public class ChangeUserInfoActivity extends PicBaseActivity{

	/** 简单类名 */
	private static final String TAG = ChangeUserInfoActivity.class.getSimpleName();
	/** 主播信息实例 */
	private Anchorinfo anchorInfo;
	/**
	 * Row views looked up in initTitleBar; they stay null until onCreate has run it.
	 */
	private ImageView avatarImage;
	private TextView nicknameText;
	private TextView sexText;
	private TextView birthdayText;
	private TextView addressText;
	private TextView signatureText;
	private TextView heightText;
	/** 生日 */
	private String birthday;
	/** 所在省 */
	private String province;
	/** 所在市 */
	private String city;
	/** 所在区 */
	private String district;
	/** 身高 */
	private int height;
	/** 体重 */
	private int weight;
	/** 修改头像审核提示 */
	private TextView avatarExamineHint;
	/** 修改昵称审核提示 */
	private TextView nameExamineHint;

	/** 生日选择框 */
	private DialogBirthday birthdayDialog;
	/** 地址选择框 */
	private DialogAddress addressDialog;
	/** 性别选择框 */
	private DialogSelectSex sexDialog;
	/** 身高体重选择框 */
	private DialogSelectHeightAndWeight heightWeightDialog;
	/** 是否更新过 */
	private boolean isUpdated = false;

	/**
	 * 加载修改提示状态
	 */
	private void loadExamineHints() {
		String userid = MelritiaApplication.getInstance().getUid();
		String sessionid = MelritiaApplication.getInstance().getToken();
		MelriTiaManager.getInstance().postSessionOnly2(this, userid, sessionid, this, new StringCallback(){

			// A failed request leaves both hints as they were.
			@Override
			public void onError(Call call, Exception e, int id) {
			}

			@Override
			public void onResponse(String s, int id) {
				try {
					// Both hints are hidden first so that an edit which has left review no longer
					// shows; only entries in the current "list" turn a hint back on: type 1 the
					// avatar hint, type 2 the nickname hint, and other types nothing.
					avatarExamineHint.setVisibility(View.GONE);
					nameExamineHint.setVisibility(View.GONE);

					Result result = JsonUtil.parseJSonObject(Result.class, s);
					if (result != null && result.status == 0) {
						JSONObject jsonObject = new JSONObject(s);
						JSONArray list = jsonObject.optJSONArray("list");
						// A reply without "list" makes list null and the loop throws, which the
						// catch below logs, leaving both hints hidden.
						for(int i = 0; i < list.length();i++) {
							JSONObject obj = (JSONObject)list.get(i);
							int type = obj.optInt("type");
							if(type == 1) {
								avatarExamineHint.setVisibility(View.VISIBLE);
							}else if(type == 2) {
								nameExamineHint.setVisibility(View.VISIBLE);
							}
						}

					} 
				} catch (Exception e) {
					e.printStackTrace();
					NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
				}
			}
		});
	}

	/**
	 * 退出时返回结果
	 */
	private void exitWithResult() {
		// The caller reads "isUpdate" to know whether anything changed; "signature" is added only
		// after a change and carries the remark held in anchorInfo, which only onActivityResult
		// updates.
		Intent data = new Intent();
		data.putExtra("isUpdate", isUpdated);
		if(isUpdated) {
			data.putExtra("signature", anchorInfo.getRemark());
		}
		// The result code is RESULT_CANCELED in every case, so the caller has to go by the
		// "isUpdate" extra rather than the code.
		setResult(RESULT_CANCELED, data);
		exitActivity();
	}

	/**
	 * 显示地址对话框
	 */
	private void showAddressDialog() {
		// The dialog is built once and reused; its constructor gets the address in anchorInfo at
		// that moment, and each later show resets the selection from the province, city and
		// district fields, which hold the last choice.
		if (addressDialog == null) {
			addressDialog = new DialogAddress(this, R.style.Theme_dialog,anchorInfo.getProvince(),anchorInfo.getCity(),anchorInfo.getDistrict(), new DialogAddress.OnSelectAddressListener() {

				@Override
				public void onAddressSelected(String province2, String city2,String district2) {
					province = province2;
					city = city2;
					district = district2;
					addressText.setText(province + city + district);
					// This local Anchorinfo shadows the field and carries only the address, so the
					// request changes just these fields while the field anchorInfo keeps its old
					// values.
					Anchorinfo anchorInfo = new Anchorinfo();
					anchorInfo.setProvince(province);
					anchorInfo.setCity(city);
					anchorInfo.setDistrict(district);
					updateUserInfo(anchorInfo);
				}
			});
		}
		if (!addressDialog.isShowing()) {
			addressDialog.setSelectedAddress(province,city,district);
			addressDialog.show();
		}
	}

	/**
	 * 显示生日选择对话框
	 */
	private void showBirthdayDialog() {
		if (birthdayDialog == null) {
			birthdayDialog = new DialogBirthday(this, birthday, R.style.Theme_dialog,new DialogBirthday.OnSelectDateListener() {
				@Override
				public void onDateSelected(String selectedDate) {
					// Only a days value from 1 to 36525 is accepted; 0 or less, or 36526 and more,
					// gives a toast, and because dismiss is called here only on success the dialog
					// stays open for another try.
					int days = YDatetime.daysBetween(YDatetime.formatDateTimeFromDate(selectedDate), YDatetime.getCurrentDateTime());
					// 生日须早于今天且在约100年以内
					if (days > 0 && days < 36526 ) {
						birthdayText.setText(selectedDate);
						birthday = selectedDate;
						birthdayDialog.dismiss();
						Anchorinfo anchorInfo = new Anchorinfo();
						anchorInfo.setBrithday(birthday);
						updateUserInfo(anchorInfo);
					} else {
						showMsgToast(R.string.edit_userinfo_birthdate_prompt2);
					}
				}
			});
		}
		if (!birthdayDialog.isShowing()) {
			// setDate restores the last accepted birthday, or the 1997-10-01 default from
			// initTitleBar when the profile had none.
			birthdayDialog.setDate(birthday);
			birthdayDialog.show();
		}
	}
	
	/**
	 * 显示身高选择对话框
	 */
	private void showHeightDialog() {
		if (heightWeightDialog == null) {
			// Built once with anchorInfo's height and weight; updateSelection below moves it to
			// the last choice on every later show.
			heightWeightDialog = new DialogSelectHeightAndWeight(this, R.style.Theme_dialog,anchorInfo.getHeight(),anchorInfo.getWeight(), new DialogSelectHeightAndWeight.OnSelectHeightListener() {
				@Override
				public void onSelected(int height2, int weight2) {
					// For height2 170 and weight2 55 the row reads 170cm/55kg, the same format
					// initTitleBar uses.
					heightText.setText(height2+"cm/"+weight2+"kg");
					height = height2;
					weight = weight2;
					Anchorinfo anchorInfo = new Anchorinfo();
					anchorInfo.setHeight(height);
					anchorInfo.setWeight(weight);
					updateUserInfo(anchorInfo);			
				}
			});

		}
		if (!heightWeightDialog.isShowing()) {
			heightWeightDialog.updateSelection(height, weight);
			heightWeightDialog.show();
		}
	}

	/**
	 * 结果返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both child screens are started with request code 0, so the extras decide what changed:
		// nothing is taken unless "isUpdate" is present and true, and nickname is checked before
		// signature, so one result applies only one of them.
		if ((data != null && data.getExtras() != null && data.getExtras().containsKey("isUpdate") && data.getBooleanExtra("isUpdate", false))) {
			isUpdated = true;
			if (data.getExtras().containsKey("nickname")) {
				anchorInfo.setNickName(data.getStringExtra("nickname"));
				nicknameText.setText(anchorInfo.getNickName());
			} else if (data.getExtras().containsKey("signature")) {
				anchorInfo.setRemark(data.getStringExtra("signature"));
				signatureText.setText(anchorInfo.getRemark());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 修改地址
	 */
	public void onChangeAddress(View v) {
		showAddressDialog();
	}

	/**
	 * 修改头像
	 */
	public void onChangeAvatar(View v) {
		showSelectPicDialog(true, true);
	}

	/**
	 * 修改生日
	 */
	public void onChangeBirthday(View v) {
		showBirthdayDialog();
	}
	
	/**
	 * 修改身高体重
	 */
	public void onChangeHeight(View v) {
		showHeightDialog();
	}

	/**
	 * 修改昵称
	 */
	public void onChangeNickname(View v) {
		// Without a user level the tap does nothing.
		if(YValidateUtil.isEmpty(anchorInfo.getUserLevel())) {
			return;
		}

		// The level is lower-cased and its "v" removed before parsing, so "V3" gives 3.
		String level = anchorInfo.getUserLevel().toLowerCase();
		int userLevel = Integer.parseInt(level.replace("v", ""));
		int registeredDays = LocalUserInfo.getInstance(this).getIntValue("registerDays");
		// A user with login type 6, registered for under a day and at level 0 or below, gets a
		// toast instead of the rename screen.
		if(SharedPreferencesUtils.getInstance(this).getLoginType() == 6 && registeredDays <1 && userLevel <1) {
			showMsgToast(R.string.new_user_change_name);
		} else {
			String nickname = nicknameText.getText().toString();
			if(YValidateUtil.isEmpty(nickname)) {
				nickname = "";
			}
			Intent intent = new Intent(this, ModifyUserNameActivity.class);
			intent.putExtra("nickname", nickname);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 修改性别
	 */
	public void onChangeSex(View v) {
		// disposeSubscription is the method that builds and shows the sex dialog.
		disposeSubscription();
	}

	/**
	 * 修改个性签名
	 */
	public void onChangeSignature(View v) {
		Intent intent = new Intent(this, ModifySignatureActivity.class);
		// The edited text comes back through onActivityResult with request code 0 and a
		// "signature" extra.
		intent.putExtra("signature", anchorInfo.getRemark());
		startActivityForResult(intent, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.jj.shows.R.id.back:
				exitWithResult();
				break;
			default:
				break;
		}
	}

	/**
	 * 创建时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_user_info);
		
		long cTime = System.currentTimeMillis();
		
		// A missing extra falls back to an empty Anchorinfo; the field has to be set before
		// initTitleBar, which fills every row from it.
		anchorInfo = getIntent().getParcelableExtra("anchorinfo");
		if (anchorInfo == null) {
			anchorInfo = new Anchorinfo();
		}
		registerActivity();
		initTitleBar();
		setTitleText(getString(R.string.title_activity_edit_userinfo));
		NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - cTime);
	}

	/**
	 * 销毁时调用，取消请求
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels OkHttpUtils requests tagged with this activity, so their callbacks do not reach
		// views of a destroyed screen.
		OkHttpUtils.getInstance().cancelTag(this);
	}

	/**
	 * 处理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same result as the title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			exitWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so the hints follow edits made while another screen was in
		// front.
		loadExamineHints();
	}

	/**
	 * 初始化标题栏及资料视图
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		avatarImage = (ImageView) findViewById(R.id.personal_info_avatar);
		nicknameText = (TextView) findViewById(R.id.personal_info_nickname);
		sexText = (TextView) findViewById(R.id.personal_info_sex);
		birthdayText = (TextView) findViewById(com.jj.shows.R.id.personal_info_birthday);
		addressText = (TextView) findViewById(com.jj.shows.R.id.personal_info_address);
		signatureText = (TextView) findViewById(com.jj.shows.R.id.personal_info_signature);
		heightText = (TextView) findViewById(R.id.personal_info_height);
		ImageLoaderUtilsKt.setImageDefaultUserIconUrl(avatarImage,anchorInfo.getIcon());

		nicknameText.setText(anchorInfo.getNickName());
		sexText.setText(anchorInfo.getSex());

		// The default only seeds the birthday dialog; the row text is set only when the profile
		// has a birthday.
		birthday = "1997-10-01";
		if (!YValidateUtil.isEmpty(anchorInfo.getBrithday())) {
			birthday = YDatetime.normalizeDate(anchorInfo.getBrithday());
			birthdayText.setText(birthday);
		}
		// The province is trimmed only for the emptiness test; a blank one shows the unknown text
		// and leaves province, city and district unset.
		String province = anchorInfo.getProvince() == null ? null : anchorInfo.getProvince().trim();
		if (!YValidateUtil.isEmpty(province)) {
			this.province = anchorInfo.getProvince();
			city = anchorInfo.getCity();
			district = anchorInfo.getDistrict();
			addressText.setText(this.province + city + district);
		} else {
			addressText.setText(getString(R.string.unknown));
		}

		if (YValidateUtil.isEmpty(anchorInfo.getRemark())) {
			signatureText.setText(getString(R.string.notData));
		} else {
			signatureText.setText(anchorInfo.getRemark());
		}

		height = anchorInfo.getHeight();
		weight = anchorInfo.getWeight();
		// A zero height or weight shows a prompt instead of numbers, but both values still seed
		// the height dialog.
		if (anchorInfo.getHeight() == 0 || anchorInfo.getWeight() == 0) {
			heightText.setText("你的身材如何？");
		} else {
			heightText.setText(height+"cm/"+weight+"kg");
		}

		// The hint views are found here, in onCreate, before onResume calls loadExamineHints,
		// which uses them.
		avatarExamineHint = (TextView) findViewById(R.id.personal_info_avatar_examineHint);
		nameExamineHint = (TextView) findViewById(R.id.personal_info_name_examineHint);
	}

	/**
	 * 选择性别，更新UI
	 */
	public void disposeSubscription() {
		if (sexDialog == null) {
			// Built once; unlike the other dialogs it is given no current value.
			sexDialog = new DialogSelectSex(this, R.style.Theme_dialog, new DialogSelectSex.OnSelectPicListener() {
				@Override
				public void onFemaleSelected() {
					// The row's text, taken from string resources, is what gets sent as the new
					// sex.
					sexText.setText(getString(R.string.edit_userinfo_woman));
					Anchorinfo anchorInfo = new Anchorinfo();
					anchorInfo.setSex(sexText.getText().toString());
					updateUserInfo(anchorInfo);
				}

				@Override
				public void onMaleSelected() {
					sexText.setText(getString(R.string.edit_userinfo_man));
					Anchorinfo anchorInfo = new Anchorinfo();
					anchorInfo.setSex(sexText.getText().toString());
					updateUserInfo(anchorInfo);
				}
			});
		}
		if (!sexDialog.isShowing())
			sexDialog.show();
	}

	/**
	 * 更新用户信息
	 */
	private void updateUserInfo(Anchorinfo mAnchorInfo) {
		// Progress stays visible until one of the two callbacks hides it; the rows were already
		// changed before this call and neither branch reverts them.
		showProgress(true);
		String userid = MelritiaApplication.getInstance().getUid();
		String sessionid = MelritiaApplication.getInstance().getToken();
		MelriTiaManager.getInstance().sendAnchorInfo(this, userid, sessionid, mAnchorInfo, new OnGetDataListener() {

			@Override
			public void onFail() {
				showProgress(false);
			}

			@Override
			public void onSuccess(Object... object) {
				try {
					showProgress(false);
					// object[0] is read as the raw JSON; status 0 means saved and sets isUpdated,
					// any other status shows the server's decr text, and an unparsable reply shows
					// a generic failure toast.
					Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
					if (result == null) {
						showMsgToast(R.string.toast_edit_userInfo_fail);
					} else {
						if (result.status == 0) {
							showMsgToast(R.string.toast_edit_userInfo_succeed);
							isUpdated = true;
						} else {
							showMsgToast(result.decr);
						}
					}
				} catch (Exception e) {
					NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
				}
			}
		});
	}

	@Override
	void onPicFileReady(File file) {
		// PicBaseActivity's hook for a picked picture; the file goes straight to uploadAvatar.
		uploadAvatar(file);
	}

	public  void uploadAvatar(final File file){
		// The upload is bound to this activity's lifecycle, and the two functions given to
		// RxObserver handle the success reply and the ApiException.
		RxlifecycleKt.bindToLifecycle(Api.Companion.getUploadService().uploadImage(UploadRequestExtKt.toMultipartBody(file)), ChangeUserInfoActivity.this).compose(RxHelper.INSTANCE.handleSingleResult()).subscribe(new RxObserver(new Function1<ResponseStatus, Unit>() {
			@Override
			public Unit invoke(ResponseStatus responseStatus) {
				showProgress(false);
				try {
					// The avatar row shows the local file after processBitmap, not a downloaded
					// copy; an OutOfMemoryError while decoding is only logged, so the success
					// toast and isUpdated still follow.
					Bitmap mOriginalBitmap = BitmapFactory.decodeFile(file.getPath());
					avatarImage.setImageBitmap(BitmapUtil.getInstance().processBitmap(mOriginalBitmap));
				}catch (OutOfMemoryError e){
					NSLogUtils.INSTANCE.eTag("NSLogUser","上传头像成功，但设置bitmap内存溢出");
				}
				showMsgToast(R.string.edit_userinfo_uploadIcon_succeed);
				isUpdated = true;
				return null;
			}
		}, new Function1<ApiException, Unit>() {
			@Override
			public Unit invoke(ApiException e) {
				showProgress(false);
				// After a failed upload the review hints are reloaded from the server.
				loadExamineHints();
				NSLogUtils.INSTANCE.eTag("NSLogUser","upLoadImage",e.getMessage());
				return null;
			}
		}));
	}
}
