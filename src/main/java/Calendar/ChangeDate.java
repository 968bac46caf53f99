package Calendar;

import java.util.Locale;

/**
 * Today's date in the Solar Hijri calendar, from the device clock and time zone.
 */
public class ChangeDate {
    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    // yyyy/MM/dd, for example 1399/01/01.
    public static String getCurrentDate() {
        return toSolar(java.util.Calendar.getInstance());
    }

    // yyyy/MM/dd HH:mm:ss, date and time read from one clock reading.
    public static String getCurrentDateTimeString() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return toSolar(now) + String.format(Locale.US, " %02d:%02d:%02d", now.get(java.util.Calendar.HOUR_OF_DAY),
                now.get(java.util.Calendar.MINUTE), now.get(java.util.Calendar.SECOND));
    }

    private static String toSolar(java.util.Calendar c) {
        int gy = c.get(java.util.Calendar.YEAR);
        int gm = c.get(java.util.Calendar.MONTH) + 1;
        int gd = c.get(java.util.Calendar.DAY_OF_MONTH);
        // Days since a fixed epoch; gy2 counts this year's February 29 only after February.
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + DAYS_BEFORE_MONTH[gm - 1];
        // 12053 days make a 33-year cycle and 1461 days a 4-year one.
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        // The first six months have 31 days, the next five 30, the last 29 or 30.
        int jm;
        int jd;
        if (days < 186) {
            jm = 1 + days / 31;
            jd = 1 + days % 31;
        } else {
            jm = 7 + (days - 186) / 30;
            jd = 1 + (days - 186) % 30;
        }
        return String.format(Locale.US, "%04d/%02d/%02d", jy, jm, jd);
    }
}
