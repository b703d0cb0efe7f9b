/*
 * Requests READ_PHONE_STATE through the Acp permission manager and reports back to the
 * OneKeyLoginCallback given at construction. Both the granted and the denied outcome end in
 * reportResult. So the callback gets the same code 1019, the string "result" and the current time
 * in milliseconds, whatever the user answers.
 */
package com.cn.melritia.shanyan;

import android.Manifest;
import android.content.Context;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.acp.Acp;
import com.cn.bravatix.acp.AcpListener;
import com.cn.bravatix.acp.AcpManager;
import com.cn.bravatix.acp.AcpOptions;

import java.util.List;

public class OneKeyLogin {
    private OneKeyLoginCallback callback;
    public OneKeyLogin(OneKeyLoginCallback callback)
    {
        this.callback = callback;
    }

    public void requestPhonePermission(Context context){

        AcpManager manager = Acp.getInstance().getManager();
        // The manager is enabled only when Utils.checkChannelLoaded() returns true; the rationale
        // text comes from permission description 4, but showing a rationale is switched off.
        manager.setEnabled(Utils.checkChannelLoaded());
        AcpOptions.Builder builder = AcpOptions.newBuilder();
        builder.setRationalMessage(Utils.getPermissionDescription(4));
        builder.setPermissions(new String[]{ Manifest.permission.READ_PHONE_STATE });
        builder.setShowRationale(false);
        manager.setOptions(builder.build());
        manager.setListener(new AcpListener()
        {
            @Override
            public void onGranted()
            {
                // 同意权限
                NSLogUtils.INSTANCE.iTag("NSLogUser","权限申请--同意");
                reportResult();
            }
            @Override
            public void onDenied(List<String> permissions)
            {
                // 拒接权限
                NSLogUtils.INSTANCE.wTag("NSLogUser","权限申请--拒绝",permissions.toString());
                reportResult();
            }
        });
        manager.request(context);
    }

    public void reportResult(){
        // The callback must be non-null, since it is dereferenced here without a check.
        callback.onResult(1019,"result", System.currentTimeMillis());
    }
}
