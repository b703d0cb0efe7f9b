package com.cn.melritia.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.util.LocalUserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 22, the horn: the room's activity panel opens DialogBigHorn for its room and anchor; a horn
 * sent (U167 state check, then U61) takes its price off the account, and the stored balance
 * follows; with too little gold the backend refuses it and the dialog offers a recharge.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogBigHornTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    private String sendHorn(String phone, String password, long gold) throws Exception {
        TestSession.startBackend();
        String sid = TestSession.login(phone, password, gold);
        LocalUserInfo.getInstance(MelritiaApplication.getInstance()).putInt("level", 3);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // As DialogAct2Live makes it: the room id, then the anchor id.
        DialogBigHorn horn = new DialogBigHorn(room, R.style.Theme_dialog, "30001", "10001");
        horn.show();
        ((EditText) horn.findViewById(R.id.chat_et_sendmessage)).setText("Come and see the show");
        horn.findViewById(R.id.tv_big_horn_send).performClick();
        return sid;
    }

    @Test
    public void aHornTakesItsPriceOffTheAccount() throws Exception {
        String sid = sendHorn("13800000003", "secret03", 5000);
        LocalUserInfo user = LocalUserInfo.getInstance(MelritiaApplication.getInstance());
        TestSession.waitFor(() -> user.getLongValue("newGold") == 0);
        assertEquals(0, user.getLongValue("newGold"));
        assertEquals(0, TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONObject("anchorinfo").getLong("t"));
    }

    @Test
    public void aHornWithTooLittleGoldOffersARecharge() throws Exception {
        sendHorn("13800000001", "secret01", 500);
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogHornFail);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogHornFail);
        assertEquals(500, LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getLongValue("newGold"));
    }
}
