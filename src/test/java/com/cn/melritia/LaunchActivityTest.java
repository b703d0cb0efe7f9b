package com.cn.melritia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job 1, the splash: a build whose signature is not on the app's list (any build made here) gets
 * the tampering warning, and the splash routes nowhere.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelritiaApplication.class)
public class LaunchActivityTest {

    @Test
    public void unlistedSignatureShowsTheWarningAndStops() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.content);
        System.out.println("LaunchActivity shows: " + content.getText());
        assertTrue(content.getText().toString().contains("篡改"));

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
