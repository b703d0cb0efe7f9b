package com.cn.melritia.dialog;

import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.entity.UserOperationVo;
import com.jj.shows.R;

/**
 * Each operation item's label is bound to its text view; a null item shows an empty label instead
 * of failing.
 */
class DialogLiveUserInfo$4 extends RecyclerViewAdapter<UserOperationVo> {
    @Override
    public void convert(RecyclerViewHolder holder, UserOperationVo vo) {
        if (vo == null) {
            holder.setText(R.id.textView, "");
        } else {
            holder.setText(R.id.textView, vo.getOperationName());
        }
    }

    protected DialogLiveUserInfo$4() {
        super(null, 0, null);
    }
}
