package com.obtavio.waterpicture.camera.utils;

/**
 * The sun's position by NOAA's solar calculator equations (Meeus, "Astronomical Algorithms"):
 * good to about 0.01 degree for years 1800-2100.
 */
public class SolarAngle {
    /** Day of the year, 1 for January 1st, in the Gregorian calendar. */
    public int GetDayOfYear(int year, int month, int day) {
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        return before[month - 1] + day + (leap && month > 2 ? 1 : 0);
    }

    /**
     * The sun's azimuth in degrees clockwise from north (0..360) at a local date and time.
     *
     * @param latitude  degrees, north positive
     * @param longitude degrees, east positive
     * @param timeZone  hours from UTC, east positive (8 for Beijing)
     * @param dayOfYear from GetDayOfYear for year, month and day
     */
    public double GetSolarAngle(int year, int month, int day, int hour, int minute, int second,
                                double latitude, double longitude, double timeZone, int dayOfYear) {
        double localHours = hour + minute / 60.0 + second / 3600.0;
        // Julian day of January 0th, 0h UT (Meeus 7.1 with month 13 of the year before), then the day and UT
        int y = year - 1;
        int a = y / 100;
        double jd = Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * 14) + (2 - a + a / 4) - 1524.5
                + dayOfYear - 1 + (localHours - timeZone) / 24.0;
        double t = (jd - 2451545.0) / 36525.0;

        double l0 = mod360(280.46646 + t * (36000.76983 + t * 0.0003032));
        double m = 357.52911 + t * (35999.05029 - 0.0001537 * t);
        double e = 0.016708634 - t * (0.000042037 + 0.0000001267 * t);
        double mr = Math.toRadians(m);
        double c = Math.sin(mr) * (1.914602 - t * (0.004817 + 0.000014 * t))
                + Math.sin(2 * mr) * (0.019993 - 0.000101 * t) + Math.sin(3 * mr) * 0.000289;
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lambda = Math.toRadians(l0 + c - 0.00569 - 0.00478 * Math.sin(omega));
        double eps0 = 23 + (26 + (21.448 - t * (46.815 + t * (0.00059 - t * 0.001813))) / 60) / 60;
        double eps = Math.toRadians(eps0 + 0.00256 * Math.cos(omega));
        double decl = Math.asin(Math.sin(eps) * Math.sin(lambda));

        double v = Math.pow(Math.tan(eps / 2), 2);
        double l0r = Math.toRadians(l0);
        double eqTimeMin = 4 * Math.toDegrees(v * Math.sin(2 * l0r) - 2 * e * Math.sin(mr)
                + 4 * e * v * Math.sin(mr) * Math.cos(2 * l0r) - 0.5 * v * v * Math.sin(4 * l0r)
                - 1.25 * e * e * Math.sin(2 * mr));

        double trueSolarMin = (localHours * 60 + eqTimeMin + 4 * longitude - 60 * timeZone) % 1440;
        if (trueSolarMin < 0) trueSolarMin += 1440;
        double hourAngle = trueSolarMin / 4 - 180; // degrees, negative in the morning
        double lat = Math.toRadians(latitude);
        double ha = Math.toRadians(hourAngle);
        double cosZenith = Math.sin(lat) * Math.sin(decl) + Math.cos(lat) * Math.cos(decl) * Math.cos(ha);
        double zenith = Math.acos(Math.max(-1, Math.min(1, cosZenith)));
        double cosAz = (Math.sin(lat) * Math.cos(zenith) - Math.sin(decl)) / (Math.cos(lat) * Math.sin(zenith));
        double az = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosAz))));
        return hourAngle > 0 ? mod360(az + 180) : mod360(540 - az);
    }

    private static double mod360(double deg) {
        double r = deg % 360;
        return r < 0 ? r + 360 : r;
    }
}
