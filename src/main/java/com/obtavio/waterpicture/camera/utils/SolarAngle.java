package com.obtavio.waterpicture.camera.utils;

/** The sun's position by NOAA's fractional-year equations (about 0.2 degree). */
public class SolarAngle {
    /** Day of the year, 1 for January 1st. */
    public int GetDayOfYear(int year, int month, int day) {
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        return before[month - 1] + day + (leap && month > 2 ? 1 : 0);
    }

    /** The sun's azimuth, degrees clockwise from north, at a local time; east longitude and UTC offset (hours) positive. */
    public double GetSolarAngle(int year, int month, int day, int hour, int minute, int second,
                                double latitude, double longitude, double timeZone, int dayOfYear) {
        double utHours = hour + minute / 60.0 + second / 3600.0 - timeZone;
        double g = 2 * Math.PI / 365 * (dayOfYear - 1 + (utHours - 12) / 24);
        double eqTimeMin = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        double trueSolarMin = (utHours * 60 + eqTimeMin + 4 * longitude) % 1440;
        if (trueSolarMin < 0) trueSolarMin += 1440;
        double hourAngle = trueSolarMin / 4 - 180; // degrees, negative in the morning
        double lat = Math.toRadians(latitude);
        double cosZenith = Math.sin(lat) * Math.sin(decl) + Math.cos(lat) * Math.cos(decl) * Math.cos(Math.toRadians(hourAngle));
        double zenith = Math.acos(Math.max(-1, Math.min(1, cosZenith)));
        double cosAz = (Math.sin(lat) * Math.cos(zenith) - Math.sin(decl)) / (Math.cos(lat) * Math.sin(zenith));
        double az = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosAz))));
        return (hourAngle > 0 ? az + 180 : 540 - az) % 360;
    }
}
