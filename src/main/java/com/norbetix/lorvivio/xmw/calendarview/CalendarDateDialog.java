/*
 * Date picker dialog that combines month and year spinners with an embedded month calendar, and
 * accepts a clicked day only if it falls within the range set by the min and max dates. A spinner
 * change goes through updateDate, which moves the shared selectedDate and points the calendar at
 * that month. An accepted day click is reported to the listener and closes the dialog; a rejected
 * one shakes the calendar and shows a toast naming the allowed range. The constructor wires all of
 * this up, and the order of its steps matters because the spinner listener writes into
 * selectedDate.
 */
package com.norbetix.lorvivio.xmw.calendarview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class CalendarDateDialog extends AlertDialog implements DatePicker.OnDateChangedListener {

    /**
     * Receives the date the user picked in the dialog.
     */
    public interface DateSelectedListener {
        public void onDateSelected(CalendarView calendarView, int year, int month, int day);
    }

    /**
     * Created in the constructor and added to the calendarlayout container.
     */
    private final CalendarView calendarView;
    private final DateSelectedListener listener;
    private final DateFormat dateFormat;
    /**
     * Shared by every spinner change; updateDate overwrites its year, month and day in place.
     */
    private final Calendar selectedDate;
    /**
     * Package-visible and read only when a day is clicked, so assigning them after construction
     * changes the accepted range.
     */
    Calendar minDate, maxDate;

    private void refresh() {

    }

    /**
     * Writes the year, the month (zero-based, as in Calendar) and the day into selectedDate, then
     * hands that same object to the calendar view to show its month.
     */
    public final void updateDate(int year, int month, int day) {
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, day);
        refresh();
        calendarView.setMonth(selectedDate);
    }

    /**
     * Fills the month and year spinners.
     */
    private void populateSpinners(Spinner spinnerMonth, Spinner spinnerYear, Context mContext, int monthOfYear, int year, Calendar min, Calendar max) {

        // month spinner adapter...
        ArrayAdapter<String> adap = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item);
        // Twelve entries in Calendar order, so a spinner position equals the zero-based
        // Calendar.MONTH value that the listener reads back.
        adap.add("January");
        adap.add("Feburary");
        adap.add("March");
        adap.add("April");
        adap.add("May");
        adap.add("June");
        adap.add("July");
        adap.add("August");
        adap.add("September");
        adap.add("October");
        adap.add("November");
        adap.add("December");
        spinnerMonth.setAdapter(adap);
        spinnerMonth.setSelection(monthOfYear);

        ArrayAdapter<String> yadap = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item);
        // One entry per year, from min's year to max's year inclusive. The initial selection is
        // found by looking up the year's text.
        for (int i = min.get(Calendar.YEAR); i <= max.get(Calendar.YEAR); i++) {
            yadap.add((new StringBuilder()).append(i).toString());
        }
        spinnerYear.setAdapter(yadap);
        spinnerYear.setSelection(yadap.getPosition((new StringBuilder()).append(year).toString()));
    }

    /**
     * @param context the context
     * @param listener the callback to pass back results to
     */
    public CalendarDateDialog(final Context context, DateSelectedListener listener, int year, int monthOfYear,
                              final int day, Calendar max, Calendar min) {
        super(context);
        this.maxDate = max;
        this.minDate = min;

        final LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.calendar_date_picker_dialog_view, null);

        Spinner spinnerMonth = (Spinner) dialogView.findViewById(R.id.month_spinner);
        Spinner spinnerYear = (Spinner) dialogView.findViewById(R.id.year_spinner);
        populateSpinners(spinnerMonth, spinnerYear, context, monthOfYear, year, min, max);

        Button buttonCancel = (Button) dialogView.findViewById(R.id.buttonCancel);

        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        calendarView = new CalendarView(context);
        // Opens the calendar on the month of the starting date, in the default time zone.
        calendarView.setCurrentDay(CalendarUtils.buildCalendar(year, monthOfYear, day, TimeZone
                .getDefault().getID()));
        LinearLayout cl = (LinearLayout) dialogView.findViewById(R.id.calendarlayout);
        cl.addView(calendarView);

        setView(dialogView);

        this.listener = listener;

        dateFormat = DateFormat.getDateInstance(DateFormat.FULL);

        // Assigned before the spinner listeners are attached below, because each listener call
        // goes through updateDate and writes into this object.
        selectedDate = Calendar.getInstance();

        AdapterView.OnItemSelectedListener onSpinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Items are year strings, so they are parsed back. The constructor's day is reused
                // for every month chosen, capped at that month's last day (31 with June gives 30).
                int year = Integer.parseInt((String) spinnerYear.getSelectedItem());
                int month = spinnerMonth.getSelectedItemPosition();
                updateDate(year, month, Math.min(day, CalendarUtils.daysInMonth(year, month)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };

        spinnerYear.setOnItemSelectedListener(onSpinnerItemSelectedListener);
        spinnerMonth.setOnItemSelectedListener(onSpinnerItemSelectedListener);

        calendarView.setDayClickListener(new DayClickListener() {

            @Override
            public void onDayClick(CalendarAdapter.DayItem day) {

                Calendar currcal = day.getDate();

                Log.v("Debug", "mincal:  " + minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR));
                Log.v("Debug", "currcal:  " + currcal.get(Calendar.DAY_OF_MONTH) + "/" + (currcal.get(Calendar.MONTH) + 1) + "/" + currcal.get(Calendar.YEAR));
                Log.v("Debug", "maxcal:  " + maxDate.get(Calendar.DAY_OF_MONTH) + "/" + (maxDate.get(Calendar.MONTH) + 1) + "/" + maxDate.get(Calendar.YEAR));


                // In Java, && binds tighter than ||, so a day passes if it is the same calendar
                // day as minDate, or if it lies strictly after minDate and strictly before
                // maxDate. after and before compare full instants. With minDate on the 10th and
                // maxDate on the 20th, the 10th passes the first test and the 11th to 19th pass
                // the second. The 20th passes only if its time of day is earlier than maxDate's.
                if ((currcal.get(Calendar.DAY_OF_MONTH) == minDate.get(Calendar.DAY_OF_MONTH)) &&
                        (currcal.get(Calendar.MONTH) == minDate.get(Calendar.MONTH)) &&
                        (currcal.get(Calendar.YEAR) == minDate.get(Calendar.YEAR)) ||
                        (
                        currcal.after(minDate) && currcal.before(maxDate)) ) {
                    // Called with no null check, so the listener given to the constructor must be
                    // non-null for accepted clicks.
                    getListener().onDateSelected(getCalendarView(), currcal.get(Calendar.YEAR),
                            currcal.get(Calendar.MONTH), currcal.get(Calendar.DAY_OF_MONTH));

                    // Closes only on an accepted day; rejected clicks leave the dialog open.
                    dismiss();
                } else {

                    LinearLayout cl = (LinearLayout) dialogView.findViewById(R.id.calendarlayout);
                    Animation animShake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    cl.startAnimation(animShake);

                    // Months are printed plus one because Calendar.MONTH is zero-based, so the
                    // bounds read as day/month/year.
                    XMWToast.makeText(context, context.getResources().getString(R.string.cal_error_part1) +
                            " " + minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR) +
                            " " + context.getResources().getString(R.string.cal_error_part2) + " " + maxDate.get(Calendar.DAY_OF_MONTH) + "/"
                            + (maxDate.get(Calendar.MONTH) + 1) + "/" + maxDate.get(Calendar.YEAR), Toast.LENGTH_LONG).show();
                }

            }

        });
    }

    private DateSelectedListener getListener() {
        return this.listener;
    }

    private CalendarView getCalendarView() {
        return this.calendarView;
    }

    /**
     * Takes the same path as a spinner change, but passes the day on as given instead of capping
     * it to the month's length.
     */
    @Override
    public final void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        this.updateDate(year, monthOfYear, dayOfMonth);
    }
}
