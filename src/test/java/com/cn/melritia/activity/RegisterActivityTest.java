/*
 * Drives the register screen against StubServer directly, without TestSession. The server is
 * started and seeded and the cached domains are loaded before the screen is built, and tearDown
 * stops the server afterwards. One phone number and password are typed once and confirmed twice,
 * first with a wrong SMS code and then with the right one. Each outcome is read from the latest
 * toast.
 */
package com.cn.melritia.activity;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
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
 * Registering a phone on the register screen checks the SMS code and registers (U2) at the
 * backend stand-in; a wrong code is refused with the backend's message.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void phoneRegistersWithTheRightCodeOnly() throws Exception {
        StubServer.start();
        StubServer.seed(RuntimeEnvironment.getApplication());
        DomainHelper.INSTANCE.loadCachedDomains();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Runs the main looper's pending tasks, so the work posted during setup is finished before
        // the fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) register.findViewById(R.id.user_name_input)).setText("13800000077");
        ((EditText) register.findViewById(R.id.user_pw_input)).setText("abc12345");
        EditText code = register.findViewById(R.id.register_code_input);

        code.setText("111111");
        register.findViewById(R.id.confirm).performClick();
        // The answer comes back after the click returns, so the toast is polled until it appears.
        waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());

        // Only the code changes here; the phone number and password typed above stay in place for
        // the second confirm.
        code.setText("246810");
        register.findViewById(R.id.confirm).performClick();
        String registered = register.getString(R.string.toast_register_succeed);
        waitFor(() -> registered.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(registered, ShadowToast.getTextOfLatestToast());
    }
}
