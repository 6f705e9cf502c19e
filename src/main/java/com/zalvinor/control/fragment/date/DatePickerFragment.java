/*
 * Dialog fragment that opens a date picker set to today and sends the chosen date to an
 * OnDateSetListener, taken from the constructor or else from the host activity.
 */
package com.zalvinor.control.fragment.date;

import java.util.Calendar;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 日期选择框，初始为今天，选定的日期交给监听
 */
public class DatePickerFragment extends DialogFragment {

	private DatePickerDialog.OnDateSetListener listener;

	/**
	 * Needed because the system recreates fragments through a public no-argument constructor,
	 * which leaves the listener null.
	 */
	public DatePickerFragment() {
	}

	public DatePickerFragment(DatePickerDialog.OnDateSetListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		// Recreated by the system without its listener, it delivers to the activity.
		if (listener == null && getActivity() instanceof DatePickerDialog.OnDateSetListener) {
			listener = (DatePickerDialog.OnDateSetListener) getActivity();
		}
		// Calendar months are zero-based, as DatePickerDialog expects, so the month passes through
		// unchanged.
		return new DatePickerDialog(getActivity(), listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}
}
