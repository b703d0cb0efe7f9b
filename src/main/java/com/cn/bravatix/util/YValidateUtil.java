/*
 * Static checks that test a value for emptiness and a string for a mobile number, email or
 * password shape. Each pattern is compiled once, and the format checks return false for null.
 */
package com.cn.bravatix.util;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Checks on user input and on values read from the server.
 */
public class YValidateUtil {
    /**
     * Example: "13800138000" matches because it is a 1 followed by ten digits; a twelfth digit or
     * a leading + fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** Letters and digits only, with at least one of each. */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[\\dA-Za-z]+$");

    /**
     * True for null, a blank string, an empty collection, map or array.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            // Text made only of whitespace, such as "  ", counts as empty because it is trimmed
            // first.
            return value.toString().trim().length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        // Only arrays of reference types match here; an empty int[] falls through and returns
        // false.
        if (value instanceof Object[]) {
            return ((Object[]) value).length == 0;
        }
        return false;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String phone) {
        // Surrounding spaces are trimmed before matching, so " 13800138000 " passes.
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isValidPassword(String password) {
        // Unlike the mobile and email checks, this one does not trim, so a leading space makes the
        // password fail.
        return password != null && PASSWORD.matcher(password).matches();
    }
}
