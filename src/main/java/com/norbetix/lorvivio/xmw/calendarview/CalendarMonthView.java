/*
 * Draws one month as a header of 7 weekday names over 6 rows of 7 day cells. The constructor
 * builds only the empty header and rows. setMonth creates the CalendarAdapter on its first call,
 * or points the existing one at the new month and rebuilds its days. It then calls bindCells,
 * which asks the adapter for all 42 cells. setCurrentDay uses the adapter, so it must come after
 * setMonth.
 */
package com.norbetix.lorvivio.xmw.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One month (root of R.layout.calendar_month): a row of weekday names over 6 rows of 7 day
 * cells drawn by CalendarAdapter. A tap on a cell reports the cell's DayItem (its tag).
 */
public class CalendarMonthView extends LinearLayout {

    private static final int COLUMNS = 7;

    private Calendar month;
    private CalendarAdapter adapter;
    private DayClickListener dayClickListener;
    private final TextView[] weekdays = new TextView[COLUMNS];
    /**
     * Cells are stored row by row: cell i sits in row i / 7, column i % 7.
     */
    private final LinearLayout[] rows = new LinearLayout[6];
    private final View[] cells = new View[COLUMNS * 6];

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        for (int i = 0; i < COLUMNS; i++) {
            weekdays[i] = new TextView(context);
            weekdays[i].setGravity(Gravity.CENTER);
            // A width of 0 with weight 1 splits the row equally among the 7 columns. The day cells
            // at 644 use the same rule, so they line up under the names.
            header.addView(weekdays[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(header);
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new LinearLayout(context);
            addView(rows[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public Calendar getMonth() {
        return month;
    }

    public void setMonth(Calendar month) {
        this.month = month;
        if (adapter == null) {
            adapter = new CalendarAdapter(getContext(), month);
        } else {
            adapter.setDisplayedMonth(month);
            adapter.buildDays();
        }
        bindCells();
    }

    public void setCurrentDay(Calendar day) {
        adapter.setSelectedDate(day);
        bindCells();
    }

    public void setDayClickListener(DayClickListener dayClickListener) {
        this.dayClickListener = dayClickListener;
    }

    private void bindCells() {
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE");
        for (int i = 0; i < cells.length; i++) {
            // For example, i = 15 falls in row 2 (the third row), column 1.
            LinearLayout row = rows[i / COLUMNS];
            View cell = adapter.getView(i, cells[i], row);
            // Only the first bind adds each cell to its row and gives it a click listener. Later
            // binds pass the stored view back to getView to be filled again.
            if (cells[i] == null) {
                cells[i] = cell;
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read when the cell is tapped, so setDayClickListener
                        // works even after the cells are built.
                        if (dayClickListener != null) {
                            dayClickListener.onDayClick((CalendarAdapter.DayItem) view.getTag());
                        }
                    }
                });
            }
            if (i < COLUMNS) {
                // Weekday names come from the dates of the first row's cells, so the header
                // follows whichever weekday the adapter puts first. For example, "Mon" is shown in
                // the default locale.
                weekdays[i].setText(weekdayFormat.format(((CalendarAdapter.DayItem) cell.getTag()).getDate().getTime()));
            }
        }
    }
}
