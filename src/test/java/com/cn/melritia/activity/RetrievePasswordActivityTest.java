/*
 * Takes one retrieve-password screen through three steps against StubServer. First an unknown
 * phone is entered, then a known phone that is sent a code, then a wrong code and a right code
 * with the new password typed twice. Each step's outcome is read from the latest toast, and the
 * last step's from the activity finishing and from its result intent. The server, seed and cached
 * domains are set up before the screen is built, and tearDown stops the server.
 */
package com.cn.melritia.activity;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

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
 * Retrieving the password of a phone account: the account is looked up (U190), the SMS
 * code is sent (U17Clone), a wrong code is refused, and the right one sets the new password (U22)
 * and ends the screen with logout=true.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void phoneAccountSetsANewPasswordWithTheRightCode() throws Exception {
        StubServer.start();
        StubServer.seed(RuntimeEnvironment.getApplication());
        DomainHelper.INSTANCE.loadCachedDomains();
        RetrievePasswordActivity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        // Drains the main looper, so the work posted during setup is finished before anything is
        // typed.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) retrieve.findViewById(R.id.user_name_input)).setText("13800000009");
        // 13800000009 is not a seeded account, so the lookup answers with the no-account toast.
        retrieve.findViewById(R.id.nextBtn).performClick();
        waitFor(() -> "no such account".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no such account", ShadowToast.getTextOfLatestToast());

        ((EditText) retrieve.findViewById(R.id.user_name_input)).setText("13800000001");
        // The same field, now holding the known account 13800000001, leads on to sending the code.
        retrieve.findViewById(R.id.nextBtn).performClick();
        String codeSent = retrieve.getString(R.string.toast_getCode_succeed);
        waitFor(() -> codeSent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(codeSent, ShadowToast.getTextOfLatestToast());

        EditText code = retrieve.findViewById(R.id.securityCodeET);
        ((EditText) retrieve.findViewById(R.id.changePW_newPW)).setText("newpass9");
        ((EditText) retrieve.findViewById(R.id.changePW_confirmPW)).setText("newpass9");
        // Both password fields hold the same text before any confirm, so only the code decides the
        // outcome.
        code.setText("111111");
        retrieve.findViewById(R.id.confirm).performClick();
        waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the screen open for another try.
        assertFalse(retrieve.isFinishing());

        code.setText("246810");
        retrieve.findViewById(R.id.confirm).performClick();
        // The method reference is the polled condition, and the wait ends once the activity has
        // called finish.
        waitFor(retrieve::isFinishing);
        assertTrue(retrieve.isFinishing());
        assertTrue(shadowOf(retrieve).getResultIntent().getBooleanExtra("logout", false));
    }
}
