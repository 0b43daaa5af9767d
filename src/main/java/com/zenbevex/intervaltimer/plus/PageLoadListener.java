/*
 * Toggles a page's progress bar and status text around a WebView load: both become visible when a
 * page starts and invisible when it finishes. GraphPagerAdapter attaches it to each page's daily
 * chart view.
 */
package com.zenbevex.intervaltimer.plus;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

class PageLoadListener extends WebViewClient {

	final GraphPagerAdapter adapter;
	private final ProgressBar progressBar;
	private final TextView statusText;

	PageLoadListener(GraphPagerAdapter adapter, ProgressBar progressBar, TextView statusText) {
		super();
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.statusText = statusText;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// INVISIBLE keeps the space both views take, so the page layout does not shift once
		// loading ends.
		this.progressBar.setVisibility(View.INVISIBLE);
		statusText.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		progressBar.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.VISIBLE);
	}
}
