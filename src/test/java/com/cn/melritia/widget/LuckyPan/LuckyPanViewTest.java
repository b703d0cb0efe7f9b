/*
 * Tests LuckyPanView by routing its drawing into one shared 400 px bitmap. A helper configures a
 * four-slice wheel and fires the view's surface callbacks with a substitute holder. One test waits
 * for a spin to end and reads the pixel under the pointer, and the other scans the frame for label
 * pixels.
 */
package com.cn.melritia.widget.LuckyPan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

/** The lucky wheel, drawn on a 400 px surface: four slices, pointer at the top. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LuckyPanViewTest {

    /**
     * Every canvas the substitute holder hands out wraps this bitmap, so it holds whatever the
     * view last drew.
     */
    private final Bitmap frame = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
    private final int[] colors = {0xFF0000FF, 0xFF00FF00, 0xFF00FFFF, 0xFFFFFF00};

    private LuckyPanView wheelOnItsSurface(String label) {
        LuckyPanView view = new LuckyPanView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        Bitmap blank = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        view.setPanNum(4);
        view.setPanColor(colors);
        view.setPanStrArray(new String[]{label, label, label, label});
        view.setBitmap(new Bitmap[]{blank, blank, blank, blank});
        view.setPointerBitmap(blank);
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        // Overrides lockCanvas so the view draws into frame; the measure call before it fixes the
        // view at 400 by 400.
        SurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(frame);
            }
        };
        // Fires each callback the view registered on its Robolectric fake holder, passing the
        // substitute holder in its place.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        return view;
    }

    @Test
    public void spinStopsWithTheWonSliceUnderThePointerAndTellsTheListener() throws Exception {
        LuckyPanView view = wheelOnItsSurface("");
        boolean[] told = {false};
        view.setOnLuckyPanListener(() -> told[0] = true);
        view.setEndPosition(2);
        // Polls at most 100 times, 50 ms apart, or about five seconds in all, and idles the main
        // looper each time so that work posted to the main thread can run.
        for (int i = 0; i < 100 && !told[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(told[0]);
        // Pixel (200, 5) is at the horizontal centre, 5 px below the top edge where the pointer
        // sits; comparing hex strings makes a mismatch readable.
        assertEquals(Integer.toHexString(colors[2]), Integer.toHexString(frame.getPixel(200, 5)));
    }

    @Test
    public void sliceLabelsAreDrawn() {
        wheelOnItsSurface("WWWW");
        int labelPixels = 0;
        // Counts pixels of exactly this colour anywhere in the frame, read straight after setup
        // without any waiting.
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                labelPixels += frame.getPixel(x, y) == 0xFFFF302D ? 1 : 0;
            }
        }
        assertTrue(labelPixels > 0);
    }
}
