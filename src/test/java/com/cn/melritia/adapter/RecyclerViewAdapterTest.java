/*
 * Checks the generic RecyclerViewAdapter with a test subclass whose convert writes each string
 * into the standard one-line row. It lays the list out by hand, reads the bound rows, taps one,
 * then swaps the data through dataChange and lays out again to see the new rows. The click
 * listener is registered before the adapter is attached, and it records positions.
 */
package com.cn.melritia.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's list adapter binds each item through its holder and reports the tapped row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecyclerViewAdapterTest {

    @Test
    public void bindsItemsAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        List<String> names = new ArrayList<>(Arrays.asList("anchor a", "anchor b", "anchor c"));
        // The anonymous subclass supplies convert, the per-item binding the adapter calls for each
        // row through its holder.
        RecyclerViewAdapter<String> adapter = new RecyclerViewAdapter<String>(activity, android.R.layout.simple_list_item_1, names) {
            @Override
            public void convert(RecyclerViewHolder holder, String data) {
                holder.setText(android.R.id.text1, data);
            }
        };
        final List<Integer> clicked = new ArrayList<>();
        // Positions go into a list so the test can prove exactly one click arrived, and which one.
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked.add(position);
            }
        });
        list.setAdapter(adapter);
        // The list was set as content after setup, so nothing lays it out; an exact 480 by 800
        // pass makes the layout manager create rows, and all three fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(3, list.getChildCount());
        assertEquals("anchor b", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        list.getChildAt(2).performClick();
        // The third row is position 2, since positions count from 0.
        assertEquals(Arrays.asList(2), clicked);

        // After dataChange the old three rows must be gone; a second layout pass rebuilds the
        // children from the single new item.
        adapter.dataChange(new ArrayList<>(Arrays.asList("anchor d")));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
        assertEquals("anchor d", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }
}
