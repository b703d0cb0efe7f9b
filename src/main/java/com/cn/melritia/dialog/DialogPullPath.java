/*
 * Shows the pull paths of a live stream as a three-column grid of selectable labels, one per
 * LivePullVo in pulls. Tapping a cell marks it selected in the adapter. The confirm view dismisses
 * the dialog and hands the selected entry to OnPullPathListener. selectPull lets a caller
 * preselect the entry whose built URL occurs in a given URL, and it swaps in the new list first
 * when it differs from the current one.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewAdapter2Select;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.LivePullVo;
import com.cn.bravatix.util.YUnitUtil;

import java.util.List;

public class DialogPullPath extends DialogBase implements RecyclerViewAdapter.OnItemClickListener {

    private OnPullPathListener listener;

    private List<LivePullVo> pulls;

    private RecyclerViewAdapter2Select<LivePullVo> adapter;

    /**
     * Labels are looked up by adapter position, so they cover at most eight entries; later entries
     * in pulls are labelled by their position number instead.
     */
    private String[] pathNames = new String[]{
            "\u8282\u70b9\u4e00(\u9ed8\u8ba4)",
            "\u8282\u70b9\u4e8c",
            "\u8282\u70b9\u4e09",
            "\u8282\u70b9\u56db",
            "\u8282\u70b9\u4e94",
            "\u8282\u70b9\u516d",
            "\u8282\u70b9\u4e03",
            "\u8282\u70b9\u516b",
    };

    public DialogPullPath(Context context, int theme, List<LivePullVo> pulls, OnPullPathListener listener) {
        super(context,theme);
        this.pulls = pulls;
        this.listener = listener;
        // The window width is the first value of ScreenResolution.getScreenSize less
        // YUnitUtil.dipToPx(60), and the layout is inflated before initViews looks up its views.
        setupWindow(R.layout.dialog_pull_path,Gravity.CENTER, ScreenResolution.getScreenSize(context).first - YUnitUtil.dipToPx(context,60.0F));
        initViews();
    }

    private void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(com.jj.shows.R.id.recyclerView);
        int spanCount = 3;
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        adapter = new RecyclerViewAdapter2Select<LivePullVo>(getContext(), R.layout.rv_item_pull_path, pulls) {
            @Override
            public void convert(RecyclerViewHolder holder, LivePullVo item) {
                // The label depends only on the row position: positions 0 to 7 read from
                // pathNames, and position 9 shows "10".
                int position = holder.getLayoutPosition();
                holder.setText(com.jj.shows.R.id.textView, position < pathNames.length ? pathNames[position] : String.valueOf(position + 1));
            }

            @Override
            public void selectItem(RecyclerViewHolder holder, LivePullVo data) {
                holder.setTextColorRes(com.jj.shows.R.id.textView, R.color.color_9625d9);
                holder.setImageResource(com.jj.shows.R.id.imageView,R.drawable.select_icon_down);
            }

            @Override
            public void unSelectItem(RecyclerViewHolder holder, LivePullVo data) {
                holder.setTextColorRes(com.jj.shows.R.id.textView, R.color.color_6b6b6b);
                holder.setImageResource(com.jj.shows.R.id.imageView,R.drawable.select_icon_up);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // onClick does not check the view id, so every click routed here counts as confirming;
        // only this view is registered.
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismiss();
        // With an empty list the dialog still closes, but the listener is not called because there
        // is no entry to hand back.
        if (pulls.size() > 0){
            listener.onPullSelected(pulls.get(adapter.getSelectItem()));
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Redrawing every row lets the adapter restyle both the newly selected cell and the one
        // selected before.
        adapter.setSelectItem(position);
        adapter.notifyDataSetChanged();
    }

    public interface OnPullPathListener{
        void onPullSelected(LivePullVo livePullVo);
    }

    public void selectPull(List<LivePullVo> pulls, String url) {
        int index = 0;
        for (int i = 0; i < pulls.size(); i++) {
            LivePullVo pull = pulls.get(i);
            // Takes the first entry whose buildUrl result occurs inside url, so a url with extra
            // text after the built string still matches. With no match, index stays 0 and the
            // first entry is selected.
            if (url.contains(buildUrl(pull))){
                index = i;
                break;
            }
        }
        // A different list rebuilds the adapter so that it shows the same list as the field.
        if (pulls != this.pulls) {
            this.pulls = pulls;
            initViews();
        }
        adapter.setSelectItem(index);
        adapter.notifyDataSetChanged();
    }

    public String buildUrl(LivePullVo livePullVo) {
        // Joins domain, directory, name and parameter into an http address; String.format writes
        // any null field as the text "null".
        String result = String.format("http://%s/%s/%s?%s", livePullVo.getPullDomain(), livePullVo.getStreamDir(), livePullVo.getStreamName(), livePullVo.getStreamParameter());
        return result;
    }
}
