package com.zenbevex.intervaltimer.plus;

import android.content.Context;

import java.util.ArrayList;

/**
 * Saves the chosen icon, then reloads the timer by timerId so the listener receives the stored
 * version.
 */
class SaveIconCallback implements TaskCallback {

	final IconPickerDialog iconPickerDialog;

	SaveIconCallback(IconPickerDialog iconPickerDialog) {
		this.iconPickerDialog = iconPickerDialog;
	}

	@Override
	public ArrayList load(Context context) {
		iconPickerDialog.timer.iconName = iconPickerDialog.selectedIconName;

		TimerDatabase.updateTimer(context, iconPickerDialog.timer);

		// timerId is used as the record key.
		TimerSettings storedTimer = TimerDatabase.getTimer(context,
				iconPickerDialog.timer.timerId);
		
		ArrayList list = new ArrayList();
		list.add(storedTimer);
		

		return list;

	}

	@Override
	public void apply(ArrayList arraylist) {
		if ( iconPickerDialog.listener!=null ){
			// Expects the one-element list built in load.
			iconPickerDialog.listener.onItemReady((TimerSettings) arraylist.get(0));
		}
		iconPickerDialog.dismiss();		
	}
}
