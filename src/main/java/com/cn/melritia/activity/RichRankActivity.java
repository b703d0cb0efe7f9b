/*
 * Shows the rich ranking: one request fills a pull-to-refresh list of ranked users and a header
 * view showing the top user. onCreate calls initTitleBar, which builds the list, its adapter and
 * the header, and only then starts loadRankData, because the load callbacks write to recyclerView,
 * adapter, emptyView and the header views. A successful load replaces rankList, stores the
 * header's top user id and web url in topId and url, and fills the header; the header's click
 * listeners read those two fields later. Pull-to-refresh and a tap on the empty view both re-run
 * the same load.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.dialog.DialogEnsure;
import com.cn.melritia.dialog.DialogH5ActivityShow;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.RichRankListVo;
import com.cn.melritia.entity.RichRankVo;
import com.cn.melritia.ktx.ViewExt;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.bravatix.util.YValidateUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/***
 * Rich rank list; the top user is shown in the list header.
 */
public class RichRankActivity extends YActivity {

    private ImageView headBg;
    private ImageView headAvatar;
    private TextView headLevel;
    private TextView headName;
    private TextView headGold;
    private TextView headSpecialExplain;

    private TextView emptyView;
    private XRecyclerView recyclerView;

    private RecyclerViewAdapter<RichRankVo> adapter;

    private DialogEnsure explainDialog;
    private DialogH5ActivityShow treasureDialog;


    /**
     * Starts as the list object handed to the adapter; a successful load swaps in the server's
     * list, and onFail clears whatever list is held at that moment.
     */
    private List<RichRankVo> rankList = new ArrayList<>();

    /**
     * Pull-to-refresh and the first load both go through here; each call replaces the whole list,
     * since nothing is paged.
     */
    private void loadRankData() {
        MelriTiaManager.getInstance().fetchEmptyRequest(this, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... params) {
                try {
                    // Stops the refresh spinner before parsing, so it stops even when parsing
                    // throws and the catch below swallows the error.
                    recyclerView.refreshComplete();

                    String string = (String) params[0];
                    // The body is parsed twice: first as Result to check that status is 0, then as
                    // RichRankListVo for the data; any other status leaves list, header and empty
                    // view as they were.
                    Result result = JsonUtil.parseJSonObject(Result.class, string);
                    if (result != null && result.status == 0) {
                        RichRankListVo richRankListVo = JsonUtil.parseJSonObject(RichRankListVo.class, string);
                        if (richRankListVo != null) {
                            List<RichRankVo> rankList = richRankListVo.getList();
                            RichRankVo richRankVo = richRankListVo.getRichRankVo();
                            // A missing list keeps the rows from the last load instead of clearing
                            // them.
                            if (rankList != null) {
                                RichRankActivity.this.rankList = rankList;
                                adapter.dataChange(RichRankActivity.this.rankList);
                            }
                            // Overwritten on every parsed response, even when the header is not
                            // refilled, so the explain link always points at the latest url.
                            url = richRankListVo.getUrl();
                            if (richRankVo != null) {
                                fillHeader(richRankVo, richRankListVo.getSpecialExpain());
                            }
                            // Decided from the field, so with a null server list the empty view
                            // follows the rows still shown.
                            emptyView.setVisibility(RichRankActivity.this.rankList.size() == 0 ? View.VISIBLE : View.GONE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // A failed request empties the list and shows the empty view, but leaves the
                // header, topId and url from the last good load.
                rankList.clear();
                adapter.dataChange(rankList);
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.refreshComplete();
            }
        });
    }

    /**
     * The dialog is built once and reused; the isShowing check keeps a second tap from showing it
     * again while it is open.
     */
    private void showTreasureDialog() {
        if (treasureDialog == null) {
            treasureDialog = new DialogH5ActivityShow(this, R.style.Theme_dialog, MelritiaApplication.getInstance().webDomain + "/activity/award/index.html", "", "", false);
        }
        if (!treasureDialog.isShowing()) {
            treasureDialog.show();
        }
    }

    private void initHeader() {
        // Inflated with no parent and passed to addHeaderView at the end, so the XRecyclerView
        // places it above all rank rows.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_rich_rank_head, null);
        headBg = (ImageView) headView.findViewById(R.id.rich_rank_head_bg);
        headAvatar = (ImageView) headView.findViewById(R.id.rich_rank_head_avatar);
        headLevel = (TextView) headView.findViewById(R.id.rich_rank_head_level);
        headName = (TextView) headView.findViewById(R.id.rich_rank_head_name);
        headGold = (TextView) headView.findViewById(R.id.rich_rank_head_gold);
        headSpecialExplain = (TextView) headView.findViewById(R.id.rich_rank_head_special_explain);
        headAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // topId is set only by fillHeader, so until a load has supplied a top user,
                // tapping the avatar does nothing.
                if (!YValidateUtil.isEmpty(topId)) {
                    openPersonalCenter(topId);
                }
            }
        });
        headView.findViewById(R.id.iv_rich_rank_top_treasure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTreasureDialog();
            }
        });
        headSpecialExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // url comes from the last successful response; until one arrives, the tap does
                // nothing.
                if (!YValidateUtil.isEmpty(url)) {
                    openWebPage(url);
                }
            }
        });

        // Must run after recyclerView is assigned in initTitleBar, which is why initHeader is
        // called as that method's last step.
        recyclerView.addHeaderView(headView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_rank);

        registerActivity();
        initTitleBar();
        setTitleText(getString(R.string.rich_rank_title));
        // Runs last, once the list, adapter and header it updates exist.
        loadRankData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        findViewById(com.jj.shows.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MelritiaApplication.getInstance().finishActivity(RichRankActivity.this);
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.rich_rank_title);
        emptyView = (TextView) findViewById(R.id.empty_noData);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refresh() leads to the loading listener's onRefresh, so this retry goes through
                // loadRankData like a pull.
                recyclerView.refresh();
            }
        });
        findViewById(R.id.iv_rich_rank_explain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on first tap and reused; the title is set again on every show.
                if (explainDialog == null) {
                    explainDialog = new DialogEnsure(RichRankActivity.this, R.style.Theme_dialog,
                            getString(R.string.rich_rank_explain),
                            getString(R.string.rich_rank_explain_ensure), "#666666", 12);
                }
                explainDialog.setTitle(getString(R.string.rich_rank_title));
                explainDialog.show();

            }
        });
        recyclerView = (XRecyclerView) findViewById(R.id.rl_rich_rank);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with the field's list; later loads pass a new list through
        // dataChange.
        recyclerView.setAdapter(adapter = new RecyclerViewAdapter<RichRankVo>(this, R.layout.layout_rich_rank_item, rankList) {
            @Override
            public void convert(RecyclerViewHolder holder, RichRankVo richRankVo) {
                holder.setText(R.id.rich_rank_num, String.valueOf(richRankVo.getRankNum()));
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.rich_rank_avatar), richRankVo.getAvatar());
                holder.getView(R.id.rich_rank_avatar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPersonalCenter(richRankVo.getId());
                    }
                });
                // Ids containing "pesudo" get the level text for "yk0" instead of their own level;
                // fillHeader applies the same rule.
                if (richRankVo.getId().contains("pesudo")) {
                    holder.setText(R.id.rich_rank_level, Reflect2LevelUserUtils.getSmiledText(RichRankActivity.this, "yk0"));
                } else {
                    holder.setText(R.id.rich_rank_level, Reflect2LevelUserUtils.getSmiledText(RichRankActivity.this, richRankVo.getLevel()));
                }

                // The gold value is turned into a string and put into the rich_rank_gold format,
                // e.g. gold 1500 fills its placeholder with "1500".
                holder.setText(R.id.rich_rank_gold, String.format(getString(R.string.rich_rank_gold), String.valueOf(richRankVo.getGold())));
                holder.setText(R.id.rich_rank_name, richRankVo.getName());

                // Ranks 1, 2 and 3 get a visible avatar frame with their own drawable and a black
                // number; every other rank hides the frame, clears its image with 0 and greys the
                // number. The default branch has to reset all three, because rows are reused and
                // would otherwise keep a top-three frame.
                switch (richRankVo.getRankNum()) {
                    case 1:
                        holder.setVisible(R.id.rich_rank_avatar_frame, true);
                        holder.setTextColor(R.id.rich_rank_num, Color.BLACK);
                        holder.setImageBitmap(R.id.rich_rank_avatar_frame, R.drawable.bg_rich_rank_first);
                        break;
                    case 2:
                        holder.setVisible(R.id.rich_rank_avatar_frame, true);
                        holder.setTextColor(R.id.rich_rank_num, Color.BLACK);
                        holder.setImageBitmap(R.id.rich_rank_avatar_frame, R.drawable.bg_rich_rank_second);
                        break;
                    case 3:
                        holder.setVisible(R.id.rich_rank_avatar_frame, true);
                        holder.setTextColor(R.id.rich_rank_num, Color.BLACK);
                        holder.setImageBitmap(R.id.rich_rank_avatar_frame, R.drawable.bg_rich_rank_third);
                        break;
                    default:
                        holder.setVisible(R.id.rich_rank_avatar_frame, false);
                        holder.setTextColor(R.id.rich_rank_num, Color.parseColor("#B5B5B5"));
                        holder.setImageBitmap(R.id.rich_rank_avatar_frame, 0);
                        break;
                }
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadRankData();
            }

            @Override
            public void onLoadMore() {
                // The list has no more pages, so load-more is ended at once to stop its footer
                // spinner.
                recyclerView.loadMoreComplete();
            }
        });
        initHeader();

    }

    /**
     * Shared by the header avatar and each row avatar.
     */
    private void openPersonalCenter(String id) {
        // ignore repeated clicks within a second
        if (ViewExt.isFastDoubleClick(1000L)) {
            return;
        }
        PersonalCenterNewActivity.Companion.startWithChatOption(this, id, false);
    }

    private void openWebPage(String url) {
        // Any exception from building or starting the intent is printed and dropped, so a failed
        // launch leaves this screen as it is.
        try {
            Intent intent = new Intent();
            intent.setClass(this, WebviewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both are written by the load callback and read by the header click listeners.
     */
    private String topId, url;

    private void fillHeader(RichRankVo richRankVo, String specialExpain) {

        // The background image is set again on every fill, not once in initHeader, so it appears
        // only after a top user has been loaded.
        headBg.setImageBitmap(getResBitmap(R.drawable.bg_rich_rank_top));
        topId = richRankVo.getId();
        ImageLoaderUtilsKt.setImageDefaultUserIconUrl(headAvatar, richRankVo.getAvatar());
        if (richRankVo.getId().contains("pesudo")) {
            headLevel.setText(Reflect2LevelUserUtils.getSmiledText(this, "yk0"));
        } else {
            headLevel.setText(Reflect2LevelUserUtils.getSmiledText(this, richRankVo.getLevel()));
        }
        headName.setText(richRankVo.getName());
        headGold.setText(String.format(getString(R.string.rich_rank_gold), String.valueOf(richRankVo.getGold())));
        // An empty special text keeps whatever the label held before, either the layout's text or
        // the last non-empty value.
        if (!YValidateUtil.isEmpty(specialExpain)) {
            headSpecialExplain.setText(specialExpain);
        }
    }
}
