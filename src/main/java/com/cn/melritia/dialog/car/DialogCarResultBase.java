/*
 * Provides the shared shell for the mount dialogs: the constructor lays out the window, wires the
 * confirm and cancel buttons, and prepares a modal spinner. Confirm always goes to the subclass's
 * onConfirm. Cancel goes to the overridable onCancelClick, which by default just closes the
 * dialog. Subclasses call showProgress3 around their network requests, and dismiss also hides the
 * spinner, so closing the dialog never leaves it on screen.
 */
package com.cn.melritia.dialog.car;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

/**
 * 坐骑展示弹框
 * @see DialogCarResultEnable 使用坐骑
 * @see DialogCarResultRenewal 续费
 * @see DialogCarResultUsed 点击已购买商品后
 * @see DialogCarResultBuy 购买赠送
 */
public abstract class DialogCarResultBase extends DialogBase
{
    private ProgressDialog progressDialog;
    public TextView contentText,titleText;
    public TextView confirmButton;

    public DialogCarResultBase(final Context context, int theme, int layout)
    {
        super(context, theme);

        // Views are looked up only after setupWindow has received the layout. The last argument is
        // the first value of the resolution pair minus 150, so 1080 gives 930.
        setupWindow(layout, Gravity.CENTER, (ScreenResolution.getResolution(context)).first - 150);
        initViews();
        initProgressDialog(context);
    }

    private void initProgressDialog(Context context)
    {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.car_progressDialog_msg));
        // Not cancelable, so the spinner stays up until showProgress3(false) or dismiss hides it.
        progressDialog.setCancelable(false);
    }

    private void initViews()
    {
        contentText = (TextView) findViewById(R.id.car_dialog_content);

        confirmButton = (TextView) findViewById(com.jj.shows.R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onConfirm();
            }
        });

        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onCancelClick();
            }
        });

        // 去除削边
        cancel.getPaint().setAntiAlias(true);

        titleText = (TextView) findViewById(R.id.car_dialog_title);
    }

    /**	点击确定按钮 */
    public abstract void onConfirm();

    public void onCancelClick()
    {
        dismiss();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        showProgress3(false);
    }

    public void showProgress3(boolean running)
    {
        if (progressDialog == null) return ;
        if (running)
        {
            progressDialog.show();
        }
        else
        {
            progressDialog.dismiss();
        }
    }
}
