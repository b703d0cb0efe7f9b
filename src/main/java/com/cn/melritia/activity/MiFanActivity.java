/*
 * Lists fan clubs in the shared attention-row layout. onCreate builds the list, wires row taps to
 * the anchor's profile, and requests page 1 with up to PAGE_SIZE entries, whose answer
 * listCallback handles. No later page is ever asked for, so at most PAGE_SIZE clubs appear.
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
import com.cn.melritia.entity.MiFanTeamInfoVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.ImageLoaderUtilsKt;

/**
 * 我的粉丝团：the anchors' fan clubs the user is in (U214); a tap opens the anchor's profile.
 */
public class MiFanActivity extends MeListActivity<MiFanTeamInfoVo> {

    private static final int PAGE_SIZE = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(MiFanTeamInfoVo.class, R.string.me_mifan_title, new LinearLayoutManager(this), R.layout.lv_item_new_my_attention);
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes items, the same list the adapter draws, so the tapped row
                // and the anchorId match.
                PersonalCenterNewActivity.Companion.start(MiFanActivity.this, items.get(position).getAnchorId());
            }
        });
        MelritiaApplication app = MelritiaApplication.getInstance();
        MelriTiaManager.getInstance().postPage(this, app.getUid(), app.getToken(), 1, PAGE_SIZE, this, listCallback());
    }

    @Override
    protected void convert(RecyclerViewHolder holder, MiFanTeamInfoVo item) {
        ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.attentionOrHistory_lv_item_avatar), item.getIcon());
        holder.setText(R.id.attentionOrHistory_lv_item_name, item.getTeamName());
        // The signature slot is set to empty, so each row shows only the avatar and the team name.
        holder.setText(R.id.attentionOrHistory_lv_item_signature, "");
    }
}
