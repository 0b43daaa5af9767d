/*
 * Mirrors the daily chart WebView's load progress, reported from 0 to 100, onto the page's first
 * progress bar; PageLoadListener shows and hides that bar.
 */
package com.zenbevex.intervaltimer.plus;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class ProgressChromeClient extends WebChromeClient {

	final GraphPagerAdapter adapter;

	private final ProgressBar progressBar;

	ProgressChromeClient(GraphPagerAdapter adapter, ProgressBar progressBar) {
		super();
		this.adapter = adapter;
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		progressBar.setProgress(newProgress);
	}

}
