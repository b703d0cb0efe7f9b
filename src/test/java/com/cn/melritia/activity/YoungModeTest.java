/*
 * Exercises teen mode end to end with a logged-in session. Before each test, TestSession is reset,
 * the backend is started and 13800000001 is logged in; after each test the session is ended. The
 * first test sets a password through the setting screen. It then blanks the local copy kept under
 * 20001, so the main screen's check can only get it back from the server, and drains the app's
 * started activities to see which teen screen opened. The second test stores the hash directly and
 * walks the check screen into the video list and the player.
 */
package com.cn.melritia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cn.melritia.MainActivity;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.util.MD5Util;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.YDatetime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Teen mode: the guardian password set in YoungModeSettingActivity (C98; a confirmation
 * that differs is refused) is what the main screen's check (YoungModeCheckHelper once the IM login
 * is verified, C100) finds, so it opens the teen-mode screen of the hour; YoungModeCheckActivity
 * lets only that password through, to the video list (U268), whose videos it plays.
 */
@RunWith(RobolectricTestRunner.class)
public class YoungModeTest {

    /**
     * The application is shared by reset, the preference helpers and the app-level
     * started-activity queue read in the first test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        TestSession.reset(app);
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
    }

    @After
    public void end() {
        TestSession.end();
    }

    @Test
    public void passwordSetInSettingsLocksTheMainScreen() throws Exception {
        YoungModeSettingActivity setting = Robolectric.buildActivity(YoungModeSettingActivity.class).setup().get();
        EditText password = setting.findViewById(R.id.et_young_mode_set_password);
        EditText confirm = setting.findViewById(R.id.et_young_mode_confirm_password);
        // no password yet: the setting fields show, the cancel field is hidden
        assertFalse(setting.findViewById(R.id.et_young_mode_cancel_password).isShown());
        password.setText("1234");
        confirm.setText("4321");
        setting.findViewById(R.id.button_young_mode).performClick();
        // A mismatching confirmation sets an error on the confirm field instead of finishing.
        // String.valueOf turns a null error into "null", so a missing error fails the comparison
        // instead of throwing.
        assertEquals(setting.getString(R.string.error_invalid_password_confirm), String.valueOf(confirm.getError()));
        confirm.setText("1234");
        setting.findViewById(R.id.button_young_mode).performClick();
        // The save completes asynchronously, so the test polls until the screen finishes rather
        // than asserting right after the click.
        TestSession.waitFor(setting::isFinishing);
        // The flag's default is false, so a result without the extra fails the check.
        assertTrue(shadowOf(setting).getResultIntent().getBooleanExtra("isSettingYoungMode", false));

        // The main screen's check has to find the password through C100, not the local copy.
        SharedPreferencesUtils.getInstance(app).setYoungModePassword("20001", "");
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", true)).setup();
        // Which teen screen opens depends on the clock: in the 22:00 to 06:00 range, as
        // YDatetime.isInTimeRange(22, 0, 6, 0) reports it, the password check screen is expected,
        // otherwise the video list. The expectation is therefore computed at run time.
        String expected = (YDatetime.isInTimeRange(22, 0, 6, 0) ? YoungModeCheckActivity.class : YoungModeVideoListActivity.class).getName();
        // A one-element array lets the lambda pass its result out, since a lambda can only capture
        // effectively final locals.
        String[] opened = new String[1];
        TestSession.waitFor(() -> {
            // Every queued start is drained on each poll, because other screens may be started
            // first. Only class names beginning with the package plus ".YoungMode" count, and the
            // last one seen wins.
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (next.getComponent().getClassName().startsWith(YoungModeVideoListActivity.class.getPackage().getName() + ".YoungMode")) {
                    opened[0] = next.getComponent().getClassName();
                }
            }
            return opened[0] != null;
        });
        // The restored value must be the MD5 of the user id followed by the password: "20001" +
        // "1234" = "200011234".
        assertEquals(MD5Util.md5("200011234"), SharedPreferencesUtils.getInstance(app).getYoungModePassword("20001"));
        assertEquals(expected, opened[0]);
    }

    @Test
    public void checkScreenRefusesAnotherPassword() throws Exception {
        // The hash is stored in the same id-plus-password form the setting screen produces, so the
        // check screen can verify against it without any setup flow.
        SharedPreferencesUtils.getInstance(app).setYoungModePassword("20001", MD5Util.md5("200011234"));
        YoungModeCheckActivity check = Robolectric.buildActivity(YoungModeCheckActivity.class).setup().get();
        EditText password = check.findViewById(R.id.et_young_mode_check_password);
        password.setText("4321");
        check.findViewById(R.id.button_young_mode).performClick();
        // A wrong password only sets the field's error, and the screen stays open.
        assertEquals(check.getString(R.string.error_incorrect_password), String.valueOf(password.getError()));
        assertFalse(check.isFinishing());

        password.setText("1234");
        check.findViewById(R.id.button_young_mode).performClick();
        // The right password finishes the screen synchronously after the click, unlike the setting
        // screen, which waits.
        assertTrue(check.isFinishing());
        Intent opened = shadowOf(check).getNextStartedActivity();
        assertEquals(YoungModeVideoListActivity.class.getName(), opened.getComponent().getClassName());

        YoungModeVideoListActivity list = Robolectric.buildActivity(YoungModeVideoListActivity.class, opened).setup().get();
        RecyclerView videos = list.findViewById(R.id.youngMode_recyclerView);
        // The list fills from a request, so the adapter count is polled until the two videos the
        // backend serves are in.
        TestSession.waitFor(() -> videos.getAdapter().getItemCount() == 2);
        // Robolectric does not lay out on its own; without this the RecyclerView would have no
        // child views to read or click.
        TestSession.layout(videos);
        assertTrue(TestSession.texts(videos).contains("Counting stars"));
        // Child 1 is the second laid-out row. The intent it starts carries that video's url, which
        // ends in y2.mp4.
        videos.getChildAt(1).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(YoungModeVideoActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("url").endsWith("/video/y2.mp4"));
        // Building the player with that intent must leave it open, so the url it was given is
        // accepted.
        assertFalse(Robolectric.buildActivity(YoungModeVideoActivity.class, play).setup().get().isFinishing());
    }
}
