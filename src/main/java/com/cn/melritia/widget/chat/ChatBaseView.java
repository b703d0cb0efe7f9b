/*
 * Builds itself in a fixed order: the subclass layout is inflated, then initViews wires the input,
 * the emoji button, the send button and the expression grid. The grid and the soft keyboard share
 * one space: openExpressionPanel hides the keyboard before showing the grid, setPanelHeight, fed
 * the keyboard height from outside, closes the grid when the keyboard appears, and
 * closeExpressionAndKeyboard hides both. Grid taps go through insertExpression, which either
 * appends smiley text or deletes backwards, within chatMaxLen.
 */
package com.cn.melritia.widget.chat;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.selvenor.util.ToastUtil;
import com.cn.melritia.R;
import com.cn.melritia.adapter.ExpressionAdapter;
import com.cn.melritia.util.Reflect2SmileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入框基类: an input, an emoji button that opens the expression panel in place of the soft
 * keyboard (as tall as the keyboard last was) and a send button; the subclass's layout holds them
 * (chat_input, chat_emoji, chat_btn_send, chat_expression_grid) and sendText does the sending.
 */
public abstract class ChatBaseView extends LinearLayout implements View.OnClickListener {

    /**
     * Name of the extra last grid entry, which deletes instead of inserting.
     */
    private static final String DELETE_EXPRESSION = "delete_expression";

    protected EditText input;
    protected ImageView emojiButton;
    protected GridView expressionGrid;
    /** The keyboard height is known, so the panel can open at that height. */
    protected boolean expressionPanelReady;
    /**
     * True while the grid is shown; the emoji button's icon follows it.
     */
    protected boolean panelOpen;
    protected int panelHeight;
    private int chatMaxLen = 40;
    private ChatActView.OnChatViewListener onChatViewListener;

    public ChatBaseView(Context context) {
        this(context, null);
    }

    public ChatBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // getLayoutId is called during construction so that initViews can find the subclass's
        // views; that layout must contain all four ids, or the casts and listener calls fail.
        inflate(context, getLayoutId(), this);
        initViews();
    }

    public abstract int getLayoutId();

    public void initViews() {
        input = (EditText) findViewById(R.id.chat_input);
        emojiButton = (ImageView) findViewById(R.id.chat_emoji);
        expressionGrid = (GridView) findViewById(R.id.chat_expression_grid);
        input.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        findViewById(R.id.chat_btn_send).setOnClickListener(this);
        // Applies the default limit of 40 to the input as a LengthFilter.
        setChatMaxLen(chatMaxLen);
        // Fallback height of 250 dp, used until a keyboard height arrives; at density 3 that is
        // 750 pixels.
        panelHeight = (int) (250 * getResources().getDisplayMetrics().density);

        List<String> names = new ArrayList<>();
        // Entries ee_gif_1 to ee_gif_75 name fields of Reflect2SmileUtils that insertExpression
        // reads; the delete entry follows them at position 75.
        for (int i = 1; i <= 75; i++) {
            names.add("ee_gif_" + i);
        }
        names.add(DELETE_EXPRESSION);
        final ExpressionAdapter adapter = new ExpressionAdapter(getContext(), 1, names);
        expressionGrid.setAdapter(adapter);
        expressionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                insertExpression(adapter.getItem(position));
            }
        });
        expressionGrid.setVisibility(View.GONE);
    }

    /**
     * The soft keyboard's height (0 when it hides): a shown keyboard closes the panel, whose next
     * opening takes that height.
     */
    public void setPanelHeight(int height) {
        // A height of 0, meaning the keyboard is hidden, changes nothing, so the panel keeps the
        // last keyboard height.
        if (height > 0) {
            expressionPanelReady = true;
            panelHeight = height;
            expressionGrid.getLayoutParams().height = panelHeight;
            // A keyboard appearing while the grid is open closes the grid, so the two never stack.
            if (panelOpen) {
                panelOpen = false;
                setEmojiIcon(false);
                expressionGrid.setVisibility(View.GONE);
            }
            expressionGrid.requestLayout();
        }
    }

    public boolean isPanelOpen() {
        return panelOpen;
    }

    protected void setEmojiIcon(boolean open) {
        emojiButton.setImageResource(open ? R.drawable.icon_chat_emoji_checked : R.drawable.icon_chat_emoji_normal);
    }

    public void closeExpressionAndKeyboard() {
        panelOpen = false;
        setEmojiIcon(false);
        expressionGrid.setVisibility(View.GONE);
        hideKeyboard();
    }

    private void openExpressionPanel() {
        hideKeyboard();
        panelOpen = true;
        setEmojiIcon(true);
        expressionGrid.getLayoutParams().height = panelHeight;
        expressionGrid.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    public void requestInputFocus() {
        input.requestFocus();
    }

    public void setInputHint(String hint) {
        input.setHint(hint);
    }

    public void setChatMaxLen(int maxLen) {
        chatMaxLen = maxLen;
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
    }

    public void setOnChatViewListener(ChatActView.OnChatViewListener listener) {
        this.onChatViewListener = listener;
    }

    public ChatActView.OnChatViewListener getOnChatViewListener() {
        return onChatViewListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_emoji) {
            if (panelOpen) {
                closeExpressionAndKeyboard();
                // Closing from the emoji button moves focus back to the input for typing.
                input.requestFocus();
            } else {
                openExpressionPanel();
            }
        } else if (id == R.id.chat_input) {
            // Tapping the input while the grid is open closes it, then the listener is told.
            if (panelOpen) {
                closeExpressionAndKeyboard();
            }
            if (null != onChatViewListener) {
                onChatViewListener.onInputClick();
            }
        } else if (id == R.id.chat_btn_send) {
            sendText(input.getText().toString());
        }
    }

    /** Hands the text to the listener; subclasses send it themselves. */
    public void sendText(String msg) {
        if (null != onChatViewListener) {
            onChatViewListener.onSend(msg);
        }
    }

    private void insertExpression(String name) {
        if (DELETE_EXPRESSION.equals(name)) {
            // Deletes backwards from the cursor; at position 0 there is nothing to delete.
            int end = input.getSelectionStart();
            if (end <= 0) {
                return;
            }
            String body = input.getText().toString().substring(0, end);
            int start = body.lastIndexOf("[");
            // If the text from the last '[' up to the cursor is a known smiley code, the whole
            // code is removed; otherwise only one character is. For example, with the cursor at 7
            // and '[' at 4, a known 3-character code deletes 4 to 7, while an unknown one deletes
            // only 6 to 7.
            if (start == -1 || !Reflect2SmileUtils.containsKey(body.substring(start, end))) {
                start = end - 1;
            }
            input.getEditableText().delete(start, end);
            return;
        }
        try {
            // Reads the public static String field of Reflect2SmileUtils with this name; a missing
            // field or any other failure is printed, and nothing is inserted.
            String code = (String) Reflect2SmileUtils.class.getField(name).get(null);
            // The code is appended only when it fits within chatMaxLen: with 38 characters typed,
            // a 3-character code and a limit of 40, it is refused. It always goes at the end of
            // the text, not at the cursor.
            if (!TextUtils.isEmpty(code) && input.getText().length() + code.length() <= chatMaxLen) {
                input.append(Reflect2SmileUtils.getSmiledText(getContext(), code));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showToast(String message) {
        ToastUtil.showToast(getContext(), message);
    }
}
