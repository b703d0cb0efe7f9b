/*
 * Marks user-type codes and an official-user flag inside text with badge images, following the
 * same scheme as Reflect2SmileUtils. The static block pairs literal patterns with drawable ids in
 * the emoticons map, and addSmiles covers every occurrence with a VerticalImageSpan. getSmiledText
 * wraps plain text and applies it, while containsKey reports whether any key occurs.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.text.Spannable;

import com.cn.melritia.R;
import com.cn.melritia.custom.VerticalImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户类型转换辅助类
 *
 */
public class Reflect2UserTypeUtils {

    /**
     * The codes are bare single digits, so every digit anywhere in the text is a match: "308" gets
     * three spans, the manage icon for "3" and transparent_bg for "0" and "8".
     */
    public static final String user_type_0 = "0";
    public static final String user_type_1 = "1";
    public static final String user_type_2 = "2";
    public static final String user_type_3 = "3";
    public static final String user_type_4 = "4";
    public static final String user_type_5 = "5";
    public static final String user_type_6 = "6";
    public static final String user_type_7 = "7";
    public static final String user_type_8 = "8";
    public static final String user_type_9 = "9";

    // 官方用户标志
    public static final String isOfficialUser = "isOfficialUser";
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    public static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();

    static {
        // Codes 1, 3 and 5 get visible icons, with 3 and 5 sharing one; 0, 2, 4 and 6–9 get
        // transparent_bg, so their characters are still covered by an image span rather than drawn
        // as plain text.
        putEmoticon(Reflect2UserTypeUtils.emoticons, Reflect2UserTypeUtils.user_type_0, R.drawable.transparent_bg);
        putEmoticon(Reflect2UserTypeUtils.emoticons, Reflect2UserTypeUtils.user_type_1, R.drawable.ic_usertype_anchorinfo);
        putEmoticon(Reflect2UserTypeUtils.emoticons, Reflect2UserTypeUtils.user_type_2, R.drawable.transparent_bg);
        putEmoticon(Reflect2UserTypeUtils.emoticons, Reflect2UserTypeUtils.user_type_3, R.drawable.ic_usertype_manage);
        putEmoticon(Reflect2UserTypeUtils.emoticons, Reflect2UserTypeUtils.user_type_4, R.drawable.transparent_bg);
        putEmoticon(Reflect2UserTypeUtils.emoticons, Reflect2UserTypeUtils.user_type_5, R.drawable.ic_usertype_manage);
        putEmoticon(Reflect2UserTypeUtils.emoticons, Reflect2UserTypeUtils.user_type_6, R.drawable.transparent_bg);
        putEmoticon(Reflect2UserTypeUtils.emoticons, Reflect2UserTypeUtils.user_type_7, R.drawable.transparent_bg);
        putEmoticon(Reflect2UserTypeUtils.emoticons, Reflect2UserTypeUtils.user_type_8, R.drawable.transparent_bg);
        putEmoticon(Reflect2UserTypeUtils.emoticons, Reflect2UserTypeUtils.user_type_9, R.drawable.transparent_bg);
        putEmoticon(Reflect2UserTypeUtils.emoticons, Reflect2UserTypeUtils.isOfficialUser, R.drawable.ic_official);
    }

    /**
     * For these keys, which hold no regex metacharacters, the quoted pattern matches exactly the
     * same text as the raw string would.
     */
    private static void putEmoticon(Map<Pattern, Integer> map, String string, int resource) {
        map.put(Pattern.compile(Pattern.quote(string)), resource);
    }

    /**
     * 对spanableString进行正则判断，如果符合要求，则以表情图片代替
     *
     * @param context 上下文
     * @param spannable 要加入表情的spannable
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        // Becomes true only once a span is set; single-digit keys and the digit-free
        // isOfficialUser never produce overlapping matches, so HashMap iteration order does not
        // change the result.
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : Reflect2UserTypeUtils.emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // Spans lying wholly inside the match, for example from an earlier run over the
                // same text, are replaced; one extending past the match makes this occurrence be
                // skipped.
                VerticalImageSpan[] spanList = spannable.getSpans(matcher.start(), matcher.end(),
                        VerticalImageSpan.class);
                for (VerticalImageSpan span : spanList) {
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end()) {
                        spannable.removeSpan(span);
                    } else {
                        set = false;
                        break;
                    }
                }
                if (set) {
                    hasChanges = true;
                    spannable.setSpan(new VerticalImageSpan(context, entry.getValue()), matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return hasChanges;
    }

    /**
     * 是否包含转义符s
     *
     * @param str
     */
    public static boolean containsKey(String str) {
        // Returns true at the first key found anywhere in str, so any text holding a single digit
        // counts; b stays false otherwise.
        boolean b = false;
        for (Map.Entry<Pattern, Integer> entry : Reflect2UserTypeUtils.emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(str);
            if (matcher.find()) {
                return true;
            }
        }
        return b;
    }

    /**
     * Builds a new Spannable and marks it using the application context; the boolean from
     * addSmiles is dropped.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context.getApplicationContext(), spannable);
        return spannable;
    }
}
