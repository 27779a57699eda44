package com.obtavio.waterpicture;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {
    public static String getCurDateStr(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** The device's current offset from UTC in hours (daylight saving included), e.g. 8.0 for Beijing. */
    public static double getTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    /** Seconds between now and a time given in seconds since the epoch (MediaStore's DATE_ADDED). */
    public static long dateDiffer(long seconds) {
        return Math.abs(System.currentTimeMillis() / 1000 - seconds);
    }
}
