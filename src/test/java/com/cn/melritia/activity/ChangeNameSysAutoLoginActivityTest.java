/*
 * Logs a device visitor in through MelriTiaManager2IM.deviceLogin, builds MainActivity and catches
 * the ChangeNameSysAutoLoginActivity intent it starts. The rename screen then gets an empty name,
 * a name refused by the new-user rule, and finally, after StubServer's record of the user is
 * backdated two days, a name that is saved. Each stored-name check posts U85 or U66 straight to
 * the server with the session id from SharedPreferencesUtils, which the second device login
 * replaces.
 */
package com.cn.melritia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.cn.melritia.MainActivity;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.manager.MelriTiaManager2IM;
import com.cn.melritia.manager.listener.OnLoginManagerListener;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.StubServer;

/**
 * A visitor whose login answer asks for a new nickname ("n" = "y") is sent from MainActivity
 * (its user-info receiver) to ChangeNameSysAutoLoginActivity; an empty name is refused there, and a
 * typed one by the screen's new-user rule (a visitor made today at level 0); the same visitor, its
 * account made two days earlier, renames through U11.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeNameSysAutoLoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the login listener and polled by waitFor; it is reset before every device login so an
     * earlier success can't end the wait.
     */
    private boolean loggedIn;

    @Before
    public void start() throws Exception {
        TestSession.reset(app);
        TestSession.startBackend();
    }

    @After
    public void end() {
        TestSession.end();
    }

    @Test
    public void visitorIsAskedForANicknameAndSavesOne() throws Exception {
        ChangeNameSysAutoLoginActivity screen = renameScreenAfterDeviceLogin();
        // The screen's views come from the com.jj.shows R class, while its strings come from the
        // app's R.
        EditText name = screen.findViewById(com.jj.shows.R.id.user_name_input);
        screen.findViewById(com.jj.shows.R.id.confirm).performClick();
        // String.valueOf turns a missing error into "null", so the assert fails with a readable
        // message instead of throwing.
        assertEquals(screen.getString(R.string.error_field_required), String.valueOf(name.getError()));
        assertFalse(screen.isFinishing());

        // The user info the main screen fetched (U66) shows a visitor made today at level 0, whom the
        // screen's rule keeps from renaming: the new-user hint, and the name stays as it was.
        name.setText("Night Owl");
        screen.findViewById(com.jj.shows.R.id.confirm).performClick();
        assertEquals(screen.getString(R.string.new_user_change_name), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        String sid = SharedPreferencesUtils.getInstance(app).getSessionId();
        // The server still holds a different name, so the refusal came before any rename was
        // saved.
        assertNotEquals("Night Owl", TestSession.post("U85", "{\"session\":{\"b\":\"" + sid + "\"}}")
                .getJSONObject("userbaseinfo").getString("i"));

        // The same device's visitor, its account made two days earlier, logs in again and may rename.
        StubServer.backend().user(MelritiaApplication.getInstance().getUid()).put("made", LocalDate.now().minusDays(2).toString());
        screen = renameScreenAfterDeviceLogin();
        ((EditText) screen.findViewById(com.jj.shows.R.id.user_name_input)).setText("Night Owl");
        screen.findViewById(com.jj.shows.R.id.confirm).performClick();
        TestSession.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("", MelritiaApplication.getInstance().appPrefix);
        // The session id is read again because the second device login stored a new one.
        sid = SharedPreferencesUtils.getInstance(app).getSessionId();
        assertEquals("Night Owl", TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}")
                .getJSONObject("anchorinfo").getString("d"));
    }

    /** The visitor row's device login, then the rename screen the main screen opens after it. */
    private ChangeNameSysAutoLoginActivity renameScreenAfterDeviceLogin() throws Exception {
        loggedIn = false;
        new MelriTiaManager2IM(app, new OnLoginManagerListener() {
            @Override public void onLoginSuccess() { loggedIn = true; }
            @Override public void onLoginFail(String error) { }
            @Override public void onLoginAbnormal(int loginType, String error) { }
            @Override public void onForgeryLoginSuccess() { }
            @Override public void onForgeryLoginFail() { }
        }).deviceLogin();
        TestSession.waitFor(() -> loggedIn);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", true)).setup().get();
        Intent[] rename = new Intent[1];
        TestSession.waitFor(() -> {
            // Every intent MainActivity started is drained, and the last one aimed at the rename
            // screen is kept.
            for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
                if (ChangeNameSysAutoLoginActivity.class.getName().equals(next.getComponent().getClassName())) rename[0] = next;
            }
            return rename[0] != null;
        });
        assertNotNull(rename[0]);
        return Robolectric.buildActivity(ChangeNameSysAutoLoginActivity.class, rename[0]).setup().get();
    }
}
