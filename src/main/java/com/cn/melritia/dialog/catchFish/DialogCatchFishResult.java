/*
 * Shows the prizes from one catch: exactly one prize appears in its own image-and-count layout,
 * and any other number appears in a three-column grid filled by the adapter. DialogCatchFish calls
 * setPrizes before each show, and the dialog can only be closed with its close button.
 */
package com.cn.melritia.dialog.catchFish;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.CatchFishGamePrizeVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YUnitUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogCatchFishResult extends DialogBase {
    private List<CatchFishGamePrizeVo> prizes;
    private RecyclerView prizeRecycler;
    private RecyclerViewAdapter<CatchFishGamePrizeVo> prizeAdapter;
    private RelativeLayout singleResultLayout;
    private ImageView singlePrizeImage;
    private TextView singlePrizeNum;

    public DialogCatchFishResult(Context context, int themeResId) {
        super(context, themeResId);
        // The size is fixed at 305 × 110 dp, converted to pixels for this context; touching
        // outside and back presses do not close it.
        setupWindowWithY(
                R.layout.dialog_catch_fish_result,
                81,
                YUnitUtil.dipToPx(getContext(), 305.0F),
                YUnitUtil.dipToPx(getContext(), 110.0F)
        );
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        prizes = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        ImageView bg = findViewById(com.jj.shows.R.id.background);
        bg.setImageBitmap(loadBitmap(R.drawable.bg_catch_fish_result));
        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);
        singleResultLayout = findViewById(R.id.layout_one_result);
        singlePrizeImage = findViewById(com.jj.shows.R.id.imageView);
        singlePrizeNum = findViewById(com.jj.shows.R.id.textView);
        prizeRecycler = findViewById(com.jj.shows.R.id.recyclerView);
        // Each grid cell shows a prize's count as text and loads its image from the prize image
        // URL.
        prizeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter starts with the empty list from the constructor; setPrizes later gives it
        // data through dataChange.
        prizeAdapter = new RecyclerViewAdapter<CatchFishGamePrizeVo>(getContext(), R.layout.layout_catch_fish_result_item, prizes) {
            @Override
            public void convert(RecyclerViewHolder holder, CatchFishGamePrizeVo vo) {
                holder.setText(com.jj.shows.R.id.textView, String.valueOf(vo.getNum()));
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(com.jj.shows.R.id.imageView), vo
                        .getPrizeImg());
            }
        };
        prizeRecycler.setAdapter(prizeAdapter);
    }

    public void setPrizes(List<CatchFishGamePrizeVo> prizes) {
        this.prizes = prizes;
        // The single-prize layout is used only when there is exactly one prize. An empty list
        // takes the grid branch and shows an empty grid.
        if (1 == prizes.size()) {
            singleResultLayout.setVisibility(View.VISIBLE);
            prizeRecycler.setVisibility(View.GONE);
            ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(singlePrizeImage, this.prizes.get(0).getPrizeImg());
            singlePrizeNum.setText(String.valueOf(this.prizes.get(0).getNum()));
        } else {
            singleResultLayout.setVisibility(View.GONE);
            prizeRecycler.setVisibility(View.VISIBLE);
            // The new list goes to the adapter on every call, because the field reassignment above
            // does not change the list the adapter already holds.
            prizeAdapter.dataChange(this.prizes);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (com.jj.shows.R.id.close == view.getId()) {
            dismiss();
        }
    }
}
