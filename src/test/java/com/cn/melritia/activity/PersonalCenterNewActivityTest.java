/*
 * Follows a path from the me tab to an anchor's profile and on to that anchor's fans list,
 * building each next screen from the intent the previous screen started. MeTabFragment2 is hosted
 * in a bare FragmentActivity, so the me tab can be clicked without the rest of the app's
 * navigation. A follow is checked three ways: the fan label, the selected state of the follow
 * button, and the application's stringCache gaining the anchor id 10001. The text and shows
 * helpers read the text of one view and search a whole view tree for an exact text.
 */
package com.cn.melritia.activity;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.ui.fragment.MeTabFragment2;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The me tab's "my manage" list (U255) links to the anchor's profile (U60); following
 * there (U8) counts a fan, and the profile's fans list (U92) shows the follower. A visitor who is
 * not logged in is sent to the login screen instead of following. A profile that arrives before the
 * pager made its pages still reaches them (the fans button opens the anchor's list).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterNewActivityTest {

    @After
    public void tearDown() {
        TestSession.end();
        // The cache lives on the application instance, which outlives any single test's
        // activities, so it is emptied here. Otherwise a follow from one test would still be
        // present in the next.
        MelritiaApplication.getInstance().stringCache.clear();
    }

    @Test
    public void followFromAProfileLinkCountsAFanAndListsIt() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        // Also marks the user as logged in in shared preferences. The visitor test does neither
        // this nor TestSession.login, and that test's follow click goes to the login screen.
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setLoggedIn(true);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found and clicked on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        host.findViewById(R.id.me_column_manager).performClick();
        // Under Robolectric the click only records the intent it started, so the next screen is
        // built from that intent and receives the same extras.
        MyManageActivity manage = Robolectric.buildActivity(MyManageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Waits for the manage list to hold its one entry, then lays out the window so the
        // RecyclerView has a child at index 0 that can be clicked.
        waitFor(() -> manage.items.size() == 1);
        TestSession.layout(manage.getWindow().getDecorView());
        ((RecyclerView) manage.findViewById(com.jj.shows.R.id.listView)).getChildAt(0).performClick();

        PersonalCenterNewActivity profile = Robolectric.buildActivity(PersonalCenterNewActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        // The profile fills after the U60 answer arrives, and the nickname appearing shows that
        // the answer has been applied.
        waitFor(() -> "Anchor Mei".equals(text(profile, R.id.nick_name)));
        assertEquals("粉丝 0", text(profile, R.id.me_top_follow));
        profile.findViewById(R.id.me_top_attention_btn).performClick();
        // The cache gaining the anchor id shows that the follow has come back, so the label check
        // after it does not run ahead of the request.
        waitFor(() -> MelritiaApplication.getInstance().stringCache.containsKey("10001"));
        assertEquals("粉丝 1", text(profile, R.id.me_top_follow));
        assertTrue(profile.findViewById(R.id.me_top_attention_btn).isSelected());

        TestSession.layout(profile.getWindow().getDecorView());
        TestSession.waitOutClickGuards();
        profile.findViewById(R.id.personal_center_userinfo_fans_btn).performClick();
        Intent fansIntent = shadowOf(profile).getNextStartedActivity();
        // The fans screen is opened for the anchor's id, 10001, and not for the viewer's.
        assertEquals("10001", fansIntent.getStringExtra("userId"));
        UserAttentionFansActivity fans = Robolectric.buildActivity(UserAttentionFansActivity.class, fansIntent).setup().get();
        // The follower's name must appear as a whole text somewhere in the fans screen's view
        // tree.
        TestSession.waitForLaidOut(fans.getWindow().getDecorView(), () -> shows(fans.getWindow().getDecorView(), "Viewer One"));
        assertTrue(shows(fans.getWindow().getDecorView(), "Viewer One"));
    }

    @Test
    public void visitorIsSentToLoginInsteadOfFollowing() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        // There is no login and no logged-in flag in this test; the profile is opened straight
        // from an intent that carries the anchor id.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterNewActivity.class).putExtra("userId", "10001");
        PersonalCenterNewActivity profile = Robolectric.buildActivity(PersonalCenterNewActivity.class, link).setup().get();
        waitFor(() -> "Anchor Mei".equals(text(profile, R.id.nick_name)));

        profile.findViewById(R.id.me_top_attention_btn).performClick();
        // The follow click starts the login screen. The cache still lacking the id and the
        // unchanged fan label show that no follow took effect.
        assertEquals(AppLoginNoBgActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MelritiaApplication.getInstance().stringCache.containsKey("10001"));
        assertEquals("粉丝 0", text(profile, R.id.me_top_follow));
    }

    @Test
    public void aProfileLoadedBeforeItsPagesReachesTheirFansButton() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterNewActivity.class).putExtra("userId", "10001");
        // Drives the activity to resumed without making it visible, so the profile answer can
        // arrive before any layout has made the pager's pages.
        ActivityController<PersonalCenterNewActivity> shown = Robolectric.buildActivity(PersonalCenterNewActivity.class, link).create().start().postCreate(null).resume();
        PersonalCenterNewActivity profile = shown.get();
        // the anchor (U60) comes before the screen is laid out, when the pager makes its pages
        waitFor(() -> "Anchor Mei".equals(text(profile, R.id.nick_name)));
        // The window is made visible only after the profile has loaded.
        shown.visible();
        // Lays out the window again on every poll until the fans button exists, because that
        // button sits in a page the pager makes only during layout.
        waitFor(() -> {
            TestSession.layout(profile.getWindow().getDecorView());
            return profile.findViewById(R.id.personal_center_userinfo_fans_btn) != null;
        });
        TestSession.waitOutClickGuards();
        profile.findViewById(R.id.personal_center_userinfo_fans_btn).performClick();
        assertEquals("10001", shadowOf(profile).getNextStartedActivity().getStringExtra("userId"));
    }

    /**
     * Casts the view to TextView. An id that is missing from the layout causes a
     * NullPointerException, which fails the test at that point.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches the tree depth first and matches only a TextView whose whole text equals the given
     * text; a partial match does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
