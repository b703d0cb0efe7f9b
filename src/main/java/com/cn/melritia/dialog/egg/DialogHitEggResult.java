/*
 * Dialog that shows egg-hit results as a grid with one cell per result, each cell holding the
 * result's image and its count. The constructor stores the list, sets the layout and width, and
 * only then builds the grid. That order matters because the grid lookup needs the inflated layout.
 */
package com.cn.melritia.dialog.egg;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.HitEggResultVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DialogHitEggResult extends DialogBase {

    private List<HitEggResultVo> eggResults;

    public DialogHitEggResult(Context context, int themeResId, List<HitEggResultVo> eggResults) {
        super(context, themeResId);
        this.eggResults = eggResults;
        // A null list becomes an empty one, so the adapter shows an empty grid instead of
        // receiving null.
        if (this.eggResults == null)
            this.eggResults = new ArrayList<>();

        // This must run before setupGrid, because findViewById there returns views only after this
        // layout is set.
        setWidthFromScreen(context, R.layout.dialog_hit_egg_result, Gravity.CENTER);
        setupGrid(context);
    }

    private void setupGrid(Context context) {
        GridView gv = (GridView) findViewById(R.id.hit_egg_result_gv);
        gv.setAdapter(new YCommonAdapter<HitEggResultVo>(context, eggResults, R.layout.gv_item_hit_egg_result) {
            @Override
            public void convert(YViewHolder holder, HitEggResultVo item) {
                // The fixed background is set first, so each cell has a backdrop while the image
                // at item.getUrl() loads on top of it.
                holder.setBGResource(R.id.hit_egg_gv_item_image, R.drawable.luckypanel_bg4);
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(
                        (ImageView) holder.getView(R.id.hit_egg_gv_item_image), item.getUrl());
                // The count is an int turned into text, so a count of 3 shows as "3".
                holder.setText(R.id.hit_egg_gv_item_num, String.valueOf(item.getCount()));
            }
        });
    }

}
