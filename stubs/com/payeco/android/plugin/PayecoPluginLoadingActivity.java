// Stand-in for the Payeco payment plugin's entry screen (com.payeco.android.plugin): no payment service
// runs here, so it answers every request unpaid (the user cancelled) to the caller's broadcast and closes.
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoPluginLoadingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getStringExtra("Broadcast");
        if (action != null) {
            JSONObject response = new JSONObject();
            try {
                JSONObject request = new JSONObject(String.valueOf(getIntent().getStringExtra("upPay.Req")));
                response.put("MerchOrderId", request.optString("MerchOrderId"));
            } catch (JSONException ignored) {
                // a request that is no JSON object has no order id to answer with
            }
            try {
                response.put("respCode", "");
            } catch (JSONException ignored) {
            }
            Intent answer = new Intent(action);
            answer.addCategory(Intent.CATEGORY_DEFAULT);
            answer.setPackage(getPackageName());
            answer.putExtra("", response.toString());
            sendBroadcast(answer);
        }
        finish();
    }
}
