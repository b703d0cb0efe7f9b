package com.cn.melritia.activity;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.offbeat.OffbeatSixCancellationActivity;
import com.cn.melritia.dialog.DialogUpdate;
import com.cn.melritia.ui.activity.AccountSecurityActivity;
import com.cn.melritia.ui.fragment.MeTabFragment2;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/**
 * Jobs 43 and 9: the settings screen from the me tab sends feedback (U14) once logged in and sends
 * a logged-out user to the login screen; its account security screen shows the bound phone (U85)
 * and cancels the account (U187, U188) only for the phone bound to it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void feedbackFromTheMeTabNeedsALoginAndReachesTheBackend() throws Exception {
        TestSession.startBackend();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        host.findViewById(R.id.me_setting).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();

        settings.findViewById(R.id.setting_feedback_rLayout).performClick();
        assertEquals(AppLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        TestSession.login("13800000001", "secret01", 500);
        settings.findViewById(R.id.setting_feedback_rLayout).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.setting_feedback_input)).setText("More rooms at night please");
        feedback.findViewById(R.id.send).performClick();
        String sent = settings.getString(R.string.toast_feedback_succeed);
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
        JSONObject record = StubServer.backend().reports().get(0).getJSONObject("record");
        assertEquals("20001", record.getString("uid"));
        assertEquals("More rooms at night please", record.getString("text"));
    }

    @Test
    public void accountSecurityShowsTheBoundPhoneAndCancelsOnlyWithIt() throws Exception {
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_accountSecurity_rLayout).performClick();
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView state = security.findViewById(R.id.accountSecurity_binding_phone_state);
        String bound = security.getString(R.string.binding_resetHint);
        waitFor(() -> bound.contentEquals(state.getText()));
        assertEquals(bound, state.getText().toString());

        security.findViewById(R.id.accountSecurity_close_account).performClick();
        OffbeatSixCancellationActivity cancel = Robolectric.buildActivity(OffbeatSixCancellationActivity.class,
                shadowOf(security).getNextStartedActivity()).setup().get();
        EditText phone = cancel.findViewById(R.id.cancellation_phone);
        ((EditText) cancel.findViewById(R.id.cancellation_code)).setText("246810");
        phone.setText("13800000002");
        cancel.findViewById(R.id.cancellation_submit).performClick();
        waitFor(() -> "not the bound phone".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("not the bound phone", ShadowToast.getTextOfLatestToast());
        assertFalse(cancel.isFinishing());

        phone.setText("13800000001");
        cancel.findViewById(R.id.cancellation_submit).performClick();
        waitFor(cancel::isFinishing);
        assertTrue(shadowOf(cancel).getResultIntent().getBooleanExtra("cancellation", false));
        JSONObject login = TestSession.post("U1", "{\"userbaseinfo\":{\"c\":\"13800000001\",\"b\":\"secret01\"}}");
        assertEquals("no such account", login.getJSONObject("result").getString("b"));
    }

    /** Job 47: the update row finds the newer version (C8); the update dialog's confirm downloads the package the backend serves. */
    @Test
    public void theUpdateRowOffersTheNewerVersionAndDownloadsIt() throws Exception {
        TestSession.startBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_update_rLayout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogUpdate);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(TestSession.texts(update.getWindow().getDecorView()).contains("Faster rooms"));
        update.findViewById(com.jj.shows.R.id.confirm).performClick();
        String done = settings.getString(R.string.toast_msg_download_succeed);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertTrue(new File(settings.getFilesDir(), "melritia-9.1.0.apk").length() > 0);
    }

    @Test
    public void thePersonalRecommendationsSwitchIsKeptByTheBackend() throws Exception {
        TestSession.startBackend();
        String sid = TestSession.login("13800000001", "secret01", 500);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_push_rLayout).performClick();
        SettingPushActivity push = Robolectric.buildActivity(SettingPushActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        Switch recommendations = push.findViewById(R.id.setting_push_personalizeRemind);
        waitFor(recommendations::isEnabled);
        recommendations.performClick();
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance(push);
        waitFor(() -> !prefs.isPersonalizeRemind());
        assertFalse(prefs.isPersonalizeRemind());
        JSONObject kept = TestSession.post("U245", "{\"userbaseinfo\":{\"a\":\"20001\"},\"session\":{\"b\":\"" + sid + "\"}}");
        assertEquals("n", kept.getJSONArray("list").getJSONObject(0).getString("value"));
    }
}
