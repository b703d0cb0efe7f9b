/*
 * Checks how OutlineTextView measures itself in two cases: wrapped multi-line text under an exact
 * size, and CharSequence text under wrap-content limits.
 */
package com.cn.melritia.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.SpannableString;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OutlineTextViewTest {

    @Test
    public void wrappedTextKeepsAnExactHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OutlineTextView view = new OutlineTextView(activity, null);
        view.setText("one\ntwo\nthree");
        // The newlines force three lines into a box that is exactly 100 px wide and 60 px high.
        view.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
        // Three lines stay within the exact 60 px; the outline adds its 1 px (no stroke set).
        assertEquals(61, view.getMeasuredHeight());
    }

    @Test
    public void textSetAsACharSequenceIsMeasuredForWrapContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OutlineTextView view = new OutlineTextView(activity, null);
        // The text is passed as a SpannableString rather than a String, which is the case this
        // test covers.
        view.setText(new SpannableString("gift"));
        view.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
        // The width is the text's; the outline adds its 1 px (no stroke set).
        assertEquals((int) view.getPaint().measureText("gift") + 1, view.getMeasuredWidth());
    }
}
