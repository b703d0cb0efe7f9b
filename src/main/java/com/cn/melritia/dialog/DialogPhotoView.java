/*
 * Builds a full-screen ViewPager whose anonymous PagerAdapter creates one ImageView per list entry
 * when it is needed and removes it when the pager drops that page. The adapter reads the caller's
 * list directly, so the list must stay unchanged while the dialog is shown. The starting page is
 * set only after the adapter is attached.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.ImagesVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;

import java.util.List;

/**
 * 大图展示: the big images of a list in a full-screen pager, opened at the tapped position; tapping
 * a photo closes it.
 */
public class DialogPhotoView extends DialogBase {

    /**
     * The view argument is ignored; this constructor only forwards to the three-argument one.
     */
    public DialogPhotoView(View view, Context context, int position, List<ImagesVo> images) {
        this(context, position, images);
    }

    public DialogPhotoView(Context context, int position, final List<ImagesVo> images) {
        super(context, R.style.Theme_dialog);
        setFullScreenContent(R.layout.dialog_photo_view);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // Sets a 15 dp gap between pages: density times 15, truncated to int, for example 45 px at
        // density 3.
        viewPager.setPageMargin((int) (context.getResources().getDisplayMetrics().density * 15));
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                // An empty list gives no pages, so the dialog shows nothing that can be tapped to
                // close it.
                return images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImagesVo imagesVo = images.get(position);
                ImageLoaderUtilsKt.setImageUrl(imageView, imagesVo.getBigImage());
                // The same view is added to the container and returned as the page key, which
                // isViewFromObject then compares by identity.
                container.addView(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                return imageView;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Called after setAdapter because the pager has no pages before that; ViewPager clamps an
        // out-of-range position to the last page.
        viewPager.setCurrentItem(position);
    }
}
