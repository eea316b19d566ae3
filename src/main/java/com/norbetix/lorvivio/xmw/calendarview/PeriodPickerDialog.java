/*
 * Two-step date range dialog in which one calendar area and one pair of month and year spinners
 * are shared between a from mode and a to mode. Switching mode rebuilds the calendar, refills the
 * spinners with that mode's year range and rebinds their listeners. A day click inside the active
 * mode's range updates the matching selected date and its text field, and the Done button hands
 * both selected dates to the listener. The mode field decides which starting date the spinners
 * take their day from. The constructor must inflate the view, create the shared month cursor and
 * bind the controls before showFromPicker opens the from mode.
 */
package com.norbetix.lorvivio.xmw.calendarview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class PeriodPickerDialog extends AlertDialog implements DatePicker.OnDateChangedListener {

    /**
     * Receives the period the user picked in the dialog.
     */
    public interface PeriodSelectedListener {
        public void onPeriodSelected(Calendar fromDate, Calendar toDate);
    }

    /**
     * Inflated once in the constructor; every lookup for the fields, the bottom bars and the
     * calendar container goes through it.
     */
    private View dialogView;
    /**
     * Replaced by a new instance each time a picker mode is shown.
     */
    CalendarView calendarView;
    private Spinner yearSpinner, monthSpinner;

    /**
     * The values reported by Done. They start as copies of fromDate and toDate, so pressing Done
     * without clicking a day returns those.
     */
    private Calendar selectedFromDate, selectedToDate;
    /**
     * fromDate and toDate are the caller's own objects, kept by reference; showToPicker writes
     * into toDate.
     */
    private Calendar fromDate, fromMinDate, fromMaxDate;
    private Calendar toDate, toMinDate, toMaxDate;
    /**
     * 0 while picking the from date and 1 while picking the to date; read by the spinner listener.
     */
    private int mode = 0;

    private final PeriodSelectedListener listener;
    private final DateFormat displayFormat;
    /**
     * Two-digit day and month with a four-digit year. MM is one-based, so month index 2 prints as
     * 03.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * One Calendar reused for every spinner or DatePicker change, in both modes.
     */
    private final Calendar monthCursor;

    /**
     * Month positions equal zero-based Calendar.MONTH values. The year list runs from min's year
     * to max's year inclusive, and the initial year is selected by its text.
     */
    private void populateSpinners(Spinner spinnerMonth, Spinner spinnerYear, Context mContext, int monthOfYear, int year, Calendar min, Calendar max) {

        // month spinner adapter...
        ArrayAdapter<String> adap = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item);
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
        for (int i = min.get(Calendar.YEAR); i <= max.get(Calendar.YEAR); i++) {
            yadap.add((new StringBuilder()).append(i).toString());
        }
        spinnerYear.setAdapter(yadap);
        spinnerYear.setSelection(yadap.getPosition((new StringBuilder()).append(year).toString()));
    }

    /**
     * Called again on every mode switch, replacing the previous listener on both spinners.
     */
    void bindSpinnerListeners() {

        AdapterView.OnItemSelectedListener onSpinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // The year is parsed back from the spinner's text, and the month is the spinner
                // position.
                int year = Integer.parseInt((String) getYearSpinner().getSelectedItem());
                int month = getMonthSpinner().getSelectedItemPosition();
                // The day comes from the date of the current mode and is capped at the chosen
                // month's last day, so day 31 with June gives 30 June.
                Calendar source = mode == 0 ? getFromDate() : toDate;
                int day = Math.min(source.get(Calendar.DAY_OF_MONTH), CalendarUtils.daysInMonth(year, month));
                updateMonth(year, month, day);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };

        yearSpinner.setOnItemSelectedListener(onSpinnerItemSelectedListener);
        monthSpinner.setOnItemSelectedListener(onSpinnerItemSelectedListener);
    }

    /**
     * Switches to from mode: clears the calendar area, adds a fresh calendar opened on fromDate,
     * refills the spinners with the from year range, and rebinds their listeners and the day click
     * handler.
     */
    void showFromPicker() {
        mode = 0;
        LinearLayout cl = (LinearLayout) dialogView.findViewById(R.id.calendarlayout);
        cl.removeAllViews();
        calendarView = new CalendarView(this.getContext());
        calendarView.setCurrentDay(CalendarUtils.buildCalendar(fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH), TimeZone
                .getDefault().getID()));
        cl.addView(calendarView);

        populateSpinners(monthSpinner, yearSpinner, this.getContext(), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.YEAR), fromMinDate, fromMaxDate);

        bindSpinnerListeners();

        calendarView.setDayClickListener(new DayClickListener() {

            @Override
            public void onDayClick(CalendarAdapter.DayItem day) {

                Calendar currcal = day.getDate();

                Log.v("Debug", "mincal:  " + getFromMinDate().get(Calendar.DAY_OF_MONTH) + "/" + (getFromMinDate().get(Calendar.MONTH) + 1) + "/" + getFromMinDate().get(Calendar.YEAR));
                Log.v("Debug", "currcal:  " + currcal.get(Calendar.DAY_OF_MONTH) + "/" + (currcal.get(Calendar.MONTH) + 1) + "/" + currcal.get(Calendar.YEAR));

                // Both bounds are strict comparisons of instants, so a day at exactly fromMinDate
                // or fromMaxDate is refused. A refused click changes nothing and shows no message.
                if (
                        currcal.after(getFromMinDate()) && currcal.before(getFromMaxDate())) {
                    // A fresh Calendar copies the clicked time instead of keeping the cell's own
                    // date object, so later changes to the cell's date cannot reach the selection.
                    setSelectedFromDate(Calendar.getInstance());
                    getSelectedFromDate().setTime(currcal.getTime());

                    EditText fromDate = (EditText) ((LinearLayout) getDialogView().findViewById(R.id.from_date)).findViewById(R.id.from_date_text);
                    fromDate.setText(getDateFormat().format(getSelectedFromDate().getTime()));
                }
            }

        });

        // Shows the bottom bar under the active field. INVISIBLE rather than GONE keeps the other
        // bar's space, so the layout does not shift between modes.
        setTitle("Pick From Date");
        (((LinearLayout) dialogView.findViewById(R.id.from_date)).findViewById(R.id.from_date_bottom_bar)).setVisibility(View.VISIBLE);
        (((LinearLayout) dialogView.findViewById(R.id.to_date)).findViewById(R.id.to_date_bottom_bar)).setVisibility(View.INVISIBLE);
    }

    void bindButtons() {
        Button buttonCancel = (Button) dialogView.findViewById(R.id.buttonCancel);

        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button buttonDone = (Button) dialogView.findViewById(R.id.buttonDone);

        buttonDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Done reports the current selections, which may still be the initial copies, and
                // closes. Cancel closes without calling back.
                if (getListener() != null)
                    getListener().onPeriodSelected(getSelectedFromDate(), getSelectedToDate());
                dismiss();
            }
        });
    }

    void bindDateFields() {
        LinearLayout fromDateLayout = (LinearLayout) dialogView.findViewById(R.id.from_date);
        // Both the row layout and its EditText get click listeners, because a click on the text
        // field is handled by the field and does not reach the layout.
        fromDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showFromPicker();
            }
        });
        EditText fromDate = (EditText) fromDateLayout.findViewById(R.id.from_date_text);
        // Shows the starting dates rather than the selections; the two are equal until a day is
        // clicked.
        fromDate.setText(dateFormat.format(this.fromDate.getTime()));
        fromDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showFromPicker();
            }
        });

        LinearLayout toDateLayout = (LinearLayout) dialogView.findViewById(R.id.to_date);
        toDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                showToPicker();
            }
        });
        EditText toDate = (EditText) toDateLayout.findViewById(R.id.to_date_text);
        toDate.setText(dateFormat.format(this.toDate.getTime()));
        toDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showToPicker();
            }
        });
    }

    /**
     * Switches to to mode the same way showFromPicker switches to from mode, but uses the to
     * range.
     */
    void showToPicker() {
        mode = 1;
        LinearLayout cl = (LinearLayout) dialogView.findViewById(R.id.calendarlayout);
        cl.removeAllViews();
        // selectedFromDate is set in the constructor and only ever replaced by non-null values, so
        // this runs every time. The to calendar opens on the chosen from date, and the caller's
        // toDate object is overwritten.
        if (selectedFromDate != null) {
            toDate.setTime(selectedFromDate.getTime());
        }
        calendarView = new CalendarView(this.getContext());
        calendarView.setCurrentDay(CalendarUtils.buildCalendar(toDate.get(Calendar.YEAR), toDate.get(Calendar.MONTH), toDate.get(Calendar.DAY_OF_MONTH), TimeZone
                .getDefault().getID()));
        cl.addView(calendarView);

        populateSpinners(monthSpinner, yearSpinner, this.getContext(), toDate.get(Calendar.MONTH), toDate.get(Calendar.YEAR), toMinDate, toMaxDate);

        bindSpinnerListeners();

        calendarView.setDayClickListener(new DayClickListener() {

            @Override
            public void onDayClick(CalendarAdapter.DayItem day) {

                Calendar currcal = day.getDate();

                Log.v("Debug", "mincal:  " + getToMinDate().get(Calendar.DAY_OF_MONTH) + "/" + (getToMinDate().get(Calendar.MONTH) + 1) + "/" + getToMinDate().get(Calendar.YEAR));
                Log.v("Debug", "currcal:  " + currcal.get(Calendar.DAY_OF_MONTH) + "/" + (currcal.get(Calendar.MONTH) + 1) + "/" + currcal.get(Calendar.YEAR));

                // The same strict range test as in from mode, against toMinDate and toMaxDate.
                if (
                        currcal.after(getToMinDate()) && currcal.before(getToMaxDate())) {
                    setSelectedToDate(Calendar.getInstance());
                    getSelectedToDate().setTime(currcal.getTime());

                    EditText toDate = (EditText) ((LinearLayout) getDialogView().findViewById(R.id.to_date)).findViewById(R.id.to_date_text);
                    toDate.setText(getDateFormat().format(getSelectedToDate().getTime()));
                }
            }
        });

        setTitle("Pick To Date");
        (((LinearLayout) dialogView.findViewById(R.id.from_date)).findViewById(R.id.from_date_bottom_bar)).setVisibility(View.INVISIBLE);
        (((LinearLayout) dialogView.findViewById(R.id.to_date)).findViewById(R.id.to_date_bottom_bar)).setVisibility(View.VISIBLE);
    }

    /**
     * Writes the year, zero-based month and day into the shared monthCursor and shows that month.
     * calendarView must already exist, which the constructor ensures by calling showFromPicker.
     */
    public final void updateMonth(int year, int monthOfYear, int day) {
        monthCursor.set(Calendar.YEAR, year);
        monthCursor.set(Calendar.MONTH, monthOfYear);
        monthCursor.set(Calendar.DAY_OF_MONTH, day);
        calendarView.setMonth(monthCursor);
    }

    /**
     * @param context the context
     * @param listener the callback to pass back results to
     */
    public PeriodPickerDialog(final Context context, PeriodSelectedListener listener,
                              Calendar fromDate, Calendar fromMaxDate, Calendar fromMinDate,
                              Calendar toDate, Calendar toMaxDate, Calendar toMinDate) {

        super(context);

        this.fromDate = fromDate;
        this.fromMaxDate = fromMaxDate;
        this.fromMinDate = fromMinDate;

        this.toDate = toDate;
        this.toMaxDate = toMaxDate;
        this.toMinDate = toMinDate;

        // The selections start as independent copies of the starting dates, so day clicks change
        // these and not the caller's objects.
        selectedFromDate = Calendar.getInstance();
        selectedFromDate.setTime(fromDate.getTime());
        selectedToDate = Calendar.getInstance();
        selectedToDate.setTime(toDate.getTime());

        final LayoutInflater inflater = getLayoutInflater();
        this.dialogView = inflater.inflate(R.layout.calendar_period_picker_dialog_view, null);

        this.monthSpinner = (Spinner) dialogView.findViewById(R.id.month_spinner);
        this.yearSpinner = (Spinner) dialogView.findViewById(R.id.year_spinner);

        this.listener = listener;

        displayFormat = DateFormat.getDateInstance(DateFormat.FULL);

        // Must be created before showFromPicker, because binding the spinners there can lead to
        // updateMonth, which writes into monthCursor.
        monthCursor = Calendar.getInstance();

        // bindDateFields reads fromDate and toDate, so those fields are set above first.
        // showFromPicker comes last because it needs the inflated view and the spinners.
        bindButtons();
        bindDateFields();

        setView(dialogView);
        showFromPicker();

    }

    @Override
    public final void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        // A DatePicker change goes to updateMonth with its day used as given, without capping it
        // to the month.
        this.updateMonth(year, monthOfYear, dayOfMonth);
    }

    private Calendar getSelectedFromDate() {
        return selectedFromDate;
    }

    private Calendar getSelectedToDate() {
        return selectedToDate;
    }


    private Calendar getFromDate() {
        return fromDate;
    }

    Calendar getFromMinDate() {
        return this.fromMinDate;
    }

    private Calendar getFromMaxDate() {
        return this.fromMaxDate;
    }

    private void setSelectedFromDate(Calendar date) {
        selectedFromDate = date;
    }

    private void setSelectedToDate(Calendar date) {
        selectedToDate = date;
    }

    private PeriodSelectedListener getListener() {
        return listener;
    }

    private View getDialogView() {
        return (dialogView);
    }

    private SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    private Spinner getMonthSpinner() {
        return monthSpinner;
    }

    private Spinner getYearSpinner() {
        return (yearSpinner);
    }

    private Calendar getToMaxDate() {
        return toMaxDate;
    }

    private Calendar getToMinDate() {
        return toMinDate;
    }
}
