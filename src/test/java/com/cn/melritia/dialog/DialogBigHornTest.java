/*
 * Exercises DialogBigHorn, opened on a plain activity for room 30001 and anchor 10001. sendHorn
 * resets the session, logs in through the login screen, waits until the stored level matches the
 * account, then types a message and taps send. The outcome is read from the stored user info, from
 * the backend's own U66 answer, from the latest dialog or from the toast. The tear-down closes the
 * socket under the "test" tag and ends the session after every test.
 */
package com.cn.melritia.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.LocalUserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The horn: the room's activity panel opens DialogBigHorn for its room and anchor; a horn
 * sent (U167 state check, then U61) takes its price off the account, and the stored balance
 * follows; with too little gold the backend refuses it and the dialog offers a recharge. The
 * user's level (at least 1 for a horn) is the one the login's user info (U66) brings; a user whose
 * level is 0 is refused with the hint.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogBigHornTest {

    @After
    public void tearDown() {
        SocketManager.getInstance().closeSocket("test");
        TestSession.end();
    }

    /** Logs in on the login screen (the user's level comes with the user info the main screen asks for), then sends a horn. */
    private void sendHorn(String phone, String password, int level) throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.logInOnTheLoginScreen(phone, password);
        LocalUserInfo user = LocalUserInfo.getInstance(MelritiaApplication.getInstance());
        // The level arrives only with the user info fetched after login, so the dialog is opened
        // after the stored level matches; an earlier send would be judged on a stale level.
        TestSession.waitFor(() -> user.getIntValue("level") == level);
        assertEquals(level, user.getIntValue("level"));
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // As DialogAct2Live makes it: the room id, then the anchor id.
        DialogBigHorn horn = new DialogBigHorn(room, R.style.Theme_dialog, "30001", "10001");
        horn.show();
        ((EditText) horn.findViewById(R.id.chat_et_sendmessage)).setText("Come and see the show");
        horn.findViewById(R.id.tv_big_horn_send).performClick();
    }

    @Test
    public void aHornTakesItsPriceOffTheAccount() throws Exception {
        sendHorn("13800000003", "secret03", 6);
        LocalUserInfo user = LocalUserInfo.getInstance(MelritiaApplication.getInstance());
        TestSession.waitFor(() -> user.getLongValue("newGold") == 0);
        assertEquals(0, user.getLongValue("newGold"));
        // Asks the backend for U66 with the session token, so the account's own anchorinfo value t
        // must be 0 as well, not just the stored copy.
        assertEquals(0, TestSession.post("U66", "{\"session\":{\"b\":\"" + MelritiaApplication.getInstance().getToken() + "\"}}").getJSONObject("anchorinfo").getLong("t"));
    }

    @Test
    public void aHornWithTooLittleGoldOffersARecharge() throws Exception {
        sendHorn("13800000001", "secret01", 3);
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogHornFail);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogHornFail);
        // The refused horn leaves the stored gold at the account's 500.
        assertEquals(500, LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getLongValue("newGold"));
    }

    /**
     * The qualifiers fix a 360 by 640 dp xxhdpi screen, and the control counts checked below are
     * counted on that screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aLevelZeroUserIsRefusedAndKeepsTheText() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        // This login does not go through the login screen, and nothing waits for a level as
        // sendHorn does, so the send below is expected to get the level-one hint.
        TestSession.login("13800000003", "secret03", 5000);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        DialogBigHorn horn = new DialogBigHorn(room, R.style.Theme_dialog, "30001", "10001");
        horn.show();
        TestSession.waitFor(horn::isShowing);
        TestSession.assertControlsShow(TestSession.laidOut(horn), 5);
        EditText input = horn.findViewById(R.id.chat_et_sendmessage);
        input.setText("Come and see the show");
        horn.findViewById(R.id.tv_big_horn_send).performClick();
        String hint = room.getString(R.string.act_horn_level_one_hint);
        TestSession.waitFor(() -> hint.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        // A refused send leaves the typed message in the input.
        assertEquals("Come and see the show", input.getText().toString());
        // its detail page
        horn.findViewById(R.id.iv_big_horn_detail).performClick();
        // The detail page leaves 2 controls showing, where the send page showed 5.
        TestSession.assertControlsShow(TestSession.laidOut(horn), 2);
    }
}
