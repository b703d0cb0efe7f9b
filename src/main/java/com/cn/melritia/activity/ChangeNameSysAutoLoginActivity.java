/*
 * Asks the user to change their nickname, showing the current nickname, or the uid when there is
 * none, and sends the trimmed entry to the server. onCreate records the current time under a
 * preference key chosen by the form extra. The back key is swallowed, so only cancel or a
 * successful save closes the screen. Saving first checks a new-user restriction and the stored
 * login, then calls sendAnchorInfo, and on success broadcasts a user-info refresh before exiting.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceBaseInfoUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 更改昵称提示框
 */
public class ChangeNameSysAutoLoginActivity extends YActivity {


	private static final String tag = ChangeNameSysAutoLoginActivity.class
			.getSimpleName();
	private EditText nameInput;

	/**
	 * Blocks the change only when loginType is 6, registerDays is below 1 and the level is below
	 * 1; with no anchor info or an empty level the change is allowed. Every 'v' is removed after
	 * lower-casing, so 'V3' parses as 3.
	 */
	private void submitNickName(String nickName) {
		boolean enable = true;
		Anchorinfo info = MelritiaApplication.getInstance().getAnchorInfo();
		if(null != info && !YValidateUtil.isEmpty(info.getUserLevel())) {
			int daysReg;
			int userLevel =  Integer.parseInt(info.getUserLevel().toLowerCase().replace("v", ""));
			daysReg = LocalUserInfo.getInstance(this).getIntValue("registerDays");
			int loginType = SharedPreferencesUtils.getInstance(this).getLoginType();

			if(6 == loginType && daysReg < 1 && userLevel < 1) {
				enable = false;
			}
		}


		if ( !enable ) {
			showMsgToast(R.string.new_user_change_name);
			return;
		}

		// Only the nickname is set on this fresh object, so the request carries just that field.
		info = new Anchorinfo();
		info.setNickName(nickName);
		showProgress(true);

		String uid = MelritiaApplication.getInstance().getUid();
		String token = MelritiaApplication.getInstance().getToken();
		// A missing uid or token ends the attempt: progress is hidden and a logout is broadcast on
		// the app's login-state action.
		if (!Utils.areBothNonEmpty(uid, token)) {
			showProgress(false);
			showMsgToast(R.string.toast_login_invalid);
			Intent intent = new Intent();
			intent.setAction(Utils.getLoginStateChangeAction(this));
			intent.putExtra("logout", true);
			sendBroadcast(intent);
			return;
		}
		MelriTiaManager.getInstance().sendAnchorInfo(this, uid, token, info,
				new OnGetDataListener() {

					@Override
					public void onFail() {
						showProgress(false);
					}

					@Override
					public void onSuccess(Object... result) {
						showProgress(false);
						// result[0] is taken as the JSON response text. A null parse counts as
						// failure, status 0 as success, and any other status shows the server's
						// decr message.
						Result tempResult = JsonUtil.parseJSonObject(
								Result.class, (String) result[0]);
						if (tempResult == null) {
							showMsgToast(R.string.toast_edit_userInfo_fail);
						} else {
							if (tempResult.status == 0) {
								showMsgToast(R.string.toast_edit_userInfo_succeed);
								MelritiaApplication.getInstance().appPrefix = "";
								Utils.sendGetUserInfoBroadcast(ChangeNameSysAutoLoginActivity.this, tag);
								exitActivity();
							} else {
								showMsgToast(tempResult.decr);
							}
						}
					}
				});
	}

	@ Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_change_nickname);
		registerActivity();
		initTitleBar();

		String form = this.getIntent().getStringExtra("form");
		// 'formRoom' selects the room key; any other value, including a missing extra, selects the
		// dynamic key.
		SharePreferenceBaseInfoUtils.saveString(this,
				"formRoom".equals(form)?"sysAutoLoginLastShowTime2Room":"sysAutoLoginLastShowTime2Dynamic",
				YDatetime.getCurrentDateTime());

	}

	@ Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@ Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// super is skipped for back, so the default back handling never runs and the screen
			// cannot be dismissed with back.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@ Override
	protected void initTitleBar() {

		String nickname = MelritiaApplication.getInstance().getNickname();
		// Falls back to the uid when no nickname is stored.
		if( YValidateUtil.isEmpty(nickname)){
			nickname = MelritiaApplication.getInstance().getUid();
		}

		TextView tv = (TextView)findViewById(R.id.tv_change_current_name);
		tv.setText(SpannableUtils.colorFromIndexFive(String.format(getString(R.string.tv_change_current_name), nickname)));

		((TextView) findViewById(com.jj.shows.R.id.confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateAndSave();
			}
		});
		((TextView) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
				MobclickAgent.onEvent(ChangeNameSysAutoLoginActivity.this, "changeNameSysAutoLogin_cancel");
			}
		});
		nameInput = (EditText) findViewById(com.jj.shows.R.id.user_name_input);
		nameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit. The setText inside limitTextLength fires this again, but the
				// length is then 30, so it stops.
				limitTextLength(nameInput, 30);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	public void validateAndSave() {
		nameInput.setError(null);

		boolean cancel = false;
		View focusView = null;
		// Whitespace-only input counts as empty, and the same trimmed text is what gets submitted.
		if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
			nameInput.setError(getString(R.string.error_field_required));
			focusView = nameInput;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
			MobclickAgent.onEvent(ChangeNameSysAutoLoginActivity.this, "changeNameSysAutoLogin_saveFail");

		} else {
			submitNickName(nameInput.getText().toString().trim());
		}
	}
	/**
	 * Cuts the text to limitLen characters and puts the cursor back where it was, clamped to the
	 * new end. Pasting to 32 characters with the cursor at 32 leaves 30 characters and the cursor
	 * at 30.
	 */
	private void limitTextLength(EditText ed, int limitLen) {
		Editable editable = ed.getText();
		int len = editable.length();

		if (len > limitLen) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			String newStr = str.substring(0, limitLen);
			ed.setText(newStr);
			editable = ed.getText();

			int newLen = editable.length();
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}

			Selection.setSelection(editable, selEndIndex);
		}
	}

}
