package com.obtavio.waterpicture;

import android.os.SystemClock;

/** A second tap within SPAN ms of the previous one, on both uptime and wall clock. */
public final class DoubleUtils {
    private static final long SPAN = 800;
    private static long lastUptime = Long.MIN_VALUE / 2;
    private static long lastWall = Long.MIN_VALUE / 2;

    public static synchronized boolean isFastDoubleClick() {
        long up = SystemClock.uptimeMillis();
        long wall = System.currentTimeMillis();
        boolean fast = up > lastUptime && up - lastUptime < SPAN && Math.abs(wall - lastWall) < SPAN;
        lastUptime = up;
        lastWall = wall;
        return fast;
    }
}
