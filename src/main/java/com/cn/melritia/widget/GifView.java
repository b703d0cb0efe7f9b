/*
 * Plays a Movie decoded from a raw resource, scaled to fill the available width and centred. It
 * redraws itself every frame while visible and not paused. The source and the initial paused state
 * come from styled attributes, or from setMovieResource or setMovie. onMeasure derives the scale
 * and height from the width, onLayout derives the centring offsets, and onDraw derives the frame
 * time from uptime since the first drawn frame. The visibility callbacks set a flag that gates
 * re-invalidation, so the draw loop stops while hidden and restarts when shown.
 */
package com.cn.melritia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.cn.melritia.R;

public class GifView extends View {

	public GifView(Context context) {
		this(context, null);
	}


	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private int resId;
	private Movie movie;

	private long startTime;

	private int movieWidth, movieHeight;
	private int movieTime = 0;
	private float scale;
	private float offsetX, offsetY;

	private boolean visible = true;
	private volatile boolean paused = false;

	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attrs, int defStyle) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(LAYER_TYPE_SOFTWARE, null);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle,
				R.style.Widget_GifView);
		// Reads the first two styleable entries by position, as source resource and paused flag. A
		// source of -1 means no resource, so no movie is decoded.
		resId = a.getResourceId(0, -1);
		paused = a.getBoolean(1, false);
		a.recycle();

		if (resId != -1)
			movie = Movie.decodeStream(getResources().openRawResource(resId));

	}

	private void updateFrameTime() {
		long time = android.os.SystemClock.uptimeMillis();

		// startTime is taken on the first animated draw, so playback begins at frame 0 when first
		// drawn, not at construction.
		if (startTime == 0) {
			startTime = time;
		}

		int duration = movie.duration();
		// A zero duration is replaced by 1000 to keep the modulo defined. Example: 2500 ms after
		// start with a 1000 ms duration gives movieTime 500.
		if (duration == 0) {
			duration = 1000;
		}

		movieTime = (int) ((time - startTime) % duration);
	}

	public Movie getMovie() {
		return movie;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			if (!paused) {
				updateFrameTime();
				drawMovieFrame(canvas);
				// Asking for another draw from inside onDraw forms the animation loop. It
				// continues only while visible is true.
				invalidateView();
			} else {
				drawMovieFrame(canvas); // 绘制movieTime时暂停
			}
		}
	}

	@SuppressLint("NewApi")
	private void invalidateView() {
		if (visible) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	private void drawMovieFrame(Canvas canvas) {
		movie.setTime(movieTime);

		canvas.save();
		// The canvas is scaled, so the offsets are divided by scale to keep them in view pixels
		// after scaling.
		canvas.scale(scale, scale);
		movie.draw(canvas, offsetX / scale, offsetY / scale);
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// movieWidth and movieHeight hold the scaled sizes set in onMeasure, so these offsets
		// centre the scaled movie.
		offsetX = (getWidth() - movieWidth) / 2f;
		offsetY = (getHeight() - movieHeight) / 2f;

		visible = getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			int movieWidth = movie.width();
			int movieHeight = movie.height();

			int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);

			// Calculate horizontal scaling
			float scaleW = (float) movieWidth / (float) maximumWidth;

			scale = 1f / scaleW;
			this.movieWidth = maximumWidth;
			this.movieHeight = (int) (movieHeight * scale);
			setMeasuredDimension(this.movieWidth, this.movieHeight);
		} else {
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		visible = screenState == SCREEN_STATE_ON;
		invalidateView();
	}
	
	@SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
		invalidateView();
    }

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == View.VISIBLE;
		invalidateView();
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
		requestLayout();
	}

	/** 手动设置Gif源， 默认从布局文件获取src， */
	public void setMovieResource(int movieResId) {
		this.resId = movieResId;
		movie = Movie.decodeStream(getResources().openRawResource(this.resId));
		requestLayout();
	}

	/**
	 * While running, onDraw overwrites movieTime from the clock, so a chosen frame only stays on
	 * screen while paused.
	 */
	public void setMovieTime(int time) {
		movieTime = time;
		invalidate();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Moving startTime back by movieTime resumes from the paused frame. Example: paused at
			// 400 ms and resumed at uptime 10000 sets startTime to 9600.
			startTime = android.os.SystemClock.uptimeMillis() - movieTime;
		}
		invalidate();
	}
}
