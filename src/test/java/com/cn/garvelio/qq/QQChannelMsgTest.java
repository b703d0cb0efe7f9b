/*
 * Checks that the channel can authorize again after logout. An anonymous subclass records each
 * openId passed to onAuthResult, and the sequence login, logout, login must leave two entries.
 */
package com.cn.garvelio.qq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A QQ login answers with the account's openid, also after the channel was logged out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QQChannelMsgTest {

    @Test
    public void loginAfterLogoutAuthorizesAgain() {
        final List<String> openIds = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onAuthResult is overridden only to collect the openIds, so the list size counts the auth
        // results that reached the channel.
        QQChannelMsg channel = new QQChannelMsg(activity) {
            @Override
            public void onAuthResult(String access_token, String openId) {
                openIds.add(openId);
            }
        };
        channel.login();
        // idle() runs the tasks queued on the main looper, so any work the first login posted
        // there is done before logout is called.
        shadowOf(Looper.getMainLooper()).idle();
        channel.logout();
        channel.login();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, openIds.size());
    }
}
