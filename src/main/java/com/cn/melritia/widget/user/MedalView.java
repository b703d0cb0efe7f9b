/*
 * A titled section that shows a list of `DecoratePackageVo` items in a four-column grid, or an
 * empty-state text when the list has no items. `setData` sets the title and icon, stores the list,
 * switches between the empty view and the grid, and hands the list to the adapter, which binds
 * each item's lighten image and name. `setupArrowListener` replaces the hint with an arrow that
 * hides or shows the grid on each tap. `updateMidLine` shows a divider only when the list is
 * empty.
 */
package com.cn.melritia.widget.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.entity.DecoratePackageVo;
import com.cn.melritia.util.BitmapUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YUnitUtil;
import com.jj.shows.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MedalView extends RelativeLayout {

    public MedalView(Context context) {
        this(context,null);
    }

    public MedalView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private TextView emptyView,titleView,hintView;
    private ImageView arrowView;
    private View midLine;
    private RecyclerView recyclerView;
    private List<DecoratePackageVo> items;
    private RecyclerViewAdapter<DecoratePackageVo> adapter;
    /**
     * Flipped on every arrow tap; its value before the flip decides the icon and grid visibility.
     */
    private boolean expanded=false;

    public MedalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this view as root attaches the inflated children, so `initViews` can find them.
        RelativeLayout.inflate(getContext(), com.cn.melritia.R.layout.layout_user_medal,this);
        // Must exist before `initViews`, because the adapter is built around this list.
        items=new ArrayList<>();
        initViews();
    }

    private void initViews(){
        titleView= (TextView) findViewById(R.id.textView);
        emptyView= (TextView) findViewById(com.cn.melritia.R.id.empty_noData);
        arrowView= (ImageView) findViewById(R.id.imageView);
        hintView= (TextView) findViewById(com.cn.melritia.R.id.mView);
        midLine=findViewById(com.cn.melritia.R.id.horizon_mid_line);
        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        // Four items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),4));
        adapter= new RecyclerViewAdapter<DecoratePackageVo>(getContext(),com.cn.melritia.R.layout.layout_medal_item,items) {
            @Override
            public void convert(RecyclerViewHolder holder, DecoratePackageVo item) {
                ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.imageView), item.getLightenImg());
                holder.setText(R.id.textView,item.getName());
            }
        };
        recyclerView.setAdapter(adapter);
        // Turning off nested scrolling leaves scrolling to an enclosing scroll container.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

    }

    /**
     * Only true changes anything; false leaves existing padding in place rather than resetting it.
     */
    public void applyTitleIndent(boolean applyMaginStart){
        if(applyMaginStart) {
            // Start padding of 15 dip and a 10 dip gap between icon and text, converted to pixels.
            titleView.setPadding(YUnitUtil.dipToPx(getContext(),15.0f),0,0,0);
            titleView.setCompoundDrawablePadding(YUnitUtil.dipToPx(getContext(),10.0f));
        }
    }
    public void setData(Drawable left,String title, List<DecoratePackageVo> list){
        titleView.setCompoundDrawablesWithIntrinsicBounds(left,null,null,null);
        titleView.setText(title);
        // A null list becomes an empty one, so the size check and the adapter never get null.
        if(list!=null){
            this.items=list;
        }else{
            this.items=new ArrayList<>();
        }
        if(this.items.size()<1){
            emptyView.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        }else{
            emptyView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        }
        // The adapter gets the new list here; the list given at construction is only the initial
        // one.
        adapter.dataChange(this.items);
    }

    public void setupArrowListener(){
        arrowView.setVisibility(VISIBLE);
        hintView.setVisibility(GONE);
        arrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting from false, the first tap shows the down arrow and hides the grid. The
                // next tap shows the up arrow and the grid again.
                arrowView.setImageBitmap(loadBitmap(expanded?com.cn.melritia.R.drawable.gray_arrow_up:com.cn.melritia.R.drawable.gray_arrow_down));
                recyclerView.setVisibility(expanded?VISIBLE:GONE);
                expanded=!expanded;
            }
        });
    }

    public void updateMidLine(){
        if(items!=null){
            // The divider is visible only when there are no items.
            int visibility=items.size()<1? VISIBLE:GONE;
            midLine.setVisibility(visibility);
        }
    }


    /**
     * Returns null and logs the message when opening or decoding the resource throws or memory
     * runs out.
     */
    public Bitmap loadBitmap(int resId) {

        try {
            InputStream is = getResources().openRawResource(resId);
            Bitmap bitmap = BitmapUtil.decodeStream(is);
            return bitmap;
        }catch (OutOfMemoryError e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
            return null;
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
            return null;
        }
    }

}
