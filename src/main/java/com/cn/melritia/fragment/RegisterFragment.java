/*
 * Drives a registration form with account, verification code and password fields. Any edit
 * recolors the confirm button. The get-code link validates the account and asks MelriTiaManager
 * for a code; a successful reply starts a 60-second countdown, in which a Timer thread posts
 * messages to TimeHandler and TimeHandler calls onCountdownTick on the main thread. Submitting
 * checks the agreement flag and each field, then passes the values to verifyCode for phone
 * accounts or to register otherwise. isValidAccount sets isPhoneAccount as a side effect, so the
 * account must go through it before either request branch reads that flag.
 */
package com.cn.melritia.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.MyEditText;
import com.cn.bravatix.util.YValidateUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

//注册
public class RegisterFragment extends RegisterBaseFragment {
	private static final String TAG = RegisterFragment.class.getSimpleName();
	private EditText accountInput;
	private MyEditText passwordInput;
	private MyEditText codeInput;
	private Button confirmButton;
	/**
	 * Starts false and is flipped only by togglePasswordVisibility, after the icon and
	 * transformation have been applied.
	 */
	boolean passwordVisible;

	private TextView getCodeView;
	/**
	 * Styled copy of the get-code label, built by applyCountdownStyle and edited in place by
	 * onCountdownTick, so startCountdown must build it before the first tick.
	 */
	private SpannableStringBuilder countdownText;
	/**
	 * Overwritten by every isValidAccount call; requestCode and submitRegister read it right after
	 * validating to pick the phone or email path.
	 */
	private boolean isPhoneAccount=true;//区分是邮箱还是手机号  默认是手机号
	/**
	 * Seconds left on the code countdown; onCountdownTick lowers it to 0, then resets it to 60
	 * when the countdown stops.
	 */
	private int countdownSeconds=60;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Posts tick messages to the main thread, because the Timer's own thread must not touch the
	 * views.
	 */
	private TimeHandler timeHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, which runs on the main thread, so the handler delivers there; it
		// must exist before startCountdown schedules the Timer that sends to it.
		timeHandler=new TimeHandler(this);
	}
	//取消计时器
	private void cancelTimers(){
		// The null checks cover the case where no countdown was ever started, for example
		// onDestroy before any code request.
		if (timer != null)
			timer.cancel();
		if (timerTask != null)
			timerTask.cancel();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// The layout depends on the package variant Utils reports. Every variant must contain the
		// view ids looked up below, or findViewById returns null and the listener calls on that
		// view fail.
		if (Utils.isOffbeatPackageSix(getContext())) {
			view = inflater.inflate(R.layout.offbeat_six_layout_new_register_phone, container, false);
		} else if (Utils.isOffbeatPackageSeven(getContext())) {
			view = inflater.inflate(R.layout.offbeat_seven_layout_new_register_phone, container, false);
			view.findViewById(R.id.iv_bg).setBackgroundResource(R.drawable.offbeat_login_bg);
		} else if (Utils.isAuthDisabled(getContext())) {
			view = inflater.inflate(R.layout.layout_new_register_phone2, container, false);
		} else {
			view = inflater.inflate(R.layout.layout_new_register_phone, container, false);
		}
		// Bound before any request can call showProgress.
		bindProgressBar(view);
		//输入账户的地方
		accountInput = (EditText) view.findViewById(com.jj.shows.R.id.user_name_input);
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
					updateRegisterButton();
			}
		});
		//密码的地方
		passwordInput = (MyEditText) view.findViewById(R.id.user_pw_input);
		codeInput = (MyEditText)view. findViewById(R.id.register_code_input);//验证码输入
		//密码输入后 右侧小眼睛的的点击监听
		passwordInput
				.setDrawableRightListener(new MyEditText.DrawableRightListener() {

					@Override
					public void onDrawableRightClick(View view) {
						togglePasswordVisibility();
					}
				});
		//密码的地方进行账户输入内容的监听
		passwordInput.addTextChangedListener(new TextWatcher() {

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
					updateRegisterButton();
			}

		});

		codeInput.addTextChangedListener(new TextWatcher() {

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
				try {
					updateRegisterButton();
					// A clear icon appears only while the code field has text. Clicking it empties
					// the field, which fires this watcher again, removes the icon and grays the
					// confirm button.
					if (codeInput.getText().toString().length() > 0) {
						Drawable right = getResources().getDrawable(
								R.drawable.register_left_delete);
						right.setBounds(0, 0, right.getMinimumWidth(),
								right.getMinimumHeight());
						codeInput.setCompoundDrawables(null, null, right, null);
					} else
						codeInput.setCompoundDrawables(null, null, null, null);
				} catch (Exception e) {
					NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
				}

			}
		});
		codeInput
				.setDrawableRightListener(new MyEditText.DrawableRightListener() {

					@Override
					public void onDrawableRightClick(View view) {
						codeInput.getText().clear();
					}
				});
		//注册里面的获取验证码的倒计时
		getCodeView=(TextView) view.findViewById(com.jj.shows.R.id.register_get_phoneCode);
		getCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// requestCode validates the account before any request goes out.
				requestCode();
			}
		});
		//注册确定按钮
		confirmButton=(Button) view.findViewById(com.jj.shows.R.id.confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitRegister();
				}
			});
		//协议的按钮
		setupAgreePrompt((TextView) view.findViewById(R.id.register_agree_prompt));
		return view;
	}

	/*
	*判断输入框状态是否都有内容,都有内容
	*确定按钮修改为橙色的
	*
	 */
	public void updateRegisterButton(){
		// Only swaps the background to signal readiness; the button stays clickable, so
		// submitRegister repeats the emptiness checks itself.
		String useraName = accountInput.getText().toString();
		String code=codeInput.getText().toString();
		String pwd = passwordInput.getText().toString();
		if (useraName.length() > 0 && code.length()>0  && pwd.length() > 0) {
			confirmButton.setBackgroundResource(R.drawable.selector_circularbead_orange_bg_r5);
		} else {
			confirmButton.setBackgroundResource(R.drawable.sign_in_false);
		}
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Logs the milliseconds elapsed since startFragmentTime.
		NSLogUtils.INSTANCE.d(TAG, "初始化时间",System.currentTimeMillis() - startFragmentTime);
	}

	//密码是否明文显示
	public void togglePasswordVisibility() {
		Drawable right;
		try {
			// The flag is flipped only after the drawable loads and the transformation is set, so
			// if getDrawable throws, the flag still matches what the field shows.
			if (!passwordVisible) {
				right = getResources().getDrawable(
						R.drawable.register_open_eye);
				right.setBounds(0, 0, right.getMinimumWidth(),
						right.getMinimumHeight());
				passwordInput.setCompoundDrawables(null, null, right, null);
				// HideReturnsTransformationMethod shows the password as plain text; the else
				// branch masks it again.
				passwordInput
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				passwordVisible = !passwordVisible;
			} else {
				right = getResources().getDrawable(R.drawable.register_close_eye);
				right.setBounds(0, 0, right.getMinimumWidth(),
						right.getMinimumHeight());
				passwordInput.setCompoundDrawables(null, null, right, null);
				passwordInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				passwordVisible = !passwordVisible;
			}
		} catch (Exception e) {
			NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
		}
		
		
	}
	// 注册提交申请
	public void submitRegister() {
		// Clears errors from an earlier attempt so that only the field failing now is marked.
		accountInput.setError(null);
		codeInput.setError(null);
		passwordInput.setError(null);
		// Store values at the time of the register attempt.
		String account = accountInput.getText().toString();
		String key=codeInput.getText().toString();
		String password = passwordInput.getText().toString();
		// The agreement check comes before any field check, so an unagreed form shows only the
		// toast.
		if(!agreeChecked) {
			showMsgToast(R.string.error_first_please_agree);
			return;
		}
		
		boolean cancel = false;
		View focusView = null;
		// 判断账号和密码是否有效
		if (TextUtils.isEmpty(account)) {
			accountInput.setError(getString(R.string.error_field_required));
			focusView = accountInput;
			cancel = true;
		} else if(TextUtils.isEmpty(key)){
			codeInput.setError(getString(R.string.error_field_required));
			focusView = codeInput;
			cancel = true;
		}else if (TextUtils.isEmpty(password)) {
			passwordInput.setError(getString(R.string.error_field_required));
			focusView = passwordInput;
			cancel = true;
		} else if (!isValidAccount(account)) {
			accountInput.setError(getString(R.string.error_invalid_account));
			focusView = accountInput;
			cancel = true;
		} else if (!isValidPassword(password)) {
			passwordInput
					.setError(getString(R.string.error_invalid_password_include));
			focusView = passwordInput;
			cancel = true;
		} else if (!YValidateUtil.isValidPassword(password)) {
			passwordInput
					.setError(getString(R.string.error_invalid_password_include));
			focusView = passwordInput;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt register and focus the first form
			// field with an error.
			focusView.requestFocus();
		} else {
			if (isPhoneAccount){
				//PHONE 手机注册
				verifyCode(account,password,key,true);
			} else{
				//EMAIL 邮箱注册
				register(account, password, key,false);
			}
		}
	}
	//获取验证码前的判断
	private void requestCode(){
		// Only the account is validated, so a code can be requested before the other fields are
		// filled.
		accountInput.setError(null);
		codeInput.setError(null);
		passwordInput.setError(null);
		String account = accountInput.getText().toString();
		boolean cancel = false;
		View focusView = null;
		if (TextUtils.isEmpty(account)) {
			accountInput.setError(getString(R.string.error_field_required));
			focusView = accountInput;
			cancel = true;
		} else if (!isValidAccount(account)) {
			accountInput.setError(getString(R.string.error_invalid_account));
			focusView = accountInput;
			cancel = true;
		} else if (account.contains("@")) {
			accountInput.setError(getString(R.string.error_cant_user_email));
			focusView = accountInput;
			cancel = true;
		}
		if (cancel) {
			focusView.requestFocus();
		} else if (isPhoneAccount){
			//手机注册
			showProgress(true);
			requestPhoneCode(account, "", "");
		}else{
			//邮箱注册
			showProgress(true);
			requestEmailCode(account, "", "");
		}
	}
	//获取验证码，变化不同的UI
	private void applyCountdownStyle(){
		// Copies the label that startCountdown has just set and grays it with a span.
		countdownText=new SpannableStringBuilder(getCodeView.getText());
		countdownText.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), 0, countdownText.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		countdownText.setSpan(null, 0, countdownText.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	//点击发送获取验证码走倒计时里面的
	private void startCountdown(){
		// The formatted label carries the starting count. It is then wrapped in countdownText so
		// that ticks can rewrite its tail.
		getCodeView.setText(String.format(getString(R.string.register_reGet_code), countdownSeconds+""));
		// Disabled so the link cannot start a second Timer while this one runs.
		getCodeView.setEnabled(false);
		applyCountdownStyle();
		getCodeView.setText(countdownText);
		getCodeView.setMovementMethod(LinkMovementMethod.getInstance());
		// Each countdown gets a new Timer; cancelTimers stops it when the count runs out or the
		// fragment is destroyed.
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, so it only posts message 1; TimeHandler turns that
				// message into onCountdownTick on the main thread.
				Message message = new Message();
				message.what = 1;
				timeHandler.sendMessage(message);
			}
		};
		{
			timer.schedule(timerTask, 1000, 1000); // 一秒后启动，之后每隔一秒执行一次
		}
	}
	public void onCountdownTick(){
		// Starting from 60, ticks 1 to 60 count down to 0 and relabel. Tick 61 finds 0, resets to
		// 60, stops the Timer and restores the link, so a full cycle lasts about 61 seconds.
		if (countdownSeconds>0){
			countdownSeconds--;
			// Keeps the first four characters of the label and replaces the rest with the count in
			// parentheses, so 59 becomes "(59)". This relies on the formatted label having four
			// characters before the number.
			countdownText.replace(4,countdownText.length(),String.format("(%1$s)", countdownSeconds));
			getCodeView.setText(countdownText);
		}else{
			countdownSeconds=60;
			cancelTimers();
			//恢复获取验证码按钮的状态
			getCodeView.setText(getString(R.string.register_get_code));
			getCodeView.setTextColor(Color.parseColor("#83898B"));
			getCodeView.setEnabled(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/*
	*倒计时消息处理
	 */
	private static class TimeHandler extends Handler {
		/**
		 * Holds the fragment weakly so that queued messages do not keep a destroyed fragment
		 * alive; handleMessage drops messages once the fragment is collected.
		 */
		WeakReference<RegisterFragment> fragmentRef;
		public TimeHandler(RegisterFragment fragment){
			fragmentRef = new WeakReference<RegisterFragment>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			RegisterFragment fragment= fragmentRef.get();
			if (fragment==null){
				return;
			}
			// Only message 1, the countdown tick, is acted on.
			if (msg.what == 1) {
				fragment.onCountdownTick();
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the Timer first so that no new messages are posted, then removes any messages
		// already queued.
		cancelTimers();
		timeHandler.removeMessages(1);
		timeHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 注册显示进度条
	 * @param show
	 */
	@Override
	public void showProgress(boolean show){
		super.showProgress(show);
		// Both clickable controls are disabled while a request runs, which blocks duplicate code
		// requests or submissions. The null checks cover calls made before onCreateView binds the
		// views.
		if (getCodeView!=null){
			getCodeView.setEnabled(!show);
		}
		if (confirmButton!=null){
			confirmButton.setEnabled(!show);
		}
	}
	//验证账号合法
	private boolean isValidAccount(String account) {
		// Side effect: sets isPhoneAccount. Mobile numbers pass as phone accounts; anything else
		// is treated as email and passes only if it contains '@'. For example, "a@b" passes and
		// "abc" fails, with isPhoneAccount left false.
		if (YValidateUtil.isMobileNumber(account)){
			isPhoneAccount=true; //手机注册
			return true;
		}
		isPhoneAccount=false; //邮箱注册
		return account.contains("@");
	}
	//验证密码合法
	private boolean isValidPassword(String pw){
		// Accepts lengths 6 through 18: 5 fails, 6 and 18 pass, 19 fails.
		if (pw.length() > 5&&pw.length()<19) {
			return true;
		}
		return false;
	}
	//获取手机的验证码
	private void requestPhoneCode(String phone,String code,String phoneKey){
		// The true flag selects the phone path of requestCodeUpdate; requestCode passes an empty
		// code and key.
		MelriTiaManager.getInstance().requestCodeUpdate(getActivity(), phone, true, code, phoneKey, new OnGetDataListener() {
			
			@Override
			public void onSuccess(Object... obj) {
				try {
					showProgress(false);
					// obj[0] is read as the JSON reply. Status 0 starts the countdown, any other
					// status shows the server's decr text, and a null parse shows a generic
					// failure toast. Any exception, such as a non-string reply, is logged and
					// swallowed.
					Result result=JsonUtil.parseJSonObject(Result.class, (String)obj[0]);
					if (result==null){
						showMsgToast(R.string.toast_getCode_fail);
					}else{
						if (result.status==0){
							showMsgToast(R.string.toast_getCode_succeed);
							startCountdown();
						}else{
							showMsgToast(result.decr);
						}
					}
				} catch (Exception e) {
					NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
				}
					
				
			}
			
			@Override
			public void onFail() {
				// Failure only releases the controls; no countdown starts, so the link can be
				// tried again.
				showProgress(false);
			}
		});
	}
	//获取邮箱验证码
	private void requestEmailCode(String phone,String code,String phoneKey){
		// Same flow as requestPhoneCode, but with the false flag and the email success message.
		MelriTiaManager.getInstance().requestCodeUpdate(getActivity(), phone, false, code, phoneKey, new OnGetDataListener() {
			
			@Override
			public void onSuccess(Object... obj) {
				showProgress(false);
				try {
					Result result=JsonUtil.parseJSonObject(Result.class, (String)obj[0]);
					if (result==null){
						showMsgToast(R.string.toast_getCode_fail);
					}else{
						if (result.status==0){
							showMsgToast(R.string.toast_getCode_succeed2_email);
							startCountdown();
						}else{
							showMsgToast(result.decr);
						}
					}
				}catch (Exception e){
					NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
				}
			}
			
			@Override
			public void onFail() {
				showProgress(false);
			}
		});
	}

}
