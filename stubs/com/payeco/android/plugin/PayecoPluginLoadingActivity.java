// Stand-in for the Payeco payment plugin's screen (a payment service; none here): it closes at
// once and no payment result is sent, so the order stays unpaid.
package com.payeco.android.plugin;

import android.app.Activity;
import android.os.Bundle;

public class PayecoPluginLoadingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
