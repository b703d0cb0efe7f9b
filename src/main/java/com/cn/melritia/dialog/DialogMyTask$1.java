package com.cn.melritia.dialog;

import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.entity.MyTaskVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;

/**
 * Task row adapter. The button image follows the task status, and a click goes to handleTaskClick.
 */
class DialogMyTask$1 extends RecyclerViewAdapter<MyTaskVo> {
    DialogMyTask outer;

    @Override
    public void convert(RecyclerViewHolder holder, MyTaskVo info) {
        ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(R.id.iv_my_task_item_prize_avatar),
                info.getIcon());
        holder.setText(R.id.iv_my_task_item_task_name, info.getTitle());
        holder.setText(R.id.tv_my_task_prize_explain, info.getContent());
        // The prize is passed as text into the string resource: a prize of 30 fills in "30".
        holder.setText(R.id.tv_my_task_prize_diamond_num, String.format(outer.getContext().getString(R.string.my_task_item_prize_num), String.valueOf(info.getPrize())));
        switch (info.getStatus()) {
            //未完成
            case 0:
                holder.setImageBitmap(R.id.tv_my_task_prize_btn, R.drawable.icon_my_task_dialog_unfinish);
                break;
            //已完成，可领奖
            case 1:
                holder.setImageBitmap(R.id.tv_my_task_prize_btn, R.drawable.icon_my_task_dialog_complete);
                break;
            //全部完成
            case 2:
                holder.setImageBitmap(R.id.tv_my_task_prize_btn, R.drawable.icon_my_task_dialog_finish);
                break;
            // Any status outside 0 to 2 falls back to the unfinished image.
            default:
                holder.setImageBitmap(R.id.tv_my_task_prize_btn, R.drawable.icon_my_task_dialog_unfinish);
                break;
        }
        // The listener is set again on every bind, so a recycled row acts on the task it currently
        // shows.
        holder.getView(R.id.tv_my_task_prize_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outer.handleTaskClick(info);
            }
        });
    }

    protected DialogMyTask$1() {
        super(null, 0, null);
    }
}
