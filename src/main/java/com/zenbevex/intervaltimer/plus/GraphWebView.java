package com.zenbevex.intervaltimer.plus;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for the charts and tables of the statistics pages.
 */
public class GraphWebView extends WebView {

	public GraphWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Lets the page colour show through and hides the scroll bars.
	 */
	public void applyDefaults() {
		// The background is transparent so the colour of the layout behind shows where the page
		// draws nothing.
		setBackgroundColor(Color.TRANSPARENT);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}
}
