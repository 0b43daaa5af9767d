package com.zenbevex.intervaltimer.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens a link tapped in the ad banner page in the browser instead of inside the banner.
 */
class AdWebViewClient extends WebViewClient {
	private final Context context;

	AdWebViewClient(Context context) {
		this.context = context;
	}

	/**
	 * Returning true tells the WebView the load was handled, so the banner page stays where it is.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Each tapped link starts a new ACTION_VIEW activity, with no check for repeated taps.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
