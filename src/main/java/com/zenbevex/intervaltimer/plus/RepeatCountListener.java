/*
 * Stores the round count picked in the dialog on the edited timer, after parsing it with
 * TimerUiHelper. With a fixed first item, editing page 0 copies it to every timer and sets
 * repeatCountForAll on page 0. Editing another page clears that flag and zeroes page 0's count. No
 * label is set here; refreshRoundView updates the page after saving.
 */
package com.zenbevex.intervaltimer.plus;

import com.zenbevex.intervaltimer.plus.picker.PickerCallback;

class RepeatCountListener implements PickerCallback {
	final SettingPagerAdapter adapter;
	
	RepeatCountListener(SettingPagerAdapter adapter) {
		this.adapter = adapter;
	}
	
	// Callback for round picker dialog
	@Override 
	public void onComplete() {
		int roundCount = TimerUiHelper.parseRoundCount(adapter.currentDialog.getSelected()[0]);
		adapter.detailItems.get(adapter.editingIndex).repeatCount = roundCount;
		
		// Apply on every timer when the first page is edited
		if (adapter.hasFixedFirstItem) {
			if (adapter.editingIndex == 0) {
				int size = adapter.detailItems.size();
				for (int i = 0 ; i < size ; i++) {
					adapter.detailItems.get(i).repeatCount = roundCount;
				}
				((DefaultTimer) adapter.detailItems.get(0)).repeatCountForAll = true;
				adapter.setAnimatedAlpha(adapter.settingGroups[3], true);
			}
			else {
				((DefaultTimer) adapter.detailItems.get(0)).repeatCountForAll = false;
				((DefaultTimer) adapter.detailItems.get(0)).repeatCount = 0;
			}
		}
		
		adapter.saveItem(adapter.editingIndex);
		adapter.refreshRoundView(adapter.editingIndex);
	}
}
