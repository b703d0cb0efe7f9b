/*
 * Shows a centered dialog that reports how a team join request turned out. setHintType picks the
 * title and message strings for status 1, 2 or 3, and the confirm button only dismisses the
 * dialog. The constructor only inflates the layout and wires the button, so the caller has to call
 * setHintType before show. The dialog can be shown again, and each call overwrites both texts.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

/**
 * Class:申请状态信息提示
 */
public class DialogCoquettishApplyHint extends DialogBase {

    //标题
    private TextView titleView;

    //信息
    private TextView messageView;

    //确认
    private TextView confirmView;


    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public DialogCoquettishApplyHint(Context context, int Theme) {
        super(context, Theme);
        // Inflates the layout before initViews, because every findViewById there needs the content
        // view in place.
        setWidthWithMargin(context, R.layout.dialog_coquettish_apply_hint, Gravity.CENTER);
        initViews();
    }

    /*初始化数据*/
    private void initViews() {
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        confirmView = findViewById(com.jj.shows.R.id.confirm);

        RelativeLayout lLayout = findViewById(R.id.lLayout);
        lLayout.setBackgroundResource(R.drawable.dialog_circular_bg);

        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * 设置提示类型
     */
    public void setHintType(int status) {
        // Any other status leaves both texts as they were, so a dialog that is shown again keeps
        // its previous hint.
        switch (status) {
            //申请成功
            case 1:
                titleView.setText(getContext().getString(R.string.coquettishTeam_apply_success_hint_title));
                messageView.setText(getContext().getString(R.string.coquettishTeam_apply_success_hint_message));
                break;
            //重复申请
            case 2:
                titleView.setText(getContext().getString(R.string.coquettishTeam_apply_repeat_hint_title));
                messageView.setText(getContext().getString(R.string.coquettishTeam_apply_success_hint_message));
                break;
            //申请失败
            case 3:
                titleView.setText(getContext().getString(R.string.coquettishTeam_apply_fault_hint_title));
                messageView.setText(getContext().getString(R.string.coquettishTeam_apply_fault_hint_message));
                break;
            default:
                break;
        }
    }

}
