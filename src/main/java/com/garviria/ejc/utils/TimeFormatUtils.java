package com.garviria.ejc.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Formats epoch milliseconds for the app's lists and pages, in the device's time zone. */
public class TimeFormatUtils {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** "09:30" */
    public static String hourMinuteFormat(long millis) {
        return format("HH:mm", millis);
    }

    /** "2021-06-10", a day as the server's forms write it. */
    public static String getServiceTime(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** "2021-06-10 09:30", the time on an article's page. */
    public static String timeArticleDetail(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** "06-10 09:30", a list entry's time. */
    public static String getTime(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    /** "刚刚", "5分钟前", "3小时前", then "06-10 09:30". */
    public static String timeFormat(long millis) {
        long ago = System.currentTimeMillis() - millis;
        if (ago >= 0 && ago < 60_000L) return "刚刚";
        if (ago >= 0 && ago < 3_600_000L) return ago / 60_000L + "分钟前";
        if (ago >= 0 && ago < 86_400_000L) return ago / 3_600_000L + "小时前";
        return getTime(millis);
    }

    /** The time of an entry under its day's header: "09:30" today, else "06-10 09:30". */
    public static String timeMasterPlaceFormat(long millis) {
        return isSameDayOfMillis(millis, System.currentTimeMillis()) ? hourMinuteFormat(millis) : getTime(millis);
    }

    /** A day header of the community feed: "今天", "昨天", else "06月10日". */
    public static String masterCommunityTimeFormat(long millis) {
        long now = System.currentTimeMillis();
        if (isSameDayOfMillis(millis, now)) return "今天";
        if (isSameDayOfMillis(millis, now - 86_400_000L)) return "昨天";
        return format("MM月dd日", millis);
    }

    public static boolean isSameDayOfMillis(long first, long second) {
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        a.setTimeInMillis(first);
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
