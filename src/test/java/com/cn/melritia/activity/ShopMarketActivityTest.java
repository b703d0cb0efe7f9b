package com.cn.melritia.activity;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.db.CarDao;
import com.cn.melritia.fragment.VipMarketFragment;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.ui.fragment.MeTabFragment2;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.bravatix.rxbus.RxBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shop opened from the me tab shows the cars TimerUpdateService stored (U43); a car
 * bought (U44) lowers the balance on the backend and the cached one; a car dearer than what is
 * left is refused (3006) and the recharge screen opens, the balance untouched. Its VIP page lists
 * the privileges of a VIP's level (U240); the daily welfare gives the day's reward (U241, U242),
 * which a second shop opened before can't take again; its VIP check-in checks in on today's term once (U243, U244);
 * a VIP page closed with its screen hears no more login events.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopMarketActivityTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void carBoughtLowersTheBalanceAndTooLittleGoldIsRefused() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        String sid = TestSession.login("13800000001", "secret01", 500);
        MelritiaApplication app = MelritiaApplication.getInstance();
        Robolectric.buildService(TimerUpdateService.class, new Intent().putExtra("com.cn.get.car.info", true)).create().startCommand(0, 1);
        waitFor(() -> CarDao.getInstance().getSortedCars().size() == 2);

        ShopMarketActivity shop = openShop();
        waitFor(() -> shop.findViewById(R.id.car_market_gv) != null);
        GridView cars = shop.findViewById(R.id.car_market_gv);

        buy(cars, "Roadster");
        waitFor(() -> LocalUserInfo.getInstance(app).getLongValue("newGold") == 200);
        assertEquals(200, LocalUserInfo.getInstance(app).getLongValue("newGold"));
        assertEquals(200, TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONObject("anchorinfo").getLong("t"));

        buy(cars, "Limousine");
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        assertEquals(RechargeActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        assertEquals(200, LocalUserInfo.getInstance(app).getLongValue("newGold"));
        assertEquals(200, TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONObject("anchorinfo").getLong("t"));
    }

    @Test
    public void aVipTakesTheDailyRewardOnceADay() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        String sid = TestSession.login("13800000001", "secret01", 500);
        ShopMarketActivity shop = openShop();
        ShopMarketActivity second = openShop();
        waitFor(() -> privileges(shop) == 2 && privileges(second) == 2);
        assertEquals(2, privileges(shop));

        TextView take = openDailyReward(shop);
        assertEquals("领取", take.getText().toString());
        take.performClick();
        waitFor(() -> "确定".equals(take.getText().toString()));
        assertEquals("确定", take.getText().toString());
        assertEquals(550, TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONObject("anchorinfo").getLong("t"));

        openDailyReward(second).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("today's VIP reward was taken already", ShadowToast.getTextOfLatestToast());
        assertEquals(550, TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONObject("anchorinfo").getLong("t"));
    }

    /** The VIP check-in shows today's term unclaimed, checks in on it once (U243, U244, its award added); a second claim is refused. */
    @Test
    public void aVipChecksInOnTodaysTermOnce() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        String sid = TestSession.login("13800000001", "secret01", 500);
        ShopMarketActivity shop = openShop();
        waitFor(() -> privileges(shop) == 2);
        RecyclerView welfare = shop.findViewById(com.jj.shows.R.id.recyclerView);
        welfare.getLayoutManager().findViewByPosition(0).performClick();
        TextView ensure = ShadowDialog.getLatestDialog().findViewById(com.jj.shows.R.id.ensure);
        waitFor(() -> "立即签到".contentEquals(ensure.getText()));
        assertEquals("立即签到", ensure.getText().toString());
        ensure.performClick();
        waitFor(() -> "已签到".contentEquals(ensure.getText()));
        assertEquals("已签到", ensure.getText().toString());
        assertEquals(520, TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONObject("anchorinfo").getLong("t"));

        ensure.performClick();
        waitFor(() -> "already checked in today".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("already checked in today", ShadowToast.getTextOfLatestToast());
        assertEquals(520, TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONObject("anchorinfo").getLong("t"));
    }

    /** A VIP page closed with its screen hears no more login events (RxBus code 1016). */
    @Test
    public void aClosedVipPageHearsNoMoreLogins() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        CountingVipPage page = new CountingVipPage();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RxBus.getDefault().send(1016);
        waitFor(() -> page.logins == 1);
        host.pause().stop().destroy();
        RxBus.getDefault().send(1016);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.logins);
    }

    public static class CountingVipPage extends VipMarketFragment {
        int logins;

        @Override
        public void verificationLoginSucceed() {
            logins++;
        }
    }

    /** Opens the shop from the me tab's shop entry. */
    private static ShopMarketActivity openShop() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        host.findViewById(R.id.me_column_shop).performClick();
        return Robolectric.buildActivity(ShopMarketActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The VIP page's privileges listed, once its daily welfare shows whether today's reward is taken. */
    private static int privileges(ShopMarketActivity shop) {
        RecyclerView list = shop.findViewById(com.jj.shows.R.id.listView);
        RecyclerView welfare = shop.findViewById(com.jj.shows.R.id.recyclerView);
        if (list == null || welfare == null) return -1;
        TestSession.layout(welfare);
        View daily = welfare.getLayoutManager().findViewByPosition(1);
        return daily != null && daily.findViewById(R.id.red_point).getVisibility() == View.VISIBLE ? list.getAdapter().getItemCount() : -1;
    }

    /** Taps the daily welfare and returns the take button of the reward dialog it opens. */
    private static TextView openDailyReward(ShopMarketActivity shop) {
        RecyclerView welfare = shop.findViewById(com.jj.shows.R.id.recyclerView);
        welfare.getLayoutManager().findViewByPosition(1).performClick();
        return ShadowDialog.getLatestDialog().findViewById(com.jj.shows.R.id.ensure);
    }

    /** Taps the buy button of the named car's cell, then confirms in the buy dialog. */
    private static void buy(GridView cars, String name) {
        for (int i = 0; i < cars.getAdapter().getCount(); i++) {
            View cell = cars.getAdapter().getView(i, null, cars);
            if (name.equals(((TextView) cell.findViewById(R.id.car_market_name)).getText().toString())) {
                cell.findViewById(R.id.car_manager_btn_operation).performClick();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.jj.shows.R.id.confirm).performClick();
    }
}
