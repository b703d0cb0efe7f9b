/*
 * Measures free internal storage with StatFs on the data directory and formats byte counts for
 * logging.
 */
package com.cn.melritia.util;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * Free space of the device's internal storage, for DownloadService's check before a zip download.
 */
public class MemoryStatusUtil {

    /** Bytes free to apps on the data partition. */
    public static long getAvailableStorageSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are long, so large partitions do not overflow int.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /** A byte count as "12.3 MB" style text, for the log. */
    public static String formatSize(long size) {
        if (size < 1024)
            return size + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides by 1024 until the value is under 1024 or the unit is TB: 1536 gives "1.5 KB" and
        // 1048576 gives "1.0 MB".
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
