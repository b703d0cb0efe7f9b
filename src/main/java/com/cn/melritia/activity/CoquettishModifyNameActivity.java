/*
 * Lets the user edit a nickname received in the "nickName" extra and returns the trimmed text
 * under the key "nickname", which differs in case, so callers must read that exact key.
 * initTitleBar, run from onCreate after the layout is set, wires the input, a length counter and
 * the save button. Save goes through submitIfFilled and refuses empty text; the back button and
 * back key skip that check and return the field as it stands. Each exit ends in returnResult.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.melritia.custom.YActivity;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R;

public class CoquettishModifyNameActivity extends YActivity {
    private EditText modifyInput;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cn.melritia.R.layout.activity_coquettish_modify_nickname);
        this.registerActivity();
        this.initTitleBar();
        this.initProgressView();
        this.setTitleText(this.getString(com.cn.melritia.R.string.coquettishTeam_modify_name_title));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        this.disposeHideInput(ev);
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // R.id.back comes from the com.jj.shows R class, while the layout ids here come from
        // com.cn.melritia.R.
        if(id == R.id.back) {
            this.returnResult();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.returnResult();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.modifyInput = (EditText) this.findViewById(com.cn.melritia.R.id.modify_et_nickname);
        final TextView modifyLimit = (TextView) this.findViewById(com.cn.melritia.R.id.modify_nickname_limit);
        TextView save = (TextView) this.findViewById(com.cn.melritia.R.id.save);

        String content = this.getIntent().getStringExtra("nickName");
        if (YValidateUtil.isEmpty(content)) {
            content = "";
        }
        // Shows the starting length before the watcher exists; with the nickname "Ann" the
        // placeholder gets "3", with no usable extra it gets "0".
        modifyLimit.setText(String.format(
                this.getResources().getString(com.cn.melritia.R.string.modify_nickname_limit),
                String.valueOf(content.length())));
        // Setting the text here triggers no count update, since the watcher is added on the next
        // statement.
        this.modifyInput.setText(content);

        this.modifyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length counted is untrimmed, so leading or trailing spaces count here but
                // are removed from the returned value.
                modifyLimit.setText(String.format(
                        CoquettishModifyNameActivity.this.getResources().getString(
                                com.cn.melritia.R.string.modify_nickname_limit),
                        String.valueOf(CoquettishModifyNameActivity.this.modifyInput.getText().length())));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoquettishModifyNameActivity.this.submitIfFilled();
            }
        });

    }

    public void submitIfFilled() {
        String content = this.modifyInput.getText().toString();
        if (YValidateUtil.isEmpty(content)) {
            // The activity stays open after the toast so the user can keep editing.
            this.showMsgToast(com.cn.melritia.R.string.error_field_required);
        } else {
            this.returnResult();
        }
    }

    private void returnResult() {
        Intent intent = new Intent();
        // Trimming happens only here, after the emptiness check in submitIfFilled has already
        // passed.
        intent.putExtra("nickname", this.modifyInput.getText().toString().trim());
        this.setResult(0, intent);
        this.exitActivity();
    }
}
