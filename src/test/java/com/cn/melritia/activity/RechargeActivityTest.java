/*
 * Exercises the recharge screen opened from the me tab by the logged-in user 20001. It checks both
 * the dialogs and toasts the screen shows and what StubServer's backend recorded, namely the
 * orders made and the reports sent. Each recharge follows the same order of steps: click an amount
 * in the grid, pick a pay mode with pickMode, then tap submit. Whether an order is unpaid is read
 * back with a P5 query on its order id. unpaidReports picks the R6 reports out of all the reports,
 * and message reads the text of a dialog.
 */
package com.cn.melritia.activity;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.ui.fragment.MeTabFragment2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The me tab's recharge screen refuses an amount under the minimum without making an
 * order; an Alipay recharge makes an order at the backend (P20), the payment answers unpaid, the
 * screen shows the recharge-failed dialog, the order stays unpaid and the unpaid payment is
 * reported (R6). Paying for another shows the nickname of the id typed (U171).
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void alipayRechargeMakesAnOrderThatStaysUnpaid() throws Exception {
        RechargeActivity recharge = openRecharge();

        AdapterView<?> amounts = recharge.findViewById(R.id.gridView);
        // The last amount cell is clicked first; the dialog it brings up is dismissed, and
        // submitting then shows the under-minimum message.
        amounts.performItemClick(null, amounts.getAdapter().getCount() - 1, 0);
        ShadowDialog.getLatestDialog().dismiss();
        recharge.findViewById(R.id.submit).performClick();
        assertEquals(recharge.getString(R.string.recharge_money_hint5), message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        // Cell 2 with Alipay, which is mode 1, is the submit that makes an order, and the test
        // expects that order's money to be 10000.
        amounts.performItemClick(null, 2, 0);
        pickMode(recharge, 1);
        recharge.findViewById(R.id.submit).performClick();
        String failed = recharge.getString(R.string.recharge_fail_dialog_hint);
        waitFor(() -> failed.equals(message(ShadowDialog.getLatestDialog())));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Exactly one order exists, which proves that the refused submit above made none.
        assertEquals(1, StubServer.backend().orders().size());
        JSONObject order = StubServer.backend().orders().get(0);
        assertEquals(1, order.getInt("payType"));
        assertEquals(10000, order.getLong("money"));
        assertEquals("20001", order.getString("userId"));
        JSONObject check = TestSession.post("P5", "{\"payorder\":{\"orderId\":\"" + order.getString("orderId") + "\"}}");
        // Status 0 is what the backend returns for this order because it was left unpaid.
        assertEquals(0, check.getJSONObject("payorder").getInt("orderStatus"));
        // the unpaid payment is reported to the backend (R6)
        waitFor(() -> !StubServer.backend().reports().isEmpty());
        JSONObject report = StubServer.backend().reports().get(0);
        assertEquals("R6", report.getString("code"));
        assertEquals("20001", report.getJSONObject("record").getString("userId"));
    }

    /** A second Alipay recharge on the same screen reports its own order as unpaid, not the first one's (R6). */
    @Test
    public void aSecondAlipayRechargeReportsItsOwnOrder() throws Exception {
        RechargeActivity recharge = openRecharge();
        AdapterView<?> amounts = recharge.findViewById(R.id.gridView);
        // Runs two rounds on the same screen. Each round waits for its own R6 report before
        // dismissing the failed dialog and starting the next, so the reports arrive in the same
        // order as the orders.
        for (int made = 1; made <= 2; made++) {
            amounts.performItemClick(null, 2, 0);
            pickMode(recharge, 1);
            recharge.findViewById(R.id.submit).performClick();
            // The lambda below can only capture a variable that is effectively final, so the loop
            // counter is copied into one here.
            int orders = made;
            waitFor(() -> unpaidReports().size() == orders);
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(2, StubServer.backend().orders().size());
        for (int i = 0; i < 2; i++) {
            // The content of report i must equal the id of order i, which shows that the second
            // report did not reuse the first order's id.
            assertEquals(StubServer.backend().orders().get(i).getString("orderId"), unpaidReports().get(i).getJSONObject("record").getString("content"));
        }
    }

    /** Paying for another finds the nickname of the id typed (U171) and shows it; an unknown id is refused. */
    @Test
    public void payingForAnotherShowsTheNicknameOfTheIdTyped() throws Exception {
        RechargeActivity recharge = openRecharge();
        // The description opens a problem dialog, and its pay-for-other entry and edit box are
        // looked up through that dialog, not through the activity.
        recharge.findViewById(R.id.recharge_description).performClick();
        Dialog problem = ShadowDialog.getLatestDialog();
        problem.findViewById(R.id.dialog_problem_pay_for_other).performClick();
        EditText id = problem.findViewById(R.id.pay_for_other_edit);
        // The backend does not know id 29999, so the lookup fails with a toast and the dialog
        // stays open for another try.
        id.setText("29999");
        problem.findViewById(R.id.dialog_problem_pay_for_other_button).performClick();
        String unknown = recharge.getString(R.string.query_user_nickName_fail);
        waitFor(() -> unknown.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(unknown, ShadowToast.getTextOfLatestToast());
        assertTrue(problem.isShowing());

        // A known id closes the dialog and shows, in the hint under the form, the id and the
        // nickname joined by a tab.
        id.setText("20002");
        problem.findViewById(R.id.dialog_problem_pay_for_other_button).performClick();
        waitFor(() -> !problem.isShowing());
        TextView forOther = recharge.findViewById(R.id.pay_user_for_other_hint);
        assertEquals(View.VISIBLE, forOther.getVisibility());
        // The first argument is the assert's message, so a failure prints the text the hint
        // actually shows.
        assertTrue(forOther.getText().toString(), forOther.getText().toString().contains("20002\tViewer Two"));
    }

    /** The WeChat mode makes a WeChat order (P10) that goes on to WeChat Pay, not "order fail"; it stays unpaid. */
    @Test
    public void wechatRechargeHandsTheOrderToWechatPay() throws Exception {
        RechargeActivity recharge = openRecharge();
        AdapterView<?> amounts = recharge.findViewById(R.id.gridView);
        amounts.performItemClick(null, 2, 0);
        pickMode(recharge, 0);
        recharge.findViewById(R.id.submit).performClick();

        waitFor(() -> StubServer.backend().orders().size() == 1);
        JSONObject order = StubServer.backend().orders().get(0);
        // payType 3 marks the WeChat order, just as 1 marked the Alipay order in the first test.
        assertEquals(3, order.getInt("payType"));
        // The order handed to WeChat Pay is the one the screen checks when WeChat answers.
        Field pending = RechargeActivity.class.getDeclaredField("pendingOrderId");
        pending.setAccessible(true);
        waitFor(() -> order.getString("orderId").equals(pending.get(recharge)));
        assertEquals(order.getString("orderId"), pending.get(recharge));
        // The latest toast must not be the order-fail text. A null toast, meaning none was shown,
        // also passes this check.
        assertNotEquals(recharge.getString(R.string.toast_order_fail), ShadowToast.getTextOfLatestToast());
        JSONObject check = TestSession.post("P5", "{\"payorder\":{\"orderId\":\"" + order.getString("orderId") + "\"}}");
        assertEquals(0, check.getJSONObject("payorder").getInt("orderStatus"));
    }

    /** Logs Viewer One in and opens the recharge screen from the me tab's recharge row. */
    private static RechargeActivity openRecharge() throws Exception {
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        host.findViewById(R.id.me_recharge_layout).performClick();
        // The me tab starts the recharge screen for a result, so its intent is taken from the
        // for-result record.
        return Robolectric.buildActivity(RechargeActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Clicks the pay mode row at position (0 WeChat, 1 Alipay). */
    private static void pickMode(RechargeActivity recharge, int position) {
        RecyclerView modes = recharge.findViewById(R.id.recharge_mode_recyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = modes.getAdapter();
        // The row is bound away from the screen the same way the rankings grid's cells are, and is
        // then clicked. The position must be within the adapter's count.
        RecyclerView.ViewHolder row = rows.createViewHolder(modes, rows.getItemViewType(position));
        rows.bindViewHolder(row, position);
        row.itemView.performClick();
    }

    /** The unpaid payments reported so far (R6), oldest first. */
    private static List<JSONObject> unpaidReports() throws Exception {
        List<JSONObject> unpaid = new ArrayList<>();
        // Keeps the backend's order, so index i matches the i-th R6 report that was sent.
        for (JSONObject report : StubServer.backend().reports()) {
            if ("R6".equals(report.getString("code"))) unpaid.add(report);
        }
        return unpaid;
    }

    /**
     * Returns null when there is no dialog or it has no message view, so a wait that compares
     * against this value keeps polling instead of throwing.
     */
    private static String message(Dialog dialog) {
        TextView text = dialog == null ? null : dialog.findViewById(R.id.message);
        return text == null ? null : text.getText().toString();
    }
}
