/*
 * First step of password retrieval: the user enters a phone number or email and taps next.
 * validateAccount checks the input and, through isValidAccount, sets isPhoneAccount. The click
 * handler then locks the form and either requests a phone verification code or fetches account
 * content for an email. Each reply unlocks the form; on status 0 it passes the account to the host
 * activity, which must implement RetrievePasswordCallback, through onRetrieveSuccess for phones or
 * onRetrieveResult with the reply's content for emails.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.RetrievePasswordCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.bravatix.util.YValidateUtil;

import org.json.JSONObject;

/**
 * 找回密码的帐号
 */
public class RetrievePasswordFragment1 extends YFragmentV4 {
	private static final String TAG =RetrievePasswordFragment1.class.getSimpleName();
	private EditText accountInput;
	private Button nextButton;
	/**
	 * Set by isValidAccount during validateAccount and read by the click handler right after.
	 */
	private boolean isPhoneAccount=true;//区分是手机账号还是邮箱
	private RetrievePasswordCallback callback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time if the host cannot receive the retrieval results.
			callback = (RetrievePasswordCallback) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + "未实现RetrievePasswordCallback接口");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View base=inflater.inflate(R.layout.layout_retrieve_pw1, container, false);
		//邮箱或者手机号的输入框
		accountInput = (EditText)base. findViewById(com.jj.shows.R.id.user_name_input);
		accountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {																									
			}																											
																														
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
																														
			@Override
			public void afterTextChanged(Editable s) {
				updateNextButton();//根据输入框是否有内容来更改按钮颜色
			}
		});

		nextButton=(Button) base.findViewById(com.jj.shows.R.id.nextBtn);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// validateAccount must run first, because it sets isPhoneAccount for the branch
				// below.
				if (validateAccount()) {
					// Locks the field and the button until a reply or failure arrives; every
					// callback path unlocks them.
					setInputsEnabled(false);
					if (isPhoneAccount){
						submitVerification("", "");
					} else {
						fetchAccountContent();
					}
				}
			}
		});
		//给进度条赋值
		bindProgressBar(base);
		return base;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		NSLogUtils.INSTANCE.d(TAG, "初始化时间",System.currentTimeMillis() - startFragmentTime);
	}
	private void setInputsEnabled(boolean enabled){
		try{
			nextButton.setEnabled(enabled);
			accountInput.setEnabled(enabled);
		}catch (Exception e){
			// Exceptions are logged, not rethrown, so callers carry on.
			NSLogUtils.INSTANCE.e(e.getMessage());
		}
	}
	public void updateNextButton() {
		String useraName = accountInput.getText().toString();
		// Only swaps the background; validation happens on click.
		if (useraName.length() > 0) {
			nextButton.setBackgroundResource(R.drawable.selector_circularbead_orange_bg_r5);
		} else {
			nextButton.setBackgroundResource(R.drawable.sign_in_false);
		}
	}
	private boolean isValidAccount(String account) {
		// Mobile numbers pass as phone accounts; other input passes as email only if it contains
		// '@'. isPhoneAccount is set either way.
		if (YValidateUtil.isMobileNumber(account)){
			isPhoneAccount=true; //手机账号
			return true;
		}
		isPhoneAccount=false; //邮箱账号
		return account.contains("@");
	}

	private void submitVerification(String code, String extra) {
		final String account = accountInput.getText().toString();
		showProgress(true);
		//发送手机的校验码
		MelriTiaManager.getInstance().requestCodeUpdate(getActivity(), account, true, code, extra, new OnGetDataListener() {
			
			@Override
			public void onSuccess(Object... obj) {
				try{
					// Progress and inputs are restored before parsing, so a parse error below,
					// which is only logged, does not leave the form locked.
					showProgress(false);
					setInputsEnabled(true);
					Result result=JsonUtil.parseJSonObject(Result.class, (String)obj[0]);
					if (result==null){
						showMsgToast(R.string.toast_getCode_fail);
					}else{
						// Status 0 passes the account to the host; any other status shows the
						// server's decr text.
						if (result.status==0){
							if (callback!=null) {
								callback.onRetrieveSuccess(account);
							}
						}else{
							showMsgToast(result.decr);
						}
					}
				}catch (Exception e){
					NSLogUtils.INSTANCE.e(e.getMessage());
				}
				
			}
			
			@Override
			public void onFail() {
				showProgress(false);
				setInputsEnabled(true);
			}
		});
	}

	/**
	 * 如果为邮箱 找回密码
	 */
	private void fetchAccountContent(){
		final String account = accountInput.getText().toString();
		showProgress(true);
		MelriTiaManager.getInstance().requestUserInfo(getActivity(), account, new OnGetDataListener() {
			
			@Override
			public void onSuccess(Object... obj) {
				// Restored before the try block, so a failure while parsing still unlocks the
				// form.
				showProgress(false);
				setInputsEnabled(true);
				try{
					String response = (String) obj[0];
					if (!YValidateUtil.isEmpty(response)) {
						Log.d("cdebug", "response -> " + response);
					}
					// The reply is parsed twice: as a Result for status and decr, and as a raw
					// JSONObject for the optional content field, which is null when absent or JSON
					// null. If the reply is not a JSON object, the JSONObject constructor throws
					// and the exception is only logged, so no toast appears.
					Result result = JsonUtil.parseJSonObject(Result.class,response);
					JSONObject json = new JSONObject(response);
					String content = json.isNull("content") ? null : json.getString("content");
					if (result != null && result.status == 0) {
						if (callback
								!= null) {
							callback.onRetrieveResult(account, content);
						}
					}else if (result!=null){
						showMsgToast(result.decr);
					} else {
						showMsgToast(R.string.retrieveP_Fail);
					}
				}catch (Exception e){
					NSLogUtils.INSTANCE.e(e.getMessage());
				}
				
			}
			
			@Override
			public void onFail() {
				setInputsEnabled(true);
				showProgress(false);
			}

		});
	}
	//验证是否合法
	private boolean validateAccount() {
		accountInput.setError(null);
		String account = accountInput.getText().toString();
		boolean cancel = false;
		// Returns true only when the field is non-empty and isValidAccount accepts it; otherwise
		// the field shows the error and false is returned. Unlike requestCode in RegisterFragment,
		// accounts containing '@' are allowed here.
		if (TextUtils.isEmpty(account)) {
			accountInput.setError(getString(R.string.error_field_required));
		} else if (!isValidAccount(account)) {
			accountInput.setError(getString(R.string.error_invalid_account));
		} else {
			return !cancel;
		}
		return false;
	}
	
}
