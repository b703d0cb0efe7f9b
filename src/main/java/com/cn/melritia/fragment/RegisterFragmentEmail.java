/*
 * Collects an e-mail registration: the user types the part before the @, picks a domain suffix
 * from a spinner, enters a password and retypes a code that is generated and shown on screen.
 * onCreateView finds the views and wires the listeners. The spinner listener keeps the chosen
 * suffix in emailSuffix, and the code view keeps the shown code in emailCode. The confirm button
 * calls submit. submit checks the inherited agreement flag and validates the fields in a fixed
 * order; only when every check passes does it hand the joined address, password and code to the
 * inherited register method.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.bravatix.util.YMathUtils;
import com.jj.shows.R;

import java.util.Arrays;
import java.util.List;

public class RegisterFragmentEmail extends RegisterBaseFragment {

    private EditText nameInput;
    private EditText passwordInput;
    private EditText codeInput;
    private boolean passwordVisible = false;
    /**
     * Regenerated on each tap of the code view; submit compares it with the typed code ignoring
     * case, so the typed code must match the one currently displayed.
     */
    private String emailCode; // 邮箱模式下的简易验证码
    /**
     * Set by the spinner listener; it becomes an empty string when the final list entry is chosen,
     * so the name field alone must then hold the full address.
     */
    private String emailSuffix;

    public static RegisterFragmentEmail newInstance() {
        RegisterFragmentEmail fragment = new RegisterFragmentEmail();
        return fragment;
    }

    /**
     * Receives the name already joined with the suffix, not the raw name input.
     */
    private boolean isAccountValid(String account) {
        return YValidateUtil.isEmail(account);
    }

    /**
     * The spinner shows these entries in this order, and onItemSelected treats only the last,
     * non-suffix entry specially by turning it into an empty suffix.
     */
    private List<String> getEmailSuffixs() {
        return Arrays.asList("@qq.com", "@163.com", "@126.com", "@139.com", "@263.com", "@21cn.com", "@sina.com.cn", "@tom.com", "@gmail.com", "@yahoo.com.cn", "其他邮箱");
    }

    /**
     * Requires at least six characters: a five-character password fails, a six-character one
     * passes.
     */
    private boolean isPasswordLongEnough(String password) {
        return password.length() > 5;
    }

    public void submit() {
        // Reset errors.
        nameInput.setError(null);
        codeInput.setError(null);
        passwordInput.setError(null);

        String account = nameInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Without agreement nothing is validated and only a toast is shown.
        if (!agreeChecked) {
            showToast(R.string.error_first_please_agree);
        } else {
            boolean cancel = false;
            View focusView = null;

            // Validate the fields in order; the first error stops the checks.
            if (TextUtils.isEmpty(account)) {
                nameInput.setError(getString(R.string.error_field_required));
                focusView = nameInput;
                cancel = true;
            } else if (TextUtils.isEmpty(password)) {
                passwordInput.setError(getString(R.string.error_field_required));
                focusView = passwordInput;
                cancel = true;
            } else if (TextUtils.isEmpty(code)) {
                codeInput.setError(getString(R.string.error_field_required));
                focusView = codeInput;
                cancel = true;
            } else if (!isAccountValid(account + emailSuffix)) {
                nameInput.setError(getString(R.string.error_invalid_account));
                focusView = nameInput;
                cancel = true;
            } else if (!isPasswordLongEnough(password)) {
                passwordInput.setError(getString(R.string.error_invalid_password));
                focusView = passwordInput;
                cancel = true;
            } else if (!code.toLowerCase().equals(emailCode.toLowerCase())) {
                codeInput.setError(getString(R.string.error_code_fail));
                focusView = codeInput;
                cancel = true;
            }

            // focusView is non-null whenever cancel is true, because each failing branch sets both
            // together.
            if (cancel) {
                // There was an error; don't attempt registration and focus the first
                // form field with an error.
                focusView.requestFocus();
            } else {
                // 开始注册逻辑
                register(account + emailSuffix, password, code, false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View register_email_view = inflater.inflate(R.layout.layout_register_email, container, false);
        bindProgressBar(register_email_view);

        nameInput = (EditText) register_email_view.findViewById(R.id.user_name_input);
        passwordInput = (EditText) register_email_view.findViewById(R.id.user_pw_input);
        codeInput = (EditText) register_email_view.findViewById(R.id.register_code_input);

        final TextView passwordToggle = (TextView) register_email_view.findViewById(R.id.register_pw_goneOrvisible);
        passwordToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch swaps the label text and the input type and then flips
                // passwordVisible, so consecutive taps alternate between hidden and shown.
                if (passwordVisible) {
                    passwordToggle.setText(getString(R.string.register_visible));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                } else {
                    passwordToggle.setText(getString(R.string.register_gone));
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                }
                // Places the cursor after the last character once the input type has changed, so
                // typing continues at the end of the password.
                CharSequence text = passwordInput.getText();
                if (text != null && text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });

        final TextView emailCodeView = (TextView) register_email_view.findViewById(R.id.register_update_emailCode);
        // The first code is generated when the view is built, using bounds 1000 and 10000 passed
        // to YMathUtils.randomInt; the code is shown so the user can retype it.
        emailCode = String.valueOf(YMathUtils.randomInt(1000, 10000));
        emailCodeView.setText(emailCode);
        emailCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces both the stored and the shown code, so a code typed before this tap no
                // longer matches in submit.
                emailCode = String.valueOf(YMathUtils.randomInt(1000, 10000));
                emailCodeView.setText(emailCode);
            }
        });

        Button confirmButton = (Button) register_email_view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        final TextView agree = (TextView) register_email_view.findViewById(R.id.register_agree_prompt);
        setupAgreePrompt(agree);

        Spinner spinner = (Spinner) register_email_view.findViewById(R.id.register_spinner);
        // Each spinner row is filled by putting the suffix string into the row layout's textView.
        spinner.setAdapter(new YCommonAdapter<String>(getActivity(), getEmailSuffixs(), R.layout.spinner_item) {
            @Override
            public void convert(YViewHolder holder, String item) {
                holder.setText(R.id.textView, item);
            }
        });
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The comparison uses the literal text of the final entry in getEmailSuffixs; if
                // the two texts ever differ, that entry would be appended as if it were a suffix.
                emailSuffix = (String) parent.getItemAtPosition(position);
                if (emailSuffix.equals("其他邮箱"))
                    emailSuffix = "";
                NSLogUtils.d(emailSuffix);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return register_email_view;
    }
}
