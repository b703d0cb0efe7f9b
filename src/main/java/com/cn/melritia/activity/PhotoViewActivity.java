/*
 * Shows a full-screen pager of zoomable PhotoView pages built from the "imagesVoList" extra,
 * opening at the "position" extra (default 0). Each page uses the cached big bitmap if there is
 * one. Otherwise it shows the cached small bitmap or a default drawable and starts loading the big
 * image URL into the same view. Tapping any page closes the activity.
 */
package com.cn.melritia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.melritia.custom.YAppCompatActivity;
import com.cn.melritia.entity.ImagesVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.photoview.PhotoView;
import com.jj.shows.R;

import java.util.List;

/** 大图展示 */
public class PhotoViewActivity extends YAppCompatActivity {
	private ViewPager viewPager;
	private List<ImagesVo> images;
	/**
	 * Index of the page to open first; read from the Intent before initViewPager uses it.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.cn.melritia.R.layout.activity_photo);
		registerActivity();
		position = getIntent().getIntExtra("position",0);
		images = getIntent().getParcelableArrayListExtra("imagesVoList");
		initTitleBar();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		initViewPager();
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Puts a 15 dp gap between pages, converted to pixels; at density 2.0 the gap is 30 px.
		viewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				// The page count is the size of the images list, so that list must be set before
				// the adapter is used.
				return images.size();
			}

			@Override
			public View instantiateItem(ViewGroup container, int position) {
				PhotoView imageView = new PhotoView(PhotoViewActivity.this);
				imageView.enable();
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImagesVo imagesVo=images.get(position);
				Bitmap cachedBitmap = getCachedBitmap(imagesVo.getBigImage());
				if (cachedBitmap!=null) {
					imageView.setImageBitmap(cachedBitmap);
				}else {
					Bitmap cachedSmallBitmap = getCachedBitmap(imagesVo.getSmallImage());
					if (cachedSmallBitmap!=null) {
						imageView.setImageBitmap(cachedSmallBitmap);
					}else {
						// The default drawable is a placeholder until the network load below
						// replaces it.
						imageView.setImageBitmap(decodeRawBitmap(com.cn.melritia.R.drawable.load_default_image));
					}
					// The big image is loaded over the network only when it is not cached; a
					// cached big bitmap needs no request.
					ImageLoaderUtilsKt.setImageUrl(imageView, imagesVo.getBigImage());
				}
				container.addView(imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						exitActivity();
					}
				});
				return imageView;
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is the PhotoView returned by instantiateItem, so an
				// identity check is enough.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// This uses the activity's position field, not the instantiateItem parameter of the same
		// name, and runs after setAdapter so the index has pages to select.
		viewPager.setCurrentItem(position);
	}

    public Bitmap getCachedBitmap(String url){
		return ImageLoaderUtilsKt.getCachedBitmap(url);
	}

}
