/*
 * Pager adapter that gives each timer in pages its own page holding four WebViews: a daily chart,
 * a summary chart, a table header and a result table, each loaded from HTML built by
 * TimerUiHelper. Page i reads timeEntries.get(i) and averageEntries.get(i), so the three lists
 * must line up by index. Spinners and status texts on a page are driven by the listener and chrome
 * client attached to each WebView. getItemPosition always returns POSITION_NONE, so
 * notifyDataSetChanged rebuilds every page, and destroyItem stops and destroys the old page's
 * WebViews.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class GraphPagerAdapter extends PagerAdapter {

	/**
	 * Timer settings, one per page; page titles and background colors come from here.
	 */
	ArrayList pages;
	Context context;

	/**
	 * Per-page ItemList values for the daily chart and the result table; ReloadWork replaces this
	 * list before a refresh.
	 */
	ArrayList timeEntries = new ArrayList();
	/**
	 * Per-page TimerValues for the summary chart; ReloadWork replaces this list too.
	 */
	ArrayList averageEntries = new ArrayList();
	/**
	 * Holds the layout last inflated for each position; sized from pages once, at construction.
	 */
	LinearLayout[] layouts;

	/**
	 * content becomes pages; a null averageEntries skips loading the summary chart.
	 */
	public GraphPagerAdapter(Context context, ArrayList content, ArrayList timeEntries, ArrayList averageEntries) {
		this.context = context;
		this.pages = content;
		layouts = new LinearLayout[pages.size()];
		this.timeEntries = timeEntries;
		this.averageEntries = averageEntries;
	}

	/**
	 * Applies the app typeface, through TimerUiHelper, to the three label views inside one page.
	 */
	private void styleViews(View view) {
		int[] labelViewIds = { R.id.times_and_round, R.id.averages, R.id.table };
		TimerUiHelper.applyTypefaceToViews(context, view, labelViewIds);
	}

	/**
	 * Stops loading and detaches both clients before destroy; a view that was not found (null) is
	 * skipped.
	 */
	private void releaseWebView(GraphWebView webView) {
		if (webView != null) {
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
		}
	}

	/**
	 * Releases all four WebViews of a page view returned earlier by instantiateItem.
	 */
	private void releaseViews(Object object) {
		GraphWebView chartWeb = (GraphWebView) ((View) object).findViewById(R.id.graph_pager_time_web);
		releaseWebView(chartWeb);
		GraphWebView summaryWeb = (GraphWebView) ((View) object).findViewById(R.id.graph_pager_average_web);
		releaseWebView(summaryWeb);
		GraphWebView tableTitleWeb = (GraphWebView) ((View) object).findViewById(R.id.graph_pager_table_title);
		releaseWebView(tableTitleWeb);
		GraphWebView tableDataWeb = (GraphWebView) ((View) object).findViewById(R.id.graph_pager_table_data);
		releaseWebView(tableDataWeb);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		releaseViews(object);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Every existing page is destroyed and re-created on notifyDataSetChanged, which is how
		// ReloadWork refreshes the charts.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ((TimerSettings) pages.get(position)).title;
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ViewPager viewPager = (ViewPager) container;
		// Inflated without a parent; the layout is added to the pager at the end of this method.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.activity_graph_pager, null);
		// The background is the timer's color1Id resource; getColor(int) is deprecated, hence the
		// suppression on this method.
		layout.setBackgroundColor(context.getResources().getColor(((TimerSettings) pages.get(position)).color1Id));
		layouts[position] = layout;

		// Stays null when timeEntries is null, which skips the chart load below.
		ArrayList chartSeries = null;
		if (timeEntries != null) {
			chartSeries = TimerUiHelper.buildDailySeries((ItemList) timeEntries.get(position));
		}
		ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progress_spiner);
		TextView progressText = (TextView) layout.findViewById(R.id.progress_text);
		GraphWebView chartWeb = (GraphWebView) layout.findViewById(R.id.graph_pager_time_web);
		chartWeb.getSettings().setBuiltInZoomControls(false);
		chartWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		// Both clients are set before loadDataWithBaseURL, so the start, progress and finish
		// callbacks of that load reach this page's spinner and text.
		chartWeb.setWebViewClient(new PageLoadListener(this, progressBar, progressText));
		chartWeb.setWebChromeClient(new ProgressChromeClient(this, progressBar));
		// JavaScript is enabled before the load call, so the page's scripts can run when it loads.
		chartWeb.getSettings().setJavaScriptEnabled(true);
		if (chartSeries != null) {
			// The base URL gives the inline HTML an origin against which relative references are
			// resolved.
			chartWeb.loadDataWithBaseURL("http://foo", TimerUiHelper.buildChartHtml(chartSeries, 4,
					((ItemList) timeEntries.get(position)).noData), "text/html", "UTF-8", null);
		}
		chartWeb.applyDefaults();

		ArrayList summarySeries = null;
		if (averageEntries != null) {
			// The summary chart reads the TimerValues at the same position.
			summarySeries = TimerUiHelper.buildSummarySeries((TimerValues) averageEntries.get(position));
		}
		ProgressBar progressBar2 = (ProgressBar) layout.findViewById(R.id.progress_spiner2);
		TextView progressText2 = (TextView) layout.findViewById(R.id.progress_text2);
		GraphWebView summaryWeb = (GraphWebView) layout.findViewById(R.id.graph_pager_average_web);
		summaryWeb.getSettings().setBuiltInZoomControls(false);
		summaryWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		summaryWeb.setWebViewClient(new AverageLoadListener(this, progressBar2, progressText2));
		summaryWeb.getSettings().setJavaScriptEnabled(true);
		summaryWeb.setWebChromeClient(new AverageProgressChromeClient(this, progressBar2));
		if (summarySeries != null) {
			summaryWeb.loadDataWithBaseURL("http://foo", TimerUiHelper.buildChartsHtml(summarySeries, 0, false),
					"text/html", "UTF-8", null);
		}
		summaryWeb.applyDefaults();

		ProgressBar progressBar3 = (ProgressBar) layout.findViewById(R.id.progress_spiner3);
		TextView progressText3 = (TextView) layout.findViewById(R.id.progress_text3);
		LinearLayout tableLayout = (LinearLayout) layout.findViewById(R.id.graph_pager_table_group);

		// The table header view gets no listener or chrome client, so no spinner follows its load.
		GraphWebView tableTitleWeb = (GraphWebView) layout.findViewById(R.id.graph_pager_table_title);
		tableTitleWeb.getSettings().setBuiltInZoomControls(false);
		tableTitleWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		// buildTableHtml takes no arguments, so every page gets the same header HTML.
		tableTitleWeb.loadDataWithBaseURL("http://foo", TimerUiHelper.buildTableHtml(), "text/html", "UTF-8", null);

		GraphWebView tableDataWeb = (GraphWebView) layout.findViewById(R.id.graph_pager_table_data);
		tableDataWeb.getSettings().setBuiltInZoomControls(false);
		tableDataWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		// This listener also hides tableLayout while loading and shows it when the load finishes.
		tableDataWeb.setWebViewClient(new TableDataLoadListener(this, progressBar3, progressText3, tableLayout));
		tableDataWeb.setWebChromeClient(new TableProgressChromeClient(this, progressBar3));
		// Table rows come from the same ItemList as the daily chart.
		tableDataWeb.loadDataWithBaseURL("http://foo", TimerUiHelper.buildResultTableHtml((ItemList) timeEntries
				.get(position)), "text/html", "UTF-8", null);

		// The typeface is applied before the layout is added to the pager.
		styleViews(layout);
		viewPager.addView(layout);
		// The layout itself is the page key that isViewFromObject and destroyItem receive.
		return layout;

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches its key only when the key is that same layout, as returned by
		// instantiateItem.
		return view.equals(object);
	}

}
