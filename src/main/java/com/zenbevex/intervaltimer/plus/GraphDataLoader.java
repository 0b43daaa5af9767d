/*
 * Loads data for GraphActivity. load takes the timers from getSelectedTimers(context, 1) and
 * collects each timer's statistics between the activity's start and end dates into
 * activity.groups. It then has the activity compute its stats and day groups. apply puts a new
 * GraphPagerAdapter built from those results on the pager.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;

import java.util.ArrayList;

class GraphDataLoader implements TaskCallback {

	final GraphActivity activity;

	GraphDataLoader(GraphActivity activity) {
		this.activity = activity;
	}

	@Override
	public ArrayList load(Context context) {
		// dataBusy stays true until apply clears it.
		activity.dataBusy = true;
		ArrayList result = new ArrayList();
		ArrayList timers = TimerDatabase.getSelectedTimers(context, 1);
		// groups is rebuilt in the same order as timers, so index i of each refers to the same
		// timer and pager page.
		activity.groups = new ArrayList();
		int length = timers.size();
		for (int i = 0; i < length; i++) {
			ItemList items = TimerDatabase.getStatistics(context, ((TimerSettings) timers.get(i)).timerId,
					activity.startDate.number, activity.endDate.number);
			activity.groups.add(items);
		}
		activity.computeStats();
		activity.computeDayGroups();
		return timers;
	}

	@Override
	public void apply(ArrayList list) {
		activity.dataBusy = false;
		activity.pagerAdapter = new GraphPagerAdapter(activity, list, activity.dayGroups, activity.stats);
		activity.viewPager.setAdapter(activity.pagerAdapter);
		activity.applyTypeface();
		// The count label shows the number of timers, one page each.
		activity.findTextView(R.id.graph_total_count).setText(String.valueOf(list.size()));
	}

}
