/*
 * Clicks the buttons of two confirm/cancel dialogs on a bare Activity and reads a shared log. One
 * dialog is the Java-constructed DialogEnsureOrCancel; the other comes from the Kotlin builder
 * showConfirmOrCancel. Only the confirm callback writes "confirm;" to calls. An empty log after
 * cancel therefore proves cancel did not confirm, and a single entry after confirm proves it ran
 * once. Each click must also leave the dialog closed. The plain Application in Config keeps the
 * app's own application class out of these tests.
 */
package com.cn.melritia.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.cn.melritia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Confirm/cancel dialogs: each button closes the dialog and calls back what it stands for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogConfirmOrCancelTest {

    /**
     * JUnit builds a new test instance per test method, so each test starts with an empty log.
     */
    private final StringBuilder calls = new StringBuilder();

    @Test
    public void ensureOrCancelConfirmsOnlyThroughConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogEnsureOrCancel dialog = new DialogEnsureOrCancel(activity, R.style.Theme_dialog, "message",
                "ok", "no", new DialogEnsureOrCancel.ConfirmCallBack() {
                    @Override
                    public void onConfirm() {
                        calls.append("confirm;");
                    }
                });
        dialog.show();
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals("", calls.toString());
        assertFalse(dialog.isShowing());

        // The same instance is shown again after cancel closed it, so one dialog serves both
        // paths.
        dialog.show();
        // The confirm id comes from com.jj.shows.R, while the cancel id comes from the app's own
        // R.
        dialog.findViewById(com.jj.shows.R.id.confirm).performClick();
        assertEquals("confirm;", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showConfirmOrCancelRunsTheConfirmCallbackOnConfirmOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The builder lambda configures the dialog and returns Unit.INSTANCE, as a Kotlin function
        // type returning Unit requires when called from Java. No show() follows; the buttons are
        // clicked on the dialog exactly as returned.
        DialogConfirmOrCancel dialog = DialogConfirmOrCancelKt.showConfirmOrCancel(activity, d -> {
            d.setContent("content");
            d.setConfirmCallback(() -> {
                calls.append("confirm;");
                return kotlin.Unit.INSTANCE;
            });
            return kotlin.Unit.INSTANCE;
        });
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals("", calls.toString());
        assertFalse(dialog.isShowing());

        // A second dialog is built for the confirm path, this time without content set.
        dialog = DialogConfirmOrCancelKt.showConfirmOrCancel(activity, d -> {
            d.setConfirmCallback(() -> {
                calls.append("confirm;");
                return kotlin.Unit.INSTANCE;
            });
            return kotlin.Unit.INSTANCE;
        });
        dialog.findViewById(com.jj.shows.R.id.confirm).performClick();
        assertEquals("confirm;", calls.toString());
        assertFalse(dialog.isShowing());
    }
}
