/*
 * Sends a gift from DialogGiftBox after a TestSession login and a replaced GiftInfoDao gift table.
 * It then checks what the listener was handed and the balance stored under "newGold". showBox
 * records a login request as "login" and each onGiftSelected as gift id, "x" and count. Each test
 * clears that list right before the give click and waits until something is handed, so only the
 * give click counts. The second test adds nine giftType 1 gifts, moves the act tab's pager to
 * index 1 and returns to the classical tab.
 */
package com.cn.melritia.dialog.gift;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.db.GiftInfoDao;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.util.LocalUserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A logged-in viewer opens the room's gift box, the first gift is selected, and the give
 * button sends it (U9) to the backend stand-in: the balance the backend answers (500 - 10) is
 * stored, and the sent gift is handed to the room (onGiftSelected, the shortcut gift).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogGiftBoxTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void givingAGiftLowersTheBalanceAndHandsTheGiftToTheRoom() throws Exception {
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        MelritiaApplication app = MelritiaApplication.getInstance();
        // Heart is the only gift and is marked shown with setIsShowGift(1). Its price of 10 is
        // what is taken from the 500 that login set.
        Gift heart = new Gift("2");
        heart.setName("Heart");
        heart.setPrice(10);
        heart.setIsShowGift(1);
        // The gift table is replaced before the box is built and shown.
        GiftInfoDao.getInstance().replaceGifts(Arrays.asList(heart));

        final List<String> handed = new ArrayList<>();
        DialogGiftBox box = showBox(handed);
        // Clearing here means the assertion below counts only what the give click hands on.
        handed.clear();

        box.findViewById(R.id.live_dialog_give).performClick();
        TestSession.waitFor(() -> !handed.isEmpty());
        // "2x1" means gift id 2 sent with a count of 1.
        assertEquals(Arrays.asList("2x1"), handed);
        // 490 is the logged-in balance of 500 minus the heart's price of 10.
        assertEquals(490, LocalUserInfo.getInstance(app).getLongValue("newGold"));
    }

    /**
     * Back on the classical tab from the second page of another tab, the pager shows page one and
     * its default gift is the one the give button sends.
     */
    @Test
    public void theClassicalTabsDefaultGiftIsSentAfterAnotherTabsSecondPage() throws Exception {
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        List<Gift> gifts = new ArrayList<>();
        Gift heart = new Gift("2");
        heart.setName("Heart");
        heart.setPrice(10);
        heart.setIsShowGift(1);
        gifts.add(heart);
        // Adds nine act gifts with ids 100 to 108, each priced 1 with giftType 1, alongside the
        // classical heart.
        for (int i = 0; i < 9; i++) {
            Gift act = new Gift(String.valueOf(100 + i));
            act.setName("Act " + i);
            act.setPrice(1);
            act.setGiftType(1);
            act.setIsShowGift(1);
            gifts.add(act);
        }
        GiftInfoDao.getInstance().replaceGifts(gifts);

        final List<String> handed = new ArrayList<>();
        DialogGiftBox box = showBox(handed);
        // Opens the act tab so the pager move below happens on that tab rather than the classical
        // one.
        box.findViewById(R.id.prop_type_act).performClick();
        ((ViewPager) box.findViewById(com.jj.shows.R.id.pager)).setCurrentItem(1);
        // Back on the classical tab, the give button must send the heart, not one of the act
        // gifts.
        box.findViewById(R.id.prop_type_classical).performClick();
        handed.clear();

        box.findViewById(R.id.live_dialog_give).performClick();
        TestSession.waitFor(() -> !handed.isEmpty());
        assertEquals(Arrays.asList("2x1"), handed);
        assertEquals(490, LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getLongValue("newGold"));
    }

    /** Shows the room's gift box; what it hands on (a login request, gift x count) goes into handed. */
    private static DialogGiftBox showBox(final List<String> handed) {
        // Each box gets its own bare Activity.
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // Only onLoginRequired and onGiftSelected record anything; the other listener methods are
        // left empty.
        DialogGiftBox box = new DialogGiftBox(room, R.style.Theme_dialog, "30001", "10001", 0, new DialogGiftBox.OnDialogGiftListener() {
            public void onLoginRequired() { handed.add("login"); }
            public void onRetryLoad() { }
            public void onBackpackRequested() { }
            public void onFreeGiftSelected() { }
            public void onRechargeGiftSelected() { }
            public void onGiftSelected(Gift gift, int count) { handed.add(gift.getGiftId() + "x" + count); }
            public void onPacketClicked(boolean packetsBackpack) { }
            public void dismiss() { }
        });
        box.show();
        return box;
    }
}
