/*
 * Callback for scroll changes of an ObservableScrollView, given the new and previous offsets.
 */
package com.zenbevex.intervaltimer.plus;

public interface ScrollListener {

	void onScrollChanged(ObservableScrollView scrollView,
			int left, int top, int previousLeft, int previousTop);

}
