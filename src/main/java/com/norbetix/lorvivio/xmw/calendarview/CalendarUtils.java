package com.norbetix.lorvivio.xmw.calendarview;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers of the calendar views. Day cells are Calendars at 00:00 of their day in the
 * device's time zone, so a day is compared with equals.
 */
public class CalendarUtils {

    /**
     * Today at 00:00.
     */
    public static Calendar now() {
        return toCalendar(getUTCDate(new Date()));
    }

    /**
     * A new Calendar on today at 00:00.
     */
    public static Calendar newCalendar() {
        return now();
    }

    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * The given date's day at 00:00, without its time of day.
     */
    public static Date getUTCDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * True when the locale's weeks start on Sunday.
     */
    public static boolean isSundayFirst() {
        return Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY;
    }

    /**
     * Moves the calendar on by one day, in place.
     */
    public static void nextDay(Calendar calendar) {
        calendar.add(Calendar.DAY_OF_MONTH, 1);
    }

    public static boolean isWeekend(Calendar calendar) {
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        return weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        return getUTCDate(date1).equals(getUTCDate(date2));
    }

    /**
     * 00:00 of the given day in the given time zone; month is zero-based.
     */
    public static Calendar buildCalendar(int year, int month, int day, String timeZoneId) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    /**
     * The number of days in the given month; month is zero-based.
     */
    public static int daysInMonth(int year, int month) {
        return buildCalendar(year, month, 1, TimeZone.getDefault().getID()).getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
