package com.cn.melritia.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.dialog.DialogAskOpenChest;
import com.cn.melritia.dialog.gift.DialogGiftBox;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.im.Chat2Content;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.Chat2UserUpGrade;
import com.cn.melritia.entity.im.ChatHorn;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.fragment.GiftFragment;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Inside the room LiveActivity hosts: the bottom bar's gift button opens the gift box, and
 * a gift message the IM delivers to the room reaches the effect layer (AnimFragment), which shows
 * it as a combo banner; horns follow one another in its scroll notice, and a user's upgrade banner
 * leaves when its time is up. The backpack tab shows the gifts and tools held (U84, U64) and gives from
 * them (U9 from the backpack costs no gold), and opens a chest held (U65). A viewer earns a free gift while watching (the chat asks U20 every two
 * minutes, the room then reads the count, U19): the gift box shows it and gives it (U24). The chat
 * bar's gift button shows the chat's gift panel; the room and its gift pieces fit a phone's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LiveActivityRoomPiecesTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    /** Opens the room as a guest, or as the viewer of the phone given. */
    private LiveActivity openRoom(String phone, String password) throws Exception {
        TestSession.startBackend();
        if (phone != null) {
            TestSession.login(phone, password, 5);
            SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).setLoggedIn(true);
        }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // startLive refuses a second call within 500 ms (its double-tap guard).
        Thread.sleep(600);
        LiveStartActionHelper.startLive(home, "30001", "10001", null, null, null, null, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        LiveActivity room = Robolectric.buildActivity(LiveActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return room;
    }

    @Test
    public void giftButtonOpensTheGiftBox() throws Exception {
        LiveActivity room = openRoom(null, null);
        room.findRoomView(R.id.live_bottom_gift).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogGiftBox);
        assertTrue(dialog.isShowing());
    }

    /**
     * At a phone's size the room, its gift box, the box's count list and the number keys that the
     * list's custom count opens show every clicked view.
     */
    @Test
    public void theRoomAndItsGiftBoxFitAPhone() throws Exception {
        LiveActivity room = openRoom(null, null);
        TestSession.assertControlsShow(room, 10);
        room.findRoomView(R.id.live_bottom_gift).performClick();
        DialogGiftBox box = (DialogGiftBox) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        TestSession.assertControlsShow(TestSession.laidOut(box), 10);
        ((GridView) box.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        box.findViewById(R.id.live_dialog_select_countTV).performClick();
        PopupWindow counts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup's window lays it out on the 1080 x 1920 screen.
        View list = counts.getContentView().getRootView();
        assertTrue(counts.isShowing() && list.getHeight() <= 1920);
        TestSession.assertControlsShow(list, 1);
        counts.getContentView().findViewById(R.id.textView).performClick();
        assertTrue(box.findViewById(R.id.payeco_keyboardLayout_hx).isShown());
        TestSession.assertControlsShow(TestSession.laidOut(box), 20);
    }

    /** The chat bar's gift button shows the gift panel (GiftFragment), which fits a phone. */
    @Test
    public void theChatBarsGiftButtonShowsTheGiftPanel() throws Exception {
        LiveActivity room = openRoom(null, null);
        LiveActivityRoomChatTest.chatOf(room).findViewById(R.id.chat_btn_gift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment panel = room.getSupportFragmentManager().findFragmentByTag("giftDialog");
        assertTrue(panel instanceof GiftFragment);
        assertTrue(((GiftFragment) panel).getDialog().isShowing());
        TestSession.assertControlsShow(TestSession.laidOut(((GiftFragment) panel).getDialog()), 8);
    }

    /** A tap on the gift panel's recipient keeps the panel open (it has no recipient list of its own). */
    @Test
    public void theGiftPanelsRecipientTapKeepsThePanelOpen() throws Exception {
        LiveActivity room = openRoom(null, null);
        LiveActivityRoomChatTest.chatOf(room).findViewById(R.id.chat_btn_gift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GiftFragment panel = (GiftFragment) room.getSupportFragmentManager().findFragmentByTag("giftDialog");
        panel.getDialog().findViewById(R.id.carOrGift_give_to_user).performClick();
        assertTrue(panel.getDialog().isShowing());
    }

    @Test
    public void aGiftMessageOfTheRoomShowsInTheEffectLayer() throws Exception {
        LiveActivity room = openRoom(null, null);
        MsgData msg = new MsgData(5);
        msg.msgId = "gift-1";
        msg.user = new Chat2User();
        msg.user.nickname = "Fan";
        msg.chat2Content = new Chat2Content();
        Gift gift = new Gift();
        gift.setGiftId("1");
        gift.setName("Rose");
        gift.setNum(1);
        msg.chat2Content.gift = gift;
        // The way SocketManager hands a room message (11002) to the screens.
        Intent intent = new Intent(Utils.getSocketGetMsgAction(room));
        intent.putExtra("type", 11002);
        intent.putExtra("msg", msg);
        room.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup series = room.findRoomView(R.id.gift_series_layout);
        assertEquals(1, series.getChildCount());
    }

    /**
     * Two horns in a row: the first runs in the scroll notice (its animation runs out as the looper
     * idles), and the second follows once the first's ten seconds are up.
     */
    @Test
    public void theNextHornRunsWhenTheScrollNoticesTimeIsUp() throws Exception {
        LiveActivity room = openRoom(null, null);
        TestSession.waitFor(() -> room.findRoomView(R.id.act_horn_show_msg) != null);
        for (String text : new String[]{"First horn", "Second horn"}) {
            MsgData msg = new MsgData(12);
            msg.msgId = text;
            msg.user = new Chat2User();
            msg.user.nickname = "Fan";
            msg.chat2Content = new Chat2Content();
            msg.chat2Content.chatHorn = new ChatHorn();
            msg.chat2Content.chatHorn.msg = text;
            sendToRoom(room, msg);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        TextView notice = room.findRoomView(R.id.act_horn_show_msg);
        assertTrue(notice.getText().toString().contains("Fan：Second horn"));
    }

    /** A user's upgrade shows its banner, which leaves after its five seconds. */
    @Test
    public void aUserUpgradeBannerLeavesWhenItsTimeIsUp() throws Exception {
        LiveActivity room = openRoom(null, null);
        TestSession.waitFor(() -> room.findRoomView(R.id.upGrade_rv) != null);
        MsgData msg = new MsgData(26);
        msg.msgId = "upgrade-1";
        msg.to = new Chat2User();
        msg.to.nickname = "Fan";
        msg.chat2Content = new Chat2Content();
        msg.chat2Content.chat2UserUpGrade = new Chat2UserUpGrade();
        msg.chat2Content.chat2UserUpGrade.setNowLevel(5);
        sendToRoom(room, msg);
        shadowOf(Looper.getMainLooper()).idle();
        View banner = room.findRoomView(R.id.upGrade_rv);
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, banner.getVisibility());
    }

    /**
     * A frame gift that fails to start (149's art is no frame list) moves the gift queue on once:
     * the next gift plays its time out, and the one queued behind it plays after.
     */
    @Test
    public void aFrameGiftThatFailsToStartDropsNoQueuedGift() throws Exception {
        LiveActivity room = openRoom(null, null);
        TestSession.waitFor(() -> room.findRoomView(R.id.gift_carousel_fullScreen) != null);
        for (String id : new String[]{"149", "164", "168"}) {
            MsgData msg = new MsgData(5);
            msg.msgId = "gift-" + id;
            msg.user = new Chat2User();
            msg.user.nickname = "Fan";
            msg.chat2Content = new Chat2Content();
            msg.chat2Content.gift = new Gift();
            msg.chat2Content.gift.setGiftId(id);
            msg.chat2Content.gift.setNum(1);
            sendToRoom(room, msg);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, room.findRoomView(R.id.gift_carousel_fullScreen).getVisibility());
    }

    /** Hands a room message to the room the way SocketManager does (11002). */
    private static void sendToRoom(LiveActivity room, MsgData msg) {
        Intent intent = new Intent(Utils.getSocketGetMsgAction(room));
        intent.putExtra("type", 11002);
        intent.putExtra("msg", msg);
        room.sendBroadcast(intent);
    }

    @Test
    public void aFreeGiftEarnedWhileWatchingIsGivenFromTheGiftBox() throws Exception {
        LiveActivity room = openRoom("13800000002", "secret02");
        room.findRoomView(R.id.live_bottom_gift).performClick();
        DialogGiftBox box = (DialogGiftBox) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        TestSession.waitFor(() -> "1".equals(freeGifts(box)));
        assertEquals("1", freeGifts(box));
        ((GridView) box.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        box.findViewById(R.id.live_dialog_give).performClick();
        String heldAtTheBackend = "{\"userbaseinfo\":{\"a\":\"20002\"},\"anchorinfo\":{\"a\":\"10001\"}}";
        TestSession.waitFor(() -> "0".equals(TestSession.post("U19", heldAtTheBackend).getJSONObject("onlineuserinfo").getString("freeGiftUserSum")));
        assertEquals("0", freeGifts(box));
        assertEquals("0", TestSession.post("U19", heldAtTheBackend).getJSONObject("onlineuserinfo").getString("freeGiftUserSum"));
    }

    @Test
    public void theBackpackTabShowsTheGiftsHeldAndGivesOneFromThem() throws Exception {
        LiveActivity room = openRoom("13800000002", "secret02");
        room.findRoomView(R.id.live_bottom_gift).performClick();
        DialogGiftBox box = (DialogGiftBox) ShadowDialog.getLatestDialog();
        box.findViewById(R.id.prop_type_backpack).performClick();
        // The tab asks the room for the backpack: TimerUpdateService fetches it (U84 gifts, U64 tools).
        Intent fetch = shadowOf(room).getNextStartedService();
        while (!fetch.hasExtra("com.cn.get.gift.info.knapsack")) fetch = shadowOf(room).getNextStartedService();
        Robolectric.buildService(TimerUpdateService.class, fetch).create().startCommand(0, 1);
        TestSession.waitFor(() -> cell(box, "Heart").contains("|3|"));
        assertTrue(cell(box, "Heart").contains("|3|"));

        GridView page = box.findViewById(R.id.gridView);
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            if (TestSession.texts(page.getAdapter().getView(i, null, page)).contains("Heart")) page.performItemClick(null, i, 0);
        }
        box.findViewById(R.id.live_dialog_give).performClick();
        TestSession.waitFor(() -> cell(box, "Heart").contains("|2|"));
        assertTrue(cell(box, "Heart").contains("|2|"));
        String sid = SharedPreferencesUtils.getInstance(room).getSessionId();
        assertEquals(5, TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONObject("anchorinfo").getLong("t"));
        // Opened again, the backpack tab also lists the tools held.
        box.dismiss();
        room.findRoomView(R.id.live_bottom_gift).performClick();
        TestSession.waitFor(() -> cell(box, "Monkey coin").contains("|2|"));
        assertTrue(cell(box, "Monkey coin").contains("|2|"));
    }

    /**
     * A chest in the backpack opened (U65): the box closes and the chest is gone from the backpack
     * at once, and once the backpack is fetched again its award, two hearts, is in.
     */
    @Test
    public void aChestOpenedFromTheBackpackGivesItsAwardOnce() throws Exception {
        LiveActivity room = openRoom("13800000002", "secret02");
        room.findRoomView(R.id.live_bottom_gift).performClick();
        DialogGiftBox box = (DialogGiftBox) ShadowDialog.getLatestDialog();
        box.findViewById(R.id.prop_type_backpack).performClick();
        Intent fetch = shadowOf(room).getNextStartedService();
        while (!fetch.hasExtra("com.cn.get.gift.info.knapsack")) fetch = shadowOf(room).getNextStartedService();
        Robolectric.buildService(TimerUpdateService.class, fetch).create().startCommand(0, 1);
        TestSession.waitFor(() -> cell(box, "Copper chest").contains("|1|"));
        openCell(box, "Copper chest");
        TestSession.waitFor(() -> !box.isShowing());

        room.findRoomView(R.id.live_bottom_gift).performClick();
        TestSession.waitFor(() -> cell(box, "Heart").contains("|3|"));
        assertEquals("", cell(box, "Copper chest"));
        Robolectric.buildService(TimerUpdateService.class, fetch).create().startCommand(0, 1);
        box.dismiss();
        room.findRoomView(R.id.live_bottom_gift).performClick();
        TestSession.waitFor(() -> cell(box, "Heart").contains("|5|") && cell(box, "Copper chest").isEmpty());
        assertTrue(cell(box, "Heart").contains("|5|"));
        assertEquals("", cell(box, "Copper chest"));
    }

    /** Taps the named cell of the gift box's first page and confirms the chest dialog it opens. */
    private static void openCell(DialogGiftBox box, String name) throws Exception {
        GridView page = box.findViewById(R.id.gridView);
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            if (TestSession.texts(page.getAdapter().getView(i, null, page)).contains(name)) page.performItemClick(null, i, 0);
        }
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogAskOpenChest);
        ShadowDialog.getLatestDialog().findViewById(com.jj.shows.R.id.confirm).performClick();
    }

    /** The texts of the gift box's first page cell that holds the name, or "". */
    private static String cell(DialogGiftBox box, String name) {
        GridView page = box.findViewById(R.id.gridView);
        for (int i = 0; page != null && page.getAdapter() != null && i < page.getAdapter().getCount(); i++) {
            String texts = TestSession.texts(page.getAdapter().getView(i, null, page));
            if (texts.contains(name)) return texts;
        }
        return "";
    }

    /** The count on the gift box's free gift, the first cell of its first page. */
    private static String freeGifts(DialogGiftBox box) {
        GridView page = box.findViewById(R.id.gridView);
        return ((TextView) page.getAdapter().getView(0, null, page).findViewById(R.id.live_dialog_free_gift_num)).getText().toString();
    }
}
