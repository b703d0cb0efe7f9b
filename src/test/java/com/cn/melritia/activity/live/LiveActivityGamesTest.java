/*
 * Plays each game of the room's activity panel against the backend under Robolectric and checks
 * the gold, diamonds or points and the dialogs that show. Every test starts from a reset
 * TestSession with the backend running and ends by closing the "test" socket. Two entry paths set
 * the shared room field. openGame logs in directly, sets the local flags and waits until the HTTP
 * pool and main looper are idle before tapping an entry. enterAs logs in through the login screen
 * and loads settings and prices through TimerUpdateService. openEntry, entry, shown and await find
 * panel entries and showing dialogs and advance the clock.
 */
package com.cn.melritia.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.manager.http.HttpThreadManager;
import com.cn.melritia.activity.MeDrawActivity;
import com.cn.melritia.activity.RechargeActivity;
import com.cn.melritia.dialog.DialogBuyGameToken;
import com.cn.melritia.dialog.DialogCreateCentury;
import com.cn.melritia.dialog.DialogCucumberExchangeCenter;
import com.cn.melritia.dialog.DialogDragonBall;
import com.cn.melritia.dialog.DialogForcePush;
import com.cn.melritia.dialog.DialogOpenExpress;
import com.cn.melritia.dialog.DialogScoreDrawGain;
import com.cn.melritia.dialog.DialogGameExplain;
import com.cn.melritia.dialog.DialogBigHorn;
import com.cn.melritia.dialog.DialogEnsure;
import com.cn.melritia.dialog.DialogCoquettishHorn;
import com.cn.melritia.dialog.DialogNewTask;
import com.cn.melritia.dialog.DialogRabbitGame;
import com.cn.melritia.dialog.DialogRotaryTable;
import com.cn.melritia.dialog.DialogRotaryTableResult;
import com.cn.melritia.dialog.catchFish.DialogCatchFish;
import com.cn.melritia.dialog.catchFish.DialogCatchFishResult;
import com.cn.melritia.dialog.egg.DialogHitEgg;
import com.cn.melritia.dialog.egg.DialogHitEggResult;
import com.cn.melritia.dialog.luckyMonkey.DialogLuckyMonkeyPanel;
import com.cn.melritia.dialog.luckyMonkey.DialogLuckyPanelResult;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.ui.fragment.MeTabFragment2;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.selvenor.util.ScreenResolution;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The room's games: the bottom bar's activity button opens the activity panel
 * (DialogAct2Live); its egg, lucky monkey and catch-fish entries each play once against the
 * stand-in (G190, G191, G206): the gold comes off and the prizes it drew show in the game's
 * result dialog; so does the rotary table of the panel's task entry, in diamonds (G135). With too
 * little gold the stand-in refuses (3006) and the room opens recharge. After a hit the eggs unlock
 * for the next one. The panel's entries from the server (G66) open theirs too: the big horn. The
 * monkey's first opening shows its rule page, named by the app's settings (C44), in the data's
 * words (C116). The server's other entries (G66) open theirs: a force push costs its price (G49),
 * the dragon ball is called once its balls are all held (G54, G55), cucumber pieces become a gift
 * (G64, G65), the score draw spends points (C32, C33). A century is created from its pieces (G68,
 * G69), the egg's hammers are bought with gold, too many refused (U76), and the express entry, for
 * level 11 and up, shows its round (G120).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityGamesTest {

    /**
     * Set by enterAs, openGame or the team-horn test. open and the assertions read it, so they
     * must run after one of those.
     */
    private LiveActivity room;

    @Before
    public void start() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
    }

    @After
    public void end() {
        SocketManager.getInstance().closeSocket("test");
        TestSession.end();
    }

    /**
     * Logs in on the login screen (level and gold come with the user info, U66; the IM login gives
     * the token some codes send), loads the app's settings and prices (C44, C46) and opens the room.
     */
    private void enterAs(String phone, String password, int level) throws Exception {
        TestSession.logInOnTheLoginScreen(phone, password);
        LocalUserInfo user = LocalUserInfo.getInstance(MelritiaApplication.getInstance());
        // Both the level in the user info and a non-empty token arrive asynchronously after the
        // login screen, so the poll waits for both.
        TestSession.waitFor(() -> user.getIntValue("level") == level && !SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).getToken().isEmpty());
        // The same 2000 that openGame writes, which the catch-fish entry needs, is set here once
        // the user info is in.
        user.putLong("totalRechargeMoney", 2000);
        // Only create is run. appPriceConfig3 turning non-zero is the sign the next wait uses that
        // the settings and prices are stored.
        Robolectric.buildService(TimerUpdateService.class).create();
        TestSession.waitFor(() -> SharePreferenceConfigUtils.getInstance(MelritiaApplication.getInstance()).getInt2("appPriceConfig3") != 0);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity serves as the caller of startLive. The intent it records is replayed
        // into a real LiveActivity, with room 30001 and anchor 10001.
        LiveStartActionHelper.startLive(home, "30001", "10001", null, null, null, null, 1);
        room = Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Idling the main looper runs the room's posted start-up work before the test touches its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the panel's entry and waits for the dialog it opens (some open on the server's answer). */
    private <T extends Dialog> T open(String name, Class<T> game) throws Exception {
        openEntry(room, name, game);
        // Some entries show their dialog only after a server answer, so the immediate result of
        // openEntry may be null and shown is polled instead.
        TestSession.waitFor(() -> shown(game) != null);
        return shown(game);
    }

    private static void toastIs(String text) throws Exception {
        TestSession.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private <T extends Dialog> T openGame(String phone, String password, long gold, int title, Class<T> game) throws Exception {
        return openGame(phone, password, gold, RuntimeEnvironment.getApplication().getString(title), game);
    }

    /** Opens the room as the given viewer and taps the activity panel's entry of that name. */
    private <T extends Dialog> T openGame(String phone, String password, long gold, String name, Class<T> game) throws Exception {
        // The gold passed here is the starting amount that the gold() checks count down from; for
        // example, 100000 becomes 95000 after one egg hit.
        TestSession.login(phone, password, gold);
        SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).setLoggedIn(true);
        // The catch-fish entry shows to viewers who recharged 2000 or more (AppControlUtils).
        LocalUserInfo.getInstance(MelritiaApplication.getInstance()).putLong("totalRechargeMoney", 2000);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TestSession.waitOutClickGuards();
        LiveStartActionHelper.startLive(home, "30001", "10001", null, null, null, null, 1);
        room = Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The room's start-up requests (user info, then its gold, U66) answer before the game is played,
        // as a user waits for the room: a gold answer landing after a play would put back the gold it cost.
        Field field = HttpThreadManager.class.getDeclaredField("pool");
        field.setAccessible(true);
        TestSession.waitFor(() -> {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
            return (pool == null || pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) && shadowOf(Looper.getMainLooper()).isIdle();
        });
        // The entry is tapped only after that quiet point, so the game's cost is the last change
        // made to the local gold.
        return openEntry(room, name, game);
    }

    static <T extends Dialog> T openEntry(LiveActivity room, int title, Class<T> game) throws Exception {
        return openEntry(room, room.getString(title), game);
    }

    /** Opens the room's activity panel and taps its entry of that name. */
    static <T extends Dialog> T openEntry(LiveActivity room, String name, Class<T> game) throws Exception {
        // Each call opens the panel afresh from the bottom bar, so the latest dialog is the panel
        // whose grid is searched.
        room.findRoomView(R.id.live_bottom_act).performClick();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.act2live_classifyAct_gridView);
        // The server's entries (G66) join the panel's own once they are in.
        TestSession.waitFor(() -> entry(grid, name) != null);
        // The view found inside the poll is not kept, so the entry is looked up again. fail gives
        // a readable message if the wait ended without finding it.
        View entry = entry(grid, name);
        if (entry == null) fail("no entry " + name);
        entry.performClick();
        // Returns the dialog if it is already showing, otherwise null. Callers that need a server
        // answer poll with shown.
        return shown(game);
    }

    /**
     * A RecyclerView only has views for laid-out positions, so each position is scrolled to and
     * laid out before findViewByPosition. The first entry whose title matches exactly is returned,
     * and null means none matched.
     */
    private static View entry(RecyclerView grid, String name) {
        for (int p = 0; p < grid.getAdapter().getItemCount(); p++) {
            grid.scrollToPosition(p);
            TestSession.layout(grid);
            View entry = grid.getLayoutManager().findViewByPosition(p);
            if (entry != null && name.contentEquals(((TextView) entry.findViewById(R.id.act2live_classifyAct_gv_item_title)).getText())) {
                return entry;
            }
        }
        return null;
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // Only dialogs still showing count, so a dismissed dialog of the same class from an
        // earlier step is skipped. The first showing match is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
    }

    /** Runs the main looper on, the clock with it (the games' animations are timed), until the dialog shows. */
    private static <T extends Dialog> T await(Class<T> type) throws Exception {
        // Up to 100 rounds, each moving looper time forward by 200 ms and sleeping 50 ms of real
        // time so background threads can post their answers. That allows about 20 s of clock and 5
        // s of wall time before null is returned.
        for (int i = 0; i < 100 && shown(type) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        return shown(type);
    }

    /** Lays the shown dialog out at a phone's size, as its window is, and checks its clicked views. */
    private static void assertFits(Dialog dialog, int clicked) {
        // Idling first lets pending show and layout work run before the dialog is measured.
        shadowOf(Looper.getMainLooper()).idle();
        TestSession.assertControlsShow(TestSession.laidOut(dialog), clicked);
    }

    private static long gold() {
        // Gold is read from the locally stored newGold, so it reflects what the app last wrote,
        // not a fresh server value.
        return LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getLongValue("newGold");
    }

    @Test
    public void theServersEntryOfThePanelOpensTheBigHorn() throws Exception {
        assertNotNull(openGame("13800000004", "secret04", 100000, "Big horn", DialogBigHorn.class));
    }

    @Test
    public void aGoldEggHitCostsItsPriceAndShowsThePrize() throws Exception {
        DialogHitEgg egg = openGame("13800000004", "secret04", 100000, R.string.act2live_classifyAct_title2, DialogHitEgg.class);
        egg.findViewById(R.id.chat_lv_item_egg1).performClick();
        DialogHitEggResult result = await(DialogHitEggResult.class);
        // 100000 less the egg's 5000 price gives 95000.
        assertEquals(95000, gold());
        // One hit draws one prize, so the result grid has exactly one item.
        assertEquals(1, ((GridView) result.findViewById(R.id.hit_egg_result_gv)).getAdapter().getCount());
        // The room is on the app's screen list, so the eggs unlock after the hit: a second one plays.
        View eggView = egg.findViewById(R.id.chat_lv_item_egg1);
        // Up to 50 steps of 200 ms of looper time, about 10 s, for the egg to become clickable
        // again.
        for (int i = 0; i < 50 && !eggView.isClickable(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(eggView.isClickable());
        // The first result is dismissed before the second hit, so await finds the new result
        // dialog and not the old one still showing.
        result.dismiss();
        eggView.performClick();
        assertNotNull(await(DialogHitEggResult.class));
        // A second charge of 5000 takes gold from 95000 to 90000.
        assertEquals(90000, gold());
    }

    /**
     * At a phone's 1080 x 1920 the egg, lucky monkey and rabbit games, and the rules and
     * results their taps open, show every control they click, sized and inside the window.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theGamesAndWhatTheirTapsOpenFitAPhone() throws Exception {
        // The dialogs take the screen width the app read first (maybe at the other tests' default size).
        ScreenResolution.init(RuntimeEnvironment.getApplication());
        // The app caches the rule pages' ids (C44) once read: they come in first, as the monkey's test reads them.
        Robolectric.buildService(TimerUpdateService.class).create();
        // Waits for the same condition the monkey test waits on, appControlGameExplain37 reading
        // 2, before the first game is opened.
        TestSession.waitFor(() -> SharePreferenceConfigUtils.getInstance(MelritiaApplication.getInstance()).getInt2("appControlGameExplain37") == 2);
        DialogHitEgg egg = openGame("13800000004", "secret04", 100000, R.string.act2live_classifyAct_title2, DialogHitEgg.class);
        // Each game's first opening shows its rules.
        assertFits(shown(DialogGameExplain.class), 2);
        shown(DialogGameExplain.class).dismiss();
        // the tokens' count and buy button (coinPropsLayout) show only when the game tokens are on, not here
        assertEquals(View.GONE, egg.findViewById(R.id.coinPropsLayout).getVisibility());
        assertFits(egg, 7);
        egg.findViewById(R.id.chat_lv_item_egg3).performClick();
        assertFits(await(DialogHitEggResult.class), 0);
        shown(DialogHitEggResult.class).dismiss();
        // Each game is closed before the next is opened, so shown and the panel lookup only see
        // the new one.
        egg.dismiss();

        TestSession.waitOutClickGuards();
        DialogLuckyMonkeyPanel monkey = openEntry(room, R.string.act2live_classifyAct_title6, DialogLuckyMonkeyPanel.class);
        assertFits(shown(DialogGameExplain.class), 2);
        shown(DialogGameExplain.class).dismiss();
        assertEquals(View.GONE, monkey.findViewById(R.id.coinPropsLayout).getVisibility());
        assertFits(monkey, 7);
        View once = monkey.findViewById(R.id.luckyDialog_btn_1time);
        // performClick returns false when no click listener is set, and isEnabled turns false once
        // a spin locks the button. Either one ends the poll, so the tap is retried until the
        // prizes are in.
        TestSession.waitFor(() -> !once.performClick() || !once.isEnabled());
        assertFits(await(DialogLuckyPanelResult.class), 0);
        shown(DialogLuckyPanelResult.class).dismiss();
        monkey.dismiss();

        TestSession.waitOutClickGuards();
        // The rabbit game is matched by its literal title rather than by a string resource.
        DialogRabbitGame rabbit = openEntry(room, "Rabbit game", DialogRabbitGame.class);
        assertFits(rabbit, 9);
        rabbit.findViewById(R.id.tv_rabbit_game_detail).performClick();
        // The detail link opens a DialogEnsure, checked here for its one clicked control.
        assertFits(shown(DialogEnsure.class), 1);
    }

    @Test
    public void aLuckyMonkeySpinCostsItsPriceAndShowsThePrize() throws Exception {
        // The app's settings (C44) name each game's rule page, which the monkey's first opening shows (C116).
        Robolectric.buildService(TimerUpdateService.class).create();
        TestSession.waitFor(() -> SharePreferenceConfigUtils.getInstance(MelritiaApplication.getInstance()).getInt2("appControlGameExplain37") == 2);
        DialogLuckyMonkeyPanel monkey = openGame("13800000004", "secret04", 100000, R.string.act2live_classifyAct_title6, DialogLuckyMonkeyPanel.class);
        // The rule page's WebView is filled through loadDataWithBaseURL, so its data holds the
        // rule text rather than a URL.
        WebView rules = shown(DialogGameExplain.class).findViewById(R.id.dialog_h5_activity_wb);
        TestSession.waitFor(() -> shadowOf(rules).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(rules).getLastLoadDataWithBaseURL().data.contains("the monkey stops on one prize"));
        View once = monkey.findViewById(R.id.luckyDialog_btn_1time);
        // A spin starts (and locks the buttons) once the panel's prizes (G38) are in.
        TestSession.waitFor(() -> !once.performClick() || !once.isEnabled());
        DialogLuckyPanelResult result = await(DialogLuckyPanelResult.class);
        // 100000 less the spin's 2000 leaves 98000.
        assertEquals(98000, gold());
        // One spin puts exactly one prize in the result grid.
        assertEquals(1, ((GridView) result.findViewById(R.id.luckyDialog_get_price_gv)).getAdapter().getCount());
    }

    @Test
    public void aCatchFishShotCostsItsPriceAndShowsThePrize() throws Exception {
        DialogCatchFish fish = openGame("13800000004", "secret04", 100000, R.string.catch_fish_name, DialogCatchFish.class);
        // The first shot button costs 20000, which leaves 80000 of 100000.
        fish.findViewById(R.id.tv_catch_fish_button1).performClick();
        DialogCatchFishResult result = await(DialogCatchFishResult.class);
        assertEquals(80000, gold());
        // The single-result layout must be the one shown for a single shot.
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_one_result).getVisibility());
    }

    @Test
    public void aRotaryTableSpinCostsItsDiamondsAndShowsThePrize() throws Exception {
        DialogNewTask tasks = openGame("13800000004", "secret04", 100000, R.string.more_item_myTask, DialogNewTask.class);
        tasks.findViewById(R.id.btn_task_luck_draw).performClick();
        DialogRotaryTable wheel = shown(DialogRotaryTable.class);
        // The wheel's start control is taken as the second child of luck_pan.
        View start = ((ViewGroup) wheel.findViewById(R.id.luck_pan)).getChildAt(1);
        View one = wheel.findViewById(R.id.luck_pan_one_button);
        // A spin starts (and locks the buttons) once the wheel's prizes (G134) and diamonds (G110) are in.
        TestSession.waitFor(() -> !start.performClick() || !one.isClickable());
        DialogRotaryTableResult result = await(DialogRotaryTableResult.class);
        // Diamonds, not gold, pay for the spin, so the diamond label reads 800 afterwards.
        assertEquals(wheel.getContext().getString(R.string.rotary_table_my_diamond, "800"),
                ((TextView) wheel.findViewById(R.id.tv_rotary_table_diamond)).getText().toString());
        assertEquals(1, ((GridView) result.findViewById(R.id.luckyDialog_get_price_gv)).getAdapter().getCount());
    }

    @Test
    public void anEggHitWithTooLittleGoldOpensRecharge() throws Exception {
        // This viewer starts with 5 gold, less than the 5000 a hit costs in the first egg test.
        DialogHitEgg egg = openGame("13800000002", "secret02", 5, R.string.act2live_classifyAct_title2, DialogHitEgg.class);
        egg.findViewById(R.id.chat_lv_item_egg1).performClick();
        Intent next = null;
        // Started activities other than RechargeActivity are discarded and the loop goes on, so
        // only a recharge start ends it early.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            next = shadowOf(room).getNextStartedActivity();
            if (next != null && !RechargeActivity.class.getName().equals(next.getComponent().getClassName())) next = null;
        }
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        // The refused hit leaves gold at 5.
        assertEquals(5, gold());
    }

    @Test
    public void thePanelsServerEntriesOpenTheirGames() throws Exception {
        // User info must report level 12 for this account, which also meets the express entry's
        // requirement of level 11 and up.
        enterAs("13800000006", "secret06", 12);
        DialogForcePush push = open("Force push", DialogForcePush.class);
        push.findViewById(R.id.dialog_force_push_btn_group_ensure).performClick();
        // The price is charged on the server's answer, so the poll waits for gold to reach 170000.
        TestSession.waitFor(() -> gold() == 170000);
        assertEquals(room.getString(R.string.dialog_force_push_success), text(push, R.id.dialog_force_push_describe));
        assertEquals(170000, gold());

        // Viewer Six holds every ball: the dragon comes once, then ball 1 is missing.
        DialogDragonBall dragon = open("Dragon ball", DialogDragonBall.class);
        assertEquals(room.getString(R.string.dragon_ball_hint_success), text(dragon, R.id.dragon_ball_hint));
        dragon.findViewById(R.id.dragon_ball_call).performClick();
        toastIs(room.getString(R.string.dragon_ball_call_show_result));
        // One second of looper time lets the call's follow-up run before the dialog is reopened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The return value is not kept: the hint is read through the earlier dragon reference,
        // which the test expects to be the dialog the reopen refreshed.
        open("Dragon ball", DialogDragonBall.class);
        TestSession.waitFor(() -> room.getString(R.string.dragon_ball_hint).equals(text(dragon, R.id.dragon_ball_hint)));
        assertEquals(room.getString(R.string.dragon_ball_hint), text(dragon, R.id.dragon_ball_hint));

        // Five of the six cucumber pieces become a car.
        DialogCucumberExchangeCenter cucumber = open("Cucumber exchange", DialogCucumberExchangeCenter.class);
        // The count resource takes the pieces held and then the pieces an exchange needs: 6 held,
        // 5 needed.
        assertEquals(room.getString(R.string.cucumber_piece_exchange_count, "6", "5"), text(cucumber, R.id.exchange_center_piece_count));
        cucumber.findViewById(R.id.exchange_center_piece_2change).performClick();
        cucumber.findViewById(R.id.cucumber_exchange_detail_confirm).performClick();
        toastIs(room.getString(R.string.cucumber_piece_exchange_success));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        open("Cucumber exchange", DialogCucumberExchangeCenter.class);
        // The poll waits on the prefix up to the held count, "1" with an empty second argument.
        // The full text with "1" and "5" is checked afterwards.
        TestSession.waitFor(() -> text(cucumber, R.id.exchange_center_piece_count).startsWith(room.getString(R.string.cucumber_piece_exchange_count, "1", "")));
        assertEquals(room.getString(R.string.cucumber_piece_exchange_count, "1", "5"), text(cucumber, R.id.exchange_center_piece_count));
    }

    /** The force push tapped twice before the server answers is sent, and paid, once. */
    @Test
    public void aForcePushTappedTwiceIsPaidOnce() throws Exception {
        enterAs("13800000006", "secret06", 12);
        DialogForcePush push = open("Force push", DialogForcePush.class);
        View ensure = push.findViewById(R.id.dialog_force_push_btn_group_ensure);
        ensure.performClick();
        // The second tap lands before any answer; the checks below must still see a single charge.
        ensure.performClick();
        TestSession.waitFor(() -> gold() == 170000);
        String sid = SharedPreferencesUtils.getInstance(room).getSessionId();
        // The server's own gold, field t of anchorinfo in the U66 answer, is read as well, so a
        // second charge on the server would show even if the app's copy did not.
        assertEquals(170000, TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONObject("anchorinfo").getLong("t"));
        assertEquals(170000, gold());
    }

    @Test
    public void aCenturyIsCreatedHammersAreBoughtAndTheExpressShowsItsRound() throws Exception {
        enterAs("13800000006", "secret06", 12);
        DialogCreateCentury century = open(room.getString(R.string.act2live_classifyAct_title16), DialogCreateCentury.class);
        century.findViewById(R.id.dialog_create_century_call).performClick();
        toastIs(room.getString(R.string.create_century_success));

        // The app's settings open the game tokens (41): the egg's hammers are bought with gold.
        SharePreferenceConfigUtils.getInstance(MelritiaApplication.getInstance()).setBoolean("appControlDisplayClose41", false);
        DialogHitEgg egg = open(room.getString(R.string.act2live_classifyAct_title2), DialogHitEgg.class);
        egg.findViewById(R.id.coinPropsBuy).performClick();
        DialogBuyGameToken buy = shown(DialogBuyGameToken.class);
        ((EditText) buy.findViewById(R.id.dialog_token_buy_edit)).setText("50");
        buy.findViewById(R.id.dialog_token_buy_button).performClick();
        toastIs("not enough gold");
        ((EditText) buy.findViewById(R.id.dialog_token_buy_edit)).setText("2");
        buy.findViewById(R.id.dialog_token_buy_button).performClick();
        TestSession.waitFor(() -> gold() == 190000);
        assertEquals(190000, gold());
        assertEquals(room.getString(R.string.coinProps_gold, "2"), text(egg, R.id.coinProps_gold));

        DialogOpenExpress express = open(room.getString(R.string.act2live_classifyAct_title19), DialogOpenExpress.class);
        // The expected hint is the server's prize sentence followed by the formatted hint resource
        // with "12" and "50".
        String round = "This round's big prize is a Limousine. " + room.getString(R.string.open_express_hint, "12", "50");
        TestSession.waitFor(() -> round.equals(text(express, R.id.tv_open_express_hint)));
        assertEquals(round, text(express, R.id.tv_open_express_hint));
    }

    @Test
    public void theScoreDrawSpendsPointsOnAPrize() throws Exception {
        enterAs("13800000006", "secret06", 12);
        // Dialog.class only satisfies the helper's signature. The entry starts MeDrawActivity,
        // whose intent is replayed below.
        openEntry(room, "Score draw", Dialog.class);
        MeDrawActivity draw = Robolectric.buildActivity(MeDrawActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        String points = draw.getString(R.string.score_draw_score, "300");
        // Layout is forced inside the poll, because the score view may not exist until the draw's
        // page is laid out.
        TestSession.waitFor(() -> {
            TestSession.layout(draw.getWindow().getDecorView());
            TextView shown = draw.findViewById(R.id.score_draw_score);
            return shown != null && points.equals(shown.getText().toString());
        });
        TextView score = draw.findViewById(R.id.score_draw_score);
        assertEquals(points, score.getText().toString());
        draw.findViewById(R.id.score_draw_smokeOnce).performClick();
        TestSession.waitFor(() -> shown(DialogScoreDrawGain.class) != null);
        assertEquals(draw.getString(R.string.dialogs_score_draw_won), text(shown(DialogScoreDrawGain.class), R.id.title));
        // One draw spends 10 points, so 300 becomes 290, read from the score view captured before
        // the draw.
        assertEquals(draw.getString(R.string.score_draw_score, "290"), score.getText().toString());
    }

    /**
     * A fan team's leader (so the me tab's user info, U66, tells the app) finds the team
     * horn on the room's panel: it shows the horns left today (T21) and calls every room here with
     * one (T19); past the day's two it is refused.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTeamsLeaderSendsTheTeamHornUntilTheDaysAreUsed() throws Exception {
        // The viewer logs in with 100000 gold, then creates a team over T1 under that session,
        // which makes this viewer the team's leader.
        String sid = TestSession.login("13800000004", "secret04", 100000);
        TestSession.post("T1", "{\"session\":{\"b\":\"" + sid + "\"},\"data\":{\"name\":\"Four's Crew\",\"notice\":\"Hi\",\"decName\":\"Crew\"}}");
        SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).setLoggedIn(true);
        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The me tab is attached so its user-info request updates the local team status; the wait
        // below polls until userCoquettishStatus reads 3.
        me.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        TestSession.waitFor(() -> LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getIntValue("userCoquettishStatus") == 3);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LiveStartActionHelper.startLive(home, "30001", "10001", null, null, null, null, 1);
        room = Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogCoquettishHorn horn = openEntry(room, R.string.act2live_classifyAct_title17, DialogCoquettishHorn.class);
        TextView left = horn.findViewById(R.id.coquettish_team_horn_send_num);
        // The horns-left label reads 2 once the T21 answer is in.
        TestSession.waitFor(() -> "2".contentEquals(left.getText()));
        TestSession.assertControlsShow(TestSession.laidOut(horn), 2);
        // Two sends, each confirmed in the ensure dialog, count the label down to 1 and then 0,
        // with a success toast each time.
        for (String after : new String[]{"1", "0"}) {
            horn.findViewById(R.id.coquettish_team_horn_send_btn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
            TestSession.waitFor(() -> after.contentEquals(left.getText()));
            assertEquals(room.getString(R.string.act_horn_sendSucceed), ShadowToast.getTextOfLatestToast());
        }
        // A third send, after the day's two are used, must be refused with the backend's toast.
        horn.findViewById(R.id.coquettish_team_horn_send_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        TestSession.waitFor(() -> "no team horns left today".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no team horns left today", ShadowToast.getTextOfLatestToast());
    }
}
