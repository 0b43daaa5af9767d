/*
 * Copies a WebView's load progress, which WebView reports from 0 to 100, into a ProgressBar.
 * GraphPagerAdapter pairs it with AverageLoadListener on the summary chart view.
 */
package com.zenbevex.intervaltimer.plus;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class AverageProgressChromeClient extends WebChromeClient {

	final GraphPagerAdapter adapter;

	private final ProgressBar progressBar;

	AverageProgressChromeClient(GraphPagerAdapter adapter, ProgressBar progressBar) {
		super();
		this.adapter = adapter;
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		progressBar.setProgress(newProgress);
	}

}
