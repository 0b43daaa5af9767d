/*
 * A picker column that, after ScrollView's own handling of an offset change, forwards the new and
 * old x and y to the listener given to setOnScrollViewListener; until one is set, or after null is
 * set, nothing is reported.
 */
package com.zenbevex.intervaltimer.plus.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * One picker column: a ScrollView that reports each scroll offset change to its listener.
 */
public class CustomScrollView extends ScrollView {
	private ScrollViewListener scrollViewListener = null;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollViewListener(ScrollViewListener listener) {
		this.scrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
