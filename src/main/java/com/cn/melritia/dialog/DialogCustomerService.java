package com.cn.melritia.dialog;

import com.cn.melritia.dialog.base.DialogBase;

/**
 * A DialogBase built with a null context and style 0.
 */
public class DialogCustomerService extends DialogBase {


    protected DialogCustomerService() {
        super(null, 0);
    }
}
