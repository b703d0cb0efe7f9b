/*
 * Marks the user as logged in through SharedPreferencesUtils, builds MainActivity with
 * isForceLogin false, and checks that its fragment array holds five non-null tabs with index 2
 * current.
 */
package com.cn.melritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.cn.melritia.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Behind the check: a logged-in user lands on MainActivity with its five tabs, home selected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelritiaApplication.class)
public class MainActivityStartTest {

    @Test
    public void loggedInUserSeesFiveTabsWithHomeSelected() {
        // The flag goes in before buildActivity, so it is already stored when setup() runs the
        // activity's create, start and resume.
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setIfUserLogin(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isForceLogin", false)).setup().get();
        // The array length and the null checks are separate, so a missing tab is caught even when
        // the array keeps its size.
        assertEquals(5, activity.getFragments().length);
        for (int i = 0; i < 5; i++) {
            assertNotNull(activity.getFragments()[i]);
        }
        // Index 2 is the middle of the five tabs, which the test expects to be current on start.
        assertEquals(2, activity.getCurrentIndex());
        System.out.println("MainActivity shows tab " + activity.getCurrentIndex() + ": " + activity.getFragments()[2].getClass().getSimpleName());
    }
}
