/*
 * Dialog that fetches an image verification code and reports what the user types. loadImageCode
 * stores the current token as the session id, posts to the createImgCode endpoint and decodes the
 * returned bytes into the image view. The static nested click listeners reach the dialog through
 * fields that must be assigned before clicks arrive. Refresh reloads the image, submit validates
 * the entry and hands code and session id to resultListener, and cancel dismisses.
 */
package com.cn.melritia.dialog;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cn.selvenor.util.ToastUtil;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.manager.http.HttpForResultByte;
import com.cn.melritia.manager.listener.OnGetDataListener;

public class DialogImageCode extends DialogBase {

	private ProgressDialog loadingDialog;
	private ImageView codeImageView;
	private String errorMessage;
	String sessionId;
	OnResultImageCodeListener resultListener;

	@Override
	public void dismiss() {
		// Dismissing also hides the loading dialog, so it does not outlive this one.
		super.dismiss();
		showLoading(false);
	}

	private void showErrorToast() {
		ToastUtil.showToast(getContext(), errorMessage);
	}

	private void showLoading(boolean show) {
		// All loading calls do nothing while loadingDialog is null.
		if (loadingDialog == null) {
			return;
		}
		if (show) {
			loadingDialog.show();
		} else {
			loadingDialog.dismiss();
		}
	}

	final void loadImageCode() {
		// The token captured here is what submit later reports, so it matches the image last
		// requested.
		sessionId = MelritiaApplication.getInstance().getToken();
		showLoading(true);
		HttpForResultByte httpForResultByte = new HttpForResultByte();
		httpForResultByte.post(getContext(), MelritiaApplication.getInstance().webDomain + "/userCommonWeb/code/createImgCode", sessionId,false,
				new OnGetDataListener() {

			@Override
			public void onSuccess(Object... dataRefresh) {
				showLoading(false);
				try {
					// The first callback argument must be a byte array; a missing or different
					// value throws and is caught below as a generic failure.
					byte[] results = (byte[]) dataRefresh[0];
					Bitmap bmp = BitmapFactory.decodeByteArray(results, 0, results.length);
					codeImageView.setImageBitmap(bmp);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					showErrorToast();
				} catch (Exception e) {
					e.printStackTrace();
					showErrorToast();
				}
			}

			@Override
			public void onFail() {
				// A failed request only hides loading; no toast is shown.
				showLoading(false);
			}

		});
	}

	protected DialogImageCode() {
		super(null, 0);
	}

	public interface OnResultImageCodeListener {
		void onImageCodeEntered(String code, String sessionId);
	}

	static class RefreshImageClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			dialog.loadImageCode();
		}

		DialogImageCode dialog;

		RefreshImageClickListener()
		{
			super();
		}
	}

	static class SubmitCodeClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			codeEditText.setError(null);
			// Input is trimmed, so an entry of only whitespace counts as empty and sets the
			// required-field error.
			String code = codeEditText.getText().toString().trim();
			if(TextUtils.isEmpty(code))
			{
				codeEditText.requestFocus();
				codeEditText.setError(dialog.getContext().getString(R.string.error_field_required));
				return;
			} else
			{
				// The dialog closes before the callback, so the listener runs with the dialog
				// already dismissed.
				dialog.dismiss();
				if(dialog.resultListener != null)
					dialog.resultListener.onImageCodeEntered(code, dialog.sessionId);
				return;
			}
		}

		EditText codeEditText;
		DialogImageCode dialog;

		SubmitCodeClickListener()
		{
			super();
		}
	}

	static class CancelClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			dialog.dismiss();
		}

		DialogImageCode dialog;

		CancelClickListener()
		{
			super();
		}
	}
}
