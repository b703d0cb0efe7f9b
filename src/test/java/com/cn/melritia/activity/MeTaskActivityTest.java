/*
 * Drives the task screen and the rotary table under Robolectric against a backend started by
 * TestSession, then checks what the screen shows and what the backend has saved. Each test first
 * resets the session, starts the backend and logs in, and only then builds its activity, because
 * the screen loads its data as it is set up. tearDown ends the session after each test so that the
 * next one starts with nothing left over. The button helper finds a task's action button by the
 * task's name, so the checks do not depend on the order of the rows.
 */
package com.cn.melritia.activity;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.dialog.DialogTaskComplete;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The task screen lists the novice tasks as the user stands with them (N1): with a bound
 * phone "bind your phone" is done, and its prize taken (N2) adds its gold, shows the done dialog
 * and marks the row complete; a task not done stays to do.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTaskActivityTest {

    /**
     * Runs after every test, including one that fails, so a session or backend left running by one
     * test cannot carry into the next.
     */
    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void doneTaskPrizeIsTaken() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        String sid = TestSession.login("13800000001", "secret01", 500);
        MeTaskActivity tasks = Robolectric.buildActivity(MeTaskActivity.class).setup().get();
        GridView grid = tasks.findViewById(R.id.me_task_rv);
        // The grid is filled by a load that finishes after setup, so the test waits until all four
        // tasks are in the adapter before it reads any row.
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertEquals(tasks.getString(R.string.my_task_item_btn_not_complete), button(grid, "Follow an anchor").getText().toString());

        // Clicking the button of a task that is already done is what takes its prize, and both the
        // dialog and the new label below come from this one click.
        button(grid, "Bind your phone").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogTaskComplete);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogTaskComplete);
        assertEquals(tasks.getString(R.string.my_task_item_btn_complete), button(grid, "Bind your phone").getText().toString());
        // The gold is read back from the backend with a U66 request carrying the same session id,
        // so the check covers what was saved and not only what the screen shows.
        assertEquals(520, TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONObject("anchorinfo").getLong("t"));
    }

    /** The rotary table (the task dialog's draw) at a phone's size shows its pointer, draw buttons, rule and back, and its rules. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theRotaryTableShowsItsControlsAtAPhonesSize() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        RotaryTableActivity wheel = Robolectric.buildActivity(RotaryTableActivity.class).setup().get();
        TestSession.assertControlsShow(wheel, 5);
        wheel.findViewById(R.id.btn_rotary_table_rule).performClick();
        // The rule dialog opens after the click returns, so the test waits until the latest dialog
        // exists and is showing, which avoids reading a null or earlier dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TestSession.assertControlsShow(TestSession.laidOut(ShadowDialog.getLatestDialog()), 1);
    }

    /**
     * Makes each row new through the adapter instead of reading the grid's laid-out children, so
     * it finds rows the grid has not drawn. Because every call makes a new view, reading a label
     * after a click shows the adapter's current data. It returns null when no task has that name,
     * and the caller then fails on that null.
     */
    private static TextView button(GridView grid, String task) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            TextView name = row.findViewById(R.id.me_task_item_task_name);
            if (name != null && task.equals(name.getText().toString())) return row.findViewById(R.id.me_task_item_task_btn);
        }
        return null;
    }
}
