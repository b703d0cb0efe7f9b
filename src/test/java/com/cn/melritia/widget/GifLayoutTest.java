/*
 * Checks that GifLayout.setText gives the layout a single TextView child that holds the given
 * text.
 */
package com.cn.melritia.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GifLayoutTest {

    @Test
    public void setTextBuildsATextChild() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GifLayout layout = new GifLayout(activity);
        layout.setText("hello");
        // Exactly one child is expected, so on a fresh layout setText must add nothing besides the
        // TextView.
        assertEquals(1, layout.getChildCount());
        assertEquals("hello", ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
