/*
 * Shows the final step after registration or password retrieval and logs the user in with the
 * credentials it was created with. newInstance packs them into arguments, and onCreate unpacks
 * them and builds a MelriTiaManager2IM whose listener reports the outcome. The login button
 * records a start time and calls passwordLogin. On success, the elapsed time is broadcast for
 * statistics and the host activity, which must implement ResultLoginCallback, is told through
 * onLoginCancel; on failure, the progress bar is hidden and any message is toasted.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.listener.ResultLoginCallback;
import com.cn.melritia.manager.MelriTiaManager2IM;
import com.cn.melritia.manager.listener.OnLoginManagerListener;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;

/**
 * 用于注册和找回密码的结果
 */
public class ResultLoginFragment extends YFragmentV4 {
	private static final String TAG = ResultLoginFragment.class.getSimpleName();
	private String username;
	private String password;
	private boolean isPhoneAccount;
	private ResultLoginCallback callback;
	private MelriTiaManager2IM imManager;
	/**
	 * Only selects the prompt text; login works the same in both cases.
	 */
	private boolean isRegisterResult =false;//区分是注册还是找回密码   默认false 是找回密码

	public static ResultLoginFragment newInstance(String username, String pwd, String uid, boolean isPhone, boolean isRegisterResult, boolean isForce){
		// Use this instead of the constructor: onCreate reads every value from the arguments
		// Bundle, so a fragment built without it fails in onCreate.
		ResultLoginFragment fragment=new ResultLoginFragment();
		Bundle arg=new Bundle();
		arg.putBoolean("isRegisterResult", isRegisterResult);
		arg.putString("username", username);
		arg.putString("pwd", pwd);
		arg.putString("uid", uid);
		arg.putBoolean("isPhone", isPhone);
		arg.putBoolean("isForce", isForce);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time if the host cannot receive results, rather than later when
			// login succeeds.
			callback = (ResultLoginCallback) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + "未实现ResultLoginCallback接口");
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//接收传递过来的参数
		isRegisterResult=getArguments().getBoolean("isRegisterResult");
		username=getArguments().getString("username");
		password=getArguments().getString("pwd");
		getArguments().getString("uid");
		isPhoneAccount=getArguments().getBoolean("isPhone");
		getArguments().getBoolean("isForce");
		imManager=new MelriTiaManager2IM(getActivity().getApplicationContext(), new OnLoginManagerListener() {
			
			@Override
			public void onForgeryLoginSuccess() {
			}
			
			@Override
			public void onLoginSuccess() {
				// loginStartTime is set by the button click just before passwordLogin, so this is
				// the login round trip in milliseconds.
				long finalTime = System.currentTimeMillis()-loginStartTime;
				Utils.sendStatisticsBroadcast(getContext(), 2,finalTime, "");
				callback.onLoginCancel();
			}
			
			@Override
			public void onForgeryLoginFail() {
			}
			
			@Override
			public void onLoginFail(String msg) {
				// Hides the progress shown by the click; an empty message only hides the progress,
				// with no toast.
				showProgress(false);
				if (!YValidateUtil.isEmpty(msg)){
					showMsgToast(msg);
				}
			}

			@Override
			public void onLoginAbnormal(int asyncResult, String autoLoginResult) {
			}

		});
	}
	private long loginStartTime;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View base=inflater.inflate(R.layout.layout_result_login, container, false);
		bindProgressBar(base);
		TextView textView=(TextView) base.findViewById(R.id.resultLogin_hint_tv);
		if(isRegisterResult){
			textView.setText(getString(R.string.resultLogin_register_prompt));
		}else{
			textView.setText(getString(R.string.resultLogin_retrieve_prompt));
		}
		
		Button loginBtn=(Button) base.findViewById(com.jj.shows.R.id.loginBtn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//使用用户名 密码等进行登录
				showProgress(true);
				// Recorded before the request so that onLoginSuccess can measure the round trip.
				loginStartTime=System.currentTimeMillis();
				imManager.passwordLogin(username, password, isPhoneAccount);
			}
		});
		return base;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		NSLogUtils.INSTANCE.d(TAG, "初始化时间",System.currentTimeMillis() - startFragmentTime);
	}
}
