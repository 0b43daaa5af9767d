/*
 * Hides one RelativeLayout when run as a VoidCallback; run uses only the layout, never the stored
 * adapter.
 */
package com.zenbevex.intervaltimer.plus;

import android.view.View;
import android.widget.RelativeLayout;

class AnimationHideListener implements VoidCallback {
	final SettingPagerAdapter adapter;
	private final RelativeLayout layout;
	
	AnimationHideListener(SettingPagerAdapter adapter, RelativeLayout layout) {
		this.adapter = adapter;
		this.layout = layout;
	}
	
	// Hide the layout
	@Override
	public void run() {
		// INVISIBLE keeps the layout's space reserved, unlike GONE.
		layout.setVisibility(View.INVISIBLE);
	}
}
