/*
 * Draws a transparent overlay animation: sixty copies of one drawable fall down straight vertical
 * paths, start in batches, then fade out together before a finish callback fires. surfaceCreated
 * builds the item list and paints. run() loops on its thread, each pass locking the canvas and
 * calling drawFestivals until running turns false. drawFestivals moves each visible item and reads
 * its position from pathMeasure. Once the last item lands, it fades the shared paint; at zero
 * alpha it stops the loop and sends message 0 to TimerHandler, which calls the listener.
 */
package com.cn.melritia.widget.BFestival;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cn.melritia.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BFestivalBaseView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/**
	 * Called by TimerHandler on its looper's thread once the fade-out has ended.
	 */
	public static interface OnBFestivalListener{
		public void onFinished();
	}
	
	public OnBFestivalListener listener;
	public TimerHandler timerHandler ;
	
	public Canvas canvas;
	public SurfaceHolder holder;
	public Thread thread = null;
	// 是否运行
	public boolean running = false;
	
	public int height;
	public int width;
	public PathMeasure pathMeasure = null;
	
	/**
	 * 20dp converted to pixels; each bitmap is drawn this far above its point on the path.
	 */
	public float yOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
	public List<BFestival> festivals;
	public Paint paint;
	public Paint clearPaint;
	public boolean done = false;
	/**
	 * How many items, counted from the start of festivals, are drawn each frame; it grows by 5 at
	 * a time and is capped at the list size.
	 */
	public int visibleCount = 1;
	
	public BFestivalBaseView(Context context) {
		super(context);
		init();
	}
	
	public BFestivalBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr); 
		init();
	}
	
	public BFestivalBaseView(Context context, AttributeSet attrs) { 
		super(context, attrs); 
		init();
	}

	private void init() {
		holder = getHolder();
		holder.addCallback(this);
		// Puts the surface above the window and makes it transparent, so only the sprites show
		// over the content beneath.
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSPARENT);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.setKeepScreenOn(true);
		
		pathMeasure = new PathMeasure();
	}
	
	/**
	 * 添加花朵
	 * 
	 * @param count
	 */ 
	public void addFestivals(int count) {
		// x lands in [10, width2]: nextInt values up to width2-10 keep their value and larger ones
		// wrap to 0..8, so width 500 gives width2 400 and x from 10 to 400.
		int width2 = (int) ((width * 4) / 5f);
		Random random = new Random();
		for (int i = 0; i < count; i++) {
			int temp = random.nextInt(width2) % (width2 - 10 + 1) + 10;

			Path path = new Path();
			path.moveTo(temp, 0);
			path.lineTo(temp, height);

			BFestival partyPrinceFestival = new BFestival();
			partyPrinceFestival.setPath(path);
			partyPrinceFestival.setBitmap(loadBitmap(R.drawable.gift_bfestival));
			festivals.add(partyPrinceFestival);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		// Reports a width-by-width square, while the height field keeps the height from super,
		// which is the length the paths span.
		setMeasuredDimension(width, width);
	}
	
	/**
	 * 加载一个位图
	 * 
	 * @param resId
	 * @return
	 */
	public Bitmap loadBitmap(int resId) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inDither = false;
			options.inPreferredConfig = null;
			options.inPurgeable = true;
			options.inInputShareable = true;

			inputStream = getResources().openRawResource(resId);

			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	@Override
	public void run() {
		try {
			while (running) {
				drawFrame();
				// Pauses about 10 ms per frame; an interrupt from surfaceDestroyed ends the loop
				// through the catch.
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
 
	private void drawFrame() {
		try {
			canvas = holder.lockCanvas();
			if (canvas != null) {
				// Wipes the previous frame so moving sprites leave no trail on the transparent
				// surface.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				canvas.drawPaint(clearPaint);
				drawFestivals();
			}
		} catch (Exception e) {
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	public static class TimerHandler extends Handler {

		/**
		 * A weak reference, so a queued message does not keep the view alive.
		 */
		private WeakReference<BFestivalBaseView> gview;

		public TimerHandler(BFestivalBaseView view) {
			gview = new WeakReference<BFestivalBaseView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BFestivalBaseView view = gview.get();
			if (view != null && msg.what == 0 && 
					view.listener!=null) {
				view.listener.onFinished();
			}
		}
	};

	/**
	 * 绘制花
	 */
	public void drawFestivals() {
		int length = festivals.size();
		for (int i = 0; i < visibleCount; i++) {
			BFestival festival = festivals.get(i);
			float[] xy = new float[2];
			pathMeasure.setPath(festival.getPath(), false);
			// Each path is a straight line of length height, so this is how far down the item is;
			// progress 0.5 on a 1000 px view gives y 500.
			float tmpfloat = height * festival.getProgress();
			pathMeasure.getPosTan(tmpfloat, xy, null);
			
			if (festival.getProgress() < 1f) {
				float progress = festival.getProgress();
				// Adding 0.0208 per frame reaches 1 after 49 frames (48 × 0.0208 = 0.9984).
				festival.setProgress(progress + 0.0208f);
				
				if (festival.getBitmap() != null)
					canvas.drawBitmap(festival.getBitmap(), xy[0],
							(xy[1] - yOffset), paint);
				
				// Since i is below visibleCount, this holds only for the newest visible item,
				// which passes 0.3 on its 15th frame (0.312); five more then start, so the count
				// goes 1, 6, 11 and so on up to 60.
				if (visibleCount <= i + 1 && festival.getProgress() > 0.3f) {
					visibleCount += 5;
					if (visibleCount > length)
						visibleCount = length;
				}
			} else {
				int alpha = paint.getAlpha();
				if (festival.getBitmap() != null)
					canvas.drawBitmap(festival.getBitmap(), xy[0],
							(xy[1] - yOffset), paint);
				
				// The last item is released last, so it lands last; from then the fade takes 255/5
				// = 51 frames before alpha reads 0 here.
				if (i == length - 1) {
					done = true;
					if (alpha == 0) {
						running = false;
						
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						canvas.drawPaint(clearPaint);
				
						timerHandler.sendEmptyMessage(0);
					}
				}
			}
		}
		
		// Lowers the alpha of the paint shared by all sprites by 5 each frame until it reaches 0.
		if (done) {
			int alpha = paint.getAlpha();
			if (alpha > 0) {
				alpha -= 5;
			}
			paint.setAlpha(alpha);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		festivals = new ArrayList<BFestival>();
		// 花的数量
		addFestivals(60);
		timerHandler = new TimerHandler(this);
		
		paint = new Paint();
		paint.setAlpha(255);
		clearPaint = new Paint();
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Ends the run loop at its next check; the interrupt wakes a sleeping thread at once.
		running = false;
		try {
			if(thread!=null) {
				thread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(timerHandler!=null)
			timerHandler.removeMessages(0);
	}

	public void setOnBFestivalListener(OnBFestivalListener l) {
		this.listener = l;
	}
}
