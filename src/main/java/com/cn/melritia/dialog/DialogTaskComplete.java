/*
 * Shows a completed task's reward. The task icon is loaded from its URL, and the prize goes into
 * the gold-amount string, which is styled with an orange colour. The close view dismisses the
 * dialog. The taskVo passed in is dereferenced during construction, so it must not be null.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.MyTaskVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SpannableUtils;

public class DialogTaskComplete
        extends DialogBase
{
    private MyTaskVo taskVo;

    public DialogTaskComplete(Context context, int themeId, MyTaskVo taskVo)
    {
        super(context, themeId);
        this.taskVo = taskVo;
        setWidthFromScreen(context, R.layout.dialog_task_complete, 17);
        initViews();
    }

    private void initViews()
    {
        ImageView taskIcon = (ImageView)findViewById(R.id.me_task_result_icon);
        ImageLoaderUtilsKt.setImageUrl(taskIcon, this.taskVo.getIcon());
        TextView taskPrize = (TextView)findViewById(R.id.me_task_result_num);
        // The prize is passed as a String, so the format placeholder must accept a string. The
        // formatted text and colour "#ff8a00" are then handed to SpannableUtils.styleFromIndexTwo.
        taskPrize.setText(SpannableUtils.styleFromIndexTwo(String.format(getContext().getString(R.string.my_task_complete_gold), new Object[] {String.valueOf(this.taskVo.getPrize())}), "#ff8a00"));
        findViewById(com.jj.shows.R.id.close).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The outer-instance reference is needed because plain dismiss() here would
                // resolve against the anonymous listener.
                DialogTaskComplete.this.dismiss();
            }
        });
    }
}
