/*
 * Replaces the timer at a fixed position with the item the icon chooser hands back and gives it a
 * fresh SoundPool. It then shows the icon's _frame drawable and, when the title field is empty,
 * derives a title from the icon name. Finally it refreshes the pager and saves.
 */
package com.zenbevex.intervaltimer.plus;

class IconChangeListener implements ItemCallback {
	final SettingPagerAdapter adapter;
	private final int position;
	
	IconChangeListener(SettingPagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	// Callback to change the timer icon
	@Override
	public void onItemReady(TimerSettings t) {
		adapter.detailItems.set(position, t);
		adapter.detailItems.get(position).loadSounds(adapter.context);
		int imageId = adapter.getResourceId(adapter.detailItems.get(position).iconName + "_frame", "drawable");
		adapter.findImageButton(adapter.pages[position], R.id.setting_btn_icon).setImageResource(imageId);
		if (adapter.findEditText(adapter.pages[position], R.id.setting_edit_title).getText().toString().equals("")) {
			// substring(3) drops the first three characters of the icon name; the default ic_run
			// becomes the title run.
			adapter.detailItems.get(position).title = adapter.detailItems.get(position).iconName.substring(3);
			adapter.findTextView(adapter.pages[position], R.id.setting_text_title).setText(adapter.detailItems.get(position).title);
		}
		adapter.notifyDataSetChanged();
		adapter.saveItem(position);
	}
}
