/*
 * Builds ForbidActivity directly under BaseApplication, with no backend or session. It then checks
 * three things: the app records the activity as running, a back key press leaves it open, and its
 * exit button finishes it.
 */
package com.cn.melritia.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.cn.bravatix.BaseApplication;
import com.cn.melritia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A banned account lands on ForbidActivity, which only lets the user leave the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ForbidActivityTest {

    @Test
    public void bannedScreenIgnoresBackAndExitClosesIt() {
        ForbidActivity activity = Robolectric.buildActivity(ForbidActivity.class).setup().get();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.hasActivity(ForbidActivity.class.getName()));

        // onKeyDown is called directly rather than dispatched through the window, so this checks
        // the activity's own handling of the back key.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.forbid_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
