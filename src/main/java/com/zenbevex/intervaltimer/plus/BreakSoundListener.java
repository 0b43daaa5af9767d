/*
 * Applies the break sound chosen in the adapter's current picker dialog to the timer on the page
 * being edited. The name is stored and shown, then loaded into that timer's SoundPool to get a new
 * sound id. With a fixed first item, editing page 0 spreads the choice to every timer and sets
 * breakSoundForAll on page 0. Editing another page clears that flag and returns page 0 to sound_1.
 */
package com.zenbevex.intervaltimer.plus;

import com.zenbevex.intervaltimer.plus.picker.PickerCallback;

class BreakSoundListener implements PickerCallback {
	final SettingPagerAdapter adapter;
	
	BreakSoundListener(SettingPagerAdapter adapter) {
		this.adapter = adapter;
	}
	
	// Callback for break voice picker dialog
	@Override 
	public void onComplete() {
		String value = adapter.currentDialog.getSelected()[0];
		adapter.detailItems.get(adapter.editingIndex).breakSoundName = value;
		adapter.findTextView(adapter.pages[adapter.editingIndex], R.id.setting_text_sound_br_selected).setText(value);
		// One raw resource lookup serves every pool loaded below.
		int breakSoundRes = adapter.getResourceId(value, "raw");
		adapter.detailItems.get(adapter.editingIndex).breakSoundId 
			= adapter.detailItems.get(adapter.editingIndex).soundPool.load(adapter.context, breakSoundRes, 1);
		
		// Apply to every timer when the first page is edited
		if (adapter.hasFixedFirstItem) {
			if (adapter.editingIndex == 0) {
				int size = adapter.detailItems.size();
				for (int i = 0 ; i < size ; i++) {
					adapter.detailItems.get(i).breakSoundName = value;
					adapter.detailItems.get(i).breakSoundId 
						= adapter.detailItems.get(i).soundPool.load(adapter.context, breakSoundRes, 1);
				}
				((DefaultTimer) adapter.detailItems.get(0)).breakSoundForAll = true;
				adapter.setAnimatedAlpha(adapter.settingGroups[8], true);
			}
			else {
				((DefaultTimer) adapter.detailItems.get(0)).breakSoundForAll = false;
				((DefaultTimer) adapter.detailItems.get(0)).breakSoundName = "sound_1";
				((DefaultTimer) adapter.detailItems.get(0)).loadSounds(adapter.context);
			}
		}
		
		// Saving comes after the spread, so it sees the final values.
		adapter.saveItem(adapter.editingIndex);
	}
}
