/*
 * Moves the activity's ViewPager one page forward with a smooth scroll.
 */
package com.zenbevex.intervaltimer.plus;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
	final SettingDetailActivity activity;
	
	NextPageClickListener(SettingDetailActivity activity) {
		this.activity = activity;
	}
	
	// Method to go to the next page
	@Override
	public void onClick(View v) {
		int index = activity.viewPager.getCurrentItem();
		// On the last page, ViewPager clamps index + 1, so the page stays put.
		activity.viewPager.setCurrentItem(index + 1, true);
	}
}
