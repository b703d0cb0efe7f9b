package com.cn.melritia.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cn.melritia.R;

class DialogImageCode$2 implements View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        // Clears any earlier error before checking the input again.
        codeEditText.setError(null);
        String code = codeEditText.getText().toString().trim();
        // Empty or whitespace-only input keeps the dialog open with a required-field error.
        if(TextUtils.isEmpty(code))
        {
            codeEditText.requestFocus();
            codeEditText.setError(dialog.getContext().getString(R.string.error_field_required));
            return;
        } else
        {
            // The dialog closes before the optional listener receives the code and its session id.
            dialog.dismiss();
            if(dialog.resultListener != null)
                dialog.resultListener.onImageCodeEntered(code, dialog.sessionId);
            return;
        }
    }

    EditText codeEditText;
    DialogImageCode dialog;

    DialogImageCode$2()
    {
        super();
    }
}
