/*
 * Clicks the confirm and cancel images of DialogUserAgreement and DialogSecondUserAgreement. After
 * each click it checks the callback log and whether the dialog is still showing. The two dialogs
 * share the ids iv_user_agreement_confirm and iv_user_agreement_cancel but behave differently on
 * cancel. Each helper builds its own Activity, builds the dialog with a logging callback and shows
 * it, so every click starts on a showing dialog.
 */
package com.cn.melritia.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cn.melritia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start path's agreement dialogs: the first one reports a refusal and stays open, the second
 * one reports either choice and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogUserAgreementTest {

    /**
     * JUnit gives each test its own instance, so the log starts empty per test but accumulates
     * across clicks within one test.
     */
    private final StringBuilder calls = new StringBuilder();

    /**
     * Builds and shows the first agreement dialog; its callback appends "confirm;" or "refuse;".
     */
    private DialogUserAgreement showDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUserAgreement dialog = new DialogUserAgreement(activity, R.style.Theme_dialog,
                new DialogUserAgreement.UserAgreementCallBack() {
                    @Override
                    public void onConfirm() {
                        calls.append("confirm;");
                    }

                    @Override
                    public void onRefuse() {
                        calls.append("refuse;");
                    }
                });
        dialog.show();
        return dialog;
    }

    @Test
    public void confirmCallsBackAndCloses() {
        DialogUserAgreement dialog = showDialog();
        dialog.findViewById(R.id.iv_user_agreement_confirm).performClick();
        assertEquals("confirm;", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusalCallsBackAndKeepsTheDialogOpen() {
        DialogUserAgreement dialog = showDialog();
        dialog.findViewById(R.id.iv_user_agreement_cancel).performClick();
        assertEquals("refuse;", calls.toString());
        // Unlike confirm, a refusal leaves the first dialog showing after its callback has run.
        assertTrue(dialog.isShowing());
    }

    /**
     * Builds and shows the second agreement dialog; its callback appends "cancel;" or "confirm;".
     */
    private DialogSecondUserAgreement showSecondAgreement() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogSecondUserAgreement dialog = new DialogSecondUserAgreement(activity, R.style.Theme_dialog,
                new DialogSecondUserAgreement.SecondUserAgreementCallBack() {
                    @Override
                    public void onCancel() {
                        calls.append("cancel;");
                    }

                    @Override
                    public void onConfirm() {
                        calls.append("confirm;");
                    }
                });
        dialog.show();
        return dialog;
    }

    @Test
    public void secondAgreementCallsBackOnEachButton() {
        DialogSecondUserAgreement dialog = showSecondAgreement();
        dialog.findViewById(R.id.iv_user_agreement_cancel).performClick();
        assertEquals("cancel;", calls.toString());
        assertFalse(dialog.isShowing());

        // A new dialog is needed because cancel closed the first one. calls is not cleared, so the
        // expected log holds both entries in click order.
        dialog = showSecondAgreement();
        dialog.findViewById(R.id.iv_user_agreement_confirm).performClick();
        assertEquals("cancel;confirm;", calls.toString());
        assertFalse(dialog.isShowing());
    }
}
