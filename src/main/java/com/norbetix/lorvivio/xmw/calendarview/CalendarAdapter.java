/*
 * Grid adapter for a month view. buildDays fills a fixed array of 42 day items, starting at the
 * first day of the week that contains the 1st of the displayed month. getView renders each cell:
 * it picks the text color by month and weekend, and the background by today, the selected date and
 * the month. A new displayed month only shows in the grid after buildDays runs again, while the
 * selected date is read at render time.
 */
package com.norbetix.lorvivio.xmw.calendarview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.Calendar;

public class CalendarAdapter extends BaseAdapter {

    private Calendar selectedDate;
    private Calendar today = CalendarUtils.now();
    /**
     * The current month being displayed in the calendar
     */
    private Calendar displayedMonth;
    /**
     * Holds 42 entries once the constructor has run: six weeks of seven days.
     */
    private DayItem[] days;
    private Context context;

    /**
     * One grid cell, holding its day-of-month label and a private copy of its date.
     */
    public class DayItem {
        private String label;
        private Calendar date;

        public final Calendar getDate() {
            return this.date;
        }

        public final String getLabel() {
            return this.label;
        }

        public DayItem(Calendar calendar, String label) {
            this.label = label;
            // The clone matters because buildDays passes in one Calendar that it keeps advancing.
            // Without the clone, every cell would share the last date.
            this.date = (Calendar) calendar.clone();
        }

        public final boolean equals(Object object) {
            if (this == object) {
                return true;
            }

            if (!(object instanceof DayItem)) {
                return false;
            }

            DayItem item = (DayItem) object;

            return date.equals(item.date) && (date == null ? item.date == null
                    : date.equals(item.date));
        }

        public final int hashCode() {
            return super.hashCode();
        }
    }

    public final void buildDays() {

        // build 7x6 days matrix
        final Calendar monthBeginning = CalendarUtils.toCalendar(CalendarUtils
                .getUTCDate(((Calendar) displayedMonth.clone()).getTime()));

        monthBeginning.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        int weekday = monthBeginning.get(Calendar.DAY_OF_WEEK);

        // move backward to first day of the week to display
        int first = CalendarUtils.isSundayFirst() ? weekday - 1
                : (weekday == 1) ? 6 : weekday - 2;

        monthBeginning.add(Calendar.DAY_OF_MONTH, -first);

        // 42 cells fit any month: at most 6 leading days plus 31 days makes 37.
        days = new DayItem[42];
        for (int i = 0; i < days.length; i++) {
            days[i] = new DayItem(
                    monthBeginning,
                    ""
                            + monthBeginning.get(Calendar.DAY_OF_MONTH));
            CalendarUtils.nextDay(monthBeginning);

        }
    }

    public void setSelectedDate(Calendar date) {
        this.selectedDate = date;
    }

    /**
     * Does not rebuild the grid; call buildDays afterwards for the cells to follow the new month.
     */
    public final void setDisplayedMonth(Calendar month) {
        this.displayedMonth = (Calendar) month.clone();
    }

    protected CalendarAdapter(Context context, Calendar month) {
        this.displayedMonth = (Calendar) month.clone();
        // Setup the displayedMonth as the first day of the month
        this.context = context;
        // Pins the month to its 1st before the first buildDays call.
        this.displayedMonth.set(Calendar.DAY_OF_MONTH, 1);
        this.buildDays();
    }

    @Override
    public int getCount() {
        return days.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final DayItem day = this.days[position];

        // Reuses a recycled view when one is given and inflates calendar_item only otherwise.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.calendar_item, null);
        }

        TextView date = (TextView) view.findViewById(R.id.date);

        // Comparing only MONTH is enough because the 42 cells span at most the previous, displayed
        // and next month, which always have different month numbers, even across a year end.
        int monthMatches = day.date.get(Calendar.MONTH) == this.displayedMonth
                .get(Calendar.MONTH) ? 1 : 0;
        date.setTextColor(this.context.getResources().getColor(
                monthMatches == 0 ? R.color.calendar_secondary_font_color
                        : R.color.calendar_font_color));

        // The weekend color replaces the color set just above, keeping the dimmed variant for days
        // outside the displayed month.
        if (CalendarUtils.isWeekend(day.date)) {
            date.setTextColor(this.context.getResources().getColor(
                    monthMatches != 0 ? R.color.calendar_weekend_font_color
                            : R.color.calendar_secondary_weekend_font_color));
        }
        // Background precedence is today first, then the selected day, then in-month versus
        // out-of-month. The today test uses Calendar.equals, which compares the exact instant and
        // the calendar settings rather than just the day.
        view.setBackgroundResource(this.today.equals(day.date) ? R.drawable.calendar_item_background_today
                : this.selectedDate != null
                && CalendarUtils.isSameDay(this.selectedDate.getTime(),
                day.date.getTime()) ? R.drawable.calendar_item_background_current
                : monthMatches != 0 ? R.drawable.list_item_background : R.drawable.calendar_notcurrentmonth_item_selector);
        date.setText(day.getLabel());
        day.getLabel().length();
        (new StringBuilder()).append(
                displayedMonth.get(Calendar.MONTH) + 1).toString().length();
        // Stores the DayItem on the view so that code handling a click on the cell can read it
        // back.
        view.setTag(day);
        return view;

    }
}
