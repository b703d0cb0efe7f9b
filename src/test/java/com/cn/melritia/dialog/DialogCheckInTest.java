/*
 * Drives the check-in dialog against StubServer. It logs in, sets the returned session id as the
 * application token, and then clicks one dialog's button. That click must replace the dialog with
 * DialogCheckInResult showing the prize, and a second dialog's click must end in a toast. The
 * steps must come in order: start and seed the server, load the cached domains, log in and set the
 * token, and only then click. tearDown stops the server and clears the token and uid, so later
 * tests start logged out.
 */
package com.cn.melritia.dialog;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.cn.melritia.TestSession;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Session;
import com.cn.melritia.helper.DomainHelper;
import com.cn.melritia.manager.MelriTiaManager;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Call;
import stubserver.StubServer;

/**
 * The check-in dialog checks a logged-in user in (U48) and shows the day's prize; a second
 * check-in on the same day is answered "already checked in" (3132) and shown as a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogCheckInTest {

    @After
    public void tearDown() {
        StubServer.stop();
        MelritiaApplication.getInstance().setToken(null);
        MelritiaApplication.getInstance().setUid(null);
    }

    @Test
    public void checkInOncePerDay() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        StubServer.seed(app);
        DomainHelper.INSTANCE.loadCachedDomains();
        // A one-element array lets the anonymous callback hand its answer out, because an inner
        // class can only capture effectively final locals. Null means no answer has come yet.
        String[] answer = new String[1];
        // onError records nothing, so only a successful answer ends the wait below.
        MelriTiaManager.getInstance().postCustomStringRequest(app, 0, "13800000001", "secret01", true, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                answer[0] = response;
            }
        });
        waitFor(() -> answer[0] != null);
        // The answer is parsed as a Session block, and its session id becomes the application
        // token. The uid is set to a fixed "20001" beside it.
        MelritiaApplication.getInstance().setToken(((Session) JsonUtil.parseJSonObject(Session.class, answer[0])).getSessionid());
        MelritiaApplication.getInstance().setUid("20001");

        DialogCheckIn checkIn = new DialogCheckIn(app, R.style.Theme_dialog);
        checkIn.show();
        checkIn.findViewById(R.id.dialog_checkIn_btn).performClick();
        // The check-in answer arrives asynchronously, so the test waits until the newest dialog is
        // the result dialog before reading it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCheckInResult);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result instanceof DialogCheckInResult);
        // Showing the result must also have closed the check-in dialog.
        assertTrue(!checkIn.isShowing());
        assertTrue(((TextView) result.findViewById(R.id.check_in_item_num)).getText().toString().startsWith("5 gold"));

        // This is a fresh dialog for the same logged-in user on the same day. Its click must end
        // in the toast text compared below rather than a second result dialog.
        DialogCheckIn again = new DialogCheckIn(app, R.style.Theme_dialog);
        again.show();
        again.findViewById(R.id.dialog_checkIn_btn).performClick();
        waitFor(() -> "already checked in today".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("already checked in today", ShadowToast.getTextOfLatestToast());
    }
}
