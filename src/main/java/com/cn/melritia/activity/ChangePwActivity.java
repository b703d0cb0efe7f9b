/*
 * Lets the signed-in user change their password, with three masked fields, an eye toggle, a
 * confirm button and a link to password retrieval. The activity is the text watcher for all three
 * fields and restyles the confirm button whenever any of them changes. Confirm runs
 * validateInputs, which stops at the first failing check and focuses that field. Otherwise
 * submitChangePassword sends the old and new passwords, and on success updates the stored
 * credentials before closing.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.db.AccountListDao;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.widget.MyEditText;
import com.xxwan.encrypt.Encrypt2;

/**
 * 修改密码
 */

public class ChangePwActivity extends YActivity implements TextWatcher {
	private MyEditText oldPwInput;
	private MyEditText newPwInput;
	private MyEditText confirmPwInput;
	private Button confirmButton;

	/**
	 * True means the fields show plain text. It starts false with the fields masked and flips on
	 * every toggle; the eye button's checked state mirrors it.
	 */
	private boolean passwordHidden = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pw);
		registerActivity();
		initTitleBar();
		initProgressView();
		setTitleText(getString(R.string.activity_changePW_title));
	}


	/**
	 * Accepts 6 to 18 characters: 5 fails, 6 and 18 pass, 19 fails.
	 */
	private boolean isValidPasswordLength(String password) {
		return password.length() > 5 && password.length() < 19;
	}

	public void togglePasswordVisibility() {
		// Any exception from the fields, such as a null before initTitleBar has run, is logged and
		// leaves the flag unchanged, because the flip comes last.
		try {
		if (!passwordHidden) {
			oldPwInput.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			newPwInput.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			confirmPwInput.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			oldPwInput
					.setTransformationMethod(PasswordTransformationMethod.getInstance());
			newPwInput
					.setTransformationMethod(PasswordTransformationMethod.getInstance());
			confirmPwInput
					.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		passwordHidden = !passwordHidden;

		} catch (Exception e) {
			NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
		}
	}

	public void updateConfirmButton() {
		String oldPw = oldPwInput.getText().toString();
		String newPw = newPwInput.getText().toString();
		String confirmPw = confirmPwInput.getText().toString();
		// Only the background changes; the button stays clickable, and validateInputs still
		// reports what is missing.
		if (oldPw.length() > 0 && newPw.length() > 0 && confirmPw.length() > 0) {
			confirmButton
					.setBackgroundResource(R.drawable.selector_circularbead_orange_bg_r5);
		} else {
			confirmButton.setBackgroundResource(R.drawable.sign_in_false);
		}
	}

	public void submitChangePassword() {
		// Captured now so the success handler can tell whether the same user is still logged in.
		final String uid = MelritiaApplication.getInstance().getUid();
		String token = MelritiaApplication.getInstance().getToken();
		final String oldPw = oldPwInput.getText().toString();
		final String newPw = newPwInput.getText().toString();
		showProgress(true);
		MelriTiaManager.getInstance().changePassword(this, uid, token,
				oldPw, newPw, new OnGetDataListener() {

					@Override
					public void onFail() {
						showProgress(false);

					}

					@Override
					public void onSuccess(Object... result) {
						try {
							showProgress(false);
							// result[0] is taken as the JSON response. A null parse shows the
							// failure toast, status 0 succeeds, and any other status shows decr.
							Result tempResult = JsonUtil.parseJSonObject(
									Result.class, (String) result[0]);
							if (tempResult == null) {
								showMsgToast(R.string.changePW_fail);
							} else {
								if (tempResult.status == 0) {
									showMsgToast(R.string.changePW_succeed);

									String myUid = MelritiaApplication
											.getInstance().getUid();
									if (uid.equals(myUid)) { // 当更改自己登录状态的密码时，更新本地存储的密码
										LocalUserInfo.getInstance(
												ChangePwActivity.this)
												.putString("pw2", newPw);
									}
									// The account list entry for the captured uid is updated
									// whether or not that uid is still current, storing the new
									// password run through Encrypt2.
									AccountListDao.getInstance().updateRandomStr(uid,Encrypt2.encrypt(newPw,"1"));

									exitActivity();
								} else {
									showMsgToast(tempResult.decr);
								}

							}
						} catch (Exception e) {
							// Any exception here, including a bad result array, is only logged,
							// and the screen stays open.
							NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());

						}

					}
				});
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		oldPwInput = ((MyEditText) findViewById(R.id.changePW_oldPW));
		newPwInput = (MyEditText) findViewById(com.jj.shows.R.id.changePW_newPW);
		confirmPwInput = (MyEditText) findViewById(com.jj.shows.R.id.changePW_confirmPW);
		oldPwInput.addTextChangedListener(this);
		newPwInput.addTextChangedListener(this);
		confirmPwInput.addTextChangedListener(this);

		confirmButton = (Button) findViewById(com.jj.shows.R.id.confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateInputs();
			}
		});
		final RadioButton eyeButton = (RadioButton) findViewById(com.jj.shows.R.id.changePW_eye);
		eyeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePasswordVisibility();
				// Runs after the toggle so the checked state matches the new flag value.
				eyeButton.setChecked(passwordHidden);
			}
		});
		((TextView) findViewById(R.id.changePW_retrievePW))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChangePwActivity.this,RetrievePasswordActivity.class);
						// CLEAR_TOP reuses an existing retrieval screen in the task, if there is
						// one, and clears the activities above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivityForResult(intent, 0);
					}
				});
	}

	public void validateInputs() {
		oldPwInput.setError(null);
		newPwInput.setError(null);
		confirmPwInput.setError(null);
		String oldPw = oldPwInput.getText().toString();
		String newPw = newPwInput.getText().toString();
		String confirmPw = confirmPwInput.getText().toString();
		boolean cancel = false;
		View focusView = null;

		// Checks run in this order and only the first failure is flagged: empty old, empty new,
		// empty confirm, mismatch, then length. A 3-character new password typed twice therefore
		// fails only on length.
		if (TextUtils.isEmpty(oldPw)) {
			oldPwInput.setError(getString(R.string.error_field_required));
			focusView = oldPwInput;
			cancel = true;
		} else if (TextUtils.isEmpty(newPw)) {
			newPwInput.setError(getString(R.string.error_field_required));
			focusView = newPwInput;
			cancel = true;
		} else if (TextUtils.isEmpty(confirmPw)) {
			confirmPwInput.setError(getString(R.string.error_field_required));
			focusView = confirmPwInput;
			cancel = true;
		} else if (!newPw.equals(confirmPw)) {
			confirmPwInput.setError(getString(R.string.error_invalid_password_confirm));
			focusView = confirmPwInput;
			cancel = true;
		} else if (!isValidPasswordLength(newPw)) {
			newPwInput.setError(getString(R.string.error_invalid_password_len));
			focusView = newPwInput;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else {
			submitChangePassword();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * All three fields share this watcher, so any edit re-evaluates the button.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		updateConfirmButton();
	}
}
