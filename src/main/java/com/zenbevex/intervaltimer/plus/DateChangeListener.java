/*
 * Records each date the picker shows into GraphActivity's pick fields; nothing is committed until
 * DateButtonClickListener copies them. monthOfYear is DatePicker's zero-based month.
 */
package com.zenbevex.intervaltimer.plus;

import android.widget.DatePicker;

class DateChangeListener implements DatePicker.OnDateChangedListener {
	final GraphActivity activity;

	DateChangeListener(GraphActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.pickYear = year;
		activity.pickMonth = monthOfYear;
		activity.pickDay = dayOfMonth;
	}
}
