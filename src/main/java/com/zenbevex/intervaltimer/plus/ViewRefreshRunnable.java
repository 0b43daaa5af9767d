/*
 * Posted by ItemLoadTask after a save from page 0 to restore the edited page's scroll. On API 10
 * and below it also reapplies the sound or voice toggle, but only if that toggle changed.
 */
package com.zenbevex.intervaltimer.plus;

import android.os.Build;

class ViewRefreshRunnable implements Runnable {
	final ItemLoadTask task;
	
	ViewRefreshRunnable(ItemLoadTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.adapter.restoreScroll(task.adapter.editingIndex);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			if (task.adapter.soundChanged) {
				task.adapter.setSoundOrVoice(0, 0);
			}
			if (task.adapter.voiceChanged) {
				task.adapter.toggleStartVoice(0, 0);
			}
		}
	}
}
