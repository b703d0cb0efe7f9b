package com.cn.melritia.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.cn.melritia.R;
import com.cn.melritia.activity.AppLoginActivity;
import com.cn.melritia.ui.activity.PropActivity;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 38: the me tab's prop entry opens the prop screen for a logged-in user and sends a user who
 * is not logged in to the login screen instead.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabFragment2Test {

    private FragmentActivity showMeTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        return host;
    }

    @Test
    public void propEntryNeedsALogin() {
        FragmentActivity host = showMeTab();
        host.findViewById(R.id.me_column_prop).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AppLoginActivity.class.getName(), next.getComponent().getClassName());

        SharedPreferencesUtils.getInstance(host).setIfUserLogin(true);
        host.findViewById(R.id.me_column_prop).performClick();
        next = shadowOf(host).getNextStartedActivity();
        assertEquals(PropActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
