/*
 * Shows a prompt that offers to bind a phone number or an email address. The isBinding flag picks
 * which of two title and hint string pairs is shown. Tapping phone or email opens BindingActivity
 * with a bindingType extra. Every click routed to this dialog's onClick dismisses it.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.activity.BindingActivity;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogSysAutoLoginBindingTip
        extends DialogBase
{
    /**
     * Chooses the string set: true shows the _title and _hint strings, false shows _title2 and
     * _hint2.
     */
    private boolean isBinding;

    public DialogSysAutoLoginBindingTip(Context context, int themeId, boolean isBinding)
    {
        super(context, themeId);
        this.isBinding = isBinding;
        // Runs before initViews because it is handed the layout whose views initViews looks up.
        setWidthWithMargin(context, R.layout.dialog_sys_auto_login_binding_tip, 17);
        initViews();
    }

    private void initViews()
    {
        TextView sysAutoLoginPhone = (TextView)findViewById(R.id.binding_sysAutoLogin_phone);
        TextView sysAutoLoginEmail = (TextView)findViewById(R.id.binding_sysAutoLogin_email);
        TextView sysAutoLginNext = (TextView)findViewById(R.id.binding_sysAutoLogin_next);
        TextView title = (TextView)findViewById(R.id.title);
        TextView textView = (TextView)findViewById(com.jj.shows.R.id.textView);
        title.setText(this.isBinding ? getContext().getString(R.string.binding_sysAutoLogin_title) : getContext().getString(R.string.binding_sysAutoLogin_title2));
        textView.setText(this.isBinding ? getContext().getString(R.string.binding_sysAutoLogin_hint) : getContext().getString(R.string.binding_sysAutoLogin_hint2));

        sysAutoLoginPhone.setOnClickListener(this);
        sysAutoLoginEmail.setOnClickListener(this);
        sysAutoLginNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.binding_sysAutoLogin_phone || id == R.id.binding_sysAutoLogin_email)
        {
            Intent intent = new Intent(getContext(), BindingActivity.class);
            // The bindingType extra is 1 when the phone view was tapped and 2 for email. Any other
            // id never reaches this line because of the outer check.
            intent.putExtra("bindingType", v.getId() == R.id.binding_sysAutoLogin_phone ? 1 : 2);
            getContext().startActivity(intent);
        }
        // This runs for every click, so the next button only closes the dialog.
        dismiss();
    }
}
