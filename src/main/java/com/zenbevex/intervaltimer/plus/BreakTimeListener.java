/*
 * Takes the minutes and seconds picked for the break, shows them as mm:ss on the edited page, and
 * stores the parsed seconds on that timer. With a fixed first item, editing page 0 copies the
 * value to every timer and sets breakTimeForAll on page 0. Editing another page clears that flag
 * and zeroes page 0's break time.
 */
package com.zenbevex.intervaltimer.plus;

import com.zenbevex.intervaltimer.plus.picker.PickerCallback;

class BreakTimeListener implements PickerCallback {
	final SettingPagerAdapter adapter;
	
	BreakTimeListener(SettingPagerAdapter adapter) {
		this.adapter = adapter;
	}
	
	// Callback for Break time picker dialog
	@Override 
	public void onComplete() {
		String minutes = adapter.currentDialog.getSelected()[0];
		// Seconds come from index 2; index 1 of the selection is not read.
		String seconds = adapter.currentDialog.getSelected()[2];
		adapter.findTextView(adapter.pages[adapter.editingIndex], R.id.setting_text_break_time)
			.setText(minutes + ":" + seconds);
		int breakTime = TimerUiHelper.parseTimeToSeconds(minutes + ":" + seconds);
		adapter.detailItems.get(adapter.editingIndex).breakTime = breakTime;
		
		// Apply to every timer when the first page is edited
		if (adapter.hasFixedFirstItem) {
			if (adapter.editingIndex == 0) {
				int size = adapter.detailItems.size();
				for (int i = 0 ; i < size ; i++) {
					adapter.detailItems.get(i).breakTime = breakTime;
				}
				((DefaultTimer) adapter.detailItems.get(0)).breakTimeForAll = true;
				adapter.setAnimatedAlpha(adapter.settingGroups[1], true);
			}
			else {
				((DefaultTimer) adapter.detailItems.get(0)).breakTimeForAll = false;
				((DefaultTimer) adapter.detailItems.get(0)).breakTime = 0;
			}
		}
		
		adapter.saveItem(adapter.editingIndex);
	}
}
