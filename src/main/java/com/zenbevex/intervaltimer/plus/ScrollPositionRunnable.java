/*
 * Deferred step that restores one page's scroll in the activity's adapter and reapplies the two
 * toggles with zero arguments.
 */
package com.zenbevex.intervaltimer.plus;

class ScrollPositionRunnable implements Runnable {
	final SettingDetailActivity activity;
	private final int position;
	
	ScrollPositionRunnable(SettingDetailActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}
	
	// Scroll to the selected index and reset both toggles
	@Override
	public void run() {
		// activity.adapter must already exist, which SettingLoader.apply ensures.
		activity.adapter.restoreScroll(position);
		activity.adapter.setSoundOrVoice(0, 0);
		activity.adapter.toggleStartVoice(0, 0);
	}
}
