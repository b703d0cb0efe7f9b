package com.cn.melritia.activity;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cn.melritia.MainActivity;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 5: the login chooser's QQ sign-in waits for the user agreement; once agreed, the QQ
 * stand-in's token and openid go on to the backend (U172), which makes the account on its first
 * sign-in: the session is kept, the first-login profile screen opens, and the chooser goes on to
 * the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceLaunchActivityTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void qqSignInWaitsForTheAgreementThenLogsInAtTheBackend() throws Exception {
        TestSession.startBackend();
        ForceLaunchActivity chooser = Robolectric.buildActivity(ForceLaunchActivity.class).setup().get();
        RecyclerView list = chooser.findViewById(com.jj.shows.R.id.listView);
        String qq = chooser.getString(R.string.forceLogin_item_qq);
        // The list shows one row on this small screen: each row is bound the way the list binds it.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = list.getAdapter();
        for (int i = 0; i < rows.getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(i));
            rows.bindViewHolder(row, i);
            if (qq.contentEquals(((TextView) row.itemView.findViewById(com.jj.shows.R.id.textView)).getText())) row.itemView.performClick();
        }
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        assertNull(shadowOf(chooser).getNextStartedActivity());

        agreement.findViewById(R.id.iv_user_agreement_confirm).performClick();
        waitFor(chooser::isFinishing);
        assertTrue(chooser.isFinishing());
        assertEquals(3, SharedPreferencesUtils.getInstance(chooser).getLoginType());
        String uid = MelritiaApplication.getInstance().getUid();
        assertTrue(Integer.parseInt(uid) > 90000);
        Intent main = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isForceLogin", false));
        Intent first = shadowOf(chooser).getNextStartedActivity();
        assertEquals(FirstLoginEditActivity.class.getName(), first.getComponent().getClassName());
    }
}
