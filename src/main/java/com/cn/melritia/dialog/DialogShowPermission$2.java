package com.cn.melritia.dialog;

import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.jj.shows.R;

/**
 * Every row shows the same describe image, whatever string it is given; the adapter is built with
 * null arguments.
 */
class DialogShowPermission$2 extends RecyclerViewAdapter<String> {

    protected DialogShowPermission$2()
    {
        super(null,0,null);
    }

    public void convert(RecyclerViewHolder paramRecyclerViewHolder, String paramString)
    {
        paramRecyclerViewHolder.setImageResource(R.id.imageView, com.cn.melritia.R.drawable.bg_permission_describe);
    }


}
