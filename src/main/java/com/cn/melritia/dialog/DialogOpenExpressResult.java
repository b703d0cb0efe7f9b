/*
 * Shows the prizes from one open in a centered three-column grid, each cell with a fixed
 * background, an image loaded from the prize URL and a formatted count. The parent dialog hands
 * over its list through setResultList before each show, and the adapter is rebound with it; the
 * close button dismisses.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.OpenExpressResultVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 拆快递结果弹窗
 */
public class DialogOpenExpressResult extends DialogBase {
    // views
    private ImageView closeButton;

    // data
    private RecyclerViewAdapter<OpenExpressResultVo> adapter;
    /**
     * Starts as an empty list so the adapter can be built in the constructor before any results
     * arrive.
     */
    private List<OpenExpressResultVo> resultList;

    public DialogOpenExpressResult(Context context, int defaultStyle) {
        super(context, defaultStyle);

        // The layout must be set before initViews looks up the close button, background and grid.
        setWidthFromScreen(context, R.layout.dialog_open_express_result, Gravity.CENTER);
        resultList = new ArrayList<>();

        initViews();

    }

    /**
     * 传递拆结果
     */
    public void setResultList(List<OpenExpressResultVo> list) {
        // Stores the caller's list reference, not a new list, and then rebinds the adapter with
        // it.
        resultList = list;
        adapter.dataChange(resultList);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the close button is handled here; other ids fall through.
        switch (view.getId()) {
            case com.jj.shows.R.id.close:
                dismiss();
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        closeButton = (ImageView)findViewById(com.jj.shows.R.id.close);
        closeButton.setOnClickListener(this);
        ImageView backgroundView = (ImageView)findViewById(com.jj.shows.R.id.background);
        backgroundView.setImageResource(R.drawable.bg_open_express_result);
        RecyclerView recyclerView = (RecyclerView)findViewById(com.jj.shows.R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        adapter = new RecyclerViewAdapter<OpenExpressResultVo>(getContext(), R.layout.item_open_express_result, resultList) {
            @Override
            public void convert(RecyclerViewHolder holder, OpenExpressResultVo vo) {
                holder.setImageBitmap(R.id.iv_open_express_result_item_bg, R.drawable.open_express_result_item_bg);
                ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.iv_open_express_result_item_gift), vo.getUrl());
                // The count is formatted as a string into the skyGame_result_content4 resource
                // text.
                String tip=String.format(DialogOpenExpressResult.this.getContext().getString(R.string.skyGame_result_content4),String.valueOf(vo.getCount()));
                holder.setText(R.id.iv_open_express_result_item_num,tip);
            }
        };
        recyclerView.setAdapter(adapter);
    }
}
