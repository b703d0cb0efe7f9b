/*
 * Runs DialogNewTask in a bare Activity against the backend that TestSession starts after a reset
 * and login. The first test finds the "Bind your phone" row by its name text and claims its prize.
 * It then asks the backend directly (G110) for the user's red diamond count. The second test
 * registers a fresh phone number (U2), flags it as a new user in LocalUserInfo, and expects
 * DialogTaskPrizePackage to open. TestSession.end runs after each test.
 */
package com.cn.melritia.dialog;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.util.LocalUserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * In the room: the task dialog lists the novice tasks with their red diamond prizes (N3);
 * a done task's prize taken (N4) marks it received and adds the diamonds the diamond shop spends;
 * a user new in this run is given the novice award package (N10).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogNewTaskTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void doneTaskPrizeAddsRedDiamonds() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        // login returns the session id that the G110 request body carries further down.
        String sid = TestSession.login("13800000001", "secret01", 500);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        DialogNewTask tasks = new DialogNewTask(room, R.style.Theme_dialog, null);
        tasks.show();
        RecyclerView list = tasks.findViewById(R.id.rv_task);
        // Rows exist only once the list has been laid out, and row returns null until then. That
        // is why the test waits with waitForLaidOut instead of reading the list at once.
        TestSession.waitForLaidOut(list, () -> row(list, "Bind your phone") != null);
        // The prize cell shows "x" followed by the diamond count, which is 40 for this task.
        assertEquals("x40", ((TextView) row(list, "Bind your phone").findViewById(R.id.tv_my_task_prize_diamond_num)).getText().toString());

        row(list, "Bind your phone").findViewById(R.id.tv_my_task_prize_btn).performClick();
        String received = room.getString(R.string.mission_received);
        // Taking the prize is confirmed when the button text turns to the mission_received string.
        TestSession.waitForLaidOut(list, () -> received.equals(((TextView) row(list, "Bind your phone").findViewById(R.id.tv_my_task_prize_btn)).getText().toString()));
        assertEquals(received, ((TextView) row(list, "Bind your phone").findViewById(R.id.tv_my_task_prize_btn)).getText().toString());
        // The first entry's num must be 90, the count after this task's 40 diamonds were added.
        assertEquals(90, TestSession.post("G110", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONArray("list").getJSONObject(0).getLong("num"));
    }

    @Test
    public void aNewUserIsGivenTheNoviceAwardPackage() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        // Registers the new phone number and password through U2 with the code block, using the
        // one-letter keys that request body reads.
        TestSession.post("U2", "{\"userbaseinfo\":{\"c\":\"13800000055\",\"b\":\"abc12345\"},\"code\":{\"a\":\"246810\"}}");
        TestSession.login("13800000055", "abc12345", 0);
        // The new-user flag is set after login and before the dialog is built, so the dialog sees
        // it from the start.
        LocalUserInfo.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isNewUser_OnlyForUser", true);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        new DialogNewTask(room, R.style.Theme_dialog, null).show();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogTaskPrizePackage);
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.tv_task_package_hint);
        // The expected hint is the new_user_task_package_hint format filled with "30Red diamonds".
        assertEquals(room.getString(R.string.new_user_task_package_hint, "30Red diamonds"), hint.getText().toString());
    }

    /**
     * Scans only the children currently attached to the RecyclerView, so a row outside the
     * laid-out area is not found. It returns null when no name matches.
     */
    private static View row(RecyclerView list, String task) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.iv_my_task_item_task_name);
            if (name != null && task.equals(name.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }
}
