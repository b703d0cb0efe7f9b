package com.cn.melritia.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.TextPaint;

import com.cn.melritia.custom.SmileSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A car marker in text becomes the car's image, scaled to the text's height. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Smile2CarportUtilsTest {

    @Test
    public void aCarMarkerIsSizedToTheTextHeight() {
        Spannable text = Smile2CarportUtils.getSmiledText(RuntimeEnvironment.getApplication(), "[[4]]");
        SmileSpan span = text.getSpans(0, text.length(), SmileSpan.class)[0];
        TextPaint paint = new TextPaint();
        paint.setTextSize(48);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // the car's 16 px square is scaled to one line of the 48 px text
        assertEquals(fm.descent - fm.ascent, span.getSize(paint, text, 0, text.length(), null));
    }
}
