/*
 * A read-only time input that starts with the current time; a tap opens a 12-hour TimePickerDialog
 * seeded from the text on screen. A pick stores the 24-hour time as "H:m" in the attachment data
 * and shows it through getFormattedTime as "hh:mm:AM" or "hh:mm:PM", a format the click handler
 * can parse back.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TimePicker;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.Calendar;

import app.productsearch.AppUtils;

public class XMWTimeField extends XMWEditText {

	Context context;

	public XMWTimeField(final Context context) {
		super(context);
		this.context = context;

		setBackgroundResource(R.drawable.theme_edittext);
		// With no key listener, a hidden cursor and no focus, the keyboard stays away, so a tap
		// goes to the click listener instead of to text editing.
		this.setKeyListener(null);
		this.setCursorVisible(false);
		this.setFocusable(false);
		this.setMinHeight(ClientConstants.COMPONENT_HEIGHT);		
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setTypeface(AppUtils.getTypeface(context, 2));

		final Calendar calendar = Calendar.getInstance();
		// The initial text is unpadded 24-hour time, so 9:05 shows as "9:5"; the attachment data
		// is not set until a pick.
		setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
		setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.xmw_timefield, 0);

		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hour, int minute) {
						setAttachData(hour + ":" + minute );
						setText(getFormattedTime(hour, minute));
					}

				};

				// start the picker at the shown time, or at the current time when empty
				int hour = 0, minute = 0;

				if (getText().toString().length() > 0) {
					String values[] = getText().toString().split(":");

					hour = Integer.parseInt(values[0]);
					minute = Integer.parseInt(values[1]);
					// the initial text is "H:m" without an AM/PM part
					if (values.length > 2) {
						String amPM = values[2].trim();
						// Converts 12-hour text back to 24-hour: "01:05:PM" gives 1 % 12 + 12 =
						// 13, and "12:00:AM" gives 12 % 12 = 0.
						hour = hour % 12;
						if (amPM.equalsIgnoreCase("pm")) {
							hour = hour + 12;
						}
					}

				} else {
					Calendar cal = Calendar.getInstance();

					hour = cal.get(Calendar.HOUR_OF_DAY);
					minute = cal.get(Calendar.MINUTE);
				}
				new TimePickerDialog(context, timeSetListener, hour, minute, false).show();

			}
		});

	}

	/**
	 * Example: hour 13, minute 5 gives AM_PM PM and HOUR 1, padded to "01:05:PM"; hour 0 gives
	 * HOUR 0, which is shown as "12", so midnight is "12:00:AM".
	 */
	public static String getFormattedTime(int hour, int minute) {

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		String amPm = "";

		int AMPMCheck = cal.get(Calendar.AM_PM);
		if (AMPMCheck == Calendar.AM) {
			amPm = "AM";
		} else if (AMPMCheck == Calendar.PM) {
			amPm = "PM";
		}

		int hourIndex = cal.get(Calendar.HOUR);
		String hourValue = "";
		if (hourIndex == 0) {
			hourValue = "12";
		} else {
			hourValue = Integer.toString(cal.get(Calendar.HOUR));
		}

		String minuteStr = "" + cal.get(Calendar.MINUTE);
		if (Integer.parseInt(hourValue) < 10) {
			hourValue = "0" + hourValue;
		}
		if (Integer.parseInt(minuteStr) < 10) {
			minuteStr = "0" + minuteStr;
		}

		return hourValue + ":" + minuteStr + ":" + amPm;

	}

	public void setError(CharSequence error) {
		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		AppUtils au = new AppUtils();
		au.showToast(context, error.toString());

	}

}
