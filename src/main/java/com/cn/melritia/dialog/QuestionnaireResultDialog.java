/*
 * Shows the outcome of a questionnaire in a centered dialog: the reward's explanation text, or a
 * default prompt when no reward is given. The confirm button closes it.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.RewardVo;

public class QuestionnaireResultDialog extends DialogBase {
    private RewardVo reward;

    public QuestionnaireResultDialog(Context context, int theme, RewardVo reward) {
        super(context, theme);
        this.reward = reward;
        // Width is the first value of the screen resolution pair minus 150, e.g. 1080 gives 930.
        int width = ScreenResolution.getResolution(context).first.intValue() - 150;
        this.setupWindow(R.layout.dialog_questionnaire_result, Gravity.CENTER, width);
        initViews();
    }

    private void initViews() {
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.textView);
        textView.setText(reward == null ? getContext().getString(R.string.questionnaire_result_prompt) :
                reward.getExplain());
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the dialog always closes.
        super.onClick(v);
        dismiss();
    }
}
