package com.norbetix.lorvivio.xmw.calendarview;

/**
 * A listener fired when a particular day is selected in the view.
 */
public interface DayClickListener {

    /**
     * Called with the clicked cell's DayItem.
     */
    void onDayClick(CalendarAdapter.DayItem day);
}
