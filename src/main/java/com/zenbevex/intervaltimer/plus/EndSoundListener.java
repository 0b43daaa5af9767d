/*
 * Applies the end sound chosen in the adapter's current picker dialog to the timer on the page
 * being edited. The name is stored and shown, then loaded into that timer's SoundPool to get a new
 * sound id. With a fixed first item, editing page 0 spreads the choice to every timer and sets
 * endSoundForAll on page 0. Editing another page clears that flag and returns page 0 to sound_1.
 */
package com.zenbevex.intervaltimer.plus;

import com.zenbevex.intervaltimer.plus.picker.PickerCallback;

class EndSoundListener implements PickerCallback {
	final SettingPagerAdapter adapter;
	
	EndSoundListener(SettingPagerAdapter adapter) {
		this.adapter = adapter;
	}
	
	// Callback for end voice picker dialog
	@Override 
	public void onComplete() {
		String value = adapter.currentDialog.getSelected()[0];
		adapter.detailItems.get(adapter.editingIndex).endSoundName = value;
		adapter.findTextView(adapter.pages[adapter.editingIndex], R.id.setting_text_sound_end_selected).setText(value);
		// One raw resource lookup serves every pool loaded below.
		int endSoundRes = adapter.getResourceId(value, "raw");
		adapter.detailItems.get(adapter.editingIndex).endSoundId 
			= adapter.detailItems.get(adapter.editingIndex).soundPool.load(adapter.context, endSoundRes, 1);
		
		// Apply to every timer when the first page is edited
		if (adapter.hasFixedFirstItem) {
			if (adapter.editingIndex == 0) {
				int size = adapter.detailItems.size();
				for (int i = 0 ; i < size ; i++) {
					adapter.detailItems.get(i).endSoundName = value;
					adapter.detailItems.get(i).endSoundId 
						= adapter.detailItems.get(i).soundPool.load(adapter.context, endSoundRes, 1);
				}
				((DefaultTimer) adapter.detailItems.get(0)).endSoundForAll = true;
				adapter.setAnimatedAlpha(adapter.settingGroups[9], true);
			}
			else {
				((DefaultTimer) adapter.detailItems.get(0)).endSoundForAll = false;
				((DefaultTimer) adapter.detailItems.get(0)).endSoundName = "sound_1";
				((DefaultTimer) adapter.detailItems.get(0)).loadSounds(adapter.context);
			}
		}
		
		// Saving comes after the spread, so it sees the final values.
		adapter.saveItem(adapter.editingIndex);
	}
}
