/*
 * Formats and parses dates with a new SimpleDateFormat on every call in the default locale, so no
 * formatter is shared between calls or threads. formatTime(String) parses the server pattern and
 * picks a shorter display form by comparing year and day of year with the current time, while
 * formatTime(int) turns a duration into a clock-style string; TimeUtil inherits all of these.
 */
package com.prilavan.k12_p.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    protected TimeUtils() {
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDateByPattern(String pattern, Date date) {
        return formatDate(date, pattern);
    }

    // Null when the text does not match the pattern.
    public static Date parseDate(String text, String pattern) {
        try {
            // A null pattern makes the constructor throw NullPointerException and null text makes
            // parse throw it; both, like text that does not match, yield null.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String getCurrentDateString() {
        return formatDate(new Date(), SERVER_PATTERN);
    }

    public static String getTodayDate() {
        return formatDate(new Date(), "yyyy-MM-dd");
    }

    // 0 for Sunday .. 6 for Saturday.
    public static int getDayOfWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so a Wednesday gives 4 - 1 = 3.
        return cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    // Server time "yyyy-MM-dd HH:mm:ss" shown as HH:mm today, MM-dd HH:mm this year, else yyyy-MM-dd.
    public static String formatTime(String serverTime) {
        Date date = parseDate(serverTime, SERVER_PATTERN);
        if (date == null) {
            // Text that does not parse is shown as given, and null becomes an empty string.
            return serverTime == null ? "" : serverTime;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // The year is compared first because DAY_OF_YEAR alone would match the same date in a
        // different year.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return formatDate(date, "yyyy-MM-dd");
        }
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            return formatDate(date, "MM-dd HH:mm");
        }
        return formatDate(date, "HH:mm");
    }

    // Milliseconds as mm:ss, or HH:mm:ss from one hour on.
    public static String formatTime(int millis) {
        // Negative inputs count as zero and the division truncates: 3,725,999 ms gives 3725 s,
        // that is 1 hour, 2 minutes and 5 seconds, shown as "01:02:05", while 59,999 ms gives
        // "00:59".
        int total = Math.max(millis, 0) / 1000;
        int hours = total / 3600;
        int minutes = total / 60 % 60;
        int seconds = total % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the default locale is.
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
