/*
 * Keeps one set of options and one listener, shared by every request until they are replaced.
 * request() finds which of the options' permissions are missing and either reports success at once
 * or starts AcpActivity with only the missing ones; AcpActivity later calls onResult, which checks
 * those permissions again and reports granted or denied. Options must be set before request(),
 * which does nothing without them.
 */
package com.cn.bravatix.acp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests runtime permissions through the platform API: permissions already granted are not
 * asked for again; the rest are asked for from AcpActivity, which hands the answer back here.
 */
public class AcpManager {
    private AcpOptions options;
    private AcpListener listener;
    private boolean enabled = true;

    /** While off, request() asks nothing and reports nothing. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOptions(AcpOptions options) {
        this.options = options;
    }

    public void setListener(AcpListener listener) {
        this.listener = listener;
    }

    public void request(Context context) {
        if (!enabled || options == null) {
            return;
        }
        // Only missing permissions are passed on, so the system is never asked for one that is
        // already granted.
        List<String> denied = getDenied(context, options.permissions);
        // When everything is already granted, including an empty permission list, success is
        // reported without showing any screen.
        if (denied.isEmpty()) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        Intent intent = new Intent(context, AcpActivity.class);
        intent.putExtra(AcpActivity.EXTRA_PERMISSIONS, denied.toArray(new String[0]));
        if (options.showRationale) {
            // The message is passed only when the rationale is on; when it is absent or empty,
            // AcpActivity skips its dialog.
            intent.putExtra(AcpActivity.EXTRA_MESSAGE, options.rationalMessage);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity, such as the
            // application, needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the system settings page of this app, where the user can grant permissions. */
    public void startSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** Called by AcpActivity with the permissions that are still not granted. */
    void onResult(Context context, String[] asked) {
        List<String> denied = getDenied(context, asked);
        if (listener == null) {
            return;
        }
        // Reports onGranted only when every permission asked for now checks as granted; otherwise
        // onDenied receives the missing ones in the order they were asked for.
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }

    private static List<String> getDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
