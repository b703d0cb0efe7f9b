/*
 * Lists sixteen help questions in a vertical list, and tapping one opens WebviewActivity with the
 * app's web domain joined to that item's relative page path, plus the item's title. The list is
 * built once while the title bar is set up and kept in a field, so the click listener can map a
 * tapped position back to its item. The list and row text ids come from com.jj.shows.R rather than
 * the app's own R class.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.RecycleViewDivider;
import com.cn.melritia.custom.YActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends YActivity {

    private List<HelpVo> helpItems;

    /**
     * Hands the full URL and the title to WebviewActivity as the "url" and "title" extras.
     */
    private void openWebPage(String url, String title) {
        Intent intent = new Intent();
        intent.setClass(this, WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Builds the items in display order; item n pairs the help_item_why n string with help_details
     * n .jsp, so list position 0 is item 1.
     */
    private List<HelpVo> buildHelpItems() {
        final List<HelpVo> items = new ArrayList<HelpVo>();

        items.add(new HelpVo(getString(R.string.help_item_why1), "/publicPage/help/help_details1.jsp"));
        items.add(new HelpVo(getString(R.string.help_item_why2), "/publicPage/help/help_details2.jsp"));
        items.add(new HelpVo(getString(R.string.help_item_why3), "/publicPage/help/help_details3.jsp"));
        items.add(new HelpVo(getString(R.string.help_item_why4), "/publicPage/help/help_details4.jsp"));
        items.add(new HelpVo(getString(R.string.help_item_why5), "/publicPage/help/help_details5.jsp"));
        items.add(new HelpVo(getString(R.string.help_item_why6), "/publicPage/help/help_details6.jsp"));
        items.add(new HelpVo(getString(R.string.help_item_why7), "/publicPage/help/help_details7.jsp"));
        items.add(new HelpVo(getString(R.string.help_item_why8), "/publicPage/help/help_details8.jsp"));
        items.add(new HelpVo(getString(R.string.help_item_why9), "/publicPage/help/help_details9.jsp"));
        items.add(new HelpVo(getString(R.string.help_item_why10), "/publicPage/help/help_details10.jsp"));
        items.add(new HelpVo(getString(R.string.help_item_why11), "/publicPage/help/help_details11.jsp"));
        items.add(new HelpVo(getString(R.string.help_item_why12), "/publicPage/help/help_details12.jsp"));
        items.add(new HelpVo(getString(R.string.help_item_why13), "/publicPage/help/help_details13.jsp"));
        items.add(new HelpVo(getString(R.string.help_item_why14), "/publicPage/help/help_details14.jsp"));
        items.add(new HelpVo(getString(R.string.help_item_why15), "/publicPage/help/help_details15.jsp"));
        items.add(new HelpVo(getString(R.string.help_item_why16), "/publicPage/help/help_details16.jsp"));

        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        registerActivity();
        initTitleBar();
        setTitleText(getString(R.string.setting_help));
    }

    /**
     * Besides the base title bar, this builds the help list, its adapter and its click handling.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        final RecyclerView recyclerView = (RecyclerView) findViewById(com.jj.shows.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, R.drawable.help_item_line, 0));

        final RecyclerViewAdapter<HelpVo> adapter = new RecyclerViewAdapter<HelpVo>(this
                , R.layout.lv_item_help
                , (helpItems = buildHelpItems())) {
            @Override
            public void convert(RecyclerViewHolder holder, HelpVo helpVo) {
                holder.setText(com.jj.shows.R.id.textView, helpVo.title);
            }
        };
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes helpItems directly, which holds because the list the
                // adapter shows is that same list and nothing changes it afterwards.
                final HelpVo vo = helpItems.get(position);
                // For position 2 this gives webDomain followed by
                // "/publicPage/help/help_details3.jsp".
                openWebPage(MelritiaApplication.getInstance().webDomain + vo.url,
                        vo.title);
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * Holds a row's display title and relative page path; the fields are package-private and read
     * directly by the adapter and click listener.
     */
    public static class HelpVo {

        String title;
        String url;

        public HelpVo(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

}
