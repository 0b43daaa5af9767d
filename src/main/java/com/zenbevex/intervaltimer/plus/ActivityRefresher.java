package com.zenbevex.intervaltimer.plus;

import android.app.Activity;

/**
 * Redraws an activity's window after its data was reloaded.
 */
class ActivityRefresher {

	/**
	 * invalidate() only redraws; sizes and positions stay as they were laid out. Call it on the
	 * main thread, as with any view.
	 */
	static void refresh(Activity activity) {
		activity.getWindow().getDecorView().invalidate();
	}

	/**
	 * Use this instead of refresh() when reloaded data can change view sizes.
	 */
	static void refreshLayout(Activity activity) {
		activity.getWindow().getDecorView().requestLayout();
	}
}
