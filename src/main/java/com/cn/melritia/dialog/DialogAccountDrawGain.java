/*
 * Shows a centred dialog whose message text comes from the constructor argument. Its confirm
 * button only dismisses the dialog.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogAccountDrawGain extends DialogBase{
	
	
	public DialogAccountDrawGain(Context context, int theme,String content) {
		super(context, theme);
		setWidthWithMargin(context,  R.layout.dialog_account_draw_gain,Gravity.CENTER);
		// The listener and the text are bound only after setWidthWithMargin is given the layout
		// that holds these views.
		bindConfirmListener();
		TextView	tvContent=(TextView) findViewById(com.jj.shows.R.id.textView);
		tvContent.setText(content);
	}
	
	private void bindConfirmListener() {
		((TextView)findViewById(com.jj.shows.R.id.confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
