/*
 * Shows a progress bar and status text while a WebView page loads and hides both once it finishes.
 * GraphPagerAdapter attaches it to the summary chart view of each pager page.
 */
package com.zenbevex.intervaltimer.plus;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

class AverageLoadListener extends WebViewClient {
	final GraphPagerAdapter adapter;
	private final ProgressBar progressBar;
	private final TextView statusText;

	AverageLoadListener(GraphPagerAdapter adapter, ProgressBar progressBar, TextView statusText) {
		super();
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.statusText = statusText;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		AppDelegate.log("onpage finished");
		// INVISIBLE rather than GONE keeps the space the bar and text take, so the page layout
		// does not shift after loading.
		this.progressBar.setVisibility(View.INVISIBLE);
		statusText.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Both views reappear on every new load of this view, not only the first.
		progressBar.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.VISIBLE);
	}
}
