/*
 * Handles a picked third color. The picked item replaces the timer at this listener's position,
 * gets fresh sounds, and its shape_<color3Name> drawable is shown. With a fixed first item,
 * editing page 0 copies color3Name to every timer and re-resolves their resources. Editing another
 * page clears color3ForAll and resets page 0 to alizarin. The item at position is saved last.
 */
package com.zenbevex.intervaltimer.plus;

class ThirdColorListener implements OnTimerPickListener {
	final SettingPagerAdapter adapter;
	private final int position;
	
	ThirdColorListener(SettingPagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	// Callback for color picker
	@Override
	public void onPick(TimerSettings t) {
		adapter.detailItems.set(position, t);
		adapter.detailItems.get(position).loadSounds(adapter.context);
		// For color3Name orange, the drawable looked up is shape_orange.
		int shapeId = adapter.getResourceId("shape_" + adapter.detailItems.get(position).color3Name, "drawable");
		adapter.findImageView(adapter.pages[position], R.id.setting_image_back_view_pr_selected).setImageResource(shapeId);
		
		// Apply to every timer when the first page is edited
		if (adapter.hasFixedFirstItem) {
			if (adapter.editingIndex == 0) {
				int size = adapter.detailItems.size();
				for (int i = 0 ; i < size ; i++) {
					adapter.detailItems.get(i).color3Name = adapter.detailItems.get(position).color3Name;
					adapter.detailItems.get(i).loadResources(adapter.context);
				}
				((DefaultTimer) adapter.detailItems.get(0)).color3ForAll = true;
				adapter.setAnimatedAlpha(adapter.settingGroups[6], true);
			}
			else {
				((DefaultTimer) adapter.detailItems.get(0)).color3ForAll = false;
				((DefaultTimer) adapter.detailItems.get(0)).color3Name = "alizarin";
				((DefaultTimer) adapter.detailItems.get(0)).loadResources(adapter.context);
			}
		}
		
		adapter.saveItem(position);
	}
}
