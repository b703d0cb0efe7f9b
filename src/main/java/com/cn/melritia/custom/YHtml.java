/*
 * Turns HTML into styled text, letting the given getter and tag handler supply inline images and
 * custom tags; it delegates straight to Html.fromHtml.
 */
package com.cn.melritia.custom;

import android.text.Html;
import android.text.Spanned;

/**
 * HTML text with inline images fetched through the given getter;
 * chat and list texts put medals, cars and levels in this way.
 */
public class YHtml {

    public static Spanned fromHtml(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        return Html.fromHtml(source, imageGetter, tagHandler);
    }
}
