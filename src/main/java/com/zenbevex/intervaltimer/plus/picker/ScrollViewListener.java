/*
 * Defines the callback a CustomScrollView makes when its scroll position changes.
 */
package com.zenbevex.intervaltimer.plus.picker;

/**
 * Listener for scroll
 */
public interface ScrollViewListener {

	void onScrollChanged(CustomScrollView scrollView, int x, int y,
			int oldx, int oldy);
}
