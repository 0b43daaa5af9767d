/*
 * Refreshes the existing graph pager. load rereads the statistics for each timer already on the
 * adapter's pages, within the activity's current start and end dates, and recomputes the
 * activity's stats. apply then swaps the new lists into the adapter and calls
 * notifyDataSetChanged.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;

import java.util.ArrayList;

class ReloadWork implements TaskCallback {

	final GraphActivity activity;

	ReloadWork(GraphActivity activity) {
		this.activity = activity;
	}

	@Override
	public ArrayList load(Context context) {
		activity.groups = new ArrayList();
		// It iterates the adapter's pages rather than a fresh timer query, so groups stays aligned
		// with the pages shown.
		int count = activity.pagerAdapter.pages.size();
		for (int i = 0; i < count; i++) {
			ItemList items = TimerDatabase.getStatistics(context, ((TimerSettings) activity.pagerAdapter.pages.get(i)).timerId,
					activity.startDate.number, activity.endDate.number);
			activity.groups.add(items);
		}
		activity.computeStats();
		activity.computeDayGroups();
		return TimerDatabase.getSelectedTimers(context, 1);
	}

	@Override
	public void apply(ArrayList list) {
		activity.dataBusy = false;
		activity.pagerAdapter.timeEntries = activity.dayGroups;
		activity.pagerAdapter.averageEntries = activity.stats;
		// This rebuilds every page because getItemPosition returns POSITION_NONE.
		activity.pagerAdapter.notifyDataSetChanged();
	}

}
