/*
 * Tests DialogCar at a phone size (360x640dp, xxhdpi) against TestSession's backend.
 * grabFirstCarport logs in, marks the shared preferences as logged in and shows the dialog for
 * fixed ids. It then waits until the grid's data list has been replaced and eight carports are
 * laid out, and taps the first. Both tests use that helper and differ only in the account. The
 * first checks the situation text, the parked name and how many controls show on three screens;
 * the second expects DialogLevelAsk.
 */
package com.cn.melritia.dialog.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.GrabSpacesDescribeActivity;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.dialog.DialogLevelAsk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The parking game: the room's car panel (DialogCar, as LiveActivity makes it from the
 * activity panel's car entry) lists the room's carports (U57); a carport tapped parks the viewer's
 * car there (U58) and the list shows it; a viewer below the backend's level is told so.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DialogCarTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    private DialogCar grabFirstCarport(String phone, String password) throws Exception {
        TestSession.startBackend();
        TestSession.login(phone, password, 500);
        // The logged-in flag is set in SharedPreferencesUtils in addition to the login and before
        // the dialog is built.
        com.cn.melritia.util.SharedPreferencesUtils.getInstance(com.cn.melritia.MelritiaApplication.getInstance()).setLoggedIn(true);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // Both listener methods are left empty; these tests record neither.
        DialogCar car = new DialogCar(room, R.style.Theme_dialog, "10001", "8", "30001", new DialogCar.OnDialogCarListener() {
            public void onLoginRequired() { }
            public void onRefresh() { }
        });
        car.show();
        ViewGroup carports = car.findViewById(R.id.act_carport_show_gv);
        // the grid shows eight placeholder carports until the room's list (U57) replaces them
        RecyclerViewAdapter<?> adapter = (RecyclerViewAdapter<?>) ((RecyclerView) carports).getAdapter();
        // The placeholder list is kept by reference. Placeholders and the room's list both give
        // eight children, so the child count alone cannot show that the list was replaced; the
        // wait below also compares the data list by identity.
        List<?> placeholders = adapter.mData;
        TestSession.waitFor(() -> adapter.mData != placeholders && carports.getChildCount() == 8);
        carports.getChildAt(0).performClick();
        return car;
    }

    @Test
    public void aCarportTappedParksTheViewersCar() throws Exception {
        DialogCar car = grabFirstCarport("13800000001", "secret01");
        TextView situation = car.findViewById(R.id.act_carport_situation);
        String one = car.getContext().getString(R.string.act_carport_situation, "1");
        // The parking answer arrives asynchronously, so the test waits for the situation string
        // formatted with "1".
        TestSession.waitFor(() -> one.contentEquals(situation.getText()));
        assertEquals(one, situation.getText().toString());
        ViewGroup first = (ViewGroup) ((ViewGroup) car.findViewById(R.id.act_carport_show_gv)).getChildAt(0);
        assertEquals("Viewer One", ((TextView) first.findViewById(R.id.act_grab_spaces_username)).getText().toString());

        // At a phone's size the carports, the cars tab it switches to and the carport rules show every control.
        TestSession.assertControlsShow(TestSession.laidOut(car), 16);
        // The pay button switches to the cars tab, where 8 controls must show after layout.
        car.findViewById(R.id.act_carport_pay).performClick();
        TestSession.assertControlsShow(TestSession.laidOut(car), 8);
        // The item image starts GrabSpacesDescribeActivity. Its intent is taken from the
        // application's next started activity and used to build that screen, which must show one
        // control.
        car.findViewById(R.id.act_carport_gv_item_imv).performClick();
        Activity rules = Robolectric.buildActivity(GrabSpacesDescribeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TestSession.assertControlsShow(rules, 1);
    }

    @Test
    public void aViewerBelowTheLevelIsToldSo() throws Exception {
        // The second account goes through the same steps; the returned dialog is not needed
        // because the check is on the latest dialog.
        grabFirstCarport("13800000002", "secret02");
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogLevelAsk);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLevelAsk);
    }
}
