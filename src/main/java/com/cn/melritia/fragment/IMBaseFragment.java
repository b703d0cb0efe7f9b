/*
 * Provides a base for chat screens: a message box capped at maxMessageLength, a smiley panel with
 * three FaceFragment tabs, and keyboard hiding. Subclasses call initFaceViews and initFaceTabs
 * with their inflated view before using showFacePanel, hideFacePanel or switchFaceTab, because
 * those read the views and arrays set there. Typed text goes through a TextWatcher that truncates
 * overflow and re-renders smiley spans, and otherwise reports the length through the overridable
 * onTextLengthChanged. insertSmile adds or deletes whole smiley codes at the cursor.
 */
package com.cn.melritia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melritia.custom.YStatedFragmentV4;
import com.cn.melritia.util.Reflect2SmileUtils;
import com.jj.shows.R;

import java.lang.reflect.Field;

public class IMBaseFragment extends YStatedFragmentV4 implements View.OnClickListener{
    /**
     * Public so subclasses can change it. It sets both the truncation limit in the watcher and the
     * threshold of maxMessageLength - 6 in insertSmile.
     */
    public int maxMessageLength = 40;
    public EditText messageInput;
    private InputMethodManager inputMethodManager;
    private View moreContainer;
    private LinearLayout faceContainer;
    private ImageView emoticonsNormalIcon;//表情图片
    private ImageView emoticonsCheckedIcon;//按下表情图片
    /**
     * Index 0 to 2 into faceFragments and faceTypeTabs. Any other value passed to switchFaceTab
     * throws ArrayIndexOutOfBoundsException.
     */
    private int currentFaceType;
    private Fragment[] faceFragments;
    /**
     * Tab 0 starts selected, matching the child added in initFaceTabs.
     */
    private int selectedTab=0;
    private TextView[] faceTypeTabs;


    public void initFaceViews(View view){
        moreContainer = view.findViewById(R.id.chat_ll_all_more);
        faceContainer = (LinearLayout) view.findViewById(R.id.chat_ll_face_container);
        emoticonsNormalIcon = (ImageView) view.findViewById(R.id.chat_iv_emoticons_normal);//表情图片
        emoticonsCheckedIcon = (ImageView) view.findViewById(R.id.chat_iv_emoticons_checked);//按下表情图片
        emoticonsNormalIcon.setVisibility(View.VISIBLE);
        emoticonsCheckedIcon.setVisibility(View.INVISIBLE);
        emoticonsNormalIcon.setOnClickListener(this);
        emoticonsCheckedIcon.setOnClickListener(this);
        messageInput = (EditText) view.findViewById(R.id.chat_et_sendmessage);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editTextContent = messageInput.getText();
                int length = editTextContent.length();
                // Truncating calls setText, which fires this callback again, but the text is then
                // within the limit and takes the else branch. Example: with a limit of 40, pasting
                // up to 45 characters with the cursor at 45 keeps 40 characters and puts the
                // cursor at 40.
                if(length > maxMessageLength) {
                    int selEndIndex = Selection.getSelectionEnd(editTextContent);
                    String newStr = editTextContent.toString().substring(0, maxMessageLength);
                    // The plain substring loses the smiley spans, so they are rebuilt before the
                    // text is set back.
                    Spannable spanStr = Reflect2SmileUtils.getSmiledText(getActivity(), newStr);
                    messageInput.setText(spanStr, TextView.BufferType.SPANNABLE);
                    // 新字符串的长度
                    Editable newEditable = messageInput.getText();
                    int newLen = newEditable.length();
                    // Keeps the old cursor position when it is still inside the shorter text;
                    // otherwise clamps it to the end.
                    if(selEndIndex > newLen) {
                        selEndIndex = newEditable.length();
                    }
                    // 设置新光标所在的位置
                    Selection.setSelection(newEditable, selEndIndex);
                }else{
                    onTextLengthChanged(length);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /** 点击表情选择后,插入到输入框 */
    public void insertSmile(String content){
        try{
            // Compares by reference, so only the exact literal instance counts as delete; any
            // other string is looked up as a public static field name on Reflect2SmileUtils.
            if(content != "delete_expression"){ // 若不是删除表情按钮
                Class<Reflect2SmileUtils> clazz= Reflect2SmileUtils.class;
                Field field=clazz.getField(content);
                // Appends only while the text is at most 34 characters with the default limit,
                // leaving room for a code. Beyond that, the tap is ignored silently.
                if(messageInput.getText().length() <= (maxMessageLength-6)){
                    messageInput.append(Reflect2SmileUtils.getSmiledText(getActivity(), (String)field.get(null)));
                }
            }else{
                // Deletion works backwards from the cursor. If the text between the last "[" and
                // the cursor is a known smiley key, the whole code is removed; otherwise one
                // character goes. Example: "ab[xy" with the cursor at 5 gives the target "[xy",
                // which, if it is not a key, loses only "y".
                if(!TextUtils.isEmpty(messageInput.getText())){
                    int selectionStart= messageInput.getSelectionStart();
                    if (selectionStart>0) {
                        String body = messageInput.getText().toString().substring(0, selectionStart);
                        final int lastLeftBracketIndex = body.lastIndexOf("[");
                        if(lastLeftBracketIndex != -1){
                            String target = body.substring(lastLeftBracketIndex, selectionStart).toString();
                            if(Reflect2SmileUtils.containsKey(target)){
                                messageInput.getEditableText().delete(lastLeftBracketIndex, selectionStart);
                            }else{
                                messageInput.getEditableText().delete(selectionStart - 1, selectionStart);
                            }
                        }else{
                            messageInput.getEditableText().delete(selectionStart - 1, selectionStart);
                        }
                    }
                }
            }
        }catch (Exception e){
        }
    }

    public void onTextLengthChanged(int textLength) {
    }

    /**
     * Hides the previous child and adds the requested one into main_content the first time it is
     * chosen, then shows it. The tab selection states are updated even when the same tab is tapped
     * again. The transaction uses commitAllowingStateLoss, so it does not throw after the state
     * has been saved.
     */
    public void switchFaceTab(int facetype){
        currentFaceType=facetype;
        if(selectedTab != currentFaceType){
            FragmentTransaction ft=getChildFragmentManager().beginTransaction();
            ft.hide(faceFragments[selectedTab]);
            if(!faceFragments[currentFaceType].isAdded()){
                ft.add(R.id.main_content, faceFragments[currentFaceType]);
            }
            ft.show(faceFragments[currentFaceType]).commitAllowingStateLoss();
        }
        faceTypeTabs[selectedTab].setSelected(false);
        faceTypeTabs[currentFaceType].setSelected(true);
        selectedTab=currentFaceType;
    }

    public void initFaceTabs(View view){
        // The three children are created up front, but only child 0 is added here. The others are
        // added lazily by switchFaceTab.
        faceFragments=new Fragment[3];
        faceFragments[0]= FaceFragment.newInstance(0);
        faceFragments[1]= FaceFragment.newInstance(1);
        faceFragments[2]= FaceFragment.newInstance(2);

        FragmentTransaction fragmentTransaction=getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.main_content, faceFragments[0]).show(faceFragments[0]).commitAllowingStateLoss();

        faceTypeTabs=new TextView[3];
        faceTypeTabs[0] =(TextView)view.findViewById(R.id.live_face_type_default);
        faceTypeTabs[1] =(TextView)view.findViewById(R.id.live_face_type_game);
        faceTypeTabs[2] =(TextView)view.findViewById(R.id.live_face_type_privilege);
        faceTypeTabs[0].setSelected(true);
        faceTypeTabs[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentFaceType=0;
                switchFaceTab(currentFaceType);
            }
        });
        faceTypeTabs[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentFaceType=1;
                switchFaceTab(currentFaceType);
            }
        });
        faceTypeTabs[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentFaceType=2;
                switchFaceTab(currentFaceType);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager= (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Applies to the whole host window, so the keyboard stays hidden when the activity opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void hideFacePanel(){
        moreContainer.setVisibility(View.GONE);
        emoticonsNormalIcon.setVisibility(View.VISIBLE);
        emoticonsCheckedIcon.setVisibility(View.INVISIBLE);
        faceContainer.setVisibility(View.GONE);
    }

    public void showFacePanel(){
        moreContainer.setVisibility(View.VISIBLE);
        emoticonsNormalIcon.setVisibility(View.INVISIBLE);
        emoticonsCheckedIcon.setVisibility(View.VISIBLE);
        faceContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Skips the call when the window's mode is exactly SOFT_INPUT_STATE_HIDDEN. A focused view is
     * needed to supply the window token, so with nothing focused nothing happens.
     */
    public void hideKeyboard() {
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // 隐藏软键盘
            if (getActivity().getCurrentFocus() != null){
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


}
