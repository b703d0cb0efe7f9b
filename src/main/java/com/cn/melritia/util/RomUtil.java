/*
 * Maps the lower-cased Build.MANUFACTURER onto a ROM family name through substring checks made in
 * a fixed order.
 */
package com.cn.melritia.util;

import android.os.Build;

import java.util.Locale;

/**
 * Names the phone maker's system build (rom), read from the build's manufacturer.
 */
public class RomUtil {

    public static String getRomType() {
        // Locale.ROOT keeps lower-casing independent of the device language.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return "EMUI";
        }
        if (manufacturer.contains("xiaomi") || manufacturer.contains("redmi")) {
            return "MIUI";
        }
        if (manufacturer.contains("oppo") || manufacturer.contains("realme") || manufacturer.contains("oneplus")) {
            return "COLOROS";
        }
        if (manufacturer.contains("vivo")) {
            return "FUNTOUCH";
        }
        if (manufacturer.contains("meizu")) {
            return "FLYME";
        }
        // An unmatched maker comes back as its own lower-cased name; a null or empty manufacturer
        // gives "unKnow".
        return manufacturer.isEmpty() ? "unKnow" : manufacturer;
    }
}
