/*
 * Shows a new-user prize package built from the first entry of a prize list, over a bitmap
 * background. Confirming closes this dialog, logs a Umeng event and opens the rotary-table dialog.
 * The two dialogs are chained in that order.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.RedDiamondPrizeVo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DialogTaskPrizePackage
        extends DialogBase
{
    private List<RedDiamondPrizeVo> prizes;

    public DialogTaskPrizePackage(Context context, int themeId, List<RedDiamondPrizeVo> prizes)
    {
        super(context, themeId);
        this.prizes = prizes;
        setWidthFromScreen(context, R.layout.dialog_task_prize_package, 17);
        initViews();
    }

    private void initViews()
    {
        // Only the first prize is used. An empty list throws IndexOutOfBoundsException here, so
        // callers must pass at least one entry.
        RedDiamondPrizeVo prize = this.prizes.get(0);

        findViewById(com.jj.shows.R.id.ensure).setOnClickListener(this);
        TextView tv_task_package_hint = (TextView)findViewById(R.id.tv_task_package_hint);
        // The getNum() + getMsg() expression is filled into the hint string's single placeholder.
        tv_task_package_hint.setText(String.format(getContext().getString(R.string.new_user_task_package_hint), new Object[] {prize.getNum() + prize.getMsg()}));

        ImageView iv_task_package_bg = (ImageView)findViewById(R.id.iv_task_package_bg);
        iv_task_package_bg.setImageBitmap(loadBitmap(R.drawable.bg_task_prize_package));
    }

    public void onClick(View view)
    {
        super.onClick(view);
        if (view.getId() == com.jj.shows.R.id.ensure)
        {
            // Dismissing first means only the rotary table remains on screen once it is shown.
            dismiss();
            MobclickAgent.onEvent(getContext(), "my_task_rotary");
            // The next dialog always uses R.style.Theme_dialog, whatever theme this dialog was
            // given.
            new DialogRotaryTable(getContext(), R.style.Theme_dialog).show();
        }

    }
}
