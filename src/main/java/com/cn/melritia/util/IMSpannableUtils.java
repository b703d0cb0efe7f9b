/*
 * Static helpers that turn IM chat text into SpannableStringBuilders. Most of them colour the
 * whole string. Some also attach a ClickableSpan that reports a guide code or a room target to
 * IMMessageAdapter's OnChatContentViewClickListener. Whole-text spans run from 0 to text.length()
 * with SPAN_EXCLUSIVE_EXCLUSIVE, so characters inserted at either edge afterwards are not styled.
 */
package com.cn.melritia.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.cn.melritia.adapter.IMMessageAdapter;
import com.cn.melritia.entity.im.Chat2UserUpGrade;
import com.cn.melritia.entity.im.ChatHorn;

public class IMSpannableUtils {

    public static SpannableStringBuilder buildHighlightSpan(String text, boolean isOrange) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        // isOrange selects #ff6b22; otherwise the method uses the same #ca005a as
        // buildDarkPinkSpan and buildRosePinkSpan.
        String color = isOrange ? "#ff6b22" : "#ca005a";
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableStringBuilder buildWhiteSpan(String text) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableStringBuilder buildDarkPinkSpan(String text) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#ca005a")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableStringBuilder buildTransparentSpan(String text) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        // This colour has an alpha of zero, so the text keeps its width in layout but cannot be
        // seen.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#00000000")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableStringBuilder buildRosePinkSpan(String text) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#ca005a")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableStringBuilder buildClickableRedSpan(String text, IMMessageAdapter.OnChatContentViewClickListener listener) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // A click anywhere on the text reports guide code 6.
                listener.onPChatGuide(6);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableStringBuilder buildRoomLinkSpan(String text, final ChatHorn chat2UserUpGrade, IMMessageAdapter.OnChatContentViewClickListener listener) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        // With a null ChatHorn the text is still coloured and underlined, but a click does
        // nothing.
        if (chat2UserUpGrade != null) {
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    listener.onGo2Room(chat2UserUpGrade);
                }
            }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#fc01d0")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableStringBuilder buildOrangeSpan(String text, boolean hasReduceGold) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8660")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableStringBuilder buildUpgradeLinkSpan(final Chat2UserUpGrade chat2UserUpGrade, IMMessageAdapter.OnChatContentViewClickListener listener) {
        // The visible text is getUriMsg(). A null argument gives an empty builder rather than
        // null, so callers can append the result without a check.
        if (chat2UserUpGrade != null) {
            SpannableStringBuilder span = new SpannableStringBuilder(chat2UserUpGrade.getUriMsg());
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    listener.onGo2Room(chat2UserUpGrade);
                }
            }, 0, chat2UserUpGrade.getUriMsg().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#fc01d0")), 0, chat2UserUpGrade.getUriMsg().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new UnderlineSpan(), 0, chat2UserUpGrade.getUriMsg().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }
        return new SpannableStringBuilder();
    }

    /**
     * Turns up to four marker phrases into red clickable links that report guide codes 1 to 4,
     * then sets the whole text to size 13. Each search starts at index 0, so only the first
     * occurrence of each marker is linked.
     */
    public static SpannableStringBuilder buildGuideLinkSpans(String text, IMMessageAdapter.OnChatContentViewClickListener listener) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);

        // 查看背包 link
        if (text.contains("查看背包")) {
            // Links the two characters of the first 打开. This branch needs 打开 to be present
            // whenever 查看背包 is, because a start of -1 makes setSpan throw.
            int start = text.indexOf("打开");
            int end = text.indexOf("打开") + 2;
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    listener.onPChatGuide(1);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 包去充值 link
        if (text.contains("包去充值")) {
            // The link covers 去充值. For 钱包去充值, 包去 is at index 1 so start is 2, and 去充值 is at index
            // 2 so end is 5.
            int start = text.indexOf("包去") + 1;
            int end = text.indexOf("去充值") + 3;
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    listener.onPChatGuide(2);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 启用座驾 link
        if (text.contains("启用座驾")) {
            // Starts after the first 哦 and ends after 哦打开. The span is 打开 only when the first 哦 is
            // the one right before 打开, and the text must contain 哦打开 for end to be valid.
            int start = text.indexOf("哦") + 1;
            int end = text.indexOf("哦打开") + 3;
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    listener.onPChatGuide(3);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Unlike the other branches, this one checks order. It links from 立 up to, but not
        // including, 与 only when 立 comes first, so start is always below end.
        if (text.contains("与") && text.indexOf("立") >= 0 && text.indexOf("立") < text.indexOf("与")) {
            int start = text.indexOf("立");
            int end = text.indexOf("与");
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    listener.onPChatGuide(4);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 设置整体字号
        span.setSpan(new AbsoluteSizeSpan(13, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }


}
