/*
 * Drives the diamond shop end to end under Robolectric. The test resets the session, starts the
 * backend and logs a user in before it builds the activity. It then polls the laid-out list and
 * the header count with waitFor, clicks the exchange button of a named row and confirms the dialog
 * that opens. The helpers look their views up afresh on every call, so they can run inside the
 * polling lambdas, and row gives null until that row has been laid out.
 */
package com.cn.melritia.activity;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.TestSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The diamond shop lists its goods (N5) and the user's diamonds (G110); goods exchanged
 * (N6) lower the diamonds shown and kept, and add their gold; goods the rest doesn't cover are
 * refused with the backend's reason, the diamonds untouched.
 */
@RunWith(RobolectricTestRunner.class)
public class DiamondShopActivityTest {

    @After
    public void tearDown() {
        // Runs after each test, so the backend and session set up inside it are ended even when an
        // assertion fails.
        TestSession.end();
    }

    @Test
    public void exchangeLowersTheDiamondsAndTooFewAreRefused() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        String sid = TestSession.login("13800000001", "secret01", 500);
        DiamondShopActivity shop = Robolectric.buildActivity(DiamondShopActivity.class).setup().get();
        RecyclerView list = shop.findViewById(com.jj.shows.R.id.listView);
        // Goods and the count load asynchronously, so each poll lays the decor view out again,
        // turning newly loaded goods into child rows that row can find.
        waitFor(() -> {
            TestSession.layout(shop.getWindow().getDecorView());
            return row(list, "100 gold") != null && "50".equals(diamonds(shop));
        });

        exchange(list, "100 gold");
        // The drop from 50 to 20 means the goods cost 30. The second exchange then asks for 30
        // with only 20 left, which is the refusal checked below.
        waitFor(() -> "20".equals(diamonds(shop)));
        assertEquals("20", diamonds(shop));
        assertEquals(600, TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONObject("anchorinfo").getLong("t"));

        exchange(list, "100 gold");
        waitFor(() -> "not enough diamonds".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("not enough diamonds", ShadowToast.getTextOfLatestToast());
        assertEquals("20", diamonds(shop));
    }

    private static void exchange(RecyclerView list, String goods) {
        row(list, goods).findViewById(R.id.btn_tv_diamond_shop_exchange).performClick();
        // The exchange button opens a confirmation dialog, taken as the latest shown dialog, whose
        // confirm button is then clicked.
        ShadowDialog.getLatestDialog().findViewById(com.jj.shows.R.id.confirm).performClick();
    }

    private static String diamonds(DiamondShopActivity shop) {
        TextView num = shop.findViewById(R.id.iv_diamond_shop_head_diamond_num);
        // Gives null when the header view is not there yet, so a poll compares false instead of
        // throwing.
        return num == null ? null : num.getText().toString();
    }

    private static View row(RecyclerView list, String goods) {
        // Looks only at attached children, so a row that is not laid out or not on screen reads as
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_diamond_shop_name);
            if (name != null && goods.equals(name.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }
}
