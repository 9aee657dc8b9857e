package com.bradedex.jinkehome.Util;

/**
 * Description: 二十四节气
 * A term begins when the sun's apparent ecliptic longitude reaches a multiple of 15° (春分 at 0°).
 * The longitude comes from the low-precision solar formulae of spherical astronomy (mean longitude,
 * mean anomaly, equation of centre, aberration and nutation), good to about 0.01°, i.e. minutes.
 * Dates are in China Standard Time (UTC+8).
 */
public class TwentyfourSolarTerms {

    // by longitude: 0° 春分, 15° 清明, ... 345° 惊蛰
    private static final String[] TERMS = {"春分", "清明", "谷雨", "立夏", "小满", "芒种",
            "夏至", "小暑", "大暑", "立秋", "处暑", "白露",
            "秋分", "寒露", "霜降", "立冬", "小雪", "大雪",
            "冬至", "小寒", "大寒", "立春", "雨水", "惊蛰"};

    /**
     * The solar term in force on that date (month 1-12): the term that begins that day, or else the
     * latest term begun before it.
     */
    public static String solarTermToString(int year, int month, int day) {
        // the end of that day in China (24:00 UTC+8 = 16:00 UT of the same date)
        double jd = julianDay(year, month, day) + 16 / 24.0;
        return TERMS[(int) Math.floor(sunLongitude(jd) / 15) % 24];
    }

    /** Julian Day at 0h UT of a Gregorian date */
    private static double julianDay(int y, int m, int d) {
        if (m <= 2) {
            y -= 1;
            m += 12;
        }
        int a = y / 100;
        int b = 2 - a + a / 4;
        return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + b - 1524.5;
    }

    /** apparent geocentric ecliptic longitude of the sun, in degrees [0, 360) */
    private static double sunLongitude(double jd) {
        double t = (jd - 2451545.0) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m)
                + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lon = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        return ((lon % 360) + 360) % 360;
    }
}
