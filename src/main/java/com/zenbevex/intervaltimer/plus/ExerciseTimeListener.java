/*
 * Takes the minutes and seconds picked for exercise, shows them as mm:ss on the edited page, and
 * stores the parsed seconds on that timer. With a fixed first item, editing page 0 copies the
 * value to every timer and sets exerciseTimeForAll on page 0. Editing another page clears that
 * flag and zeroes page 0's exercise time.
 */
package com.zenbevex.intervaltimer.plus;

import com.zenbevex.intervaltimer.plus.picker.PickerCallback;

class ExerciseTimeListener implements PickerCallback {
	final SettingPagerAdapter adapter;
	
	ExerciseTimeListener(SettingPagerAdapter adapter) {
		this.adapter = adapter;
	}
	
	// Confirm callback for Exercise time picker dialog
	@Override 
	public void onComplete() {
		String minutes = adapter.currentDialog.getSelected()[0];
		String seconds = adapter.currentDialog.getSelected()[2];
		adapter.findTextView(adapter.pages[adapter.editingIndex], R.id.setting_text_exercise_time)
			.setText(minutes + ":" + seconds);
		// The same joined text as the label, such as "05:00", is what gets parsed, so the display
		// and the stored value come from one string.
		int exerciseTime = TimerUiHelper.parseTimeToSeconds(minutes + ":" + seconds);
		adapter.detailItems.get(adapter.editingIndex).exerciseTime = exerciseTime;
		
		// Apply to every timer when the first page is edited
		if (adapter.hasFixedFirstItem) {
			if (adapter.editingIndex == 0) {
				int size = adapter.detailItems.size();
				for (int i = 0 ; i < size ; i++) {
					adapter.detailItems.get(i).exerciseTime = exerciseTime;
				}
				((DefaultTimer) adapter.detailItems.get(0)).exerciseTimeForAll = true;
				adapter.setAnimatedAlpha(adapter.settingGroups[0], true);
			}
			else {
				((DefaultTimer) adapter.detailItems.get(0)).exerciseTimeForAll = false;
				((DefaultTimer) adapter.detailItems.get(0)).exerciseTime = 0;
			}
		}
		
		adapter.saveItem(adapter.editingIndex);
	}
}
