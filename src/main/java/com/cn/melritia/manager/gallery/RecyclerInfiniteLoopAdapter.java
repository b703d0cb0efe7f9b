/*
 * Adapter over Anchorinfo items that can scroll in an endless loop. While the listener's openLoop
 * returns true and there is data, it reports Integer.MAX_VALUE rows and maps each position back
 * into the data with a modulo. convert fills each row with the nickname, the audience count and a
 * rounded cover image. openLoop is asked on every lookup, so looping can be turned on or off at
 * runtime.
 */
package com.cn.melritia.manager.gallery;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YUnitUtil;

import java.util.List;

public class RecyclerInfiniteLoopAdapter extends BaseQuickAdapter<Anchorinfo, BaseViewHolder> {
  private OnLiveLoopListener loopListener;

  @Override
  public int getItemCount() {
    // The huge count lets scrolling go on almost without end; with no data it falls back to the
    // normal count.
    if (this.loopListener.openLoop() && !getData().isEmpty()) return Integer.MAX_VALUE;
    return super.getItemCount();
  }

  @Override
  public int getItemViewType(int position) {
    if (this.loopListener.openLoop()) {
      int total = getHeaderLayoutCount() + getData().size();
      // Takes the modulo over headers plus data, and the 1 guard avoids dividing by zero when both
      // counts are zero.
      return super.getItemViewType(position % (total <= 0 ? 1 : total));
    }
    return super.getItemViewType(position);
  }

  @Override
  @Nullable
  public Anchorinfo getItem(int position) {
    if (this.loopListener.openLoop()) {
      // Reduces the position by the data size alone; for example, with 4 items, position 9 gives
      // index 1.
      position %= getData().size();
      return getData().get(position);
    }
    return super.getItem(position);
  }

  public RecyclerInfiniteLoopAdapter(int layoutResId, @Nullable List<Anchorinfo> data, OnLiveLoopListener loopListener) {
    super(layoutResId, data);
    this.loopListener = loopListener;
  }

  @Override
  protected void convert(@NonNull BaseViewHolder holder, Anchorinfo anchorinfo) {
    holder.setText(R.id.tv_item_recv_name, anchorinfo.getNickName());
    // Prefixing an empty string makes the count a String, so setText receives text.
    holder.setText(R.id.tv_item_recv_num, "" + anchorinfo.getAudienceCount());
    // Corner radius is 7.5 dp, converted to pixels for this device.
    ImageLoaderUtilsKt.setImageRadiusUrl((ImageView)holder.getView(R.id.item_imv_recommed), anchorinfo.getShowImg(), YUnitUtil.dipToPx(this.mContext, 7.5F));
  }

  /**
   * Asked on every count, view-type and item lookup, so the adapter needs one from the start.
   */
  public interface OnLiveLoopListener {
    boolean openLoop();
  }
}
