/*
 * Reuses the whole flow of ModifyUserNameActivity and overrides only the hooks it reads: layout,
 * input, counter view and format, title, extra key, and the Anchorinfo field the saved value goes
 * into.
 */
package com.cn.melritia.activity;

import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;

/**
 * Edits the user's signature (extra "signature") the way ModifyUserNameActivity edits the
 * nickname.
 */
public class ModifySignatureActivity extends ModifyUserNameActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coquettish_modify_notice;
    }

    @Override
    protected int getInputId() {
        return R.id.modify_et_signature;
    }

    @Override
    protected int getLimitId() {
        return R.id.modify_signature_limit;
    }

    @Override
    protected int getLimitFormat() {
        return R.string.modify_signature_limit;
    }

    @Override
    protected int getTitleId() {
        return R.string.modify_signature_title;
    }

    @Override
    protected String getKey() {
        return "signature";
    }

    @Override
    protected void applyTo(Anchorinfo anchorinfo, String value) {
        // The signature is stored as remark, which with userId is all that save puts into the new
        // Anchorinfo.
        anchorinfo.setRemark(value);
    }
}
