/*
 * Feeds a ViewPager with banner pages built from a list of GwFilesVo, each shown either as an
 * image or as a title and message with their own colors. In cycle mode with a non-empty list the
 * pager is told there are Integer.MAX_VALUE pages, and every requested position is folded onto the
 * list with a modulo so the banner can be swiped round without end. Each page is inflated fresh in
 * instantiateItem, filled by getView and removed again in destroyItem. Because getItemPosition
 * always answers POSITION_NONE, a dataChange call rebuilds every page. Clicks on either area go to
 * an optional listener along with the folded list index.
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

import com.cn.melritia.R;
import com.cn.melritia.entity.GwFilesVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YValidateUtil;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
	
	public static final int BANNER_LIVE = 1;//直播列表banner
	public static final int BANNER_RECHARGE = 2;//充值页面banner

	/**
	 * Takes effect only while the list is non-empty; with an empty list getCount falls back to the
	 * list size.
	 */
	private boolean isCycle = true;
	/**
	 * Shared match-parent params, used only for recharge banners so their image fills the page.
	 */
	private LinearLayout.LayoutParams layoutParams;

	private int type;

    public interface OnClickViewPagerListener{
        void onClickViewPagerItem(View view, int position);
    }

    private OnClickViewPagerListener onClickViewPagerListener;
	private List<GwFilesVo> gwFilesVoList;
	private LayoutInflater inflater;

    public BannerAdapter(Context context, List<GwFilesVo> gwFilesVoList, boolean isCycle,
                         int type) {
		super();
		this.gwFilesVoList = gwFilesVoList;
		this.isCycle = isCycle;
		this.type = type;
		
		inflater = LayoutInflater.from(context);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = inflater.inflate(R.layout.layout_banner, container, false);
		container.addView(view);
		// Reached only when getCount is above zero, so the list is non-empty here; for example,
		// with 3 banners, pager position 7 becomes list index 1.
		getView(view, position % gwFilesVoList.size());
		return view;
	}
	
	private void getView(View view, final int position) {
		ImageView imageView = (ImageView) view.findViewById(R.id.banner_item_image);
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.banner_item_rLayout);
		TextView titleTV = (TextView) view.findViewById(R.id.banner_item_title);
		TextView msgTV = (TextView) view.findViewById(R.id.banner_item_msg);
		
		// Only recharge banners are stretched; other types keep the image size set by the inflated
		// layout.
		if (type == BANNER_RECHARGE) 
			imageView.setLayoutParams(layoutParams);
		
		GwFilesVo gwFilesVo = gwFilesVoList.get(position);
		if (gwFilesVo !=null) {
			String url = "";
			// Media type 0 shows the image and hides the text block, and 1 does the reverse; any
			// other value sets no content, though the click listeners below are still attached.
			switch (gwFilesVo.getMediaType()) {
			case 0:
				imageView.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.GONE);
				
				url = YValidateUtil.isEmpty(gwFilesVo.getAppShowImg())?"":gwFilesVo.getAppShowImg();
				
				// A bitmap already in the cache is set at once; otherwise the loader fetches the
				// URL and shows its default icon meanwhile.
				if (ImageLoaderUtilsKt.getCachedBitmap(url) != null) 
					imageView.setImageBitmap(ImageLoaderUtilsKt.getCachedBitmap(url));
				else 
					ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView,url);
				break;
			case 1:
				imageView.setVisibility(View.GONE);
				relativeLayout.setVisibility(View.VISIBLE);
				titleTV.setText(gwFilesVo.getTitle());
				msgTV.setText(gwFilesVo.getContent());
				
				try {
					// Colors are stored without the leading '#', so "FF0000" becomes "#FF0000"; a
					// value that fails to parse is caught and logged, and the text keeps its
					// layout color.
					titleTV.setTextColor(Color.parseColor("#"+gwFilesVo.getTitleColor()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					msgTV.setTextColor(Color.parseColor("#"+gwFilesVo.getContentColor()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
		}
		// The position captured here is the folded list index, not the pager position.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickViewPagerListener != null)
					onClickViewPagerListener.onClickViewPagerItem(v,position);
			}
		});
		
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickViewPagerListener != null)
					onClickViewPagerListener.onClickViewPagerItem(v,position);
			}
		});
	}
	
	/**
	 * A null list is ignored and the current pages stay as they are.
	 */
	public void dataChange(List<GwFilesVo> gwFilesVoList){
		if(gwFilesVoList!=null){
			this.gwFilesVoList = gwFilesVoList;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return isCycle && !gwFilesVoList.isEmpty() ? Integer.MAX_VALUE : gwFilesVoList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

    public void setOnClickViewPagerListener(
            OnClickViewPagerListener onClickViewPagerListener) {
        this.onClickViewPagerListener = onClickViewPagerListener;
    }
}
