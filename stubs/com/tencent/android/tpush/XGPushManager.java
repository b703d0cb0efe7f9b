// Stand-in for the XG push SDK's manager: no push arrives here, so no activity was opened by one.
package com.tencent.android.tpush;

import android.app.Activity;

public class XGPushManager {
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }

    public static void onActivityStoped(Activity activity) {
    }
}
