/*
 * Runs a questionnaire screen over the question list passed in the launching intent. Each row
 * shows either a free-text field (type 2) or a list of options: single choice for type 0 and
 * multiple choice otherwise. Option clicks and the shared text panel change the same
 * QuestionnaireVo objects that isAllAnswered later checks and submit sends. The text panel opens
 * with the keyboard and closes when the keyboard hides. After the server accepts the answers, a
 * reward dialog appears, and closing it finishes the screen with an isUpdate result.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.SoftKeyBoardListener;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.dialog.QuestionnaireResultDialog;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.OptionVo;
import com.cn.melritia.entity.QuestionnaireVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.RewardVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.custom.view.YNoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：调查问卷
 */
public class QuestionnaireActivity extends YActivity{
    /**
     * Shared by the row adapter, the option click handlers, the text panel, isAllAnswered and
     * submit, which all read or change these same objects.
     */
    private List<QuestionnaireVo> questionnaires;
    private RecyclerViewAdapter<QuestionnaireVo> adapter;
    /**
     * Option adapters cached by question id, so a row that is bound again reuses its adapter and
     * keeps its selection state instead of building a new one.
     */
    private SparseArray<YCommonAdapter<OptionVo>> optionAdapters = new SparseArray<>();
    private EditText inputEditText;
    private RelativeLayout inputLayout;
    /**
     * The text question whose answer the shared input panel is editing. It is set when a text row
     * is tapped and read when confirm is pressed.
     */
    private QuestionnaireVo currentQuestionnaire;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        initSystemBar();

        // A missing extra becomes an empty list. Then no rows show, and isAllAnswered returns
        // true, so submit would send an empty list.
        questionnaires = getIntent().getParcelableArrayListExtra("questionnaireList");
        if (questionnaires == null) {
            questionnaires = new ArrayList<QuestionnaireVo>();
        }
        // Must run after questionnaires is assigned, because the row adapter is built on that
        // list.
        initViews();
        initTitleBar();

        //监听键盘变化
        registerKeyboardListener();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setImageBitmap(getResBitmap(R.drawable.questionnaire_answer_bg));

        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(this);

        inputLayout = (RelativeLayout)findViewById(R.id.questionnaire_input_layout);
        inputEditText = (EditText)findViewById(R.id.questionnaire_input);
        // On every text change the cursor is set again through moveCursorToEnd.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                moveCursorToEnd(inputEditText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(com.jj.shows.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is kept in a field so the confirm handler can refresh the rows after a text
        // answer changes.
        recyclerView.setAdapter(adapter = new RecyclerViewAdapter<QuestionnaireVo>(this, R.layout.rv_item_questionnaire, questionnaires) {
            @Override
            public void convert(RecyclerViewHolder holder, final QuestionnaireVo questionnaire) {

                holder.setText(R.id.questionnaire_item_title, questionnaire.getTitle());
                final YNoScrollListView listView = holder.getView(R.id.questionnaire_item_listView);
                final int type = questionnaire.getType();
                // Type 2 is a free-text question. Every other type shows the option list, and the
                // click handler below treats type 0 as single choice and any other as multiple
                // choice.
                if (type == 2) {
                    //显示输入框
                    holder.getView(R.id.questionnaire_item_input).setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                    EditText inputView = holder.getView(R.id.questionnaire_item_input);
                    // The row field only displays the stored answer. Tapping it opens the shared
                    // panel with that answer, and the text is written back on confirm.
                    inputView.setText(questionnaire.getAnswer());
                    inputView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentQuestionnaire = questionnaire;
                            showInputBox(currentQuestionnaire.getAnswer());
                        }
                    });
                } else {
                    holder.getView(R.id.questionnaire_item_input).setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    // Reattaching the cached adapter keeps each option's select flag visible when
                    // the row is bound again.
                    if (optionAdapters.get(questionnaire.getId()) != null) {
                        listView.setAdapter(optionAdapters.get(questionnaire.getId()));
                    } else {
                        final YCommonAdapter<OptionVo> optionAdapter = new YCommonAdapter<OptionVo>
                                (QuestionnaireActivity.this, questionnaire.getOptionVoList(),
                                 R.layout.rv_item_option) {
                            @Override
                            public void convert(YViewHolder viewHolder, final OptionVo optionVo) {
                                if (optionVo.isSelect()) {
                                    viewHolder.setImageResource(R.id.questionnaire_item_answer_radio, R.drawable.select_icon_down);
                                } else {
                                    viewHolder.setImageResource(R.id.questionnaire_item_answer_radio, R.drawable.select_icon_up);
                                }
                                viewHolder.setText(R.id.questionnaire_item_answer_name, optionVo.getContent());
                                viewHolder.getView(R.id.questionnaire_item_answer_name).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // type and questionnaire are the values captured when this
                                        // adapter was first created. Example for single choice:
                                        // options A, B, C with B selected; tapping C clears all
                                        // three, then sets C, leaving only C selected.
                                        if (type == 0) {
                                            //单选, 其他全部置为非选择状态
                                            for (OptionVo vo : questionnaire.getOptionVoList()) {
                                                vo.setSelect(false);
                                            }
                                            optionVo.setSelect(true);
                                        } else {
                                            //多选, 现状取反
                                            optionVo.setSelect(!optionVo.isSelect());
                                        }

                                        // The refresh goes through the cache, which by this point
                                        // holds this question's adapter.
                                        optionAdapters.get(questionnaire.getId()).notifyDataSetChanged();
                                    }
                                });
                            }
                        };

                        listView.setAdapter(optionAdapter);
                        // Stored under the question id. Two questions with the same id would share
                        // one cached adapter.
                        optionAdapters.put(questionnaire.getId(), optionAdapter);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        // Confirm expects currentQuestionnaire to have been set by tapping a text row first.
        if (id == com.jj.shows.R.id.confirm) {
            //隐藏
            hideSoftInput();
            String val = inputEditText.getText().toString();
            currentQuestionnaire.setAnswer(val);
            // A full refresh lets the tapped row's field show the new answer.
            adapter.notifyDataSetChanged();
        } else if (id == R.id.submit) {
            submit();
        }
    }

    /**
     * 键盘监听
     */
    private void registerKeyboardListener() {
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                YLogUtil.logE("键盘显示 高度", height);
            }

            @Override
            public void keyBoardHide(int height) {
                YLogUtil.logE("键盘隐藏 高度", height);
                // Hiding the keyboard hides the input panel too, whether it closes through
                // confirm's hideSoftInput or some other way.
                inputLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示输入框
     */
    private void showInputBox(String answer) {
        try {
            inputLayout.setVisibility(View.VISIBLE);
            inputEditText.requestFocus();
            // The panel opens with the question's saved answer, so editing continues from the
            // stored text.
            inputEditText.setText(answer);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if(imm == null){
                // Without an input manager the panel is already visible but no keyboard is
                // requested.
                return;
            }
            imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
        }catch (Exception e){
            YLogUtil.logE(e.getMessage());
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if(imm == null){
                return;
            }
            // toggleSoftInput flips the current keyboard state. It is called from confirm while
            // the panel's keyboard is showing, so here it hides the keyboard.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){
            YLogUtil.logE(e.getMessage());
        }
    }

    /**
     * 光标定位到文本末尾
     */
    private void moveCursorToEnd(EditText editText) {
        Editable editable = editText.getText();
        // Setting a single position collapses any range selection to a caret at its end.
        int position = Selection.getSelectionEnd(editable); //光标当前位置
        Selection.setSelection(editable, position);
    }

    /**
     * 判断问卷是否回答完毕
     * @return true 是; false 否
     */
    private boolean isAllAnswered() {
        // Text questions are skipped, so only choice questions can block submission. Each of them
        // needs at least one selected option.
        for (QuestionnaireVo vo : questionnaires) {
            if (2 == vo.getType()) {
                continue;
            }

            boolean result = false;
            // An empty option list makes the inner loop run zero times, so that question counts as
            // answered.
            int len = vo.getOptionVoList().size();
            for (int i = 0; i < len; i++) {
                if (vo.getOptionVoList().get(i).isSelect()) {
                    result = true;
                    break;
                }

                // Example: for options [false, false], i = 1 is the last index and still
                // unselected, so the method returns false. For [false, true], the break at i = 1
                // skips this check.
                if (result == false && i == len - 1) {
                    //如果最后 result依然是false，那么这道题没有选项被选中
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 提交问卷到后台
     */
    private void submit() {
        //1, 判断问卷是否全部已回答
        if (!isAllAnswered()) {
            // An incomplete questionnaire stops here, before any progress indicator or network
            // call.
            showToast(R.string.questionnaire_submit_fail);
            return;
        }

        //2,将数据返回到后台
        showProgress(true);
        String usrId = MelritiaApplication.getInstance().getUid();
        String imei = Utils.getImei(this);
        MelriTiaManager.getInstance().submitQuestionnaire(this, usrId, imei, questionnaires, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... result) {
                try {
                    showProgress(false);

                    // The same response JSON is parsed twice: as Result for status and decr, and
                    // as RewardVo for the reward dialog.
                    Result response = JsonUtil.parseJSonObject(Result.class, (String)result[0]);
                    final RewardVo rewardVo = JsonUtil.parseJSonObject(RewardVo.class, (String)result[0]);
                    // With an unparsable response the progress indicator is already hidden, and
                    // nothing else happens.
                    if (null == response) {
                        return;
                    }

                    // Status 0 means the server accepted the answers. Any other status shows the
                    // server's decr text.
                    if (response.status == 0) {
                        //提交成功
                        Utils.sendGetUserInfoBroadcast(QuestionnaireActivity.this, "QuestionnaireActivity");

                        //弹出领取奖励的dialog
                        new QuestionnaireResultDialog(QuestionnaireActivity.this, R.style.Theme_dialog, rewardVo) {
                            @Override
                            public void dismiss() {
                                super.dismiss();

                                finishWithUpdate();
                            }
                        }.show();
                    } else {
                        showMsgToast(response.decr);
                    }
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }

    /**
     * 提交成功, 退出问卷调查
     */
    private void finishWithUpdate(){
        Intent intent = new Intent();
        intent.putExtra("isUpdate", true);
        // QuestionnaireTipActivity reads only the isUpdate extra, not the result code, to decide
        // whether to close itself.
        setResult(0, intent);

        finishPage();
    }
}
