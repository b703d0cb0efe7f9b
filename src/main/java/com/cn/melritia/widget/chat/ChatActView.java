/*
 * Supplies the layout for the shared chat input base and replaces sending: for a logged-in user
 * the text goes to onSend and the input is emptied; otherwise onLoginRequired fires and the text
 * stays.
 */
package com.cn.melritia.widget.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.cn.melritia.R;
import com.cn.melritia.util.SharedPreferencesUtils;

/**
 * 评论输入框: sends what is typed to its listener and empties the input; a guest is asked to log in instead.
 */
public class ChatActView extends ChatBaseView {

    /**
     * The base view also calls onInputClick when the input is tapped.
     */
    public interface OnChatViewListener {
        void onSend(String text);

        void onLoginRequired();

        void onInputClick();
    }

    public ChatActView(Context context) {
        super(context);
    }

    public ChatActView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatActView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_chat_act;
    }

    @Override
    public void sendText(String msg) {
        if (null == getOnChatViewListener()) {
            return;
        }
        if (SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
            getOnChatViewListener().onSend(msg);
            input.setText("");
        } else {
            getOnChatViewListener().onLoginRequired();
        }
    }
}
