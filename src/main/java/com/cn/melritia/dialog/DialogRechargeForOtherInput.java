/*
 * Asks for another user's account, looks up that account's nick name on the server and hands the
 * account and nick name to ChangeTextCallBack. A progress indicator covers the request. Success
 * requires status 0 and a non-empty nickName, and failures show a toast.
 */
package com.cn.melritia.dialog;

import android.view.View;
import android.widget.EditText;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.bravatix.util.YValidateUtil;

import org.json.JSONObject;

public class DialogRechargeForOtherInput extends DialogBase {
	private EditText payInput;
	private ChangeTextCallBack callback;
	protected DialogRechargeForOtherInput() {
		super(null, 0);
	}

	public interface ChangeTextCallBack {
		public void onUserFound(String account, String nickName);
		public void cancel();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.pay_for_other_cancel) {
			callback.cancel();
			dismiss();
		} else if (id == R.id.pay_for_other_ensure) {
			// The emptiness check uses the untrimmed text, while the lookup and the callback both
			// use the trimmed account.
			if ("".equals(payInput.getText().toString())) {
				showToast(getContext().getString(
						R.string.new_recharge_pay_for_other_fail_hint));
			} else {
				showProgress(true);
				MelriTiaManager.getInstance().queryUserNickName(getContext(),
						payInput.getText().toString().trim(),
						new OnGetDataListener() {

							@Override
							public void onSuccess(Object... obj) {
								showProgress(false);
								try {
									// The response is parsed twice: once as Result for the status,
									// and again as a raw JSONObject to read nickName. optString
									// gives an empty string when the key is missing, which the
									// isEmpty check catches.
									Result result = JsonUtil.parseJSonObject(
											Result.class, (String) obj[0]);
									if (result != null && result.status == 0) {
										JSONObject json = new JSONObject(
												(String) obj[0]);
										String nickName = json
												.optString("nickName");
										if (YValidateUtil.isEmpty(nickName)) {
											showToast(getContext()
													.getString(
															R.string.query_user_nickName_fail));
											return;
										}
										callback.onUserFound(payInput.getText().toString()
												.trim(),nickName);
										dismiss();
									} else {
										showToast(getContext().getString(
												R.string.query_user_nickName_fail));
									}
								} catch (Exception e) {
									// Parse errors are only logged; the progress indicator has
									// already been hidden above.
									e.printStackTrace();
								}
							}

							@Override
							public void onFail() {
								// A failed request only hides the progress indicator, with no
								// message to the user.
								showProgress(false);
							}

						});
			}

		}

	}
}
