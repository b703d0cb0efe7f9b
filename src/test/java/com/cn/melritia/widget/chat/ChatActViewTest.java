/*
 * Robolectric tests of ChatActView set as a bare activity's content. A listener logs each callback
 * as a token in calls, and the tests click the send, emoji and input views and then compare the
 * log. The logged-in flag in SharedPreferencesUtils is flipped between clicks to choose the guest
 * path or the member path.
 */
package com.cn.melritia.widget.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.cn.melritia.R;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The post comment input: a guest is asked to log in, a member's text goes out and leaves the input; the emoji panel opens and the input closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatActViewTest {

    /**
     * Each token ends in ';', so the whole sequence compares as one string.
     */
    private final StringBuilder calls = new StringBuilder();

    private ChatActView showView(Activity activity) {
        ChatActView view = new ChatActView(activity);
        // Set as content so the view is attached and its children can be found and clicked.
        activity.setContentView(view);
        view.setOnChatViewListener(new ChatActView.OnChatViewListener() {
            @Override
            public void onSend(String text) {
                calls.append("send:").append(text).append(';');
            }

            @Override
            public void onLoginRequired() {
                calls.append("login;");
            }

            @Override
            public void onInputClick() {
                calls.append("input;");
            }
        });
        return view;
    }

    @Test
    public void sendAsksAGuestToLogInAndHandsAMemberTheText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActView view = showView(activity);
        ((EditText) view.findViewById(R.id.chat_input)).setText("hello");

        SharedPreferencesUtils.getInstance(activity).setLoggedIn(false);
        view.findViewById(R.id.chat_btn_send).performClick();
        // A guest's tap reaches only onLoginRequired, and the text is not sent.
        assertEquals("login;", calls.toString());

        SharedPreferencesUtils.getInstance(activity).setLoggedIn(true);
        view.findViewById(R.id.chat_btn_send).performClick();
        // Same text, now logged in: the log grows by the send token.
        assertEquals("login;send:hello;", calls.toString());
        // the text sent leaves the input, so a second tap does not send it again
        assertEquals("", ((EditText) view.findViewById(R.id.chat_input)).getText().toString());
    }

    @Test
    public void emojiButtonOpensThePanelAndTheInputClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActView view = showView(activity);
        View grid = view.findViewById(R.id.chat_expression_grid);

        view.findViewById(R.id.chat_emoji).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(true, view.isPanelOpen());

        view.findViewById(R.id.chat_input).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(false, view.isPanelOpen());
        // Only the input click reached the listener; opening the panel called none of its methods.
        assertEquals("input;", calls.toString());
    }
}
