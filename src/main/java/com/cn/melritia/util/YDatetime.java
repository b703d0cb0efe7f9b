/*
 * Parses server times into epoch millis and formats millis, dates and second counts as display
 * text, all in the device's default time zone. parseTime is the shared entry point: the String
 * overloads pass through it, so an empty or unreadable time becomes 0 and formats as the epoch
 * start. Each format call builds its own SimpleDateFormat, since one shared across threads is not
 * thread-safe.
 */
package com.cn.melritia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers on the device clock and time zone.
 */
public class YDatetime {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date());
    }

    /** True when the instant (epoch millis) falls on today's calendar date. */
    public static boolean isToday(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        // Year and day-of-year must both match, so the same day in another year is not today.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** Whole hours from start to end (epoch millis). */
    public static long hoursBetweenMillis(long start, long end) {
        // Integer division truncates toward zero: 5,400,000 ms gives 1 hour, and an end before the
        // start gives a negative count.
        return (end - start) / (60L * 60L * 1000L);
    }

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_MINUTE = "yyyy-MM-dd HH:mm";
    private static final long MINUTE = 60L * 1000L;
    private static final long HOUR = 60L * MINUTE;
    private static final long DAY = 24L * HOUR;

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Now, in epoch millis. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Epoch millis of a server time: either a number of millis or "yyyy-MM-dd HH:mm:ss" (a date
     * alone counts as its midnight); 0 when empty or unreadable.
     */
    public static long parseTime(String time) {
        if (time == null || time.trim().isEmpty()) {
            return 0L;
        }
        time = time.trim();
        // An all-digit text is taken as millis as it stands, so "20261213" is read as millis, not
        // as a date.
        if (time.matches("\\d+")) {
            return Long.parseLong(time);
        }
        try {
            // Texts longer than ten characters are parsed with the full pattern and must reach its
            // seconds; otherwise the ParseException gives 0.
            return new SimpleDateFormat(time.length() > DATE.length() ? DATE_TIME : DATE, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /** "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else "yyyy-MM-dd". */
    public static String formatSmartDateTime(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        // Worked: a time from yesterday evening fails the first check, and adding one day puts it
        // on today, giving "昨天 HH:mm". This holds across New Year too, because isToday compares
        // the year.
        if (isToday(millis)) {
            return format("HH:mm", millis);
        }
        if (isToday(millis + DAY)) {
            return "昨天 " + format("HH:mm", millis);
        }
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", millis);
        }
        return format(DATE, millis);
    }

    public static String formatSmartDateTime(String time) {
        return formatSmartDateTime(parseTime(time));
    }

    /** A chat message's time, shown like formatSmartDateTime. */
    public static String formatChatTime(Date date) {
        return formatSmartDateTime(date.getTime());
    }

    /** "刚刚", "N分钟前", "N小时前", "N天前" within a week, else "yyyy-MM-dd". */
    public static String formatTime(long millis) {
        long passed = System.currentTimeMillis() - millis;
        // A time in the future gives a negative difference and so "刚刚".
        if (passed < MINUTE) {
            return "刚刚";
        }
        if (passed < HOUR) {
            // Whole units, rounded down: 150,000 ms ago gives "2分钟前", and 26 hours ago gives
            // "1天前".
            return passed / MINUTE + "分钟前";
        }
        if (passed < DAY) {
            return passed / HOUR + "小时前";
        }
        if (passed < 7 * DAY) {
            return passed / DAY + "天前";
        }
        return format(DATE, millis);
    }

    public static String formatTime(String time) {
        return formatTime(parseTime(time));
    }

    /** "yyyy-MM-dd". */
    public static String formatDate(Long millis) {
        // A null Long gives an empty string instead of a formatted time.
        return millis == null ? "" : format(DATE, millis);
    }

    public static String formatDateOnly(long millis) {
        return format(DATE, millis);
    }

    public static String formatDateOnly(String time) {
        return format(DATE, parseTime(time));
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String formatDateMinute(long millis) {
        return format(DATE_MINUTE, millis);
    }

    /** A "yyyy-MM-dd HH:mm:ss" time cut to "yyyy-MM-dd HH:mm". */
    public static String trimToMinute(String time) {
        return format(DATE_MINUTE, parseTime(time));
    }

    /** "yyyy年MM月dd日". */
    public static String formatChineseDate(long millis) {
        return format("yyyy年MM月dd日", millis);
    }

    /** "yyyy年MM月dd日 HH:mm". */
    public static String formatChineseDateTime(String time) {
        return format("yyyy年MM月dd日 HH:mm", parseTime(time));
    }

    /** The day of the month, "dd". */
    public static String formatDayOfMonth(String time) {
        return format("dd", parseTime(time));
    }

    /** "MM-dd", for a birthday. */
    public static String formatMonthDay(String date) {
        return format("MM-dd", parseTime(date));
    }

    /** A date as "yyyy-MM-dd"; "" when unreadable. */
    public static String normalizeDate(String date) {
        long millis = parseTime(date);
        // A parse result of 0 counts as unreadable, so the text "0" also gives an empty string.
        return millis == 0L ? "" : format(DATE, millis);
    }

    /** A "yyyy-MM-dd" date as "yyyy-MM-dd HH:mm:ss" at its midnight. */
    public static String formatDateTimeFromDate(String date) {
        return format(DATE_TIME, parseTime(date));
    }

    /** Whole hours between two "yyyy-MM-dd HH:mm:ss" times. */
    public static long hoursBetween(String start, String end) {
        return hoursBetweenMillis(parseTime(start), parseTime(end));
    }

    /** Whole days between two "yyyy-MM-dd HH:mm:ss" times. */
    public static int daysBetween(String start, String end) {
        // The cast keeps whole days, truncated toward zero: 36 hours apart gives 1.
        return (int) ((parseTime(end) - parseTime(start)) / DAY);
    }

    /** True when now lies in [start, end) of the day; an end before the start spans midnight. */
    public static boolean isInTimeRange(int startHour, int startMinute, int endHour, int endMinute) {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;
        // Worked: 22:00 to 06:00 gives start 1320 and end 360, so the wrapped test holds at 23:30
        // (1410) and at 05:00 (300) but not at noon (720). Equal start and end take this branch
        // and match no minute.
        if (start <= end) {
            return minute >= start && minute < end;
        }
        return minute >= start || minute < end;
    }

    /** Seconds as "HH:mm:ss". */
    public static String formatDurationHms(long seconds) {
        seconds = Math.max(seconds, 0L);
        // Worked: 3725 seconds gives "01:02:05". Hours are not wrapped at 24, and negative input
        // counts as 0.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Seconds as "N天N小时". */
    public static String formatDurationDh(long seconds) {
        seconds = Math.max(seconds, 0L);
        // Worked: 90000 seconds gives "1天1小时", because 25 hours is one day plus one hour.
        return seconds / 86400 + "天" + seconds / 3600 % 24 + "小时";
    }

    /** Seconds in the largest whole unit ("N天", "N小时" or "N分钟"), rounded up. */
    public static String formatRelativeDurationCeil(long seconds) {
        // Adding one unit less one before dividing rounds up, so 90000 seconds gives "2天". The
        // strict comparisons send exactly 86400 seconds to "24小时" and exactly 3600 to "60分钟".
        if (seconds > 86400) {
            return (seconds + 86399) / 86400 + "天";
        }
        if (seconds > 3600) {
            return (seconds + 3599) / 3600 + "小时";
        }
        // Negative seconds come out as "0分钟".
        return Math.max((seconds + 59) / 60, 0) + "分钟";
    }

    /** Seconds in the largest whole unit ("N天", "N小时" or "N分钟"), rounded down. */
    public static String formatRelativeDurationFloor(long seconds) {
        // Here the comparisons are inclusive: 86400 seconds gives "1天", and 7199 seconds gives
        // "1小时".
        if (seconds >= 86400) {
            return seconds / 86400 + "天";
        }
        if (seconds >= 3600) {
            return seconds / 3600 + "小时";
        }
        return Math.max(seconds / 60, 0) + "分钟";
    }

    public static String formatRelativeDurationFloor(int seconds) {
        return formatRelativeDurationFloor((long) seconds);
    }

    /** A remaining time in millis (as text) as "N天N小时", or "N小时N分钟" under a day. */
    public static String formatRemainingTime(String millis) {
        // The text goes through parseTime, so "5400000" is 5400 seconds and gives "1小时30分钟", while
        // unreadable text gives "0小时0分钟".
        long seconds = parseTime(millis) / 1000L;
        if (seconds >= 86400) {
            return formatDurationDh(seconds);
        }
        return seconds / 3600 + "小时" + Math.max(seconds / 60 % 60, 0) + "分钟";
    }
}
