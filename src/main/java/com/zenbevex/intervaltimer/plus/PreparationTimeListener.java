/*
 * Takes the minutes and seconds picked for preparation, shows them as mm:ss on the edited page,
 * and stores the parsed seconds on that timer. With a fixed first item, editing page 0 copies the
 * value to every timer and sets preparationTimeForAll on page 0. Editing another page clears that
 * flag and zeroes page 0's preparation time.
 */
package com.zenbevex.intervaltimer.plus;

import com.zenbevex.intervaltimer.plus.picker.PickerCallback;

class PreparationTimeListener implements PickerCallback {
	final SettingPagerAdapter adapter;
	
	PreparationTimeListener(SettingPagerAdapter adapter) {
		this.adapter = adapter;
	}
	
	// Callback for Preparation time picker dialog
	@Override 
	public void onComplete() {
		String minutes = adapter.currentDialog.getSelected()[0];
		String seconds = adapter.currentDialog.getSelected()[2];
		adapter.findTextView(adapter.pages[adapter.editingIndex], R.id.setting_text_preparation_time)
			.setText(minutes + ":" + seconds);
		int preparationTime = TimerUiHelper.parseTimeToSeconds(minutes + ":" + seconds);
		adapter.detailItems.get(adapter.editingIndex).preparationTime = preparationTime;
		
		// Apply to every timer when the first page is edited
		if (adapter.hasFixedFirstItem) {
			// Page 0 is cast to DefaultTimer, so under hasFixedFirstItem the item at index 0 must
			// be one.
			if (adapter.editingIndex == 0) {
				int size = adapter.detailItems.size();
				for (int i = 0 ; i < size ; i++) {
					adapter.detailItems.get(i).preparationTime = preparationTime;
				}
				((DefaultTimer) adapter.detailItems.get(0)).preparationTimeForAll = true;
				adapter.setAnimatedAlpha(adapter.settingGroups[2], true);
			}
			else {
				((DefaultTimer) adapter.detailItems.get(0)).preparationTimeForAll = false;
				((DefaultTimer) adapter.detailItems.get(0)).preparationTime = 0;
			}
		}
		
		adapter.saveItem(adapter.editingIndex);
	}
}
