/*
 * Runs the permission flow under Robolectric. request sets up the shared AcpManager for one call
 * and starts it from a new host activity. answer plays the AcpActivity that this call opens and
 * feeds it the system dialog's answer. results records what the listener reported, in order.
 */
package com.cn.bravatix.acp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A permission request as the app makes it: shared manager, options, listener, request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AcpManagerTest {
    private final List<String> results = new ArrayList<>();

    private Activity request(String... permissions) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is shared, so every call replaces the options and listener left by the call
        // before.
        AcpManager acpManager = Acp.getInstance().getManager();
        acpManager.setEnabled(true);
        AcpOptions.Builder builder = AcpOptions.newBuilder();
        builder.setPermissions(permissions);
        builder.setShowRationale(false);
        acpManager.setOptions(builder.build());
        acpManager.setListener(new AcpListener() {
            @Override
            public void onGranted() {
                results.add("granted");
            }

            @Override
            public void onDenied(List<String> denied) {
                results.add("denied " + denied);
            }
        });
        acpManager.request(host);
        return host;
    }

    /** Starts the AcpActivity that the request opened and answers the system dialog. */
    private void answer(Activity host, boolean grant) {
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AcpActivity.class.getName(), started.getComponent().getClassName());
        // Created with the started intent, so its create makes the permission request that the
        // shadow then records.
        AcpActivity acp = Robolectric.buildActivity(AcpActivity.class, started).create().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(acp).getLastRequestedPermission();
        // Zeros are PERMISSION_GRANTED, so a grant leaves the array as it is.
        int[] answers = new int[asked.requestedPermissions.length];
        if (grant) {
            // Also grants the permissions on the application, so any later permission check agrees
            // with the answer.
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        } else {
            Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
        }
        // Robolectric shows no system dialog, so the answer is delivered by calling the callback
        // directly.
        acp.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
    }

    @Test
    public void grantedAndDeniedAreReported() {
        Activity host = request(Manifest.permission.CAMERA);
        answer(host, true);
        assertEquals(Arrays.asList("granted"), results);

        results.clear();
        // CAMERA is still granted from the first half, so the denial covers READ_PHONE_STATE
        // alone, printed as a one-entry list.
        host = request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        answer(host, false);
        assertEquals(Arrays.asList("denied [" + Manifest.permission.READ_PHONE_STATE + "]"), results);
    }

    @Test
    public void alreadyGrantedAsksNothing() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity host = request(Manifest.permission.CAMERA);
        // Already granted, so the listener fires during request itself and no AcpActivity is
        // started.
        assertEquals(Arrays.asList("granted"), results);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
