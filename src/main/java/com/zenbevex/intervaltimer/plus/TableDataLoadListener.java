/*
 * Load listener for each page's result table WebView. While a page loads, it shows the progress
 * bar and status text and hides the table group; when the load finishes, it reverses all three.
 */
package com.zenbevex.intervaltimer.plus;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class TableDataLoadListener extends WebViewClient {

	final GraphPagerAdapter adapter;
	private final ProgressBar progressBar;
	private final TextView statusText;

	private final LinearLayout tableLayout;

	TableDataLoadListener(GraphPagerAdapter adapter, ProgressBar progressBar, TextView statusText,
			LinearLayout tableLayout) {
		super();
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.statusText = statusText;
		this.tableLayout = tableLayout;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.progressBar.setVisibility(View.INVISIBLE);
		this.statusText.setVisibility(View.INVISIBLE);
		// The table group is shown here, after the table page has finished loading, rather than
		// when loading starts.
		this.tableLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		progressBar.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the table's space reserved while a load is running.
		tableLayout.setVisibility(View.INVISIBLE);
	}

}
