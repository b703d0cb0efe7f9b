/*
 * An abstract dialog base for a chat input with an emoticon panel. initChatViews must run after
 * the content is set: it binds the input, the pager and the two toggle buttons and routes their
 * clicks to onClick. setupExpressionPager then builds four grid pages from generated emoticon
 * names. Tapping a cell calls insertExpression, which either appends the smiley text looked up by
 * reflection on Reflect2SmileUtils or deletes the emoticon token or character before the cursor.
 * The two emoticon buttons swap visibility so that only one shows, reflecting whether the panel is
 * open.
 */
package com.cn.melritia.dialog.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.adapter.ExpressionAdapter;
import com.cn.melritia.adapter.ExpressionPagerAdapter;
import com.cn.melritia.util.Reflect2SmileUtils;
import com.cn.melritia.widget.ExpandGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class DialogIMBase extends DialogBase {
    public EditText messageInput;
    public ViewPager expressionPager;
    public LinearLayout faceContainer;
    public InputMethodManager inputMethodManager;
    /**
     * 表情标题
     **/
    public List<String> expressionNames;

    public View moreLayout;
    public ImageView emoticonNormalButton, emoticonCheckedButton;

    /**
     * insertExpression refuses to append once the text is longer than this minus 6. With 40, that
     * limit is 34 characters.
     */
    public int maxInputLength = 40;

    public void setupExpressionPager() {
        // Builds 75 names, ee_gif_1 to ee_gif_75. Pages one to three take 20 each and page four
        // takes the remaining 15; each page also gets a delete cell, giving 21, 21, 21 and 16
        // cells.
        expressionNames = generateEmoticonNames(75);
        List<View> pages = new ArrayList();
        View pageOne = createExpressionPage(1);
        View pageTwo = createExpressionPage(2);
        View pageThree = createExpressionPage(3);
        View pageFour = createExpressionPage(4);
        pages.add(pageOne);
        pages.add(pageTwo);
        pages.add(pageThree);
        pages.add(pageFour);
        expressionPager.setAdapter(new ExpressionPagerAdapter(pages));
    }


    /**
     * Pages 1 to 3 take fixed slices of 20, and any other number takes everything from index 60
     * on. expressionNames must hold at least 60 names, or subList throws.
     */
    private View createExpressionPage(int page) {
        View expressionPageLayout = View.inflate(getContext(), R.layout.expression_gridview, null);
        ExpandGridView gridview = (ExpandGridView) expressionPageLayout
                .findViewById(R.id.gridview);

        List<String> subList = new ArrayList();
        if (page == 1) {
            // 第一页
            subList.addAll(expressionNames.subList(0, 20));
        } else if (page == 2) {
            subList.addAll(expressionNames.subList(20, 40));
        } else if (page == 3) {
            subList.addAll(expressionNames.subList(40, 60));
        } else {
            subList.addAll(expressionNames.subList(60, expressionNames.size()));
        }
        // The delete cell always goes last, and insertExpression recognises it by this exact name.
        subList.add("delete_expression");
        final ExpressionAdapter gridAdapter = new ExpressionAdapter(getContext(), 1, subList);
        gridview.setAdapter(gridAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String filename = gridAdapter.getItem(position);
                insertExpression(filename);
            }

        });
        return expressionPageLayout;
    }

    /**
     * 生成表情名称列表
     */
    public List<String> generateEmoticonNames(int index) {
        // Builds the names 1 to index inclusive; an index of 0 or less gives an empty list.
        List result = new ArrayList();
        for (int i = 1; i <= index; i++) {
            result.add("ee_gif_" + i);
        }
        return result;
    }

    public void initChatViews() {
        inputMethodManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard hidden when the dialog window opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        messageInput = (EditText) findViewById(R.id.chat_et_sendmessage);
        // The pager id comes from a different R class than the other views.
        expressionPager = (ViewPager) findViewById(com.jj.shows.R.id.pager);
        moreLayout = findViewById(R.id.chat_ll_all_more);
        faceContainer = (LinearLayout) findViewById(R.id.chat_ll_face_container);
        emoticonNormalButton = (ImageView) findViewById(R.id.chat_iv_emoticons_normal);
        emoticonCheckedButton = (ImageView) findViewById(R.id.chat_iv_emoticons_checked);
        // Both toggle buttons send their clicks to this dialog's onClick, which decides from the
        // view id whether to open or close the panel.
        emoticonNormalButton.setOnClickListener(this);
        emoticonCheckedButton.setOnClickListener(this);

        emoticonNormalButton.setVisibility(View.VISIBLE);
        emoticonCheckedButton.setVisibility(View.INVISIBLE);

    }

    public void showEmoticonPanel() {
        try {
            moreLayout.setVisibility(View.VISIBLE);
            emoticonNormalButton.setVisibility(View.INVISIBLE);
            emoticonCheckedButton.setVisibility(View.VISIBLE);
            faceContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.chat_iv_emoticons_checked:
                hideEmoticonPanel();
                break;
            case R.id.chat_iv_emoticons_normal:
                showEmoticonPanel();
                // Opening the panel also hides the keyboard, so the two do not overlap.
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    /**
     * A cell name other than the delete cell is used as the name of a public static field on
     * Reflect2SmileUtils, and that field's value is turned into the smiley text. A missing field
     * throws and the exception is caught, so nothing is inserted.
     */
    public void insertExpression(String filename) {
        try {
            String deleteExpression = "delete_expression";
            Field field;
            if (!deleteExpression.equals(filename)) {
                field = Class.forName(
                        "com.cn.melritia.util.Reflect2SmileUtils")
                        .getField(filename);
                // The field lookup happens before this check, so an unknown name fails even when
                // the text is full. For example, at 35 characters nothing is appended.
                if (messageInput.getText().length() > (maxInputLength - 6)) {
                    return;
                }
                messageInput.append(Reflect2SmileUtils.getSmiledText(
                        getContext(), (String) field.get(null)));

            } else {
                if (!TextUtils.isEmpty(messageInput.getText())) {

                    // Only the text before the cursor is examined. For example, with "ab[xy" and
                    // the cursor at 5, the last "[" is at 2 and "[xy" is tested as a key; if it is
                    // a key the whole token is removed, and otherwise only "y" is.
                    int selectionStart = messageInput.getSelectionStart();// 获取光标的位置
                    // With the cursor at position 0 there is nothing before it, so nothing is
                    // deleted.
                    if (selectionStart > 0) {
                        String body = messageInput.getText().toString()
                                .substring(0, selectionStart);
                        int i = body.lastIndexOf("[");// 获取最后一个表情的位置
                        if (i != -1) {
                            CharSequence cs = body.substring(i, selectionStart);
                            if (Reflect2SmileUtils.containsKey(cs.toString())) {
                                messageInput.getEditableText().delete(i,
                                        selectionStart);
                            } else {
                                messageInput.getEditableText().delete(
                                        selectionStart - 1, selectionStart);
                            }
                        } else {
                            messageInput.getEditableText().delete(
                                    selectionStart - 1, selectionStart);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        try {
            // The check compares against SOFT_INPUT_STATE_HIDDEN only, which differs from the
            // ALWAYS_HIDDEN mode set in initChatViews, so the hide request still goes through. It
            // needs a focused view for its window token.
            if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                if (getCurrentFocus() != null)
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    /**
     * Reverses showEmoticonPanel, using GONE for the panels so they take up no space.
     */
    public void hideEmoticonPanel() {
        try {
            moreLayout.setVisibility(View.GONE);
            emoticonNormalButton.setVisibility(View.VISIBLE);
            emoticonCheckedButton.setVisibility(View.INVISIBLE);
            faceContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    public DialogIMBase(Context context, int theme) {
        super(context, theme);
    }
}
