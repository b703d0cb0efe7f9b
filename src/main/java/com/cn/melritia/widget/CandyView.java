/*
 * Animates candy falling on a surface. addFestivals builds 200 vertical paths from the top down to
 * height at random x positions, each carrying the cached bitmap of gift 175 or a built-in
 * drawable. drawFestivals advances and draws each visible drop, releasing visibleStep more
 * whenever the newest one passes a quarter of its fall. After the last drop lands the shared paint
 * fades; at zero alpha running turns false, the canvas is cleared and timerHandler gets message 0.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.widget.BFestival.BFestival;
import com.cn.melritia.widget.BFestival.BFestivalBaseView;

import java.util.Random;

/**
 * 糖果下落动画
 */
public class CandyView extends BFestivalBaseView {

    private int visibleStep = 5;
    /**
     * Number of drops built; drawFestivals caps visibleCount at it and treats index festivalCount
     * - 1 as the last drop.
     */
    private int festivalCount;

    @Override
    public void addFestivals(int count) {
        Gift gift = MelritiaApplication.getInstance().getGiftMap().get("175");
        String bitmapUrl = gift.getImage();
        Bitmap giftBitmap = MelritiaApplication.getInstance().getCacheUtils().getBitmap(bitmapUrl);
        int m = (int) (width * 4 / 5F);
        Random mRandom = new Random();

        for (int i = 0; i < 200; i++) {
            int n = mRandom.nextInt(m);
            // Keeps x in 10..m; with m = 800, n = 795 gives 795 % 791 + 10 = 14.
            int iShowH	= n % (m-10+1)+10;
            Path path	= new Path();//单条线
            path.moveTo(iShowH, 0);
            path.lineTo(iShowH, height);

            BFestival festival = new BFestival();
            festival.setPath(path);
            if (giftBitmap == null) {
                festival.setBitmap(loadBitmap(R.drawable.icon_chattype_add));
            } else {
                festival.setBitmap(giftBitmap);
            }
            festivals.add(festival);
        }
        festivalCount = festivals.size();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        try {
            if(festivals != null) {
                festivals.clear();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void drawFestivals() {
        int i = festivalCount;
        for (int j = 0; j < visibleCount; j++) {
            BFestival festival = festivals.get(j);//获取单条线
            float[] pos = new float[2];//获取坐标
            pathMeasure.setPath(festival.getPath(), false);//重设路径
            float progress = festival.getProgress();//获取当前进度获取坐标
            // The path is vertical and height long, so height * progress is the distance fallen;
            // progress 0.5 with height 1000 gives y = 500.
            pathMeasure.getPosTan(height*progress, pos, null);
            if (festival.getProgress() < 1) {//如果单条还没完成
                // Steps of 0.0208 need 49 calls to pass 1, since 48 × 0.0208 = 0.9984.
                festival.setProgress(festival.getProgress() + 0.0208F);
                if (festival.getBitmap() != null) {
                    canvas.drawBitmap(festival.getBitmap(), pos[0], pos[1]-yOffset, paint);
                }
                // Only the last visible drop releases the next batch, once it is past 0.25 of its
                // fall; visibleCount never exceeds the number of drops.
                if (visibleCount <= j + 1) {//已绘制到最后一条可显示的线
                    if (festival.getProgress() > 0.25F) {
                        visibleCount += visibleStep;//可显示的数量增加
                        if (visibleCount > i) {
                            visibleCount = i;//可显示的数量等于需要显示的数量
                        }
                    }
                }
            } else {
                int alpha = paint.getAlpha();//获取画笔中设置的透明度。
                if (festival.getBitmap() != null) {
                    canvas.drawBitmap(festival.getBitmap(), pos[0], pos[1] - yOffset, paint);
                }
                // The last drop landing sets done, which starts the fade below; clearing and
                // notifying wait until alpha has reached 0.
                if (j == i - 1) {//最后一条线
                    done = true;
                    if (alpha == 0) {//透明度为零。
                        running = false;
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        canvas.drawPaint(clearPaint);
                        timerHandler.sendEmptyMessage(0);
                    }
                }
            }
        }
        if (done) {
            int alpha = paint.getAlpha();//获取画笔中设置的透明度。
            if (alpha > 0) {//还未完全透明
                // From 255, steps of 5 reach 0 after 51 calls.
                alpha -= 5;//设置单位透明度减少五
            }
            paint.setAlpha(alpha);
        }
    }

    public CandyView(Context context) {
        super(context);
    }

}
