/*
 * Work for GridColorDialog's confirm button. load writes the chosen color name into the slot
 * picked by the dialog's mode and stores the timer if it is already saved; apply hands the result
 * to the dialog's listener and dismisses the dialog.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;

import java.util.ArrayList;

class ColorSaveWork implements TaskCallback {

	final GridColorDialog dialog;

	ColorSaveWork(GridColorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public ArrayList load(Context context) {
		// Modes 0, 1 and 2 map to the first, second and third color name; any other mode leaves
		// the item unchanged.
		if (dialog.mode == 0) {
			dialog.item.color1Name = dialog.selectedName;
		} else if (dialog.mode == 1) {
			dialog.item.color2Name = dialog.selectedName;
		} else if (dialog.mode == 2) {
			dialog.item.color3Name = dialog.selectedName;
		}

		TimerSettings updated;
		// -1 marks a timer that is not stored yet
		if (dialog.item.timerId != -1) {
			TimerDatabase.updateTimer(context, dialog.item);
			// The row is read back from the database after the update, rather than passing on the
			// edited item.
			updated = TimerDatabase.getTimer(context, dialog.item.timerId);
		} else {
			updated = dialog.item;
		}
		// Wrapped in a one-element list to fit TaskCallback; apply reads index 0.
		ArrayList values = new ArrayList();
		values.add(updated);
		return values;
	}

	@Override
	public void apply(ArrayList list) {
		if (dialog.listener != null) {
			dialog.listener.onPick(((TimerSettings) list.get(0)));
		}
		dialog.dismiss();
	}
}
