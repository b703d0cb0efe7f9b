/*
 * Builds the layout once and binds a YCommonAdapter to its grid over a list that this dialog owns.
 * showResult refills that list and the title, so one instance can be shown again for each draw.
 * The adapter holds the same list object, which is why showResult changes its contents in place
 * rather than replacing it.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.TreasureVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 转盘抽奖结果: how many draws were made and the prizes won, as a grid of images with a count under
 * each; the dialog is kept and filled again for each draw.
 */
public class DialogRotaryTableResult extends DialogBase {

    /**
     * Passed to the adapter by reference, so the grid sees changes here only after
     * notifyDataSetChanged.
     */
    private final List<TreasureVo> prizes = new ArrayList<>();
    private final YCommonAdapter<TreasureVo> adapter;
    private final TextView titleText;

    public DialogRotaryTableResult(Context context, int theme) {
        super(context, theme);
        setWidthFromScreen(context, R.layout.layout_rotary_table_result, Gravity.CENTER);
        titleText = (TextView) findViewById(R.id.title);
        findViewById(R.id.close).setOnClickListener(this);
        // Each grid cell shows a prize image and the prize's count formatted into the
        // lucky_result_num string.
        adapter = new YCommonAdapter<TreasureVo>(context, prizes, R.layout.gv_item_lucky_panel_result2_dialog) {
            @Override
            public void convert(YViewHolder helper, TreasureVo item) {
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) helper.getView(R.id.luckyPanel_gv_item_image), item.getPrizeImage());
                // The count is turned into a String by concatenation, so the format string must
                // take it with %s.
                helper.setText(R.id.luckyPanel_gv_item_num, String.format(getContext().getString(R.string.lucky_result_num), item.getNumber() + ""));
            }
        };
        ((GridView) findViewById(R.id.luckyDialog_get_price_gv)).setAdapter(adapter);
    }

    public void showResult(int drawCount, List<TreasureVo> won) {
        // drawCount fills the title's format argument, for example 10 after ten draws.
        titleText.setText(getContext().getString(R.string.dialogs_rotary_table_result, drawCount));
        prizes.clear();
        // A null list leaves the grid empty instead of throwing.
        if (won != null) {
            prizes.addAll(won);
        }
        // Without this call the grid keeps showing the previous draw's cells.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.close) {
            dismiss();
        }
    }
}
