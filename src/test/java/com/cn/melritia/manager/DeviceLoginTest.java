/*
 * Checks the visitor login in MelriTiaManager2IM against StubServer. Every listener callback
 * writes a tag into outcome, and waitForOutcome idles the main looper until one is set or ten
 * seconds pass. After deviceLogin, the uid must match in MelritiaApplication and LocalUserInfo,
 * and the login type must be 6. Then the stored user and the uid are cleared, and
 * autoLoginByLoginType must bring back the same uid. With the server stopped, the login must fail
 * and leave the uid empty.
 */
package com.cn.melritia.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.cn.melritia.TestSession;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.helper.DomainHelper;
import com.cn.melritia.manager.listener.OnLoginManagerListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.LoginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The visitor (device) login. The backend stand-in's U88 answer becomes the logged-in user
 * (login type 6), and a later autoLoginByLoginType logs the same device in again as that user.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A null outcome means that no callback has run yet; a failure keeps its error text after
     * "fail:".
     */
    private String outcome;

    private final OnLoginManagerListener listener = new OnLoginManagerListener() {
        @Override public void onLoginSuccess() { outcome = "success"; }
        @Override public void onLoginFail(String error) { outcome = "fail:" + error; }
        @Override public void onLoginAbnormal(int loginType, String error) { outcome = "abnormal"; }
        @Override public void onForgeryLoginSuccess() { outcome = "forgery"; }
        @Override public void onForgeryLoginFail() { outcome = "forgeryFail"; }
    };

    @Before
    public void startBackend() throws Exception {
        TestSession.reset(app);
        StubServer.start();
        StubServer.seed(app);
        // The domains are loaded after the server has been seeded, before any login request is
        // made.
        DomainHelper.INSTANCE.loadCachedDomains();
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void deviceLoginStoresTheVisitorAndAutoLoginRestoresIt() throws Exception {
        MelriTiaManager2IM manager = new MelriTiaManager2IM(app, listener);
        manager.deviceLogin();
        waitForOutcome();
        assertEquals("success", outcome);
        String uid = MelritiaApplication.getInstance().getUid();
        assertFalse(uid.isEmpty());
        assertEquals(uid, LocalUserInfo.getInstance(app).getStringValue("uid"));
        assertEquals(6, SharedPreferencesUtils.getInstance(app).getLoginType());

        // Clears the stored user and the application's uid, so that only the saved login type and
        // the device can restore the user.
        LoginUtils.clearUserInfo(app);
        MelritiaApplication.getInstance().setUid("");
        // outcome is reset so that waitForOutcome waits for the auto login's own callback.
        outcome = null;
        manager.autoLoginByLoginType();
        waitForOutcome();
        assertEquals("success", outcome);
        assertEquals(uid, MelritiaApplication.getInstance().getUid());
    }

    @Test
    public void unreachableBackendFailsTheLoginAndStoresNoUser() throws Exception {
        StubServer.stop();
        new MelriTiaManager2IM(app, listener).deviceLogin();
        waitForOutcome();
        // An unreachable backend fails with an empty error text, so the outcome is exactly
        // "fail:".
        assertEquals("fail:", outcome);
        String uid = MelritiaApplication.getInstance().getUid();
        assertTrue(uid, TextUtils.isEmpty(uid));
    }

    /**
     * Polls every 50 ms for up to 10 s and idles the main looper each time so callbacks posted to
     * it run; on a timeout it returns quietly and the assert after it sees a null outcome.
     */
    private void waitForOutcome() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (outcome == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
