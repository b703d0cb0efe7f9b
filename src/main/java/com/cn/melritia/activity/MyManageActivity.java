/*
 * Lists managed rooms through MeListActivity. onCreate builds the list, opens
 * PersonalCenterNewActivity for the tapped row, and starts the postU255 request, whose answer
 * listCallback turns into rows.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.entity.ManageVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.ImageLoaderUtilsKt;

/**
 * 我的房管：the rooms the user manages (U255, the list MeMoreActivity counts); a tap opens the
 * anchor's profile.
 */
public class MyManageActivity extends MeListActivity<ManageVo> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(ManageVo.class, R.string.me_manage_title, new LinearLayoutManager(this), R.layout.lv_item_new_my_attention);
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The profile opened is the userId of the row, taken from items by the adapter
                // position.
                PersonalCenterNewActivity.Companion.start(MyManageActivity.this, items.get(position).getUserId());
            }
        });
        MelritiaApplication app = MelritiaApplication.getInstance();
        MelriTiaManager.getInstance().postU255(this, app.getUid(), app.getToken(), this, listCallback());
    }

    @Override
    protected void convert(RecyclerViewHolder holder, ManageVo item) {
        ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.attentionOrHistory_lv_item_avatar), item.getIcon());
        holder.setText(R.id.attentionOrHistory_lv_item_name, item.getNickName());
        // The room id fills the signature slot of the shared row layout.
        holder.setText(R.id.attentionOrHistory_lv_item_signature, item.getRoomId());
    }
}
