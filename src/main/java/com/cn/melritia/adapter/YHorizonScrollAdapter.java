/*
 * Feeds a ViewPager banner from a GwFilesVo list: instantiateItem inflates layout_banner per page
 * and getView shows an image or coloured text by media type. With cycling on and several items,
 * getCount repeats the list four times and pages are folded back onto it. notifyDataSetChanged
 * arms a counter that getItemPosition spends to force pages to be rebuilt.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.entity.GwFilesVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YValidateUtil;

import java.util.List;

public class YHorizonScrollAdapter extends PagerAdapter {


    public static final int BANNER_LIVE=1;

    private List<GwFilesVo> dataList;
    private LinearLayout.LayoutParams layoutParams;
    private boolean isCycle=true;

    public YHorizonScrollAdapter(Context context, List<GwFilesVo>dataList, boolean isCycle, int type) {
        this.dataList = dataList;
        this.isCycle = isCycle;
        inflater = LayoutInflater.from(context);
        layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Receives a list index, not a page index, so the click listeners hand the listener a position
     * inside dataList.
     */
    private void getView(View itemView, final int position){
        ImageView imageView=itemView.findViewById(R.id.banner_item_image);
        RelativeLayout relativeLayout=itemView.findViewById(R.id.banner_item_rLayout);
        TextView textView=itemView.findViewById(R.id.banner_item_msg);
        imageView.setLayoutParams(layoutParams);
        relativeLayout.setLayoutParams(layoutParams);
        GwFilesVo entity=dataList.get(position);
        // A null entry or a media type other than 0 or 1 leaves the views as inflated, yet still
        // gets click listeners.
        if (entity!=null) {
            switch (entity.getMediaType()) {
                case 0:
                    //展示图片
                    imageView.setVisibility(View.VISIBLE);
                    relativeLayout.setVisibility(View.GONE);
                    ImageLoaderUtilsKt.setImageRadiusUrl(imageView, YValidateUtil.isEmpty(entity.getAppShowImg()) ? "" : entity.getAppShowImg(), 10);
                    break;
                case 1:
                    //展示文字
                    imageView.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.VISIBLE);
                    textView.setText(entity.getContent());
                    try {
                        // The stored colour lacks the leading '#', e.g. "FF0000" becomes
                        // "#FF0000"; if parsing fails the text keeps its current colour.
                        int color=Color.parseColor("#"+entity.getContentColor());
                        textView.setTextColor(color);
                    }catch (Exception ew){
                        ew.printStackTrace();
                    }
                    break;
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickViewPagerListener!=null)
                    onClickViewPagerListener.onClickViewPagerItem(view,position);
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickViewPagerListener!=null)
                    onClickViewPagerListener.onClickViewPagerItem(view,position);
            }
        });
    }



    public void dataChange(List<GwFilesVo> dataList){
        // A null list is ignored, keeping the current data and pages.
        if(dataList!=null) {
            this.dataList=dataList;
            notifyDataSetChanged();
        }
    }

    private LayoutInflater inflater;
    private OnClickViewPagerListener onClickViewPagerListener;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView((View)object);
        }catch (Exception ew){
            NSLogUtils.INSTANCE.e(ew.getMessage());
        }
    }

    @Override
    public int getCount() {
        // Example: 3 items give 12 pages; a single item or cycling off gives the plain size.
        if (isCycle&&dataList.size()>1) {
            return dataList.size()*4;
        } else {
            return dataList.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    private int mChildCount=0;

    @Override
    public int getItemPosition(Object object) {
        // While the counter lasts, POSITION_NONE makes ViewPager drop and re-instantiate existing
        // pages so new data shows; afterwards the default POSITION_UNCHANGED applies.
        if (mChildCount > 0)
        {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView=inflater.inflate(R.layout.layout_banner,container,false);
        container.addView(itemView);
        // With 3 items, page 7 shows item 7 % 3 = 1.
        getView(itemView,position%dataList.size() );
        return itemView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before the superclass call, because that call makes ViewPager query getItemPosition
        // for each current page.
        mChildCount=getCount();
        super.notifyDataSetChanged();
    }

    public void setOnClickViewPagerListener(OnClickViewPagerListener onClickViewPagerListener) {
        this.onClickViewPagerListener = onClickViewPagerListener;
    }

    public interface OnClickViewPagerListener {
        void onClickViewPagerItem(View view, int position);
    }

}
