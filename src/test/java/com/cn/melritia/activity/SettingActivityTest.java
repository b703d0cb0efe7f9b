/*
 * Drives the settings screens end to end under Robolectric against the stub backend that
 * TestSession starts. Each test starts the backend, usually logs in through TestSession, builds a
 * screen, clicks its views, and builds the next screen from the Intent the last one started.
 * Backend answers arrive asynchronously, so each check first waits with waitFor on a toast, an
 * adapter count, a view or a finishing screen, then repeats the check as a plain assertion.
 * Backend state is read back through TestSession.post or StubServer.backend(). tearDown ends the
 * session after every test, so no backend or login carries into the next one.
 */
package com.cn.melritia.activity;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.offbeat.OffbeatSixCancellationActivity;
import com.cn.melritia.dialog.DialogUpdate;
import com.cn.melritia.db.AccountListDao;
import com.cn.melritia.ui.activity.AccountSecurityActivity;
import com.cn.melritia.ui.fragment.MeTabFragment2;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.selvenor.util.LogCatHelper;
import com.cn.selvenor.util.NSLogUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/**
 * The settings screen from the me tab sends feedback (U14) once logged in and sends
 * a logged-out user to the login screen; its account security screen shows the bound phone (U85)
 * and cancels the account (U187, U188) only for the phone bound to it, and binds a phone (U86) with
 * the code sent to it. Switch account signs a stored account in again (U272; one that logged in with
 * an SMS code through U196) and lists the trusted devices (U279), one of which is removed (U280). The push screen's switch is read (U116) and kept
 * (U115) by the backend. A login from a device an account does not trust passes its phone check
 * (U274). The shield list (U119), contact us (C87) and the network diagnosis (U93) answer. With
 * logging on, the log row sends the log files (C73). The privacy screen shows whether the app's
 * notifications are on in the system settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed, so the next test starts with no
        // running backend or signed-in user.
        TestSession.end();
    }

    /**
     * The same feedback row is tapped twice: logged out, it only starts the login screen; logged
     * in, it opens the feedback dialog.
     */
    @Test
    public void feedbackFromTheMeTabNeedsALoginAndReachesTheBackend() throws Exception {
        // Started before any screen is built, since the screens call the backend as they open.
        TestSession.startBackend();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so me_setting can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        host.findViewById(R.id.me_setting).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();

        // No one is logged in yet, so this tap starts the login screen and must show no dialog.
        settings.findViewById(R.id.setting_feedback_rLayout).performClick();
        assertEquals(AppLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // Logging in while the settings screen stays open; the next tap on the same row now takes
        // the logged-in path.
        TestSession.login("13800000001", "secret01", 500);
        settings.findViewById(R.id.setting_feedback_rLayout).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.setting_feedback_input)).setText("More rooms at night please");
        feedback.findViewById(R.id.send).performClick();
        String sent = settings.getString(R.string.toast_feedback_succeed);
        // The success toast shows only after the backend answers, so the test waits for it before
        // asserting.
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
        // The first report the stub backend received holds the user id of the account logged in
        // above and the text typed.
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
        // The bound phone state is filled in once the backend answers, so the label is awaited
        // before it is checked.
        waitFor(() -> bound.contentEquals(state.getText()));
        assertEquals(bound, state.getText().toString());

        security.findViewById(R.id.accountSecurity_close_account).performClick();
        OffbeatSixCancellationActivity cancel = Robolectric.buildActivity(OffbeatSixCancellationActivity.class,
                shadowOf(security).getNextStartedActivity()).setup().get();
        EditText phone = cancel.findViewById(R.id.cancellation_phone);
        ((EditText) cancel.findViewById(R.id.cancellation_code)).setText("246810");
        phone.setText("13800000002");
        // A phone other than the bound one is submitted first: the backend refuses it with a toast
        // and the screen stays open.
        cancel.findViewById(R.id.cancellation_submit).performClick();
        waitFor(() -> "not the bound phone".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("not the bound phone", ShadowToast.getTextOfLatestToast());
        assertFalse(cancel.isFinishing());

        // The bound phone with the same code passes, so the screen finishes with the cancellation
        // flag set in its result.
        phone.setText("13800000001");
        cancel.findViewById(R.id.cancellation_submit).performClick();
        waitFor(cancel::isFinishing);
        assertTrue(shadowOf(cancel).getResultIntent().getBooleanExtra("cancellation", false));
        // A password login for the cancelled account is then refused, which shows the backend
        // removed it and did not just close the screen.
        JSONObject login = TestSession.post("U1", "{\"userbaseinfo\":{\"c\":\"13800000001\",\"b\":\"secret01\"}}");
        assertEquals("no such account", login.getJSONObject("result").getString("b"));
    }

    /** The update row finds the newer version (C8); the update dialog's confirm downloads the package the backend serves. */
    @Test
    public void theUpdateRowOffersTheNewerVersionAndDownloadsIt() throws Exception {
        TestSession.startBackend();
        // The download writes a file, so storage permissions are granted before the row is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_update_rLayout).performClick();
        // The version check answers asynchronously, so the test waits until the latest dialog is
        // the update dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogUpdate);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(TestSession.texts(update.getWindow().getDecorView()).contains("Faster rooms"));
        update.findViewById(com.jj.shows.R.id.confirm).performClick();
        String done = settings.getString(R.string.toast_msg_download_succeed);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        // The downloaded package must exist in the files directory and be non-empty, not just be
        // announced by the toast.
        assertTrue(new File(settings.getFilesDir(), "melritia-9.1.0.apk").length() > 0);
    }

    /** The tenth tap on the about screen's version turns logging on; the log row then sends the day's log file. */
    @Test
    public void withLoggingOnTheLogRowSendsTheLogFile() throws Exception {
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        // The try ensures logging is turned off again at the end, even when an assertion fails, so
        // it cannot leak into later tests.
        try {
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            settings.findViewById(R.id.setting_about_rLayout).performClick();
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            for (int i = 0; i < 10; i++) {
                about.findViewById(R.id.about_content_versioin).performClick();
            }
            File logDir = new File(LogCatHelper.getInstance().getLogDir());
            // The row is used only once at least one log file exists.
            waitFor(() -> logDir.list().length > 0);
            // A fresh settings screen is built after logging is turned on, and its upload row is
            // expected to be visible.
            View logRow = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_upload_log_rLayout);
            assertEquals(View.VISIBLE, logRow.getVisibility());
            logRow.performClick();
            // the upload's answer is logged (a failure too: the upload service keeps the address of
            // the first stand-in its process met)
            String file = " " + logDir.list()[0];
            waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("上传日志") && log.msg.contains(file)));
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("上传日志") && log.msg.contains(file)));
        } finally {
            NSLogUtils.INSTANCE.setSHOW_LOG(false);
        }
    }

    @Test
    public void thePrivacyScreenShowsWhetherTheAppsNotificationsAreOn() throws Exception {
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_private_rLayout).performClick();
        ActivityController<PrivateSettingActivity> controller = Robolectric.buildActivity(PrivateSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        TextView state = controller.get().findViewById(R.id.private_setting_notification_state);
        // Notifications start enabled in the test environment, so the label first reads open.
        assertEquals(settings.getString(R.string.private_setting_state_open), state.getText().toString());

        // turned off in the system settings, then back on this screen
        controller.pause();
        // Switched off between pause and resume, so the label is expected to read closed once the
        // screen resumes.
        shadowOf(MelritiaApplication.getInstance().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        controller.resume();
        assertEquals(settings.getString(R.string.private_setting_state_close), state.getText().toString());
    }

    @Test
    public void thePersonalRecommendationsSwitchIsKeptByTheBackend() throws Exception {
        TestSession.startBackend();
        String sid = TestSession.login("13800000001", "secret01", 500);
        SettingPushActivity push = openPushSettings();
        Switch recommendations = push.findViewById(R.id.setting_push_personalizeRemind);
        // The switch is awaited until enabled, which follows the screen loading its setting, so
        // the click is not lost.
        waitFor(recommendations::isEnabled);
        recommendations.performClick();
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance(push);
        // The local preference flips once the backend accepts the change.
        waitFor(() -> !prefs.isPersonalizeRemind());
        assertFalse(prefs.isPersonalizeRemind());
        // U245 reads back what the backend kept; the first entry's value "n" means the switch is
        // off.
        JSONObject kept = TestSession.post("U245", "{\"userbaseinfo\":{\"a\":\"20001\"},\"session\":{\"b\":\"" + sid + "\"}}");
        assertEquals("n", kept.getJSONArray("list").getJSONObject(0).getString("value"));
    }

    @Test
    public void switchAccountSignsTheStoredAccountInAndItsDevicesCanBeRemoved() throws Exception {
        // Resetting the application clears stored accounts, so the count the loop waits for starts
        // at zero.
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        // 20002 logs in with its password, then 20001 with an SMS code
        for (int i = 1; i <= 2; i++) {
            LoginActivity login = Robolectric.buildActivity(ForceNewLoginActivity.class, new Intent().putExtra("isAppLogin", true)).setup().get();
            if (i == 1) login.findViewById(R.id.login_account_button).performClick();
            ((EditText) login.findViewById(i == 1 ? R.id.user_name_input : R.id.login_verifi_phone_num_input)).setText("1380000000" + (3 - i));
            ((EditText) login.findViewById(i == 1 ? R.id.user_pw_input : R.id.login_verifi_code_input)).setText(i == 1 ? "secret02" : "246810");
            login.findViewById(R.id.loginBtn).performClick();
            // Copied into an effectively final local so the lambda can read the count expected
            // after this pass.
            int stored = i;
            waitFor(() -> AccountListDao.getInstance().getAccounts().size() == stored);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_switch_account_rLayout).performClick();
        SwitchAccountListActivity switcher = Robolectric.buildActivity(SwitchAccountListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = switcher.findViewById(R.id.listView);
        // Laying the list out creates its row views, without which findViewById would find no
        // devices button.
        TestSession.layout(list);

        // the signed-in account's trusted devices: this phone (current) and one more, removed here
        list.findViewById(R.id.tv_safety_devices).performClick();
        SafetyDevicesActivity devices = Robolectric.buildActivity(SafetyDevicesActivity.class,
                shadowOf(switcher).getNextStartedActivity()).setup().get();
        RecyclerView rows = devices.findViewById(R.id.safety_devices_recyclerView);
        // Two devices are expected: this phone and one more.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Edit mode shows the delete buttons that the next loop taps.
        devices.findViewById(R.id.safety_devices_editor).performClick();
        TestSession.layout(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Only the row of the other device is deleted; the current phone's row is left alone.
            if (TestSession.texts(row).startsWith("Redmi Note 9|")) row.findViewById(R.id.delete).performClick();
        }
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        TestSession.layout(rows);
        assertFalse(TestSession.texts(rows).contains("Redmi Note 9"));

        // to the password account (its login's token and key code), then back to the SMS one
        for (String next : new String[]{"20002", "20001"}) {
            // The first switch reuses the open switcher; that screen finishes, so a new one is
            // built for the switch back.
            SwitchAccountListActivity accounts = next.equals("20002") ? switcher : Robolectric.buildActivity(SwitchAccountListActivity.class).setup().get();
            ListView rowsOfAccounts = accounts.findViewById(R.id.listView);
            TestSession.layout(rowsOfAccounts);
            // Row position 1 is clicked on each pass; the expected uid after each switch is the
            // loop's value.
            rowsOfAccounts.performItemClick(rowsOfAccounts.getChildAt(1), 1, 1);
            waitFor(accounts::isFinishing);
            // A switch that signed in returns isLogin true, and the application's uid becomes that
            // account's.
            assertTrue(shadowOf(accounts).getResultIntent().getBooleanExtra("isLogin", false));
            assertEquals(next, MelritiaApplication.getInstance().getUid());
        }
    }

    @Test
    public void aPhoneIsBoundOnlyWithTheCodeSentToIt() throws Exception {
        TestSession.startBackend();
        // an account signed in through WeChat has no phone bound
        JSONObject wx = TestSession.post("U27", "{\"code\":{\"a\":\"wx-code-9\"}}");
        MelritiaApplication.getInstance().setUid(wx.getJSONObject("userbaseinfo").getString("a"));
        MelritiaApplication.getInstance().setToken(wx.getJSONObject("session").getString("b"));
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        security.findViewById(R.id.accountSecurity_binding_phone).performClick();
        BindingActivity binding = Robolectric.buildActivity(BindingActivity.class, shadowOf(security).getNextStartedActivity()).setup().get();
        // The phone field is awaited before use, since it is not there yet when the screen's setup
        // returns.
        waitFor(() -> binding.findViewById(R.id.phoneET) != null);
        ((EditText) binding.findViewById(R.id.phoneET)).setText("13900000009");
        binding.findViewById(R.id.nextBtn).performClick();
        // Next moves the screen on to the code step; the code field is awaited before it is filled
        // in.
        waitFor(() -> binding.findViewById(R.id.securityCodeET) != null);

        EditText code = binding.findViewById(R.id.securityCodeET);
        code.setText("135790");
        // A code that was not the one sent is refused with a toast and leaves the screen on the
        // code step.
        binding.findViewById(R.id.complete).performClick();
        waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());

        code.setText("246810");
        binding.findViewById(R.id.complete).performClick();
        waitFor(() -> binding.findViewById(R.id.binding_resetSource) != null);
        assertEquals(binding.getString(R.string.binding_succeed), ShadowToast.getTextOfLatestToast());
        // The bound phone is shown masked: 13900000009 keeps its first three and last four digits,
        // giving 139****0009.
        assertEquals("139****0009", ((TextView) binding.findViewById(R.id.binding_resetSource)).getText().toString());
    }

    @Test
    public void theFollowedAnchorsPushSwitchIsReadAndKeptByTheBackend() throws Exception {
        TestSession.startBackend();
        String sid = TestSession.login("13800000001", "secret01", 500);
        SettingPushActivity push = openPushSettings();
        Switch follows = push.findViewById(R.id.setting_push_attentionRemind);
        // on until the user turns it off; the screen sends the loaded value back (U115), kept first, or it could land after the user's turn
        waitFor(() -> follows.isChecked() && StubServer.backend().user("20001").has("push"));
        assertTrue(follows.isChecked());

        // Turning the switch off sends the change; U116 with type 1 reads back the switch the
        // backend holds.
        follows.performClick();
        String ask = "{\"userbaseinfo\":{\"a\":\"20001\"},\"session\":{\"b\":\"" + sid + "\"},\"pushsetvo\":{\"type\":1}}";
        // U116 is asked repeatedly until it reports flag 0, since the change reaches the backend
        // asynchronously.
        waitFor(() -> TestSession.post("U116", ask).getJSONObject("pushsetvo").getInt("flag") == 0);
        assertEquals(0, TestSession.post("U116", ask).getJSONObject("pushsetvo").getInt("flag"));
    }

    /**
     * The shield list (U119) shows the users blocked and drops one taken off (U118); contact
     * us lists the backend's QQ entries (C87); the network diagnosis asks for a contact, then its
     * report reaches the backend (U93).
     */
    @Test
    public void theShieldListContactUsAndNetworkDiagnosisAnswer() throws Exception {
        TestSession.startBackend();
        String sid = TestSession.login("13800000001", "secret01", 500);
        // Two users are blocked through C14 before the screen opens, so the shield list has two
        // rows to load.
        for (String blocked : new String[]{"20002", "20003"}) {
            TestSession.post("C14", "{\"session\":{\"b\":\"" + sid + "\"},\"roombannedoperationvo\":{\"type\":5,\"userId\":\"" + blocked + "\"}}");
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.me_shield).performClick();
        ShieldNameManageActivity shield = Robolectric.buildActivity(ShieldNameManageActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView names = shield.findViewById(com.jj.shows.R.id.recyclerView);
        // two rows and the load-more row ("...") below them, which is gone once it finds no more
        waitFor(() -> names.getAdapter().getItemCount() == 3);
        TestSession.layout(names);
        // The expected strings show that texts ends each text it collects with "|", so each row
        // reads name, id and the remove label.
        String move = shield.getString(R.string.item_shield_move) + "|";
        assertEquals("Viewer Two|20002|" + move + "Viewer Three|20003|" + move + "...|", TestSession.texts(names));
        // Removing the first row drops it, and once no more are found the load-more row goes too,
        // leaving one row.
        names.getChildAt(0).findViewById(R.id.item_shield_move).performClick();
        waitFor(() -> names.getAdapter().getItemCount() == 1);
        TestSession.layout(names);
        assertEquals("Viewer Three|20003|" + move, TestSession.texts(names));

        settings.findViewById(R.id.setting_contactUs_rLayout).performClick();
        // The contact-us row shows a dialog, not a screen, so its list is read from the latest
        // dialog.
        RecyclerView qq = ShadowDialog.getLatestDialog().findViewById(R.id.rv_contactUs_qq);
        waitFor(() -> qq.getAdapter().getItemCount() == 2);
        TestSession.layout(qq);
        assertEquals("Recharge help|Account help|", TestSession.texts(qq));

        settings.findViewById(R.id.setting_networkDiagnose_rLayout).performClick();
        NetworkDiagnosisActivity diagnosis = Robolectric.buildActivity(NetworkDiagnosisActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        View commit = diagnosis.findViewById(R.id.network_diagnosis_commit);
        // The commit button is awaited until enabled before the report is sent.
        waitFor(commit::isEnabled);
        assertTrue(commit.isEnabled());
        // the diagnosis runs to its end (its pings print no summary here) before the report is sent
        waitFor(() -> !diagnosis.isProgressShown());
        assertFalse(diagnosis.isProgressShown());
        // Sent with no contact, the report does not go out; the contact field gets the hint as its
        // error instead.
        commit.performClick();
        EditText contact = diagnosis.findViewById(R.id.network_diagnosis_contact);
        // String.valueOf turns a missing error into "null", so the assertion fails plainly and not
        // with an exception.
        assertEquals(diagnosis.getString(R.string.networkDiagnose_inputContact_hint), String.valueOf(contact.getError()));
        contact.setText("viewer.one@example.com");
        commit.performClick();
        String sent = diagnosis.getString(R.string.networkDiagnose_submit_succeed);
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
        // The report's record field "a" carries the contact typed in.
        assertEquals("viewer.one@example.com", StubServer.backend().reports().get(0).getJSONObject("record").getString("a"));
    }

    /**
     * An account that guards its devices answers a password login from one it does not trust
     * with 2097, which opens the phone check; a wrong code is refused, the right one (U274) trusts
     * the device, and the login then goes through.
     */
    @Test
    public void aLoginFromAnUntrustedDeviceGoesThroughAfterThePhoneCheck() throws Exception {
        TestSession.startBackend();
        // Built as the forced login screen for app logins; the account button switches it to the
        // password form.
        LoginActivity login = Robolectric.buildActivity(ForceNewLoginActivity.class, new Intent().putExtra("isAppLogin", true)).setup().get();
        login.findViewById(R.id.login_account_button).performClick();
        ((EditText) login.findViewById(R.id.user_name_input)).setText("13800000008");
        ((EditText) login.findViewById(R.id.user_pw_input)).setText("secret08");
        login.findViewById(R.id.loginBtn).performClick();
        // The lambda cannot assign a local, so the started Intent is kept in a one-element array;
        // peek leaves it in the queue.
        Intent[] check = new Intent[1];
        waitFor(() -> (check[0] = shadowOf(login).peekNextStartedActivity()) != null);
        ForceLoginValidateActivity validate = Robolectric.buildActivity(ForceLoginValidateActivity.class, check[0]).setup().get();
        // The check screen names the account's phone masked, keeping the first three and last four
        // digits.
        assertTrue(((TextView) validate.findViewById(R.id.loginValidate_tip)).getText().toString().contains("138****0008"));
        ((EditText) validate.findViewById(R.id.loginValidate_phone)).setText("13800000008");
        EditText code = validate.findViewById(R.id.loginValidate_code);
        code.setText("135790");
        // A wrong code is refused with a toast and the check screen stays open.
        validate.findViewById(R.id.loginValidate_submit).performClick();
        waitFor(() -> "wrong phone or code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong phone or code", ShadowToast.getTextOfLatestToast());

        code.setText("246810");
        validate.findViewById(R.id.loginValidate_submit).performClick();
        // The right code trusts this device, closes the check screen and shows the success toast.
        waitFor(validate::isFinishing);
        assertEquals(validate.getString(R.string.loginValidate_succeed), ShadowToast.getTextOfLatestToast());
        // The same login is tapped again; the device is now trusted, so it signs account 20008 in
        // and the login screen finishes.
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals("20008", MelritiaApplication.getInstance().getUid());
    }

    /** Opens the push settings from the settings screen's push row. */
    private static SettingPushActivity openPushSettings() {
        // The push screen is reached through the settings row, and the Intent that row starts is
        // used to build it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_push_rLayout).performClick();
        return Robolectric.buildActivity(SettingPushActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }
}
