/*
 * Fetches the current user's attention list from the server with the uid and token stored on the
 * application, and mirrors it into the application-wide stringCache. When a response parses, the
 * cache is rebuilt from the "data" array and an RxBus event tells subscribers to reread it.
 * Request errors and JSON failures leave the existing cache as it was.
 */
package com.cn.melritia.helper;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.bravatix.rxbus.RxBus;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionHelper {
    private static final String TAG = "AttentionHelper";

    public static void loadAttentionList() {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // TAG is handed along with the request, together with the application context and
        // credentials.
        MelriTiaManager.getInstance().requestAttentionList(MelritiaApplication.getInstance(), uid, token,
                TAG, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONArray data = jobj.getJSONArray("data");

                            // Clearing happens only after "data" was found, so a response without
                            // that array throws first and keeps the old entries.
                            MelritiaApplication.getInstance().stringCache.clear();
                            for (int j = 0; j < data.length(); j++) {
                                // Entries are expected to be plain JSON strings, one id each.
                                String sid = (String) data.get(j);
                                // Each id is both key and value, so the cache acts as a set that
                                // answers whether an id is in the list.
                                MelritiaApplication.getInstance().stringCache.put(sid, sid);
                            }
                            // notify subscribers that the attention list was refreshed
                            RxBus.getDefault().send(1027, "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
