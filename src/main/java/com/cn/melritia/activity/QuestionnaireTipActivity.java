/*
 * Shows a prompt screen whose confirm button fetches the questionnaire list for the current user
 * and opens QuestionnaireActivity with it. The request uses the user id, the device IMEI and a
 * user type stored in shared preferences. The confirm button stays disabled while the request is
 * in flight. When the questionnaire screen returns isUpdate set to true, this screen finishes as
 * well, so a completed questionnaire closes both screens.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.QuestionnaireVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.SharePreferenceBaseInfoUtils;
import com.cn.melritia.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：问卷提醒
 */
public class QuestionnaireTipActivity extends YActivity{
    private TextView confirmButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_tip);
        initSystemBar();

        initViews();
        initTitleBar();
    }

    @Override
    protected void initViews() {
        super.initViews();

        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setImageBitmap(getResBitmap(R.drawable.questionnaire_tip_bg));

        confirmButton = (TextView)findViewById(com.jj.shows.R.id.confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == com.jj.shows.R.id.confirm) {
            loadQuestionnaire();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A null result intent, for example after the user backs out, counts as not updated,
            // and this screen stays open.
            boolean isUpdate = data != null && data.getBooleanExtra("isUpdate", false);
            if (isUpdate) {
                finishPage();
            }
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    /**
     * 打开问卷调查列表
     */
    private void openQuestionnaire(List<QuestionnaireVo> questionnaireVoList) {
        Intent intent = new Intent(QuestionnaireTipActivity.this, QuestionnaireActivity.class);
        // The cast needs the parsed list to be an ArrayList at runtime. The extra key must match
        // the one QuestionnaireActivity reads.
        intent.putParcelableArrayListExtra("questionnaireList", (ArrayList<QuestionnaireVo>)questionnaireVoList);
        // The outcome comes back through onActivityResult, which checks only the isUpdate extra.
        startActivityForResult(intent, 0);
    }

    /**
     * 加载问卷调查
     */
    private void loadQuestionnaire() {
        // Disabling the button stops repeated taps from starting parallel loads. Both callbacks
        // enable it again.
        confirmButton.setEnabled(false);
        showProgress(true);
        String usrId = MelritiaApplication.getInstance().getUid();
        String imei = Utils.getImei(this);
        // The stored questionnaire user type is sent with the request.
        int userType = SharePreferenceBaseInfoUtils.getIntValue(this, "questionnaireUserType");
        MelriTiaManager.getInstance().getQuestionnaireList(this, usrId, imei, userType, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... result) {
                try {
                    confirmButton.setEnabled(true);
                    showProgress(false);

                    Result response = JsonUtil.parseJSonObject(Result.class, (String)result[0]);
                    // The questions come from the "list" field of the same response that holds
                    // status and decr.
                    List<JsonParseInterface> questionnaireVoList = JsonUtil.parseJSonList(
                                  QuestionnaireVo.class, (String)result[0], "list");
                    if (null == response) {
                        return;
                    }

                    if (response.status == 0) {
                        // With status 0 but no parsable list, no screen opens and no message is
                        // shown.
                        if (questionnaireVoList != null) {
                            openQuestionnaire((List) questionnaireVoList);
                        }
                    } else {
                        showMsgToast(response.decr);
                    }
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                try {
                    showProgress(false);
                    confirmButton.setEnabled(true);
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
            }
        });
    }
}
