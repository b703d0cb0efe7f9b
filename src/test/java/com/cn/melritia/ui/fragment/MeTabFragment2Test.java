/*
 * Hosts MeTabFragment2 alone in a plain FragmentActivity and checks two paths out of it. The prop
 * entry depends on the login flag kept in SharedPreferencesUtils. The signature test goes from the
 * me tab to the profile edit screen and on to the signature screen, then builds a new me tab to
 * read the profile again. Each screen is built from the intent the previous one started, so the
 * whole path follows real navigation. tearDown ends the TestSession after each test.
 */
package com.cn.melritia.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.AppLoginActivity;
import com.cn.melritia.activity.ChangeUserInfoActivity;
import com.cn.melritia.activity.ModifySignatureActivity;
import com.cn.melritia.ui.activity.PropActivity;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The me tab's prop entry opens the prop screen for a logged-in user and sends a user who
 * is not logged in to the login screen instead. A signature saved from the profile edit screen (U11)
 * is what the me tab shows when it reads the profile again (U66).
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabFragment2Test {

    @After
    public void tearDown() {
        TestSession.end();
    }

    private FragmentActivity showMeTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the tab's views can be found as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        return host;
    }

    @Test
    public void propEntryNeedsALogin() {
        FragmentActivity host = showMeTab();
        // With no login flag set, the prop entry starts the login screen.
        host.findViewById(R.id.me_column_prop).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AppLoginActivity.class.getName(), next.getComponent().getClassName());

        SharedPreferencesUtils.getInstance(host).setIfUserLogin(true);
        host.findViewById(R.id.me_column_prop).performClick();
        next = shadowOf(host).getNextStartedActivity();
        assertEquals(PropActivity.class.getName(), next.getComponent().getClassName());
        // Null here shows that each click started exactly one screen.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aSignatureSavedFromTheProfileEditStaysOnRefresh() throws Exception {
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        FragmentActivity host = showMeTab();
        // The me tab's own login flag is set as well, apart from the backend login.
        SharedPreferencesUtils.getInstance(host).setLoggedIn(true);
        host.findViewById(R.id.me_top_changeInfo).performClick();
        ChangeUserInfoActivity edit = Robolectric.buildActivity(ChangeUserInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.personal_info_signature).performClick();
        ModifySignatureActivity signature = Robolectric.buildActivity(ModifySignatureActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        ((EditText) signature.findViewById(R.id.modify_et_signature)).setText("Songs every night");
        signature.findViewById(R.id.save).performClick();
        // The signature screen finishes once the save is done, so the new value is stored before
        // the tab is built again.
        TestSession.waitFor(signature::isFinishing);

        // A fresh tab reads the profile from the backend, so the signature shown there proves the
        // save was stored.
        FragmentActivity again = showMeTab();
        TextView shown = again.findViewById(R.id.me_top_signature);
        TestSession.waitFor(() -> "Songs every night".contentEquals(shown.getText()));
        assertEquals("Songs every night", shown.getText().toString());
        // the profile edit opened again, with the user's info read, at a phone's size
        TestSession.waitOutClickGuards();
        again.findViewById(R.id.me_top_changeInfo).performClick();
        TestSession.assertControlsShow(Robolectric.buildActivity(ChangeUserInfoActivity.class, shadowOf(again).getNextStartedActivity()).setup().get(), 8);
    }
}
