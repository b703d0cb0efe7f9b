/*
 * Feeds a pager of blurred cover images and can present its list as endless. While the listener's
 * openLoop returns true, the adapter reports Integer.MAX_VALUE items and maps each position back
 * onto the real list with a modulo. The listener is asked on every call, so looping can switch
 * between calls, and the listener must not be null.
 */
package com.cn.melritia.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.util.ImageLoaderUtilsKt;

import java.util.List;

public class LiveAdapter extends BaseQuickAdapter<Anchorinfo, BaseViewHolder> {

    private OnLiveLoopListener liveLoopListener;

    public interface OnLiveLoopListener {
        public boolean openLoop();
    }

    public LiveAdapter(int layoutResId, @Nullable List<Anchorinfo> data, OnLiveLoopListener listener) {
        super(layoutResId, data);
        liveLoopListener = listener;
    }

    @Override
    public int getItemCount() {
        // In loop mode the huge count lets the pager scroll on indefinitely, while the real
        // positions repeat through the modulo below.
        return liveLoopListener.openLoop() ? Integer.MAX_VALUE : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (liveLoopListener.openLoop()) {
            // Headers are counted here but not in getItem. A zero total is replaced by 1 so the
            // modulo never divides by zero. Example: 1 header and 4 items give 5, so position 12
            // takes the type of position 2.
            int itemCount = getHeaderLayoutCount() + getData().size();
            return super.getItemViewType(position % (itemCount <= 0 ? 1 : itemCount));
        }
        return super.getItemViewType(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, Anchorinfo item) {
        // Each page shows the item's cover through a Gaussian-blur image load.
        ImageLoaderUtilsKt.setImageGaussianBlurUrl((ImageView) helper.getView(R.id.livePager_imageView), item.getShowImg());
    }

    @Nullable
    @Override
    public Anchorinfo getItem(int position) {
        if (liveLoopListener.openLoop()) {
            // Example: with 3 items, position 7 returns item 1. The list must hold at least one
            // item while looping, because its size is the divisor.
            int realPosition = position % (getData().size());
            return getData().get(realPosition);
        }
        return super.getItem(position);
    }
}
