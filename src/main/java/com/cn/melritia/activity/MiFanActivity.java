package com.cn.melritia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.MiFanTeamInfoVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的房管：the rooms the user teams (U255, the list MeMoreActivity counts); a tap opens the
 * anchor's profile.
 */
public class MiFanActivity extends YActivity {

    private static final int PAGE_SIZE = 50;

    private final List<MiFanTeamInfoVo> teams = new ArrayList<>();
    private RecyclerViewAdapter<MiFanTeamInfoVo> adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_list);
        registerActivity();
        initTitleBar();
        setTitleText(getString(R.string.me_mifan_title));
        emptyView = findViewById(R.id.empty_noData);
        RecyclerView listView = (RecyclerView) findViewById(com.jj.shows.R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter = new RecyclerViewAdapter<MiFanTeamInfoVo>(this, R.layout.lv_item_new_my_attention, teams) {
            @Override
            public void convert(RecyclerViewHolder holder, MiFanTeamInfoVo item) {
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.attentionOrHistory_lv_item_avatar), item.getIcon());
                holder.setText(R.id.attentionOrHistory_lv_item_name, item.getTeamName());
                holder.setText(R.id.attentionOrHistory_lv_item_signature, "");
            }
        });
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PersonalCenterNewActivity.Companion.start(MiFanActivity.this, teams.get(position).getAnchorId());
            }
        });
        loadTeams();
    }

    private void loadTeams() {
        MelritiaApplication app = MelritiaApplication.getInstance();
        MelriTiaManager.getInstance().postPage(this, app.getUid(), app.getToken(), 1, PAGE_SIZE, this, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Result result = (Result) JsonUtil.parseJSonObject(Result.class, response);
                if (result != null && result.status == 0) {
                    List list = JsonUtil.parseJSonList(MiFanTeamInfoVo.class, response, "list");
                    teams.clear();
                    if (list != null) {
                        teams.addAll((List<MiFanTeamInfoVo>) list);
                    }
                    adapter.dataChange(teams);
                } else if (result != null) {
                    showMsgToast(result.decr);
                }
                emptyView.setVisibility(teams.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                emptyView.setVisibility(teams.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
