package com.zenbevex.intervaltimer.plus;

import android.content.Context;

import java.util.ArrayList;

/**
 * Reloads the dialog's item from the database unless it is the timerId -1 entry, then resets and
 * closes the dialog.
 */
class LoadTimerCallback implements TaskCallback {

	final GridColorDialog gridColorDialog;

	LoadTimerCallback(GridColorDialog gridColorDialog) {
		this.gridColorDialog = gridColorDialog;
	}

	@Override
	public ArrayList load(Context c) {
		// timerId -1 means there is no stored record to reload.
		if (gridColorDialog.item.timerId != -1) {
			gridColorDialog.item = TimerDatabase.getTimer(c,
					gridColorDialog.item.timerId);
		}
		// Returns null; apply does not read its argument.
		return null;
	}

	@Override
	public void apply(ArrayList arraylist) {
		
		gridColorDialog.clearState();
		gridColorDialog.dismiss();
		
	}
}
