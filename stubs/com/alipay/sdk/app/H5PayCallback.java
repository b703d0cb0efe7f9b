// Stand-in for the Alipay SDK's H5PayCallback (com.alipay.sdk.app): the result of an intercepted H5 payment.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
