/*
 * Tests that log a user with a set gold balance in to the stub backend, start room 30001 of anchor
 * 10001 through LiveStartActionHelper, then click through the room's buttons and dialogs. Before
 * asserting, each test waits for the asynchronous answers to land in views, toasts, started
 * activities or the backend's own records. openRoomAs must run first in every test, and tearDown
 * ends the session after each one. buyGuard is shared by the purchase and refusal tests, and
 * goldAtTheBackend reads the balance back from the server rather than from the local copy.
 */
package com.cn.melritia.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.RechargeActivity;
import com.cn.melritia.dialog.DialogGuardTeam;
import com.cn.melritia.dialog.DialogLiveReport;
import com.cn.melritia.dialog.DialogMiFanAndGuard;
import com.cn.melritia.dialog.gift.DialogGiftBox;
import com.cn.melritia.dialog.DialogNewSingleChat;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * The guard bought from the room: the top bar's guard button opens the room's guard team
 * (U72), its open button the guard dialog (prices U73), whose confirm buys the guard (U71) and
 * lowers the balance; too little gold is refused and the room offers the recharge. The fan club
 * button shows the anchor's fan club (U211), whose join goes to the gift box; a member sees its
 * members (U212), the clubs' rank (U213) and receives the day's award gift once (U227, U228). The
 * report: the room's private chat panel lists the anchor; picked, its report button opens the
 * report dialog, which sends the ticked type (U95).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityGuardAndReportTest {

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the next test's startBackend and login
        // begin without this test's session.
        TestSession.end();
    }

    /**
     * The bare Activity is only a launcher whose started intents can be read back through its
     * shadow, since the room is built from the intent startLive fires.
     */
    private LiveActivity openRoomAs(String phone, String password, long gold) throws Exception {
        TestSession.startBackend();
        TestSession.login(phone, password, gold);
        // The local logged-in flag is set directly, next to the backend login, before the room is
        // started.
        SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).setLoggedIn(true);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // startLive refuses a second call within 500 ms (its double-tap guard).
        Thread.sleep(600);
        LiveStartActionHelper.startLive(home, "30001", "10001", null, null, null, null, 1);
        // The room is built from the very intent the helper started, so it gets the room and
        // anchor extras the helper put in.
        return Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Guard button, open button, then the guard dialog's confirm once its prices are loaded. */
    private void buyGuard(LiveActivity room) throws Exception {
        // The guard team dialog is looked up as the latest dialog right after the click, so it
        // must be shown synchronously by the click.
        room.findRoomView(R.id.live_guard).performClick();
        Dialog team = ShadowDialog.getLatestDialog();
        assertTrue(team instanceof DialogGuardTeam);
        // Without this pause the next click, coming within the click guards' window, would be
        // dropped as a double tap.
        TestSession.waitOutClickGuards();
        team.findViewById(R.id.dialog_guard_team_open).performClick();
        Dialog open = ShadowDialog.getLatestDialog();
        // the dialog's own price, not the shared cache (which the team dialog's U73 answer may fill first)
        TestSession.waitFor(() -> open.getContext().getString(R.string.guardOpened_money, "400").contentEquals(((TextView) open.findViewById(R.id.guardOpened_money)).getText()));
        // The confirm button's id comes from another package's R class, the one the guard dialog's
        // layout uses.
        open.findViewById(com.jj.shows.R.id.confirm).performClick();
    }

    private long goldAtTheBackend(String sid) throws Exception {
        // The backend's balance is read from field t of anchorinfo in the U66 answer, independent
        // of the newGold value kept in LocalUserInfo.
        return TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONObject("anchorinfo").getLong("t");
    }

    @Test
    public void aGuardBoughtInTheRoomTakesItsPrice() throws Exception {
        LiveActivity room = openRoomAs("13800000001", "secret01", 500);
        buyGuard(room);
        LocalUserInfo user = LocalUserInfo.getInstance(MelritiaApplication.getInstance());
        // The dialog's default: a senior guard (type 2) for a quarter (term 2), 400 gold.
        TestSession.waitFor(() -> user.getLongValue("newGold") == 100);
        assertEquals(100, user.getLongValue("newGold"));
        assertEquals(100, goldAtTheBackend(SharedPreferencesUtils.getInstance(room).getSessionId()));
    }

    @Test
    public void aGuardWithTooLittleGoldOffersARecharge() throws Exception {
        // Five gold is below the 400 the default guard costs, so the purchase must be refused.
        LiveActivity room = openRoomAs("13800000002", "secret02", 5);
        buyGuard(room);
        Intent[] recharge = new Intent[1];
        TestSession.waitFor(() -> {
            // Every started intent is drained, because the recharge screen need not be the first
            // activity the room starts after the refused purchase.
            for (Intent next = shadowOf(room).getNextStartedActivity(); next != null; next = shadowOf(room).getNextStartedActivity()) {
                if (RechargeActivity.class.getName().equals(next.getComponent().getClassName())) recharge[0] = next;
            }
            return recharge[0] != null;
        });
        assertTrue(recharge[0] != null);
        // An unchanged balance of 5 at the backend shows the refused purchase took nothing.
        assertEquals(5, goldAtTheBackend(SharedPreferencesUtils.getInstance(room).getSessionId()));
    }

    @Test
    public void theFanClubButtonShowsTheClubAndItsJoinOpensTheGiftBox() throws Exception {
        LiveActivity room = openRoomAs("13800000002", "secret02", 5);
        room.findRoomView(R.id.live_mifan).performClick();
        // The fan club panel is a dialog fragment shown after the click, so it is awaited by its
        // tag before its dialog is read.
        TestSession.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("miFanAndGuard") != null);
        Dialog panel = ((DialogMiFanAndGuard) room.getSupportFragmentManager().findFragmentByTag("miFanAndGuard")).getDialog();
        TestSession.waitFor(() -> panel.findViewById(R.id.mifan_team_name) != null
                && ((TextView) panel.findViewById(R.id.mifan_team_name)).getText().toString().contains("Mei's choir"));
        assertTrue(((TextView) panel.findViewById(R.id.mifan_team_name)).getText().toString().contains("Mei's choir"));
        panel.findViewById(R.id.mifan_team_join_button).performClick();
        // The join button opens the gift box synchronously, so no wait is needed before checking
        // the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogGiftBox);
    }

    /** A member's fan club row shows their intimacy (with the gift just given) and the club term's end. */
    @Test
    public void aFanClubMemberSeesTheirIntimacyAndTerm() throws Exception {
        LiveActivity room = openRoomAs("13800000001", "secret01", 500);
        String sid = SharedPreferencesUtils.getInstance(room).getSessionId();
        // One gift of id 2 is given to anchor 10001 before the panel opens, so the intimacy it
        // shows already includes that gift.
        TestSession.post("U9", "{\"session\":{\"b\":\"" + sid + "\"},\"gift\":{\"a\":\"2\",\"b\":1},\"anchorinfo\":{\"a\":\"10001\"}}");
        room.findRoomView(R.id.live_mifan).performClick();
        TestSession.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("miFanAndGuard") != null);
        Dialog panel = ((DialogMiFanAndGuard) room.getSupportFragmentManager().findFragmentByTag("miFanAndGuard")).getDialog();
        TestSession.waitFor(() -> panel.findViewById(R.id.mifan_team_level_layout) != null
                && TestSession.texts(panel.findViewById(R.id.mifan_team_level_layout)).contains("130"));
        // TestSession.texts ends each text of the row with a "|", hence the trailing separator.
        assertEquals("Viewer One · intimacy 130|", TestSession.texts(panel.findViewById(R.id.mifan_team_level_layout)));
        assertTrue(((TextView) panel.findViewById(R.id.mifan_team_join_button)).getText().toString().contains("2027-01-15 20:30"));
    }

    /**
     * A member's fan club lists its members, most intimate first (U212), and the clubs by
     * members (U213); the day's award gift (U227) is received once (U228), a second time refused.
     */
    @Test
    public void aFanClubMemberSeesTheMembersAndRankAndReceivesTheAwardOnce() throws Exception {
        LiveActivity room = openRoomAs("13800000001", "secret01", 500);
        room.findRoomView(R.id.live_mifan).performClick();
        TestSession.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("miFanAndGuard") != null);
        Dialog panel = ((DialogMiFanAndGuard) room.getSupportFragmentManager().findFragmentByTag("miFanAndGuard")).getDialog();
        // The expected text carries texts' trailing "|" so it can be compared with the award view
        // as a whole.
        String receive = room.getString(R.string.mifan_privilege_receive) + "|";
        TestSession.waitFor(() -> panel.findViewById(R.id.mifan_team_gift2) != null && receive.equals(TestSession.texts(panel.findViewById(R.id.mifan_team_gift2))));
        View award = panel.findViewById(R.id.mifan_team_gift2);
        String received = room.getString(R.string.label_receive_succeed);
        award.performClick();
        TestSession.waitFor(() -> received.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(received, ShadowToast.getTextOfLatestToast());
        // The same view is clicked again; the refusal text is the backend's own message, shown as
        // the latest toast.
        award.performClick();
        TestSession.waitFor(() -> "today's fan club gift was received already".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("today's fan club gift was received already", ShadowToast.getTextOfLatestToast());

        panel.findViewById(R.id.mifan_team_gift5).performClick();
        // The members list lives in a new dialog opened by gift5, so it is read from the latest
        // dialog, not from the panel.
        RecyclerView members = ShadowDialog.getLatestDialog().findViewById(R.id.mifan_team_member_recycler);
        TestSession.waitFor(() -> members.getAdapter().getItemCount() == 2);
        // The RecyclerView needs a layout pass before it binds its rows, or texts would find no
        // row views.
        TestSession.layout(members);
        // (then the list's load-more footer)
        assertTrue(TestSession.texts(members).startsWith("1|Viewer One|Mifan team intimacy: 120|Mifan team rank attention|2|Viewer Three|Mifan team intimacy: 40|Mifan team rank attention|"));
        panel.findViewById(R.id.mifan_team_gift6).performClick();
        RecyclerView clubs = ShadowDialog.getLatestDialog().findViewById(R.id.mifan_team_rank_recycler);
        TestSession.waitFor(() -> clubs.getAdapter().getItemCount() == 2);
        TestSession.layout(clubs);
        assertTrue(TestSession.texts(clubs).startsWith("1|Mifan team name: Mei's choir|Mifan team member2: 2|Mifan team rank attention|2|Mifan team name: Lin's table|Mifan team member2: 1|Mifan team rank attention|"));
    }

    @Test
    public void theAnchorIsReportedFromThePrivateChatPanel() throws Exception {
        LiveActivity room = openRoomAs("13800000001", "secret01", 500);
        room.findRoomView(R.id.live_bottom_singleOrGroupChat).performClick();
        DialogNewSingleChat panel = (DialogNewSingleChat) ShadowDialog.getLatestDialog();
        RecyclerView partners = panel.findViewById(R.id.live_singleChat_target);
        TestSession.layout(partners);
        // The first partner row is the anchor, the one the report is expected to name.
        partners.findViewHolderForAdapterPosition(0).itemView.performClick();
        panel.findViewById(R.id.live_singleChat_report).performClick();
        // The report button sits in a popup the panel keeps in a private field, outside the
        // dialog's view tree, so reflection is used to reach it.
        Field popup = DialogNewSingleChat.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        ((PopupWindow) popup.get(panel)).getContentView().findViewById(R.id.report_buttom).performClick();

        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof DialogLiveReport);
        GridView types = report.findViewById(R.id.live_report_type_gridView);
        // The second type of the list, id 3.
        ((CheckBox) types.getAdapter().getView(1, null, types).findViewById(R.id.report_item_tv)).setChecked(true);
        report.findViewById(R.id.submit).performClick();
        // The stub backend records each report it receives; the test waits until the first one
        // arrives.
        TestSession.waitFor(() -> !StubServer.backend().accusations().isEmpty());
        JSONObject sent = StubServer.backend().accusations().get(0);
        assertEquals("10001", sent.getString("anchor"));
        assertEquals("3", sent.getString("types"));
    }
}
