/*
 * Provides a recharge help dialog with a main menu and two sub-panels: pay-for-other and PayPal.
 * Every click goes through one onClick switch that swaps panel visibility and the shared title.
 * The pay-for-other panel looks up a nick name for the typed account and passes the account and
 * nick name to RechargeProblemCallBack before closing. show always returns to the main menu.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.bravatix.util.YValidateUtil;

import org.json.JSONObject;

public class DialogRechargeProblem extends DialogBase {
	/**
	 * Only one of the three panels is meant to be visible at a time. onClick and showMainLayout
	 * switch between them.
	 */
	private LinearLayout layoutMain, layoutPayForOther;
	private RelativeLayout layoutPaypal;
	private EditText nameInput;
	private TextView titleText;
	private RechargeProblemCallBack callback;

	public interface RechargeProblemCallBack {
		void onUserFound(String account, String nickName);
	}

	/**
	 * initViews must run before show, because showMainLayout uses the layouts and the title it
	 * binds.
	 */
	public DialogRechargeProblem(Context context, int themeResId, RechargeProblemCallBack callback) {
		super(context, themeResId);
		this.callback = callback;
		setWidthFromScreen(context, R.layout.dialog_recharge_problem, Gravity.CENTER);
		initViews();
		findProgressBar();
	}

	private void initViews() {
		findViewById(R.id.dialog_problem_contact_us).setOnClickListener(this);
		findViewById(R.id.dialog_problem_pay_for_other).setOnClickListener(
				this);
        findViewById(R.id.dialog_problem_paypal).setOnClickListener(this);
		findViewById(R.id.dialog_problem_pay_for_other_button)
				.setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(com.jj.shows.R.id.close).setOnClickListener(this);
        findViewById(R.id.dialog_problem_paypal_ensure).setOnClickListener(this);
		layoutMain = (LinearLayout) findViewById(R.id.dialog_problem_layout1);
		layoutPayForOther = (LinearLayout) findViewById(R.id.dialog_problem_layout2);
		layoutPaypal= (RelativeLayout) findViewById(R.id.dialog_problem_layout_paypal);
		nameInput = (EditText) findViewById(R.id.pay_for_other_edit);
		titleText = (TextView) findViewById(R.id.dialog_problem_title);
	}

	/**
	 * Restores the menu: both sub-panels are hidden and the title is reset. Cancel, PayPal confirm
	 * and show all use this.
	 */
	private void showMainLayout() {
		layoutMain.setVisibility(View.VISIBLE);
		layoutPayForOther.setVisibility(View.GONE);
        layoutPaypal.setVisibility(View.GONE);
		titleText.setText(getContext().getString(R.string.recharge_problem_title));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dialog_problem_contact_us:
			// The contact dialog opens over this one and leaves the current panel unchanged.
			DialogContactUs dialog = new DialogContactUs(getContext(), R.style.Theme_dialog);
			dialog.show();
			break;
		case R.id.dialog_problem_pay_for_other:
			layoutMain.setVisibility(View.GONE);
			layoutPayForOther.setVisibility(View.VISIBLE);
			titleText.setText(getContext().getString(R.string.recharge_problem_pay_for_other));
			break;
		case R.id.dialog_problem_pay_for_other_button:
			// isEmpty is applied to the untrimmed text; the trimmed value is what is sent and
			// returned.
			if (YValidateUtil.isEmpty(nameInput.getText().toString())) {
				showToast(getContext().getString(
						R.string.new_recharge_pay_for_other_fail_hint));
			} else {
				showProgress(true);
				MelriTiaManager.getInstance().queryUserNickName(getContext(),
						nameInput.getText().toString().trim(),
						new OnGetDataListener() {

							@Override
							public void onSuccess(Object... obj) {
								showProgress(false);
								try {
									Result result = JsonUtil.parseJSonObject(
											Result.class, (String) obj[0]);
									// Status 0 counts as found only if the raw JSON also carries a
									// non-empty nickName. Otherwise a failure toast appears and
									// the panel stays open for another try.
									if (result != null && result.status == 0) {
										JSONObject json = new JSONObject(
												(String) obj[0]);
										String nickName = json
												.optString("nickName");
										if (YValidateUtil.isEmpty(nickName)) {
											showToast(getContext()
													.getString(
															R.string.query_user_nickName_fail));

										} else {
											// The trimmed account and the nick name go to the
											// callback, and then the whole dialog closes.
											callback.onUserFound(nameInput.getText().toString()
													.trim(),nickName);
											dismiss();
										}
									} else {
										showToast(getContext().getString(
												R.string.query_user_nickName_fail));
									}
								} catch (Exception e) {
									// Parse errors are only logged; no message reaches the user.
									e.printStackTrace();
								}
							}

							@Override
							public void onFail() {
								showProgress(false);
							}

						});
			}
			break;
		// Both the cancel button and the PayPal confirm button lead back to the main menu.
		case R.id.cancel:
        case R.id.dialog_problem_paypal_ensure:
			showMainLayout();
			break;
		// Close dismisses the whole dialog from any panel.
		case com.jj.shows.R.id.close:
			dismiss();
			break;
        case R.id.dialog_problem_paypal:
            layoutMain.setVisibility(View.GONE);
            layoutPaypal.setVisibility(View.VISIBLE);
            // The PayPal panel shows no title; showMainLayout puts the title back.
            titleText.setText("");
            break;
		}
	}

	@Override
	public void show() {
		super.show();
		// The main menu is restored on every show, so a reopened dialog never resumes in a
		// sub-panel.
		showMainLayout();
	}
}
