/*
 * Runs the login chooser and the WeChat answer activity against the test backend, which every test
 * resets and starts before it runs and ends after it. A test picks a chooser row by its loginType
 * rather than by position: 0 is the visitor entry and 3 is QQ. It lays the list out so the row's
 * view holder exists, clicks the row and polls with waitFor until the asynchronous login has
 * started the next activity or finished the screen. Results are read from MelritiaApplication's
 * uid, from SharedPreferencesUtils and from the intents the activity queued, which come out in the
 * order they were started.
 */
package com.cn.melritia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.cn.melritia.MainActivity;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.socialmsg.ExtWXEntryActivity;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The login chooser LaunchActivity routes a new user to: the visitor entry is refused until
 * the user agreement is accepted; accepting it logs the device in (U88) and opens MainActivity as
 * a forced login. With the agreement accepted, the QQ entry's sign-in (the QQ stand-in's
 * token and openid) goes on to the backend (U172), which makes the account on its first sign-in:
 * the session is kept, the first-login profile screen opens and the chooser goes on to MainActivity.
 * WeChat's answer (ExtWXEntryActivity.onResp with the sign-in code) signs in at the backend (U27) the
 * account tied to that code, made on its first sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceLaunchActivityTest {

    /**
     * RuntimeEnvironment gives the current test's application, and JUnit makes a new instance,
     * with this field set again, for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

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
    public void visitorEntryWaitsForTheAgreementThenLogsInAndOpensMain() throws Exception {
        ForceLaunchActivity activity = Robolectric.buildActivity(ForceLaunchActivity.class).setup().get();
        // Keeps the index of the last row with loginType 0 and stays -1 if there is none, so the
        // click below fails.
        int visitor = -1;
        for (int i = 0; i < activity.forceList.size(); i++) {
            if (activity.forceList.get(i).loginType == 0) visitor = i;
        }
        // A 0 measure spec is an unspecified size. Laying the list out into a fixed 1080 by 1920
        // frame creates the view holders that findViewHolderForAdapterPosition needs.
        activity.listView.measure(0, 0);
        activity.listView.layout(0, 0, 1080, 1920);
        activity.listView.findViewHolderForAdapterPosition(visitor).itemView.performClick();

        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        // An empty uid shows that no login has happened while the agreement dialog waits.
        assertEquals("", MelritiaApplication.getInstance().getUid());

        // The storage and phone-state permissions are granted before the confirm click, so the
        // login that follows runs with them held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        agreement.findViewById(R.id.iv_user_agreement_confirm).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        TestSession.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isForceLogin", false));
        assertFalse(MelritiaApplication.getInstance().getUid().isEmpty());
        assertTrue(SharedPreferencesUtils.getInstance(app).isIfUserLogin());
        assertTrue(SharedPreferencesUtils.getInstance(app).isUserAgreementConfirmed());
    }

    @Test
    public void qqSignInLogsInAtTheBackendAndOpensTheFirstLoginProfile() throws Exception {
        // The agreement is marked accepted before the activity is built, so the QQ click runs with
        // it already accepted.
        SharedPreferencesUtils.getInstance(app).setUserAgreementConfirmed(true);
        ForceLaunchActivity activity = Robolectric.buildActivity(ForceLaunchActivity.class).setup().get();
        int qq = -1;
        for (int i = 0; i < activity.forceList.size(); i++) {
            if (activity.forceList.get(i).loginType == 3) qq = i;
        }
        // every row shows on the screen (each as tall as its content), and no ext-login button without a listener
        TestSession.layout(activity.getWindow().getDecorView());
        assertEquals(activity.forceList.size(), activity.listView.getChildCount());
        assertFalse(TestSession.texts(activity.getWindow().getDecorView()).contains("Ext login"));
        activity.listView.findViewHolderForAdapterPosition(qq).itemView.performClick();
        // Polls until the chooser finishes; only then are the stored login type, uid and started
        // intents read.
        TestSession.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(3, SharedPreferencesUtils.getInstance(app).getLoginType());
        assertTrue(Integer.parseInt(MelritiaApplication.getInstance().getUid()) > 90000);
        // Started intents come out in the order they were started: MainActivity first, then
        // FirstLoginEditActivity.
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isForceLogin", false));
        assertEquals(FirstLoginEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatSignInKeepsTheAccountOfItsCode() throws Exception {
        // The same code is sent twice through two fresh ExtWXEntryActivity instances. Equal uids
        // show that the second sign-in got the account made by the first.
        String[] uids = new String[2];
        for (int i = 0; i < 2; i++) {
            ExtWXEntryActivity entry = Robolectric.buildActivity(ExtWXEntryActivity.class).setup().get();
            SendAuth.Resp resp = new SendAuth.Resp();
            // errCode 0 is the WeChat SDK's success code, so onResp treats the response as a
            // completed sign-in carrying the code.
            resp.errCode = 0;
            resp.code = "wx-code-7";
            entry.onResp(resp);
            TestSession.waitFor(entry::isFinishing);
            assertEquals(4, SharedPreferencesUtils.getInstance(app).getLoginType());
            uids[i] = MelritiaApplication.getInstance().getUid();
        }
        assertTrue(Integer.parseInt(uids[0]) > 90000);
        assertEquals(uids[0], uids[1]);
    }
}
