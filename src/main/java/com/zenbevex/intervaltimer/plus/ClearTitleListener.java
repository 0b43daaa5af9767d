/*
 * Click handler that empties both the title label and the title edit field on the page at the
 * position fixed at construction.
 */
package com.zenbevex.intervaltimer.plus;

import android.view.View;

class ClearTitleListener implements View.OnClickListener {
	final SettingPagerAdapter adapter;
	private final int position;
	
	ClearTitleListener(SettingPagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	// Clear the title
	@Override
	public void onClick(View v) {
		// Only the two views are cleared; the timer's stored title is left as it was.
		adapter.findTextView(adapter.pages[position], R.id.setting_text_title).setText("");
		adapter.findEditText(adapter.pages[position], R.id.setting_edit_title).setText("");
	}
}
