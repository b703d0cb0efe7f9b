/*
 * Each test logs in on the TestSession backend and opens the prop screen, either directly or from
 * the me tab hosted in a bare FragmentActivity. It follows rows to the manager screens, building
 * each screen from the intent the previous one started, and taps their buttons. Results are
 * checked three ways: counts and row texts on screen, toasts, and the backend's own answers posted
 * through TestSession. Answers arrive asynchronously, so every read of a list or a toast waits
 * first. wearFirst and fetchCars wrap the wait, tap and wait steps the manager screens share.
 */
package com.cn.melritia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.BadgeManagerActivity;
import com.cn.melritia.activity.CarManagerActivity;
import com.cn.melritia.activity.GuardManagerActivity;
import com.cn.melritia.activity.ImageFrameManagerActivity;
import com.cn.melritia.activity.LicensePlateManagerActivity;
import com.cn.melritia.activity.MeSpecialEffectActivity;
import com.cn.melritia.activity.MedalManagerActivity;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.entity.DecoratePackageVo;
import com.cn.melritia.TestSession;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.ui.fragment.MeTabFragment2;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The prop screen opened from the me tab counts the user's cars and medals from the cached
 * user info, the user's frames from the stand-in (U258), and its rows open the car and medal screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PropActivityTest {

    /**
     * Runs after each test, failed ones included, so the backend does not carry over into the next
     * test.
     */
    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void propScreenCountsThePropsAndOpensTheirScreens() throws Exception {
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        // The two cars and three decorate entries set on the app's anchor info are what the screen
        // counts: 2 for vehicles and 3 for medals.
        Anchorinfo me = new Anchorinfo();
        me.setCarList(Arrays.asList(new CarVo(), new CarVo()));
        me.setDecorateList(Arrays.asList(new DecoratePackageVo(), new DecoratePackageVo(), new DecoratePackageVo()));
        MelritiaApplication.getInstance().setAnchorInfo(me);

        // setup takes the activity through create, start and resume so its views are filled in.
        PropActivity prop = Robolectric.buildActivity(PropActivity.class).setup().get();
        assertEquals(String.format(prop.getString(R.string.me_have_vehicle), 2),
                ((TextView) prop.findViewById(R.id.me_car_count)).getText().toString());
        assertEquals(String.format(prop.getString(R.string.me_light), 3),
                ((TextView) prop.findViewById(R.id.me_medal_count)).getText().toString());
        // the user's avatar and image frames (U258, style types 1 and 2)
        TextView images = prop.findViewById(R.id.me_image_frame_count), avatars = prop.findViewById(R.id.me_avatar_frame_count);
        // The frame counts come from U258 asynchronously, so the test waits for both: 2 image
        // frames and 1 avatar frame.
        TestSession.waitFor(() -> images.getText().toString().equals(String.format(prop.getString(R.string.me_have_count), 2))
                && avatars.getText().toString().equals(String.format(prop.getString(R.string.me_have_count), 1)));
        assertEquals(String.format(prop.getString(R.string.me_have_count), 2), images.getText().toString());
        assertEquals(String.format(prop.getString(R.string.me_have_count), 1),
                ((TextView) prop.findViewById(R.id.me_avatar_frame_count)).getText().toString());

        prop.findViewById(R.id.me_car_layout).performClick();
        // getNextStartedActivity removes the intent it returns, so the medal row's intent is the
        // next one read.
        Intent cars = shadowOf(prop).getNextStartedActivity();
        assertEquals(CarManagerActivity.class.getName(), cars.getComponent().getClassName());
        prop.findViewById(R.id.me_medal_layout).performClick();
        Intent medals = shadowOf(prop).getNextStartedActivity();
        assertEquals(MedalManagerActivity.class.getName(), medals.getComponent().getClassName());
    }

    /**
     * With the user info the me tab fetches (U66), the prop screen counts the user's plates
     * and effects; the plate row lists the plates and wears one (U121); the effect row lists the
     * effects (U134) and turns one on (U135).
     */
    @Test
    public void thePlateAndEffectRowsShowTheUsersPropsAndWearThem() throws Exception {
        TestSession.startBackend();
        String sid = TestSession.login("13800000001", "secret01", 500);
        // Marks the user as logged in before the me tab is added.
        SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).setLoggedIn(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist for the click below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        // The plate list appears once the me tab's U66 answer has been stored on the app.
        TestSession.waitFor(() -> MelritiaApplication.getInstance().getAnchorInfo().getPlateList() != null);
        host.findViewById(R.id.me_column_prop).performClick();
        // The prop screen is built from the intent the me tab started, the same way the app opens
        // it.
        PropActivity prop = Robolectric.buildActivity(PropActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The counts come from the U66 answer: 2 plates and 1 effect.
        assertEquals(String.format(prop.getString(R.string.me_have_count), 2),
                ((TextView) prop.findViewById(R.id.me_car_plate_count)).getText().toString());
        assertEquals(String.format(prop.getString(R.string.me_have_count), 1),
                ((TextView) prop.findViewById(R.id.me_special_effect_count)).getText().toString());

        prop.findViewById(R.id.me_car_plate_layout).performClick();
        LicensePlateManagerActivity plates = Robolectric.buildActivity(LicensePlateManagerActivity.class,
                shadowOf(prop).getNextStartedActivity()).setup().get();
        RecyclerView grid = plates.findViewById(R.id.gridView);
        // Grid rows exist only after a layout pass.
        TestSession.layout(plates.getWindow().getDecorView());
        // TestSession.texts joins view texts with |, so the first eight characters are the first
        // row's first text plus its separator.
        assertEquals("MEI 520|", TestSession.texts(grid.getChildAt(0)).substring(0, 8));
        grid.getChildAt(0).findViewById(R.id.plate_manager_wear).performClick();
        String worn = plates.getString(R.string.manager_wearSucceed);
        // The wear has succeeded once its toast shows.
        TestSession.waitFor(() -> worn.equals(ShadowToast.getTextOfLatestToast()));
        JSONObject me = TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONObject("anchorinfo");
        // The backend kept the change: the first a41 entry of U66 now has status 1.
        assertEquals(1, me.getJSONArray("a41").getJSONObject(0).getInt("status"));

        prop.findViewById(R.id.me_special_effect_layout).performClick();
        MeSpecialEffectActivity effects = Robolectric.buildActivity(MeSpecialEffectActivity.class,
                shadowOf(prop).getNextStartedActivity()).setup().get();
        RecyclerView list = effects.findViewById(R.id.special_effect_manager_rv);
        TestSession.waitFor(() -> list.getAdapter().getItemCount() == 1);
        TestSession.layout(effects.getWindow().getDecorView());
        assertTrue(TestSession.texts(list).contains("Fireworks entry|"));
        list.getChildAt(0).findViewById(R.id.special_effect_manager_btn).performClick();
        // Turning an effect on asks for confirmation in a dialog.
        ShadowDialog.getLatestDialog().findViewById(com.jj.shows.R.id.confirm).performClick();
        String using = effects.getString(R.string.special_effect_manager_btn_using);
        // The button text changes only after the answer, so the wait also lays the screen out on
        // each pass.
        TestSession.waitForLaidOut(effects.getWindow().getDecorView(), () -> TestSession.texts(list).contains(using + "|"));
        assertTrue(TestSession.texts(list).contains(using + "|"));
    }

    /** The me tab's guard column lists the guards held (U66's a20) with the time left; a renewal (U71) adds a term. */
    @Test
    public void theGuardColumnListsTheGuardsHeldAndRenewsOne() throws Exception {
        TestSession.startBackend();
        String sid = TestSession.login("13800000001", "secret01", 500);
        // A guard is bought over U71 before any screen opens, so the me tab's U66 answer lists it.
        TestSession.post("U71", "{\"session\":{\"b\":\"" + sid + "\"},\"guardvo\":{\"guardType\":1,\"priceType\":1},\"anchorinfo\":{\"a\":\"10001\",\"b\":\"30001\"}}");
        SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).setLoggedIn(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        TestSession.waitFor(() -> MelritiaApplication.getInstance().getAnchorInfo().getGuardList() != null);
        host.findViewById(com.jj.shows.R.id.me_column_guard).performClick();
        // The guard column starts its screen for a result, so the intent comes from
        // getNextStartedActivityForResult.
        GuardManagerActivity guards = Robolectric.buildActivity(GuardManagerActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = guards.findViewById(R.id.guard_manager_rv);
        TestSession.layout(guards.getWindow().getDecorView());
        assertTrue(TestSession.texts(list).contains("Anchor Mei|"));
        assertTrue(TestSession.texts(list).contains("29天23小时"));

        list.getChildAt(0).findViewById(R.id.guard_manager_rv_item_renewalButton).performClick();
        Dialog renew = ShadowDialog.getLatestDialog();
        // The renewal dialog's confirm is tapped only once guardCache has entries, which are
        // filled while the dialog opens.
        TestSession.waitFor(() -> MelritiaApplication.getInstance().guardCache.size() > 0);
        renew.findViewById(com.jj.shows.R.id.confirm).performClick();
        String paid = guards.getString(R.string.guardPay_succeed);
        TestSession.waitFor(() -> paid.equals(ShadowToast.getTextOfLatestToast()));
        JSONObject me = TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONObject("anchorinfo");
        // The balance t reads 300 after both payments: the one made before the screen opened and
        // the renewal.
        assertEquals(300, me.getLong("t"));
        // 59L makes the product long: 59 × 86400000 = 5097600000 ms, which is past int's
        // 2147483647, so an int product would wrap to 802632704; two terms leave more than 59
        // days.
        assertTrue(me.getJSONArray("a20").getJSONObject(0).getLong("timeRemainingLong") > 59L * 86400000L);
    }

    /**
     * The badge row's screen wears the user's badge (U102), the image frame row's screen
     * wears a second frame in place of the first (U259), and the car row's screen uses a car bought
     * (U46) and stops it again (U56); the backend keeps each.
     */
    @Test
    public void theBadgeFrameAndCarScreensWearAndUseTheUsersProps() throws Exception {
        // Clears the app state before this test's backend starts.
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        String sid = TestSession.login("13800000001", "secret01", 500);
        // This body is reused for the U101 and U258 checks; styleType 2 asks for image frames, as
        // in the first test.
        String me = "{\"session\":{\"b\":\"" + sid + "\"},\"styleType\":2}";
        // Car 1 is posted over U44 before the car screen opens, and the car list later shows one
        // row.
        TestSession.post("U44", "{\"session\":{\"b\":\"" + sid + "\"},\"carvo\":{\"carId\":1}}");
        PropActivity prop = Robolectric.buildActivity(PropActivity.class).setup().get();
        prop.findViewById(R.id.me_badge_layout).performClick();
        BadgeManagerActivity badges = Robolectric.buildActivity(BadgeManagerActivity.class, shadowOf(prop).getNextStartedActivity()).setup().get();
        String worn = badges.getString(R.string.manager_alreadyWear);
        // Badges are worn without a confirmation dialog, hence false.
        wearFirst(badges.findViewById(R.id.gridView), R.id.badge_manager_item_wear, false, worn);
        assertEquals("y", TestSession.post("U101", me).getJSONArray("list").getJSONObject(0).getString("b"));

        prop.findViewById(R.id.me_image_frame_layout).performClick();
        ImageFrameManagerActivity frames = Robolectric.buildActivity(ImageFrameManagerActivity.class, shadowOf(prop).getNextStartedActivity()).setup().get();
        RecyclerView frameList = frames.findViewById(R.id.image_frame_recyclerview);
        wearFirst(frameList, R.id.button_wear, true, worn);
        // Wearing the new first frame sets the second row's button back to not worn.
        assertEquals(frames.getString(R.string.manager_notWear), ((TextView) frameList.getChildAt(1).findViewById(R.id.button_wear)).getText().toString());
        JSONArray held = TestSession.post("U258", me).getJSONArray("list");
        assertEquals(1, held.getJSONObject(0).getInt("isWear"));
        // The backend agrees: only the first frame is worn.
        assertEquals(0, held.getJSONObject(1).getInt("isWear"));

        prop.findViewById(R.id.me_car_layout).performClick();
        CarManagerActivity cars = Robolectric.buildActivity(CarManagerActivity.class, shadowOf(prop).getNextStartedActivity()).setup().get();
        RecyclerView carList = cars.findViewById(R.id.car_manager_rv);
        String open = cars.getString(R.string.car_manager_state_open), using = cars.getString(R.string.car_manager_state_using);
        // The car list is fetched through TimerUpdateService, so every state check runs that fetch
        // again.
        fetchCars(carList, open);
        assertTrue(TestSession.texts(carList).contains("Roadster|"));
        carList.getChildAt(0).findViewById(R.id.car_manager_btn_operation).performClick();
        // Using a car needs the dialog's confirm.
        ShadowDialog.getLatestDialog().findViewById(com.jj.shows.R.id.confirm).performClick();
        String used = cars.getString(R.string.car_used_succeed);
        TestSession.waitFor(() -> used.equals(ShadowToast.getTextOfLatestToast()));
        fetchCars(carList, using);
        carList.getChildAt(0).findViewById(R.id.car_manager_btn_operation).performClick();
        // Stopping the car goes through the dialog's cancel button instead of confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        String stopped = cars.getString(R.string.car_cancelUsed_succeed);
        TestSession.waitFor(() -> stopped.equals(ShadowToast.getTextOfLatestToast()));
        // The car is back in the open state once stopped.
        fetchCars(carList, open);
    }

    /** Waits for the list's first row (not the empty view shown before the answer), taps its wear button (and confirms) and waits for the row to show it worn. */
    private static void wearFirst(RecyclerView list, int button, boolean confirm, String worn) throws Exception {
        // Lays the list out while it waits, because rows exist only after a layout pass; the
        // button check skips the empty view.
        TestSession.waitForLaidOut(list, () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(button) != null);
        list.getChildAt(0).findViewById(button).performClick();
        if (confirm) ShadowDialog.getLatestDialog().findViewById(com.jj.shows.R.id.confirm).performClick();
        // Each poll lays the list out again, because the row's text changes only after the answer
        // and a new bind.
        TestSession.waitFor(() -> {
            TestSession.layout(list);
            return TestSession.texts(list.getChildAt(0)).contains(worn);
        });
    }

    /** Runs the car fetch the car screen asks of TimerUpdateService (U43) and waits for its one row's button to show the state. */
    private static void fetchCars(RecyclerView list, String state) throws Exception {
        // The extra com.cn.get.car.info asks the service for the car fetch; create and
        // startCommand run it directly, with no real start.
        Robolectric.buildService(TimerUpdateService.class, new Intent().putExtra("com.cn.get.car.info", true)).create().startCommand(0, 1);
        // contentEquals compares the button's CharSequence text without converting it to a String
        // first.
        TestSession.waitForLaidOut(list, () -> list.getChildCount() == 1 && state.contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.car_manager_btn_operation)).getText()));
        assertEquals(1, list.getChildCount());
        assertEquals(state, ((TextView) list.getChildAt(0).findViewById(R.id.car_manager_btn_operation)).getText().toString());
    }
}
