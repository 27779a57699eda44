package com.obtavio.waterpicture;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {
    public static String getCurDateStr(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** The current offset from UTC in hours, e.g. 8.0 for Beijing. */
    public static double getTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    /** Seconds between now and a time in epoch seconds. */
    public static long dateDiffer(long seconds) {
        return Math.abs(System.currentTimeMillis() / 1000 - seconds);
    }
}
