/*
 * Dialog fragment that opens a time picker at the current hour and minute and passes the chosen
 * time to the listener given to the constructor.
 */
package com.zalvinor.control.fragment.date;

import java.util.Calendar;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

/**
 * 时间选择框，初始为现在，选定的时间交给监听
 */
public class TimePickerFragment extends DialogFragment {

	private TimePickerDialog.OnTimeSetListener listener;

	/**
	 * Public no-argument constructor for system recreation; a fragment built this way has a null
	 * listener.
	 */
	public TimePickerFragment() {
	}

	public TimePickerFragment(TimePickerDialog.OnTimeSetListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		// The clock style follows the device's 12/24-hour setting.
		return new TimePickerDialog(getActivity(), listener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				DateFormat.is24HourFormat(getActivity()));
	}
}
