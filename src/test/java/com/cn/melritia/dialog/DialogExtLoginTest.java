/*
 * Clicks each of the login chooser's seven buttons in turn on one DialogExtLogin. Every listener
 * method appends its own token, so the final string shows both which callback ran and in what
 * order. For the five typed buttons, the loginType number each one passes is checked too.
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

/** The login chooser's buttons: each closes the dialog, then reports its choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogExtLoginTest {

    @Test
    public void eachButtonClosesAndReportsItsChoice() {
        final StringBuilder calls = new StringBuilder();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogExtLogin dialog = new DialogExtLogin(activity, R.style.Theme_dialog,
                new DialogExtLogin.OnExtLoginListener() {
                    @Override
                    public void onExtLoginType(int loginType) {
                        calls.append("type").append(loginType).append(';');
                    }

                    @Override
                    public void onExtRegister() {
                        calls.append("register;");
                    }

                    @Override
                    public void onSwitchAccountLogin() {
                        calls.append("account;");
                    }
                });
        // The array order fixes the expected log. wechat gives 3, weibo 4, qq 5, device 6 and
        // sinaWeibo 8, followed by register and then account.
        int[] ids = {R.id.extLogin_wechat, R.id.extLogin_weibo, R.id.extLogin_qq, R.id.extLogin_device,
                R.id.extLogin_sinaWeibo, R.id.extLogin_register, R.id.extLogin_account};
        for (int id : ids) {
            // The dialog is shown again before every click, because each button closes it.
            dialog.show();
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals("type3;type4;type5;type6;type8;register;account;", calls.toString());
    }
}
