package com.fenvarix.friendssalongp.pickerwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A date picker above a time picker; mCalendar follows what is picked.
 */
public class DateTimePicker extends LinearLayout
		implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	public Calendar mCalendar;
	DatePicker datePicker;
	TimePicker timePicker;

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		datePicker = new DatePicker(context);
		timePicker = new TimePicker(context);
		addView(datePicker);
		addView(timePicker);
		reset();
		// Added after reset, so the first reset does not call onTimeChanged.
		timePicker.setOnTimeChangedListener(this);
	}

	/** Shows the given date and time; the picks then change a copy of it. */
	public void updateDateTime(Calendar cal) {
		// Assigned before the pickers are set, so any change callbacks they fire update this copy;
		// picks never change the caller's Calendar.
		mCalendar = (Calendar) cal.clone();
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), this);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
	}

	/** Back to the current date and time. */
	public void reset() {
		updateDateTime(Calendar.getInstance());
	}

	public void setIs24HourView(boolean is24HourView) {
		timePicker.setIs24HourView(is24HourView);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		// Month is 0-based on both sides, so 0 is January.
		mCalendar.set(year, month, day);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hour, int minute) {
		mCalendar.set(Calendar.HOUR_OF_DAY, hour);
		mCalendar.set(Calendar.MINUTE, minute);
	}
}
