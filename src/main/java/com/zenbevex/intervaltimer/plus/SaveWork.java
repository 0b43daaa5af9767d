/*
 * Deletes the stored records for the timer on the pager's current page, then reloads
 * GraphActivity's data. dataBusy is set during the delete and cleared before the reload.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;

import java.util.ArrayList;

class SaveWork implements TaskCallback {

	final SaveTask task;

	SaveWork(SaveTask task) {
		this.task = task;
	}

	@Override
	public ArrayList load(Context context) {
		task.activity.dataBusy = true;
		// This relies on groups being indexed like the pager's pages.
		int timerId = ((ItemList) task.activity.groups.get(task.activity.viewPager.getCurrentItem())).timerId;
		TimerDatabase.deleteRecords(context, timerId);
		return null;
	}

	@Override
	public void apply(ArrayList list) {
		task.activity.dataBusy = false;
		task.activity.loadData();
	}

}
