/*
 * Callback that is handed a chosen CalendarAdapter.DayItem through onDatePicked.
 */
package com.norbetix.lorvivio.xmw.calendarview;

/**
 * Interface Date pick
 */
public interface CalendarDatePick {
    void onDatePicked(CalendarAdapter.DayItem date);
}
