/*
 * Shows a date as day/month/year text in a read-only edit text and opens a calendar dialog when
 * tapped. Each constructor styles the field, writes the default date unless alwaysEmpty is set,
 * and installs a click listener. The listener parses the current text back into day, month and
 * year, or falls back to the default calendar when the text is empty. It then opens
 * CalendarDateDialog bounded by the min and max calendars and writes the chosen date back as text,
 * so the text is where the selected value lives.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.norbetix.lorvivio.xmw.calendarview.CalendarDateDialog;
import com.norbetix.lorvivio.xmw.calendarview.CalendarView;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.productsearch.AppUtils;

public class XMWDateField extends XMWEditText {

    Calendar defaultCal;

    Calendar maxCal;

    Calendar minCal;

    Context context;

    /**
     * defaultCal must not be null, since its fields are read during construction; maxCal and
     * minCal are only handed on to the dialog.
     */
    public XMWDateField(Context context, final Calendar maxCal, final Calendar minCal, final Calendar defaultCal, boolean alwaysEmpty) {

        super(context);

        this.context = context;

        this.minCal = minCal;

        this.maxCal = maxCal;

        this.defaultCal = defaultCal;

        this.setBackgroundResource(R.drawable.theme_edittext);

        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);

        // Removing the key listener and focusability stops keyboard editing, so taps reach the
        // click listener and the dialog becomes the only way to change the date.
        this.setKeyListener(null);

        this.setCursorVisible(false);

        this.setFocusable(false);

        this.setMinHeight(ClientConstants.COMPONENT_HEIGHT);

        this.setTypeface(AppUtils.getTypeface(context, 2));

        this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xmw_datefield, 0);

        int year = defaultCal.get(Calendar.YEAR);
        int month = defaultCal.get(Calendar.MONTH);
        int day = defaultCal.get(Calendar.DAY_OF_MONTH);


        // This format pads with zeros: day 5 with Calendar.MONTH 2 gives 05/03 then the year,
        // while the picker writes 5/3. The parser below reads both, because it splits on slashes
        // and parses integers.
        DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        String date = "";

        if (alwaysEmpty == true) {
            date = "";
        } else {
            date = format.format(defaultCal.getTime());
        }
        this.setText(date);

        this.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {


                CalendarDateDialog.DateSelectedListener datePickListener = new CalendarDateDialog.DateSelectedListener() {

                    @Override

                    public void onDateSelected(CalendarView view, int y, int m, int dOfmonth) {

                        // Calendar months are zero-based, so m is shifted up by one for display
                        // and shifted back down when parsed.
                        setText(dOfmonth + "/" + (m + 1) + "/" + y);
                    }
                };

                int y;

                int m;

                int dOfmonth;

                // Any non-empty text must hold three slash-separated integers; otherwise parseInt
                // or the array index throws inside the click handler.
                if (getText().toString().length() > 0) {


                    String[] dateComponents = getText().toString().split("/");

                    dOfmonth = Integer.parseInt(dateComponents[0]);

                    m = Integer.parseInt(dateComponents[1]) - 1;

                    y = Integer.parseInt(dateComponents[2]);

                } else {

                    // Empty text, as left by alwaysEmpty, opens the dialog on the default date.
                    y = XMWDateField.this.defaultCal.get(Calendar.YEAR);

                    m = XMWDateField.this.defaultCal.get(Calendar.MONTH);

                    dOfmonth = XMWDateField.this.defaultCal.get(Calendar.DAY_OF_MONTH);

                }


                // Reads the fields at tap time, so setMaxCal, setMinCal and setDefaultCal take
                // effect on the next tap.
                CalendarDateDialog datePickerDialog = new CalendarDateDialog(context, datePickListener, y, m, dOfmonth, XMWDateField.this.maxCal, XMWDateField.this.minCal);

                datePickerDialog.show();
            }
        });

    }

    /**
     * This constructor does not store the calendars in the fields. Its listener uses the captured
     * parameters, so the setters have no effect on its dialog and the getters do not return these
     * values.
     */
    public XMWDateField(Context context, final Calendar maxCal, final Calendar minCal, final Calendar defaultCal, boolean alwaysEmpty, AttributeSet att) {

        super(context, att);

        this.context = context;

        this.setBackgroundResource(R.drawable.theme_edittext);

        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);

        this.setKeyListener(null);

        this.setCursorVisible(false);

        this.setFocusable(false);

        this.setMinHeight(ClientConstants.COMPONENT_HEIGHT);

        this.setTypeface(AppUtils.getTypeface(context, 2));

        this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xmw_datefield, 0);

        int year = defaultCal.get(Calendar.YEAR);
        int month = defaultCal.get(Calendar.MONTH);
        int day = defaultCal.get(Calendar.DAY_OF_MONTH);

        String date = "";

        if (alwaysEmpty == true) {
            date = "";
        } else {
            // Built without zero padding, so day 5 and Calendar.MONTH 2 give 5/3 then the year,
            // the same shape the picker writes.
            date = (day + "/" + (month + 1) + "/" + year);
        }

        this.setText(date);

        this.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {


                CalendarDateDialog.DateSelectedListener datePickListener = new CalendarDateDialog.DateSelectedListener() {

                    @Override

                    public void onDateSelected(CalendarView view, int y, int m, int dOfmonth) {

                        setText(dOfmonth + "/" + (m + 1) + "/" + y);
                    }
                };

                int y;

                int m;

                int dOfmonth;

                if (getText().toString().length() > 0) {


                    String[] dateComponents = getText().toString().split("/");

                    dOfmonth = Integer.parseInt(dateComponents[0]);

                    m = Integer.parseInt(dateComponents[1]) - 1;

                    y = Integer.parseInt(dateComponents[2]);

                } else {

                    y = defaultCal.get(Calendar.YEAR);

                    m = defaultCal.get(Calendar.MONTH);

                    dOfmonth = defaultCal.get(Calendar.DAY_OF_MONTH);

                }

                CalendarDateDialog datePickerDialog = new CalendarDateDialog(context, datePickListener, y, m, dOfmonth, maxCal, minCal);

                datePickerDialog.show();
            }
        });


    }

    public Calendar getDefaultCal() {
        return defaultCal;
    }

    public Calendar getMaxCal() {
        return maxCal;
    }

    public Calendar getMinCal() {
        return minCal;
    }

    public void setDefaultCal(Calendar defaultCal) {
        this.defaultCal = defaultCal;
    }

    /**
     * Replaces the standard error popup with a focus change, a shake and a toast; error must be
     * non-null.
     */
    @Override
    public void setError(CharSequence error) {

        this.clearFocus();

        this.requestFocus();

        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);

        this.startAnimation(shake);

        AppUtils utils = new AppUtils();
        utils.showToast(context, error.toString());
    }


    public void setMaxCal(Calendar maxCal) {
        this.maxCal = maxCal;
    }

    public void setMinCal(Calendar minCal) {
        this.minCal = minCal;
    }


}
