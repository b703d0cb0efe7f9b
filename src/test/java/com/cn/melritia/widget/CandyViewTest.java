/*
 * Drives CandyView without a real surface: the test sets the view's package-visible size and
 * canvas, calls drawFestivals twenty times, and then checks that more than one line is visible.
 */
package com.cn.melritia.widget;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.Gift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The candy fall: once the newest falling line passes a quarter of its path, further lines fall. */
@RunWith(RobolectricTestRunner.class)
public class CandyViewTest {

    @Test
    public void furtherLinesFallOnceTheFirstPassesAQuarter() {
        Gift candy = new Gift();
        candy.setGiftId("175");
        // Gift 175 goes into the shared gift map before the view is built, and the test never
        // removes it afterwards.
        MelritiaApplication.getInstance().getGiftMap().put("175", candy);
        CandyView view = new CandyView(RuntimeEnvironment.getApplication());
        view.width = 500;
        view.height = 1000;
        view.surfaceCreated(view.getHolder());
        view.canvas = new Canvas(Bitmap.createBitmap(500, 1000, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            view.drawFestivals();
        }
        assertTrue(view.visibleCount > 1);
    }
}
