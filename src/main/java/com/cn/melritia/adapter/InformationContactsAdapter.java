/*
 * Binds contact rows: the avatar, the nickname, and a live entry area that is visible only when
 * the contact's status is 1.
 */
package com.cn.melritia.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.widget.GifView;

import java.util.List;

public class InformationContactsAdapter extends BaseQuickAdapter<Anchorinfo, BaseViewHolder> {
    private Drawable manDrawable, womanDrawable;

    public InformationContactsAdapter(int layoutResId, @Nullable List<Anchorinfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Anchorinfo item) {
        ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) helper.getView(R.id.inbox_lv_item_avatar), item
                .getIcon());

        helper.setText(R.id.inbox_lv_item_nickname, item.getNickName());
        // Visibility is recomputed on every bind, so recycled rows of offline contacts hide the
        // area again.
        helper.setVisible(R.id.inbox_lv_item_live_click_layout, 1 == item.getStatus());
        // Registering the child click lets BaseQuickAdapter pass taps on the live area to the
        // host's item-child click listener, separately from whole-row clicks.
        helper.addOnClickListener(R.id.inbox_lv_item_live_click_layout);
        GifView gifView = (GifView) helper.getView(R.id.inbox_lv_item_live);
        // The animated indicator gets its GIF resource on every bind, whether or not the live area
        // is visible.
        gifView.setMovieResource(R.raw.gif_online3);
    }
}
