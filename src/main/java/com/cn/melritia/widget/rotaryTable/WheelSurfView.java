/*
 * A square spinning-wheel widget: a RelativeLayout that stacks a WheelSurfPanView under a centred
 * start button. Callers fill a Builder and pass it to setAllConfig. That copies the settings into
 * the pan view, then loads one icon per URL from the cache, using a placeholder where the cache
 * has nothing. Each icon is rotated to its sector angle before initView is called. If any
 * placeholder was used, loadIconsAsync fetches the real images on an io thread and rebuilds the
 * pan view on the main thread. Start-button clicks reach the RotateListener, which can then call
 * rotateTo to spin the pan view.
 */
package com.cn.melritia.widget.rotaryTable;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.entity.ImageBitmapVo;
import com.cn.melritia.listener.RotateListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YUnitUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WheelSurfView extends RelativeLayout {


	private WheelSurfPanView panView;// 转盘View
	private ImageView startButton;// 转动的按钮View
	/**
	 * Stays null when the view is created without attributes, and is 0 when the attribute is
	 * absent; in both cases init falls back to the default button image.
	 */
	private Integer startButtonResId; // 开始按钮的图片资源ID
	private Context context;
	private RotateListener rotateListener;
	/**
	 * Ensures onMeasure registers the button-resizing layout listener only once, on the first
	 * measure pass.
	 */
	private boolean firstMeasure = true;
	/**
	 * Read by the start button's click handler; while false, clicks are ignored and the
	 * RotateListener is not called.
	 */
	private boolean startButtonEnabled = true;


	public WheelSurfView(Context context) {
		super(context);
		init(context, null);
	}

	public WheelSurfView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public WheelSurfView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Mutable settings holder: build returns the same instance, so setters called after build
	 * still change what setAllConfig reads. For most fields, zero means setAllConfig leaves the
	 * pan view's own value untouched.
	 */
	public static final class Builder {

		private int type = 0;// 转盘类型
		private int typeNum = 0;
		private List<String> imageUrls;
		private int minTimes = 0;
		private int varTime = 0;
		private String[] descriptions;
		/**
		 * Sector colours alternate between these two entries by sector index; see buildColors.
		 */
		private String[] colors = {"#FC559B", "#9646F7"};
		private Integer mainImgRes = 0;
		private Integer huanImgRes = 0;
		private float textSize = 0;// 文字大小
		private int textColor = 0; //文字颜色
		private boolean textBold = false; // 文字是否加粗
		private float textSpace = 0.2f; // 文字间距
		private float imageRadius = 3; // 图片位置

		public Builder() {

		}

		public final Builder setDescriptions(String[] descriptions) {
			this.descriptions = descriptions;
			return this;
		}
		public final Builder setType(int type) {
			this.type = type;
			return this;
		}

		public final Builder setTypeNum(int typeNum) {
			this.typeNum = typeNum;
			return this;
		}

		public final Builder setImageUrls(List<String> imageUrls) {
			this.imageUrls = imageUrls;
			return this;
		}

		public final Builder setTextSpace(float textSpace) {
			this.textSpace = textSpace;
			return this;
		}

		public final Builder setTextSize(float textSize) {
			this.textSize = textSize;
			return this;
		}
		public final Builder setTextColor(int textColor){
			this.textColor = textColor;
			return this;
		}

		public final Builder setTextBold(boolean textBold){
			this.textBold = textBold;
			return this;
		}

		public final Builder setImageRadius(float imageRadius){
			this.imageRadius = imageRadius;
			return this;
		}

		/**
		 * Produces one colour per image URL, so the sector count follows imageUrls: even indices
		 * take colors[0] and odd indices take colors[1]. For example, 5 URLs give [c0, c1, c0, c1,
		 * c0]. imageUrls must be set first, or the size call throws NullPointerException.
		 */
		public final Integer[] buildColors(){
			List<Integer> findSizes = new ArrayList<>();
			for (int i = 0; i < imageUrls.size(); i++) {
				if(i%2==0){
					findSizes.add(Color.parseColor(colors[0]));
				}else{
					findSizes.add(Color.parseColor(colors[1]));
				}
			}
			return findSizes.toArray(new Integer[0]);
		}

		public final Builder build() {
			return this;
		}
	}

	/**
	 * Text boldness, text spacing, image radius and colours are always pushed to the pan view.
	 * Descriptions are pushed only when non-null, and the remaining values only when non-zero.
	 * imageUrls must be non-null because both buildColors and loadIcons iterate it.
	 */
	public void setAllConfig(Builder buider) {
		panView.setIsTextBold(buider.textBold);
		panView.setTextSpace(buider.textSpace);
		panView.setImageToRadius(buider.imageRadius);
		panView.setmColors(buider.buildColors());
		if(buider.descriptions!=null) panView.setmDeses(buider.descriptions);
		if (buider.huanImgRes != 0) panView.setmHuanImgRes(buider.huanImgRes);
		if (buider.mainImgRes != 0) panView.setmMainImgRes(buider.mainImgRes);
		if (buider.minTimes != 0) panView.setmMinTimes(buider.minTimes);
		if (buider.textColor != 0) panView.setmTextColor(buider.textColor);
		if (buider.textSize != 0) panView.setmTextSize(buider.textSize);
		if (buider.type != 0) panView.setmType(buider.type);
		if (buider.varTime != 0) panView.setmVarTime(buider.varTime);
		if (buider.typeNum != 0) panView.setmTypeNum(buider.typeNum);

		// 前面是赋值，赋值结束后调用initView()
		boolean loadDefault = loadIcons(buider.imageUrls);// 导入图片
		// initView runs only after every setter and after loadIcons has installed icons, so the
		// first build already has cached or placeholder bitmaps.
		panView.initView();
		// The network reload happens only when at least one URL missed the cache; when every icon
		// is cached, the wheel is built once.
		if (loadDefault) {
			loadIconsAsync(buider.imageUrls); // 默认图片先导入，然后异步获取真正图片导入
		}

	}

	/**
	 * Kept both in the pan view and here, because the start button's click handler reads this
	 * field.
	 */
	public void setRotateListener(RotateListener rotateListener) {
		panView.setRotateListener(rotateListener);
		this.rotateListener = rotateListener;
	}

	public void setStartButtonClick(boolean enabled) {
		this.startButtonEnabled = enabled;
	}

	/**
	 * Rotates bitmap i by i times 360/n degrees so each icon faces its own sector. For example,
	 * with 6 bitmaps the step is 60 degrees and bitmap 3 turns 180 degrees. A rotated createBitmap
	 * returns the bounding box of the turned image, so at angles that are not multiples of 90 the
	 * result is larger than the source. An empty list returns an empty list.
	 */
	public static List<Bitmap> rotateBitmaps(List<Bitmap> bitmaps) {
		float perSectionAngle = (float) (360.0 / bitmaps.size()); // 每个滚盘之间的夹角
		float angle;

		List<Bitmap> bitmapsResultList = new ArrayList<>();
		for (int i = 0; i < bitmaps.size(); i++) {
			// 获取每一份图片
			Bitmap bitmap = bitmaps.get(i);
			// 宽和高
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// 旋转矩阵
			Matrix matrix = new Matrix();
			matrix.postScale(1F, 1F);
			angle = perSectionAngle * i;
			matrix.postRotate(angle); // 旋转
			bitmapsResultList.add(Bitmap.createBitmap(bitmap, 0, 0, w, h,
					matrix, true));

		}
		return bitmapsResultList;
	}

	/**
	 * Runs synchronously on the caller's thread and keeps URL order, one bitmap per URL. Returns
	 * true if any URL had no cached bitmap and got the placeholder instead; the elapsed time is
	 * logged.
	 */
	public final boolean loadIcons(List<String> imageUrls) {
		long beginTime = System.currentTimeMillis();
		List<Bitmap> temp = new ArrayList<>();
		boolean loadDefault = false;
		for (int i = 0; i < imageUrls.size(); i++) {
			Bitmap bitmap = ImageLoaderUtilsKt.getCachedBitmap(imageUrls.get(i));
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.load_default_image);
				loadDefault = true;
			}
			temp.add(bitmap);
		}
		List<Bitmap> result = rotateBitmaps(temp);
		panView.setmIcons(result);
		NSLogUtils.INSTANCE.iTag("NSLogGameAct", "转盘--加载默认缓存图片时长：",
				System.currentTimeMillis() - beginTime);
		return loadDefault;
	}

	/**
	 * Reads the start-button image from index 2 of the wheelSurfView styleable and hands the same
	 * attrs to the pan view. The pan view is added before the button so that the button draws on
	 * top of it.
	 */
	private void init(final Context context, AttributeSet attrs) {
		this.context = context;

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.wheelSurfView);
			try {
				startButtonResId = a.getResourceId(2, 0);
			} finally {
				a.recycle();
			}
		}

		// 实例画盘
		panView = new WheelSurfPanView(context, attrs);

		LayoutParams panLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		panLayoutParams.addRule(CENTER_IN_PARENT);
		panView.setLayoutParams(panLayoutParams);
		addView(panView);

		// 添加开始旋转按钮
		startButton = new ImageView(context);
		// Covers both a missing attribute set (null) and an attribute that was not supplied (0).
		if(startButtonResId == null || startButtonResId == 0){
			startButton.setImageResource(R.drawable.icon_rotary_table_start_button);
		}else{
			startButton.setImageResource(startButtonResId);
		}
		LayoutParams buttonLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.addRule(CENTER_IN_PARENT);
		startButton.setLayoutParams(buttonLayoutParams);
		addView(startButton);
		startButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The disabled check comes first, so setStartButtonClick(false) suppresses
						// the callback even when a listener is set.
						if (!startButtonEnabled) return;
						if (rotateListener != null) {
							rotateListener
									.onRotateView((ImageView) v);
						}
					}
				});
	}

	public void rotateTo(int position) {
		if (panView != null) {
			panView.startRotate(position);
		}
	}


	/**
	 * Forces a square: the measured width becomes an EXACTLY spec used for both dimensions, so the
	 * wheel is laid out as width by width regardless of the height the parent offers.
	 */
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec){
		this.setMeasuredDimension(getDefaultSize(0,widthMeasureSpec),getDefaultSize(0,heightMeasureSpec));
		int childWidthSize=this.getMeasuredWidth();

		widthMeasureSpec=View.MeasureSpec.makeMeasureSpec(childWidthSize,MeasureSpec.EXACTLY);
		// On the first pass only, a one-shot global-layout listener sets the start button to 80dp
		// by 80dp once layout has happened.
		if (firstMeasure) {
			firstMeasure = !firstMeasure;
			startButton.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@TargetApi(Build.VERSION_CODES.KITKAT)
						@Override
						public void onGlobalLayout() {
							// The listener removes itself first, so the resize happens once
							// instead of on every later layout.
							startButton.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							int w = startButton.getMeasuredWidth();
							int h = startButton.getMeasuredHeight();

							int width = YUnitUtil.dipToPx(getContext(), 80);
							int height = YUnitUtil.dipToPx(getContext(), 80);

							ViewGroup.LayoutParams params = startButton.getLayoutParams();
							params.width = width;
							params.height = height;
							startButton.setLayoutParams(params);
						}
					});
		}


		//高和宽一样。宽和高都继承了下来
		heightMeasureSpec=widthMeasureSpec;

		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}


	/**
	 * Fetches every URL with the blocking loadBitmapSync inside map, using the placeholder when
	 * the result is null. The icons are then swapped in and the pan view rebuilt on the scheduler
	 * from AndroidSchedulers.mainThread().
	 */
	public final void loadIconsAsync(List<String> imageUrls) {
		Observable.just(imageUrls).map(new Function<List<String>, List<Bitmap>>() {
			@Override
			public List<Bitmap> apply(List<String> imageUrls) throws Exception {
				long beginTime = System.currentTimeMillis();
				List<ImageBitmapVo> temp = new ArrayList<>();
				for (int i = 0; i < imageUrls.size(); i++) {

					String imageUrl = imageUrls.get(i);
					// This blocking load runs on the io scheduler chosen by subscribeOn below, not
					// on the main thread.
					Bitmap bitmap = ImageLoaderUtilsKt.loadBitmapSync(imageUrl);

					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(context.getResources(),
								R.drawable.load_default_image);
					}

					temp.add(new ImageBitmapVo(bitmap, imageUrl));
				}
				NSLogUtils.INSTANCE.iTag("NSLogGameAct", "转盘--加载网络图片时长：",
						System.currentTimeMillis() - beginTime);
				// orderBitmaps restores URL order and applies the same sector rotation that
				// loadIcons uses.
				return orderBitmaps(temp, imageUrls);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<List<Bitmap>>() {
					@Override
					public void accept(List<Bitmap> icons) throws Exception {
						// Replaces the placeholder icons and rebuilds the pan view with the
						// downloaded images.
						panView.setmIcons(icons);
						panView.initView();
					}
				});
	}

	/**
	 * For each URL, takes the bitmap of the first entry whose uri equals it. If the same URL
	 * appears twice, both sectors get the same bitmap. Since temp is built in URL order with one
	 * entry per URL, the result has the same length and order as imageUrls.
	 */
	private List<Bitmap> orderBitmaps(List<ImageBitmapVo> temp,
			List<String> imageUrls) {
		List<Bitmap> result = new ArrayList<>();
		for (int i = 0; i < imageUrls.size(); i++) {
			for (int j = 0; j < temp.size(); j++) {
				if (imageUrls.get(i).equals(temp.get(j).uri)) {
					result.add(temp.get(j).bitmap);
					break;
				}
			}
		}
		return rotateBitmaps(result);
	}

}
