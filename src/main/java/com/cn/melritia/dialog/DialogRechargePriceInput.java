/*
 * Collects a whole-number price for a custom recharge. Empty input or a value below 5 is rejected;
 * a valid value goes to ChangeDataCallBack and the dialog closes. inlineHint picks a toast or a
 * DialogEnsure popup for the too-small case. show opens the soft keyboard on the input after a
 * short delay.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogRechargePriceInput extends DialogBase {

	private EditText priceInput;
	private ChangeDataCallBack callback;

	public interface ChangeDataCallBack {
		public void onPriceChanged(int price);
	}

	/**
	 * When true, a price under 5 is reported with a toast rather than a DialogEnsure popup.
	 */
	private boolean inlineHint = false;

	public DialogRechargePriceInput(Context context, int mode,
			boolean inlineHint, ChangeDataCallBack callBack) {
		super(context, mode);
		this.callback = callBack;
		this.inlineHint = inlineHint;
		setWidthFromScreen(context, R.layout.dialog_recharge_price_input, Gravity.BOTTOM);
		initViews();
	}

	private void initViews() {
		priceInput = (EditText) findViewById(R.id.pay_for_other_edit);
		((TextView) findViewById(com.jj.shows.R.id.confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is checked before parsing, so parseInt never sees an empty string.
				if ("".equals(priceInput.getText().toString())) {
					showToast(getContext().getString(
							R.string.new_recharge_pay_for_other_input_hint));
				} else if (Integer
						.parseInt(priceInput.getText().toString()) < 5) {
					if (inlineHint) {
						showToast(getContext().getString(
								R.string.recharge_money_hint5));
					} else {
						new DialogEnsure(getContext(), R.style.Theme_dialog,
								getContext().getString(
										R.string.recharge_money_hint5),
								getContext().getString(
										R.string.button_confirm), "#000000",
								16).show();
					}
				} else {
					// The callback runs before dismiss, so the caller gets the price while this
					// dialog is still showing.
					callback.onPriceChanged(Integer.valueOf(priceInput
							.getText().toString().trim()));
					dismiss();
				}
			}
		});
	}

	@Override
	public void show() {
		super.show();
		showKeyboard(priceInput);
	}

	private void showKeyboard(final View editText) {
		// The keyboard request is posted 100 ms later on this thread's looper rather than made
		// directly inside show.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					InputMethodManager imm = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// If no input method service is returned, the keyboard is simply not
					// requested.
					if (imm == null) return;
					imm.showSoftInput(priceInput, InputMethodManager.SHOW_IMPLICIT);
				} catch (IllegalStateException e) {
					// An IllegalStateException from the request is logged and swallowed, so show
					// never fails because of the keyboard.
					NSLogUtils.INSTANCE.e(e.getMessage());
				}

			}
		}, 100);

	}

}
