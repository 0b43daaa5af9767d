/*
 * Passes each scroll offset change on to scrollListener after ScrollView's own handling; the field
 * is package-visible and set directly, and while it is null scrolling works with no report.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll offset change to its scrollListener.
 */
public class ObservableScrollView extends ScrollView {
	ScrollListener scrollListener = null;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(this, x, y, oldX, oldY);
		}
	}
}
