/*
 * Base for list screens. A subclass calls initList once in onCreate, then starts a request whose
 * answer goes to listCallback, or to showList followed by showEmptyView. showList parses a Result
 * and, on status 0, replaces items with the entries parsed as type, then refreshes the adapter
 * built on that same list. Rows are drawn by the subclass's convert, and calls tagged with this
 * activity are cancelled in onDestroy.
 */
package com.cn.melritia.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The me tab's list screens (activity_me_list): a title, one list of T entities with its empty
 * view, filled from the "list" of an answer whose status is 0.
 */
public abstract class MeListActivity<T extends JsonParseInterface> extends YActivity {

    /**
     * Shared with the adapter and read by the subclasses' click handlers by position, so it is
     * changed in place and never reassigned.
     */
    protected final List<T> items = new ArrayList<>();
    protected RecyclerViewAdapter<T> adapter;
    private View emptyView;
    /**
     * Set by initList and used by showList to parse entries, so initList must run before any
     * answer arrives.
     */
    private Class<T> type;

    /** Shows the screen with its title and a list of itemLayout rows, bound by convert. */
    protected void initList(Class<T> type, int titleRes, RecyclerView.LayoutManager manager, int itemLayout) {
        this.type = type;
        setContentView(R.layout.activity_me_list);
        registerActivity();
        initTitleBar();
        setTitleText(getString(titleRes));
        emptyView = findViewById(R.id.empty_noData);
        RecyclerView listView = (RecyclerView) findViewById(com.jj.shows.R.id.listView);
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter = new RecyclerViewAdapter<T>(this, itemLayout, items) {
            @Override
            public void convert(RecyclerViewHolder holder, T item) {
                MeListActivity.this.convert(holder, item);
            }
        });
    }

    protected abstract void convert(RecyclerViewHolder holder, T item);

    /** Fills the list from the answer's "list" when its status is 0; returns the answer's result. */
    protected Result showList(String response) {
        Result result = JsonUtil.parseJSonObject(Result.class, response);
        if (result != null && result.status == 0) {
            // A status-0 answer with no usable list still clears the items, which leaves the empty
            // view to show.
            List<T> list = JsonUtil.parseJSonList(type, response, "list");
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            adapter.dataChange(items);
        }
        return result;
    }

    /**
     * Reads items, so it belongs after showList; before initList, emptyView is still null.
     */
    protected void showEmptyView() {
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Fills the list from the answer, shows the decr of a refused one, then the empty view. */
    protected StringCallback listCallback() {
        return new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Result result = showList(response);
                // A null result (an unparsable answer) leaves the list as it was and shows no
                // toast, but the empty view is still updated.
                if (result != null && result.status != 0) {
                    showMsgToast(result.decr);
                }
                showEmptyView();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showEmptyView();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the OkHttpUtils calls tagged with this activity, so their callbacks do not reach
        // the closed screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
