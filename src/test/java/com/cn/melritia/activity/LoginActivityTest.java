/*
 * Drives ForceNewLoginActivity, built with isAppLogin set, through both of its login tabs. The
 * password test starts StubServer itself, seeds it and loads the cached domains before it builds
 * the screen, while the code test uses TestSession.startBackend. tearDown stops StubServer only.
 * Each step sets the inputs, clicks loginBtn and then polls the latest toast or isFinishing with
 * waitFor, since the answers arrive asynchronously.
 */
package com.cn.melritia.activity;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.TestSession;
import com.cn.melritia.R;
import com.cn.melritia.helper.DomainHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The phone login screen's password login reaches the backend stand-in (U1) and hands
 * "isLogin" back to the login chooser; an account the backend does not know is refused with its
 * message, and an empty account never leaves the screen. Its code tab sends the SMS code (U197) and
 * logs in with it (U198); a wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void passwordLoginSucceedsAndUnknownOrEmptyAccountsAreRefused() throws Exception {
        StubServer.start();
        StubServer.seed(RuntimeEnvironment.getApplication());
        // Runs after the server is seeded and before the activity is built, so the screen starts
        // with the domains already loaded.
        DomainHelper.INSTANCE.loadCachedDomains();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForceNewLoginActivity.class);
        intent.putExtra("isAppLogin", true);
        LoginActivity login = Robolectric.buildActivity(ForceNewLoginActivity.class, intent).setup().get();
        // Switches to the account tab before its name and password inputs are looked up.
        login.findViewById(R.id.login_account_button).performClick();
        EditText account = login.findViewById(R.id.user_name_input);
        EditText password = login.findViewById(R.id.user_pw_input);

        account.setText("");
        password.setText("secret01");
        login.findViewById(R.id.loginBtn).performClick();
        // An empty account is stopped on the screen itself: the field shows the required-field
        // error, and the test waits for no toast.
        assertEquals(login.getString(R.string.error_field_required), String.valueOf(account.getError()));

        // The password set above stays in place, and only the account changes across the three
        // attempts.
        account.setText("13800000009");
        login.findViewById(R.id.loginBtn).performClick();
        // The refusal toast carries the backend's own message, so it is compared with the literal
        // reply rather than with a string resource.
        waitFor(() -> "no such account".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no such account", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        account.setText("13800000001");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        // The result intent is what the login chooser reads back, and an isLogin of true marks a
        // successful login.
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isLogin", false));
    }

    @Test
    public void codeTabLogsInWithTheSmsCodeOnly() throws Exception {
        TestSession.startBackend();
        LoginActivity login = Robolectric.buildActivity(ForceNewLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForceNewLoginActivity.class).putExtra("isAppLogin", true)).setup().get();
        login.findViewById(R.id.login_verifi_code_button).performClick();
        assertFalse(login.findViewById(R.id.user_pw_input).isShown()); // the code tab hides the password login
        ((EditText) login.findViewById(R.id.login_verifi_phone_num_input)).setText("13800000002");
        login.findViewById(R.id.login_get_verifi_code).performClick();
        String sent = login.getString(R.string.toast_getCode_succeed);
        // The success toast comes from a string resource, which is read once before polling so the
        // lambda compares against a fixed value.
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));

        EditText code = login.findViewById(R.id.login_verifi_code_input);
        code.setText("135790");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        // After a refused code the button is enabled again, so the same screen can retry with
        // another code.
        assertTrue(login.findViewById(R.id.loginBtn).isEnabled());

        code.setText("246810");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(login::isFinishing);
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isLogin", false));
        // Checks that the session now holds the uid of the account behind phone 13800000002.
        assertEquals("20002", MelritiaApplication.getInstance().getUid());
    }
}
