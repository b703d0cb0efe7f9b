/*
 * Feeds a ViewPager with image-only banners built from a list of DiaryBannerVo. In cycle mode the
 * pager position is folded onto the list with a modulo, so swiping can go round without end. Each
 * page is inflated in instantiateItem, filled by getView and removed in destroyItem. Because
 * getItemPosition answers POSITION_NONE, dataChange recreates every page. Image clicks go to an
 * optional listener with the list index.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.melritia.R;
import com.cn.melritia.entity.DiaryBannerVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YValidateUtil;

import java.util.List;

public class DynamicBannerAdapter extends PagerAdapter {
	

	/**
	 * Together with a non-empty list, this makes getCount report Integer.MAX_VALUE.
	 */
	private boolean isCycle = true;

    public interface OnClickViewPagerListener{
        void onClickViewPagerItem(View view, int position);
    }

    private OnClickViewPagerListener onClickViewPagerListener;
	private List<DiaryBannerVo> diaryBannerVoList;
	private LayoutInflater inflater;

    public DynamicBannerAdapter(Context context, List<DiaryBannerVo> diaryBannerVoList,
								boolean isCycle) {
		super();
		this.diaryBannerVoList = diaryBannerVoList;
		this.isCycle = isCycle;
		
		inflater = LayoutInflater.from(context);
	}
	
	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, final int position) {
		View view = inflater.inflate(R.layout.layout_banner, container, false);
		container.addView(view);
		// Runs only when getCount is above zero, so the list is non-empty; with 4 banners, pager
		// position 10 maps to index 2.
		getView(view, position % diaryBannerVoList.size());
		return view;
	}
	
	private void getView(View view, final int position) {
		ImageView imageView = (ImageView) view.findViewById(R.id.banner_item_image);
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.banner_item_rLayout);

		DiaryBannerVo diaryBannerVo = diaryBannerVoList.get(position);

		// Every page shows the image and hides the text block taken from the shared banner layout.
		imageView.setVisibility(View.VISIBLE);
		relativeLayout.setVisibility(View.GONE);

		String url;
		// An empty image URL is replaced by "", so the loader always gets a non-null string.
		url = YValidateUtil.isEmpty(diaryBannerVo.getAppShowImgUrl())?"":diaryBannerVo.getAppShowImgUrl();

		// Always goes through the loader, with no cache lookup, and the loader shows its default
		// icon until the image arrives.
		ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView,url);

		// The captured position is the folded list index.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickViewPagerListener != null)
					onClickViewPagerListener.onClickViewPagerItem(v,position);
			}
		});
	}
	
	/**
	 * A null list is ignored, so the current banners stay.
	 */
	public void dataChange(List<DiaryBannerVo> diaryBannerVoList){
		if(diaryBannerVoList!=null){
			this.diaryBannerVoList = diaryBannerVoList;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemPosition(@NonNull Object object) {
		// Makes the pager drop and rebuild every page when notifyDataSetChanged is called.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// Cycle mode with a non-empty list reports an effectively endless count; otherwise the
		// count matches the list size.
		return isCycle && !diaryBannerVoList.isEmpty() ? Integer.MAX_VALUE : diaryBannerVoList.size();
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}

    public void setOnClickViewPagerListener(
            OnClickViewPagerListener onClickViewPagerListener) {
        this.onClickViewPagerListener = onClickViewPagerListener;
    }

}
