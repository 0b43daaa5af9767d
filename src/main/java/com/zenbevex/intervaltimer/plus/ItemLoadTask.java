/*
 * Background task that writes edited timers to TimerDatabase while the adapter's busy flag is set,
 * and clears the flag afterward. Editing page 0 with a fixed first item writes every other timer,
 * since those edits were spread to them; otherwise only the given position is written.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

class ItemLoadTask implements TaskCallback {
	final SettingPagerAdapter adapter;
	private final int position;
	
	ItemLoadTask(SettingPagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	// Update each timer item
	@Override
	public ArrayList load(Context context) {
    	adapter.busy = true;
    	if (adapter.hasFixedFirstItem && adapter.editingIndex == 0) {
    		int size = adapter.detailItems.size();
    		// The loop starts at 1, so item 0 itself is not written here.
    		for (int i = 1 ; i < size ; i++) {
        		TimerDatabase.updateTimer(context, adapter.detailItems.get(i));
    		}
    	}
    	else {
    		TimerDatabase.updateTimer(context, adapter.detailItems.get(position));
    	}
		// No list is produced; apply ignores its argument.
		return null;
	}
	
	// Post load and release busy-ness
	@Override
	public void apply(ArrayList items) {
		adapter.busy = false;
		if (adapter.hasFixedFirstItem && adapter.editingIndex == 0) {
			adapter.notifyDataSetChanged();
	    	// The 10 ms post runs ViewRefreshRunnable after notifyDataSetChanged has returned.
	    	new Handler().postDelayed(new ViewRefreshRunnable(this), 10);
		}
	}
	
}
