package com.cn.melritia.helper;

import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.jj.shows.R;

class LiveLayoutDecorHelper$3 extends RecyclerViewAdapter<String> {

    protected LiveLayoutDecorHelper$3() {
        // Passes null data and layout id 0, so items and the layout must be supplied before the
        // list can show anything.
        super(null, 0, null);
    }

    @Override
    public void convert(RecyclerViewHolder holder, String item) {
        // Each item string is shown as-is in the row's textView.
        holder.setText(R.id.textView, item);
    }
}
