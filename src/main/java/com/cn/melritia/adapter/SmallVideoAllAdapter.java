/*
 * Binds SmallVideoVo items into a BaseQuickAdapter list: convert sizes each row's RelativeLayout
 * inside a staggered grid, then loads the rounded cover, white-bordered avatar, like count and
 * nickname. The Context from the constructor is kept only for the size conversions done on every
 * bind.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.melritia.R;
import com.cn.melritia.entity.SmallVideoVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YUnitUtil;

import java.util.List;

public class SmallVideoAllAdapter extends BaseQuickAdapter<SmallVideoVo,BaseViewHolder> {

    private Context context;
    public SmallVideoAllAdapter(int layoutResId, @Nullable List<SmallVideoVo> data,Context context) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SmallVideoVo smallVideoVo) {
        RelativeLayout relativeLayout=helper.getView(R.id.relativeLayout);
        // The cast only works when the row is a direct child of a RecyclerView using
        // StaggeredGridLayoutManager; other layout params throw ClassCastException.
        StaggeredGridLayoutManager.LayoutParams layoutParams= (StaggeredGridLayoutManager.LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.setMargins(0, YUnitUtil.dipToPx(context,3.5f),0,YUnitUtil.dipToPx(context,3.5f));

        // Position 1 gets 226 instead of 256, so the two columns start at different heights; both
        // branches set a height because a recycled view keeps its last one.
        if(helper.getAdapterPosition()==1){
           layoutParams.height=YUnitUtil.dipToPx(context,226);
            relativeLayout.setLayoutParams(layoutParams);
        }else {
            layoutParams.height=YUnitUtil.dipToPx(context,256);
            relativeLayout.setLayoutParams(layoutParams);
        }
        ImageLoaderUtilsKt.setImageRadiusUrl(helper.getView(R.id.iv_small_video_item_bg),smallVideoVo.getCoverUrl(),20);
        ImageLoaderUtilsKt.setImageCircleColorUrl(helper.getView(R.id.iv_small_video_item_avatar),smallVideoVo.getHeadImg(),Color.WHITE,2.0f);
        // String.valueOf keeps the count from being taken as a string resource id by setText(int).
        helper.setText(R.id.tv_small_video_item_like,String.valueOf(smallVideoVo.getZanCount()));
        helper.setText(R.id.tv_small_video_item_name,smallVideoVo.getNickName());
    }
}
