/*
 * Shows the settings pager with one page per preparation, training or rest setting, and lets the
 * user move between pages, edit page titles and go back to the summary screen. A LoadingTask fills
 * the pager in the background. Page changes, key presses and clicks all read the adapter's
 * editingIndex, editingTitle and busy state, so sounds stop and title edits end before the view
 * moves on. The static screenBrightnessLevel carries brightness between screens: a nonzero value
 * is applied on create, handed to the summary screen on return, and reset to zero on destroy.
 */
package com.zenbevex.intervaltimer.plus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

/**
 * 1つの準備、訓練、休憩画面を表示
 * 
 */
public class SettingDetailActivity extends Activity implements
		OnPageChangeListener, OnClickListener {

	ViewPager viewPager;
	PagerTabStrip pagerTabStrip;
	SettingPagerAdapter adapter;
	/**
	 * While true, back key-down gets the default handling, clicks are ignored and returnToSummary
	 * only shows a toast.
	 */
	boolean dataBeingOverwritten = false;
	
	private net.dravivan.cloud.sdk.l cloudSdk;

	// セッティング画面からメイン画面に戻った際に今画面の明るさをメイン画面に適用する
	public static int screenBrightnessLevel = 0;
	private WebView webView = null;
	private com.google.android.gms.ads.AdView adView = null;

	/**
	 * showHelp toggles this flag. The back key or the help OK button hides the help view and
	 * clears it.
	 */
	private boolean helpVisible = false;

	/**
	 * Looks up a resource id by name and type in this app's package. getIdentifier returns 0 when
	 * there is no match.
	 */
	private int getResourceId(String name, String res){
		return getResources().getIdentifier(name, res, getPackageName());
	}
	
	final View findView(int id){
		return findViewById(id);
	}
	
	final TextView findTextView(int id){
		return (TextView) findViewById(id);
	}
	
	final ImageView findImageView(int id){
		return (ImageView) findViewById(id);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!AppDelegate.debug) {
			BugSenseHandler.initAndStartSession(getApplication(), "YOUR_BUGSENSE_API_KEY");
		}

		setContentView(R.layout.activity_setting_pager);
		
		applyTitleTypeface();
		
		cloudSdk = new net.dravivan.cloud.sdk.l(this).a();

		viewPager = (ViewPager) findViewById(R.id.setting_view_pager);
		viewPager.setOnPageChangeListener(this);
		pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_tab_strip);

		// With no "isEdit" extra the loader is built for editing, since the default is true.
		final boolean edit = getIntent().getBooleanExtra("isEdit", true);
		final LoadingTask loadingTask = new LoadingTask(new SettingLoader(this, edit));
		// The progress dialog is set before execute so the task has it as soon as it starts.
		loadingTask.progressDialog = new ProgressDialog(this);
		loadingTask.execute(new Context[]{this});

		findView(R.id.setting_back_btn).setOnClickListener(this);

		// The level is a percentage: 40 becomes a window brightness of 0.4. Zero leaves the window
		// at its default brightness.
		if (screenBrightnessLevel != 0) {
			final WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = (float) (screenBrightnessLevel * 0.01);
			getWindow().setAttributes(lp);
		}

		findView(R.id.setting_pager_check_count_layout)
				.setOnClickListener(new NextPageClickListener(this));
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// true marks the event as consumed unless a branch below hands it to the default handling.
		boolean ret = true;

		// Back on key-up only ends title editing; leaving the screen happens on key-down, unless a
		// title is being edited. Handling both would end the edit and navigate on a single press.
		if (event.getAction() == KeyEvent.ACTION_UP) {

			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:

				// Ends any edit on the current page. It runs on key-up, after the key-down branch
				// has already checked editingTitle.
				adapter.finishTitleEdit(adapter.editingIndex);

				break;
			default:
				ret = super.dispatchKeyEvent(event);
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN) {

			if (dataBeingOverwritten) {
				// データが保存中の場合 ＜戻る＞ボタンを殺す
				return super.dispatchKeyEvent(event);
			}

			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:

				if (helpVisible) {
					// 123 is the id of the help view
					findViewById(123).setVisibility(
							View.GONE);
					helpVisible = false;
					// Hiding help consumes the press without passing it on, so the screen stays
					// open.
					return false;
				} else if (!adapter.editingTitle) {
					returnToSummary();
				}

				break;
			default:
				ret = super.dispatchKeyEvent(event);
			}
		} else {

			ret = super.dispatchKeyEvent(event);
		}

		return ret;
	}

	/**
	 * 概要画面に戻る
	 */
	private void returnToSummary() {

		if (dataBeingOverwritten) {
			Toast.makeText(this, "Data being overwritten ..", Toast.LENGTH_SHORT).show();
		} else {
			final Intent intent = new Intent(this, SettingSummaryActivity.class);
			// The summary screen reads brightness from its static field, so it is set before that
			// activity starts.
			SettingSummaryActivity.brightness = screenBrightnessLevel;
			startActivity(intent);
			overridePendingTransition(R.anim.no_animation, R.anim.out_down);
			// Finishing removes this screen from the back stack, so back from the summary does not
			// return here.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped while data is being written or the adapter reports busy.
		if (!dataBeingOverwritten && !adapter.busy) {

			if (v.getId() == R.id.help_ok) {
				findViewById(123).setVisibility(View.GONE);
				helpVisible = false;
			} else if (v.getId() == R.id.setting_back_btn) {
				// Stops the current page's sound before leaving, so it does not keep playing after
				// the screen closes.
				adapter.stopSound(adapter.editingIndex);

				// ボタンクリックフィードバック
				AnimationUtils.fadeOutAndRestore(v, 100l, 100l, null);

				if (!adapter.editingTitle) {
					returnToSummary();
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

		// editingIndex still holds the page being left, so its sound and title edit are closed
		// before the index moves to the new page.
		adapter.stopSound(adapter.editingIndex);

		if (adapter.editingTitle) {
			// ページスライド時タイトルを編集していた場合、編集を終了する
			adapter.finishTitleEdit(adapter.editingIndex);
		}
		adapter.editingIndex = position;

		// Page 0 shows "-" instead of a number, clears the sound and voice change flags and
		// redraws every page. Its scroll position is restored in a posted runnable, so it runs on
		// a later pass of the main thread, after the redraw request.
		if (position == 0) {
			adapter.soundChanged = false;
			adapter.voiceChanged = false;
			findTextView(R.id.setting_pager_current_page).setText("-");
			adapter.notifyDataSetChanged();

			new Handler().postDelayed(new ScrollPositionRunnable(this, position),
					10L);
		} else {
			// Other pages show their position as the page number, so page 3 shows "3".
			findTextView(R.id.setting_pager_current_page).setText(
					String.valueOf(position));
			adapter.restoreScroll(position);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (!AppDelegate.debug) {
			EasyTracker.getInstance(this).activityStart(this);
			initAds();
		}
	}

	/**
	 * Only TextView children of the tab strip get the font; other children are skipped.
	 */
	final void applyTabTypeface() {
		final Typeface tf = FontLoader.loadFont(this,
				getResourceId("sourse_light", "raw"));
		for (int i = 0; i < pagerTabStrip.getChildCount(); i++) {
			final View nextChild = pagerTabStrip.getChildAt(i);
			if (nextChild instanceof TextView) {
				final TextView textViewToConvert = (TextView) nextChild;
				textViewToConvert.setTypeface(tf);
			}
		}
	}
	
	private void applyTitleTypeface(){
		final Typeface typeface = FontLoader.loadFont(this,
				getResourceId("sourse_light", "raw"));
		for(final int id : new int[]{
				R.id.setting_detail_title,
				R.id.setting_pager_current_page,
				R.id.setting_pager_total_count}){
			findTextView(id).setTypeface(typeface);
		}
	}
	
	private void initAds(){
		// A Japanese default locale gets a web view ad and every other locale gets a banner. The
		// returned view is kept so that onDestroy can release it.
		if (Locale.getDefault().equals(Locale.JAPAN)) {
			webView = TimerUiHelper.showNendAd(webView, this);
		} else {
			adView = TimerUiHelper.showAdBanner(adView, this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (!AppDelegate.debug) {
			EasyTracker.getInstance(this).activityStop(this);
		}

		// adapter is assigned when loading ends, which may come after the screen stops.
		if (adapter != null) {
			adapter.stopSound(adapter.editingIndex);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		// The ids 1 and 2 here are the ids that onOptionsItemSelected switches on.
		menu.add(0, 1, 0, "rate this app").setIcon(R.drawable.ic_menu_rate_app);
		menu.add(0, 2, 0, "help").setIcon(android.R.drawable.ic_menu_help);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			shareApp();
			break;
		case 2:
			showHelp();
			break;
		case 3:
			showLocalizedHelp();
			break;
		default:
			// Returning false lets the platform handle items this screen does not know.
			return false;
		}

		return true;
	}

	private void showLocalizedHelp(){
		// Localization
		if (Locale.getDefault()
				.equals(Locale.JAPAN)) {
			cloudSdk.b.b();
		} else {
			showExitDialog();
		}
	}
	
	private void showExitDialog(){
		// Shows a confirm dialog whose callback is built with this activity.
		DialogHelper.showConfirm(getString(R.string.app_exit_title),
				getString(R.string.app_exit_message),	
				new FinishCallback(this), this);
		
	}
	

	@Override
	public void onResume() {
		super.onResume();
		cloudSdk.b.a();

		if (adView != null) {
			adView.c();
		}
	}

	private void shareApp() {
		// Builds the store page address from this app's package name and opens it through a
		// chooser.
		final String shareApplicationUri = "https://play.google.com/store/apps/details?id="
				+ this.getPackageName();

		final Intent intent = Intent.createChooser(
				new Intent(Intent.ACTION_VIEW, Uri.parse(shareApplicationUri)),
				getString(R.string.action_help));
		startActivity(intent);
	}
	
	@Override
	public void onPause() {
		super.onPause();

		if (adView != null) {
			adView.b();
		}
	}

	private void showHelp() {
		// The current visibility is passed in before the flag is flipped, so the helper sees the
		// state before the toggle.
		TimerUiHelper.showHelpView(this, R.string.help_edit_text, helpVisible);
		helpVisible = !helpVisible;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Resetting to zero means the next screen opened here keeps its default brightness unless
		// a level is set again.
		screenBrightnessLevel = 0;
		cloudSdk.c();
		TimerUiHelper.releaseWebView(webView);
		TimerUiHelper.releaseAdView(adView);
	}
	
}
