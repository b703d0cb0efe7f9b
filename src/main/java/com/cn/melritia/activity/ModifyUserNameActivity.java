/*
 * Edits one profile text field through hooks that subclasses can override. onCreate sets the
 * layout from getLayoutId and then calls initTitleBar, which this class extends to find the input
 * and counter, prefill from the getKey extra, keep the counter current and wire the save button.
 * save builds a fresh Anchorinfo holding only the userId and the value set by applyTo, and sends
 * it with sendAnchorInfo. On status 0 it returns isUpdate and the value under getKey, then closes.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.bravatix.util.YValidateUtil;

/**
 * Edits the user's nickname (extra "nickname") and saves it to the profile; the edit profile
 * screen gets back "isUpdate" and the saved "nickname". ModifySignatureActivity does the same for
 * the signature.
 */
public class ModifyUserNameActivity extends YActivity {

    /**
     * Found in initTitleBar and read by save, so it is null until the title bar has been set up.
     */
    protected EditText modifyInput;

    /**
     * The hooks are read in onCreate, initTitleBar and save, so a subclass overrides them together
     * to point into one layout.
     */
    protected int getLayoutId() {
        return R.layout.activity_coquettish_modify_nickname;
    }

    protected int getInputId() {
        return R.id.modify_et_nickname;
    }

    protected int getLimitId() {
        return R.id.modify_nickname_limit;
    }

    protected int getLimitFormat() {
        return R.string.modify_nickname_limit;
    }

    protected int getTitleId() {
        return R.string.modify_nickname_title;
    }

    /** The extra the value comes in and goes back under. */
    protected String getKey() {
        return "nickname";
    }

    protected void applyTo(Anchorinfo anchorinfo, String value) {
        anchorinfo.setNickName(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        registerActivity();
        initTitleBar();
        initProgressView();
        setTitleText(getString(getTitleId()));
    }

    /**
     * onCreate calls this after setContentView, so findViewById already sees the hook views here.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        modifyInput = (EditText) findViewById(getInputId());
        final TextView modifyLimit = (TextView) findViewById(getLimitId());
        String content = getIntent().getStringExtra(getKey());
        // A missing extra becomes empty, so content.length() below never runs on null and the
        // counter starts at 0.
        if (YValidateUtil.isEmpty(content)) {
            content = "";
        }
        // The format receives the length as a string; for example, a prefilled name of 4
        // characters fills it with "4".
        modifyLimit.setText(String.format(getString(getLimitFormat()), String.valueOf(content.length())));
        modifyInput.setText(content);
        modifyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the whole text, including spaces that save later trims away.
                modifyLimit.setText(String.format(getString(getLimitFormat()), String.valueOf(modifyInput.getText().length())));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** An empty value is refused; another is sent as the profile's new value. */
    public void save() {
        // The value is trimmed first, so input of only spaces counts as empty and is refused.
        final String value = modifyInput.getText().toString().trim();
        if (YValidateUtil.isEmpty(value)) {
            showMsgToast(R.string.error_field_required);
            return;
        }
        String uid = MelritiaApplication.getInstance().getUid();
        // A new Anchorinfo is built rather than the stored profile, so only userId and the edited
        // field are set.
        Anchorinfo anchorinfo = new Anchorinfo();
        anchorinfo.setUserId(uid);
        applyTo(anchorinfo, value);
        showProgress(true);
        MelriTiaManager.getInstance().sendAnchorInfo(this, uid, MelritiaApplication.getInstance().getToken(), anchorinfo, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... object) {
                showProgress(false);
                Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                if (result == null) {
                    showMsgToast(R.string.toast_edit_userInfo_fail);
                } else if (result.status == 0) {
                    showMsgToast(R.string.toast_edit_userInfo_succeed);
                    Intent intent = new Intent();
                    intent.putExtra("isUpdate", true);
                    // The value goes back under the same key it came in with, so the caller reads
                    // nickname or signature as the case may be.
                    intent.putExtra(getKey(), value);
                    setResult(RESULT_OK, intent);
                    exitActivity();
                } else {
                    showMsgToast(result.decr);
                }
            }

            @Override
            public void onFail() {
                // A network failure keeps the screen open with the typed text, so the user can try
                // again.
                showProgress(false);
                showMsgToast(R.string.toast_edit_userInfo_fail);
            }
        });
    }
}
