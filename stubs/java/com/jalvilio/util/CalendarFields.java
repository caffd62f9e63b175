// Stand-in for the wristband vendor's CalendarFields: the local date/time fields of a moment (month 1-12).
package com.jalvilio.util;

import java.util.Calendar;

public class CalendarFields {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;

    public CalendarFields(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
    }
}
