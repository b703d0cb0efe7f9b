/*
 * Abstract fragment base that inflates a layout holding a grid of five fixed category entries,
 * each an icon with a title. Tapping an entry highlights it through a selectable adapter and
 * reports its position to the subclass via onClassifySelected. The grid is built in onCreateView,
 * and position 2 is preselected without a callback. setGridVisible and selectClassify let outside
 * code hide the grid or move the highlight. Both do nothing until the view exists.
 */
package com.cn.melritia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cn.melritia.adapter.YCommonAdapter2Select;
import com.cn.melritia.util.helper.ReleaseHelper;
import com.cn.bravatix.adapter.YViewHolder;
import com.jj.shows.R;

import java.util.ArrayList;
import java.util.List;

public abstract class Act2LiveBaseFragment extends IMBaseFragment{
    /**
     * Created in initGridView; null before onCreateView runs.
     */
    private YCommonAdapter2Select<ClassifyItem> adapter;
    private final String leftSide = "left";
    private final String rightSide = "right";

    private ReleaseHelper releasable;

    /**
     * Receives the grid position 0 to 4, in the order built by buildClassifyItems; it is called
     * only on a user tap.
     */
    public abstract void onClassifySelected(int classifyPosition);

    /**
     * The order of these adds fixes the positions passed to onClassifySelected and selectClassify,
     * so reordering changes what each position means to subclasses.
     */
    private List<ClassifyItem> buildClassifyItems(){
        List<ClassifyItem> items = new ArrayList<>();
        items.add(new ClassifyItem(R.drawable.ic_classify_act2, getResources().getString(R.string.act2live_classifyAct_title2)));
        items.add(new ClassifyItem(R.drawable.egg_hammer, getResources().getString(R.string.act2live_classifyAct_title3)));
        items.add(new ClassifyItem(R.drawable.ic_act_park_small, getResources().getString(R.string.act2live_classifyAct_title4)));
        items.add(new ClassifyItem(R.drawable.ic_live_clock_big, getResources().getString(R.string.live_clock)));
        items.add(new ClassifyItem(R.drawable.ic_act_snowberg, getResources().getString(R.string.act2live_classifyAct_title5)));
        return items;
    }

    /**
     * Set in initGridView; the null checks below cover calls made before the view is created.
     */
    private GridView gridView;

    /**
     * GONE removes the grid from layout instead of just hiding it. Exceptions are printed and not
     * rethrown.
     */
    public void setGridVisible(boolean visible){
        try{
            if(gridView != null){
                gridView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Expects a view inflated from a layout that contains act2live_classifyAct_gridView, otherwise
     * findViewById returns null and setAdapter throws.
     */
    public void initGridView(View v){
        gridView = (GridView) v.findViewById(R.id.act2live_classifyAct_gridView);
        adapter = new YCommonAdapter2Select<ClassifyItem>(getActivity(), buildClassifyItems(), R.layout.gv_item_act_classify) {
            @Override
            public void convert(YViewHolder holder, ClassifyItem item) {

                holder.setText(R.id.act2live_classifyAct_gv_item_title, item.title);
                holder.setImageResource(R.id.act2live_classifyAct_gv_item_image, item.iconRes);
            }

            @Override
            public void selectItem(YViewHolder holder, ClassifyItem item) {
                // The selected entry gets a gray background behind its image.
                holder.setBGResource2View(R.id.act2live_classifyAct_gv_item_image,R.drawable.act_classify_gray_r5);
            }

            @Override
            public void unSelectItem(YViewHolder holder, ClassifyItem item) {

                // A fully transparent color clears the highlight given by selectItem.
                holder.getView(R.id.act2live_classifyAct_gv_item_image)
                        .setBackgroundColor(Color.parseColor("#00000000"));
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Highlight first, then notify the subclass, so the grid already shows the new
                // choice when onClassifySelected runs.
                adapter.setSelectItem(i);
                adapter.notifyDataSetInvalidated();
                onClassifySelected(i);
                selectClassify(i);//选中玩法GridView的item
            }
        });

        // Preselects position 2 for the first draw; onClassifySelected is not called for it.
        adapter.setSelectItem(2);
    }

    /**
     * Moves the highlight without calling onClassifySelected; notifyDataSetInvalidated makes the
     * grid rebind every item.
     */
    public void selectClassify(int index){
        try{
            if(adapter != null){
                adapter.setSelectItem(index);
                adapter.notifyDataSetInvalidated();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        int resourseId = R.layout.layout_act_2_live;
        View view = inflater.inflate(resourseId,container,false);
        bindProgressBar(view);

        //设置GridView
        initGridView(view);
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(releasable != null){
            releasable.release();
        }
    }

    /**
     * Icon resource and title for one grid cell; immutable after construction in practice, since
     * nothing reassigns the fields.
     */
    private static class ClassifyItem{
        public ClassifyItem(int iconRes, String title){
            this.iconRes = iconRes;
            this.title = title;
        }
        int iconRes;
        String title;
    }
}
