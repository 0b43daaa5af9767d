/*
 * Dialog button handler that commits the date last picked in GraphActivity (pickYear, pickMonth,
 * pickDay) to either the start or the end date, chosen by the button id it was built for, then
 * refreshes that date and relabels its button.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.DialogInterface;

class DateButtonClickListener implements DialogInterface.OnClickListener {

	final GraphActivity activity;
	private final int buttonId;

	DateButtonClickListener(GraphActivity activity, int buttonId) {
		this.activity = activity;
		this.buttonId = buttonId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A buttonId that matches neither date button makes this a no-op.
		if (this.buttonId == R.id.graph_date_btn1) {
			activity.startDate.year = activity.pickYear;
			activity.startDate.month = activity.pickMonth;
			activity.startDate.day = activity.pickDay;
			activity.startDate.refresh();
			activity.findButton(R.id.graph_date_btn1).setText(activity.startDate.slashDate);
		} else if (this.buttonId == R.id.graph_date_btn2) {
			activity.endDate.year = activity.pickYear;
			activity.endDate.month = activity.pickMonth;
			activity.endDate.day = activity.pickDay;
			activity.endDate.refresh();
			activity.findButton(R.id.graph_date_btn2).setText(activity.endDate.slashDate);
		}
	}
}
