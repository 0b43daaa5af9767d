/*
 * Shows the stored timers as a two-column tile grid and lets the user check them, reorder them,
 * and open the edit, graph, delete or main screens for the checked set. onStart runs a
 * SummaryLoader through a LoadingTask, and refreshGrid builds tiles from the shared timers list,
 * giving each tile a view id equal to its sequence. Click handling calls timers.get(id) with that
 * id, so sequence must match list position; renumberTimers and swapTimers keep that true. Each
 * change is written back by a new LoadingTask held in loadTask.
 */
package com.zenbevex.intervaltimer.plus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;
import com.zenbevex.intervaltimer.plus.picker.ViewPositioner;

import net.dravivan.cloud.sdk.l;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Grid screen listing all timers; tapping toggles a timer's check (selected 1 or 0), long-press
 * selects one for a swap, and tapping a second tile while one is selected swaps their positions.
 */
public class SettingSummaryActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener {
	/**
	 * Brightness level passed along unchanged: it is copied into
	 * SettingDetailActivity.screenBrightnessLevel before editing and into MainActivity.brightness
	 * before returning to the main screen.
	 */
	public static int brightness = 0;
	private LayoutInflater inflater;
	private RelativeLayout timersLayout;
	private ViewPositioner gridLayouter;
	private l cloudSdk;
	/**
	 * Timers in grid order; each element's sequence equals its index.
	 */
	ArrayList<TimerSettings> timers = null;
	private Toast noDataToast = null;
	private Toast notSelectedToast = null;
	/**
	 * While true, onClick returns at once and dispatchKeyEvent passes key-downs straight to the
	 * default handling.
	 */
	boolean inputLocked = false;
	/**
	 * Number of timers whose selected is 1; refreshGrid recounts it and each toggle adjusts it.
	 */
	int checkedCount = 0;
	/**
	 * Sequence (tile id) of the tile long-pressed for a swap, or -1 when no swap is pending.
	 */
	int pendingSelection = -1;

	/**
	 * Confirmation overlay added to the root for the latest delete request.
	 */
	LinearLayout alertLayout;
	/**
	 * Task applying the latest load or update; each new request replaces it.
	 */
	LoadingTask loadTask;

	/* overrided methods */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Init BugSense
		if (!AppDelegate.debug) {
			BugSenseHandler.initAndStartSession(getApplication(), "YOUR_BUGSENSE_API_KEY");
		}		
		
		setContentView(R.layout.activity_setting_summary);
		bindButtons();
		inflater = LayoutInflater.from(this);
		timersLayout = (RelativeLayout) findView(R.id.setting_summary_timers);
		gridLayouter = new ViewPositioner(this);
		cloudSdk = new l(this).a();
		applyFonts();
		// The toasts are built once here and reused by every guard that blocks an action.
		noDataToast = Toast.makeText(this, "No data! Please add timer.",
				Toast.LENGTH_SHORT);
		notSelectedToast = Toast.makeText(this, "You have not selected.",
				Toast.LENGTH_SHORT);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item 1 opens the store page through shareApp, and item 2 toggles the help view.
		menu.add(0, 1, 0, "rate this app").setIcon(R.drawable.ic_menu_rate_app);
		menu.add(0, 2, 0, "help").setIcon(android.R.drawable.ic_menu_help);
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!AppDelegate.debug) {
			EasyTracker.getInstance(this).activityStart(this);
			// 広告表示
			loadAds();
		}

		// Timers are reloaded on every start, so the grid reflects the stored data each time this
		// screen comes back to the front.
		loadTimers();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The callback is detached before the reference is dropped, so the running task no longer
		// holds this screen's callback after it stops.
		if (loadTask != null) {
			loadTask.callback = null;
			loadTask = null;
		}
		if (!AppDelegate.debug) {
			EasyTracker.getInstance(this).activityStop(this);
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case 1:
			shareApp();
			break;
		case 2:
			showHelp();
			break;
		case 3:
			showMoreApps();
			break;
		default:
			// Unknown ids return false so the framework can handle them.
			ret = false;
			break;
		}
		return ret;
	}	
	

	private WebView adWebView = null;
	private com.google.android.gms.ads.AdView adView = null;

	private void loadAds() {
		
		// The Japanese locale gets a web-view ad and other locales an ad banner; each helper
		// returns the view to keep, and onDestroy releases it.
		if(Locale.getDefault().equals(Locale.JAPAN)){
		
			adWebView = TimerUiHelper.showNendAd(adWebView, this);
		}else{
			
			adView = TimerUiHelper.showAdBanner(adView, this);
			
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		cloudSdk.b.a( );
		//resume adView
		if(adView!=null){adView.c(); }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		//pause adView
		if(adView!=null){adView.b(); }
	}	

	@Override
	public void onDestroy() {
		super.onDestroy();
		cloudSdk.c();
		
		TimerUiHelper.releaseWebView(adWebView);
		TimerUiHelper.releaseAdView(adView);
		
	}	

	@Override
	public boolean onLongClick(View view) {
		pendingSelection = view.getId();
		highlightTimer(pendingSelection);
		return true;
	}

	int touchDownX = 0;
	float swipeThreshold = 0;// 视图宽度的四分之一

	// 响应事件发应两步，第一是点击事件(down)；
	// 第二是离开事件(up)；把两次的x，y坐标向比较可以得出移动的方向
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		
		// The width is divided as an int before it becomes a float, e.g. a width of 402 gives 100,
		// not 100.5.
		swipeThreshold = (view.getMeasuredWidth()) / 4;
		
		int upX;
		int sa;
		int ta;		
		
		switch (motionevent.getAction()) {
		case MotionEvent.ACTION_UP:
			
			upX = (int) motionevent.getX();
			// sa is the rightward distance and ta the leftward one; with downX 50, upX 200 and
			// threshold 100, sa is 150, so the gesture counts as a right swipe and the event is
			// consumed.
			sa = upX - touchDownX;
			ta = touchDownX - upX;			
		

			AppDelegate.log( "downX=" + touchDownX);
			AppDelegate.log( "half=" + swipeThreshold);
			AppDelegate.log( "upX=" + upX);
			AppDelegate.log( "sa=" + sa +" ta="+ta);

			if (sa > swipeThreshold) {
				AppDelegate.log( "右回り");
				touchDownX = 0;
				return true;
			}else if(ta>swipeThreshold){
				AppDelegate.log( "左周り");				
				touchDownX = 0;
				return true;
			}
			// A short move returns false, so the view's own touch handling, including clicks,
			// still runs.
			touchDownX = 0;
			return false;
			
		case MotionEvent.ACTION_CANCEL:

			touchDownX = 0;
			return false;
			
		case MotionEvent.ACTION_DOWN:
			// Only the x position is recorded; vertical movement plays no part.
			touchDownX = (int) motionevent.getX();
			return false;
		case MotionEvent.ACTION_MOVE:
			// 这里不应该返回true
			return false;
		}
		
		return false;
	}

	/**
	 * キーイベント管理(タッチ無効制御を含む)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:

			if (inputLocked) {
				return super.dispatchKeyEvent(event);
			}

			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:

				// Back first closes an open help view (id 123, also hidden by help_ok), and the
				// down event never reaches super.
				if (helpShown) {
					findViewById(123).setVisibility(View.GONE);
					helpShown = false;
					return false;
				}

				// Otherwise back goes to the main screen only if goToMain's guards pass, and the
				// key is consumed either way.
				goToMain();

				return true;

			default:
				break;
			}
		}

		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * タッチイベント会場
	 */
	@Override
	public void onClick(View view) {
		if (inputLocked) {
			return;
		}

		if (view.getId() == R.id.help_ok) {
			findViewById(123).setVisibility(View.GONE);
			helpShown = false;
		} else if (view.getId() == R.id.setting_summary_back_btn) {
			AnimationUtils.fadeOutAndRestore(view, 100, 100, null);

			onBackAction();
		} else if (view.getId() == R.id.setting_summary_chart) {

			AnimationUtils.fadeOutAndRestore(view, 100, 100, null);

			// Each action button first cancels a pending swap and restores every tile to full
			// alpha.
			if (pendingSelection != -1) {
				pendingSelection = -1;
				clearSelectionAnimation();
			}

			// Graph, edit and delete all need at least one timer, and at least one of them
			// checked.
			if (timers.size() == 0) {
				noDataToast.show();
			} else if (checkedCount == 0) {
				notSelectedToast.show();
			} else {
				Intent i = new Intent(this, GraphActivity.class);
				startActivity(i);
				this.overridePendingTransition(R.anim.in_up, R.anim.no_animation);
			}
		} else if (view.getId() == R.id.setting_summary_edit) {

			AnimationUtils.fadeOutAndRestore(view, 100, 100, null);

			if (pendingSelection != -1) {
				pendingSelection = -1;
				clearSelectionAnimation();
			}

			if (timers.size() == 0) {
				noDataToast.show();
			} else if (checkedCount == 0) {
				notSelectedToast.show();
			} else {

				SettingDetailActivity.screenBrightnessLevel = brightness;
				Intent i = new Intent(this, SettingDetailActivity.class);
				i.putExtra("isEdit", true);
				startActivity(i);

				this.overridePendingTransition(R.anim.in_up, R.anim.no_animation);

			}
		} else if (view.getId() == R.id.grid_add) {
			AnimationUtils.fadeOutAndRestore(view, 100, 100, null);

			if (pendingSelection != -1) {
				pendingSelection = -1;
				clearSelectionAnimation();
			}

			// The old task's callback is detached before the DetailOpener task replaces it.
			loadTask.callback = null;
			loadTask = new LoadingTask(new DetailOpener(this));
			loadTask.progressDialog = new ProgressDialog(this);
			loadTask.execute(this);

		} else if (view.getId() == R.id.setting_summary_delete) {

			AnimationUtils.fadeOutAndRestore(view, 100, 100, null);

			if (pendingSelection != -1) {
				pendingSelection = -1;
				clearSelectionAnimation();
			}

			if (timers.size() == 0) {
				noDataToast.show();
				return;
			}

			if (checkedCount == 0) {
				notSelectedToast.show();
				return;
			}

			// root
			final RelativeLayout root = (RelativeLayout) findView(R.id.setting_summary_root);
			final LayoutInflater inflater = LayoutInflater.from(this);
			final LinearLayout linear = (LinearLayout) inflater.inflate(
					R.layout.alert_dialog, null);
			// The overlay fills the root, so it covers the grid while the confirmation is shown.
			linear.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			root.addView(linear);
			alertLayout = linear;
			AnimationUtils.fadeVisibility(linear, 300, true);

			// set count
			((TextView) linear.findViewById(R.id.alert_check_count))
					.setText("×" + checkedCount);

			// set timers
			LinearLayout timerList = (LinearLayout) linear
					.findViewById(R.id.alert_timers_layout);
			// One row per checked timer, showing its color background, icon and title; the same
			// list and its size go to DeleteClickListener.
			ArrayList list = getCheckedTimers();
			int listSize = list.size();
			for (int i = 0; i < listSize; i++) {
				LinearLayout timerRow = (LinearLayout) inflater.inflate(
						R.layout.alert_dialog_timer, null);
				ImageView img = (ImageView) timerRow.findViewById(R.id.alert_image);
				TextView tview = (TextView) timerRow.findViewById(R.id.alert_target);
				LinearLayout colorLayout = (LinearLayout) timerRow.findViewById(R.id.alert_layout_for_margin);
				colorLayout.setBackgroundResource(((TimerSettings) list.get(i)).shape1Id);
				
				img.setImageResource(getResourceId(
						((TimerSettings) list.get(i)).iconName, "drawable"));
				tview.setText(((TimerSettings) list.get(i)).title);

				timerList.addView(timerRow);
			}

			Button yesButton = (Button) linear.findViewById(R.id.alert_btn_yes);
			Button noButton = (Button) linear.findViewById(R.id.alert_btn_no);

			yesButton.setOnClickListener(new DeleteClickListener(this,
					listSize, list, root));
			noButton.setOnClickListener(new RemoveViewClickListener(this, root));

		} else if (view.getId() == R.id.setting_summary_check_count_layout) {
			if (pendingSelection != -1) {
				pendingSelection = -1;
				clearSelectionAnimation();
			}

			int count = timers.size();

			// Tapping the count toggles every timer at once: if all are checked, all become
			// unchecked; otherwise all become checked, e.g. 3 of 5 checked turns into 5 of 5.
			if (checkedCount == count) {
				// check -> uncheck
				checkedCount = 0;

				for (int i = 0; i < count; i++) {
					((TimerSettings) timers.get(i)).selected = 0;
					View byIdView = findLinearLayout(((TimerSettings) timers.get(i)).sequence, timersLayout);
					byIdView.findViewById(R.id.grid_check).setVisibility(
							View.INVISIBLE);
				}

			} else {
				// uncheck -> check
				checkedCount = count;

				for (int i = 0; i < count; i++) {
					((TimerSettings) timers.get(i)).selected = 1;
					View byIdView = findLinearLayout(((TimerSettings) timers.get(i)).sequence, timersLayout);
					byIdView.findViewById(R.id.grid_check)
							.setVisibility(View.VISIBLE);
				}

			}

			// selected is 1 when the toggle checked everything and 0 when it cleared everything;
			// BulkUpdateTask receives it together with the count.
			int selected = 0;
			if (checkedCount != 0) {
				selected = 1;
			}

			findTextViewById(R.id.setting_summary_check_count).setText(
					String.valueOf(checkedCount));

			loadTask = null;
			loadTask = new LoadingTask(new BulkUpdateTask(this,
					count, selected));

			loadTask.progressDialog = new ProgressDialog(this);
			loadTask.execute(this);
		} else {
			int id = view.getId();

			// Tapping the pending tile again cancels the swap, and tapping a different tile swaps
			// it with the pending one.
			if (id == pendingSelection) {
				pendingSelection = -1;
				clearSelectionAnimation();
			} else {
				if (pendingSelection != -1) {

					animateSwap(pendingSelection, id);

				} else {
					// normal action
					AnimationUtils.fadeOutAndRestore(
							findView(R.id.setting_summary_check_count_layout),
							0, 300, null);

					// Here id is used as a list index, which relies on tile ids equalling
					// sequences and sequences equalling positions.
					if (((TimerSettings) timers.get(id)).selected == 1) {
						// uncheck
						((TimerSettings) timers.get(id)).selected = 0;
						View byIdView = findLinearLayout(id,
								timersLayout);
						byIdView.findViewById(R.id.grid_check).setVisibility(
								View.INVISIBLE);
						checkedCount--;
					} else {
						// check
						((TimerSettings) timers.get(id)).selected = 1;
						View byIdView = findLinearLayout(id,
								timersLayout);
						byIdView.findViewById(R.id.grid_check).setVisibility(
								View.VISIBLE);
						checkedCount++;
					}

					// summary
					findTextViewById(R.id.setting_summary_check_count).setText(
							String.valueOf(checkedCount));

					// Each single toggle is written back by its own task, with no progress dialog.
					loadTask = null;
					loadTask = new LoadingTask(new SingleUpdateTask(
							this, id));

					loadTask.execute(this);
				}
			}
		}
	}

	/**
	 * Opens MainActivity and finishes this screen only when a timer exists and at least one is
	 * checked; otherwise a toast explains why the screen stays.
	 */
	private void goToMain() {

		if (pendingSelection != -1) {
			pendingSelection = -1;
			clearSelectionAnimation();
		}

		if (timers.size() == 0) {
			noDataToast.show();
			return;
		}

		if (checkedCount == 0) {
			notSelectedToast.show();
			return;
		}

		// goto main activity
		Intent i = new Intent(this, MainActivity.class);

		MainActivity.brightness = SettingSummaryActivity.brightness;
		startActivity(i);
		this.overridePendingTransition(R.anim.no_animation, R.anim.out_down);
		finish();
	}

	/* private methods */

	private void loadTimers() {
		loadTask = new LoadingTask(new SummaryLoader(this));
		loadTask.progressDialog = new ProgressDialog(this);
		loadTask.execute(this);
	}

	final void refreshGrid() {

		// clear
		timersLayout.removeAllViews();

		int j = 1;
		int k = 1;

		checkedCount = 0;
		int count = timers.size();
		// ensureDefault is past the loop bound, so assigning it to i ends the loop.
		int ensureDefault = count + 1;

		// The loop runs count + 1 times, so the slot after the last timer can hold the add tile.
		for (int i = 0; i <= count; i++) {
			LinearLayout layout = null;

			// At most 20 slots are used: at slot 20 the loop stops, and because this check comes
			// before i == count, with 20 or more timers only the first 20 tiles appear and the add
			// tile is not shown.
			if (i == 20) {
				layout = null;

				// ensureDefault
				i = ensureDefault;

			} else if (i == count) {
				layout = (LinearLayout) inflater
						.inflate(R.layout.grid_add, null);

				ImageButton addGrid = (ImageButton) layout
						.findViewById(R.id.grid_add);
				addGrid.setOnClickListener(this);
			} else {
				layout = (LinearLayout) inflater.inflate(R.layout.grid_timer,
						null);

				// checkedCount is rebuilt from selected below, so it always matches what the
				// grid shows.
				layout.setBackgroundResource(((TimerSettings) timers.get(i)).shape1Id);				
				
				// extime
				
				String exercise = TimerUiHelper.formatMinutesSeconds(((TimerSettings) timers
						.get((i)) ).exerciseTime);

				findTextView(R.id.grid_extime, layout).setText(exercise);

				// brtime
				String breakTime = TimerUiHelper
						.formatMinutesSeconds(((TimerSettings) timers
								.get((i)) ).breakTime);

				findTextView(R.id.grid_brtime, layout).setText(breakTime);

				// timer icon title
				String title = ((TimerSettings) timers.get((i)) ).title;
				// Titles longer than 7 characters are cut to 7 plus "..", e.g. "Intervals" becomes
				// "Interva..".
				if (title.length() > 7) {
					title = title.substring(0, 7) + "..";
				}

				findTextView(R.id.grid_title, layout).setText(title);

				// font
				applyLightFont(findTextView(R.id.grid_extime, layout));
				applyLightFont(findTextView(R.id.grid_brtime, layout));
				applyLightFont(findTextView(R.id.grid_title, layout));

				// icon
				findImageView(R.id.grid_timer_icon, layout).setImageResource(
						getResourceId(((TimerSettings) timers
								.get((i)) ).iconName,
								"drawable"));

				layout.setClickable(true);
				layout.setOnClickListener(this);
				layout.setOnLongClickListener(this);

				// The tile's view id is the timer's sequence, which findLinearLayout and onClick
				// use later.
				layout.setId(((TimerSettings) timers.get(i)).sequence);

				if (((TimerSettings) timers.get((i))).selected == 1) {
					findImageView(R.id.grid_check, layout).setVisibility(
							View.VISIBLE);
					checkedCount++;
				}

			}
			if (layout != null) {
				timersLayout.addView(layout);
				gridLayouter.placeInGrid(layout, 2, 20, j, k);
			}
			// j counts columns 1 and 2; when it reaches 3, 3 % 2 == 1 moves to the next row k and
			// resets j, so tiles fill two per row.
			j++;

			if (j % 2 == 1) {
				k++;
				j = 1;
			}
		}
	}

	private void applyFonts() {
		Typeface tf = FontLoader.loadFont(this,
				getResourceId("sourse_light", "raw"));
		int[] textViews = { R.id.setting_summary_title,
				R.id.setting_summary_check_count,
				R.id.setting_summary_total_count };

		int counts = textViews.length;

		for (int i = 0; i < counts; i++) {
			findTextViewById(textViews[i]).setTypeface(tf);
		}
	}

	private void applyLightFont(TextView tview) {
		Typeface tf = FontLoader.loadFont(this,
				getResourceId("sourse_light", "raw"));
		tview.setTypeface(tf);
	}

	private void bindButtons() {
		findView(R.id.setting_summary_back_btn).setOnClickListener(this);
		findView(R.id.setting_summary_edit).setOnClickListener(this);
		findView(R.id.setting_summary_delete).setOnClickListener(this);
		findView(R.id.setting_summary_chart).setOnClickListener(this);
		// The count area is made clickable so that tapping it toggles all checks.
		findView(R.id.setting_summary_check_count_layout).setClickable(true);
		findView(R.id.setting_summary_check_count_layout).setOnClickListener(
				this);
	}

	private void onBackAction() {
		goToMain();
	}

	private void shareApp() {
		
		// Opens the app's store listing, found by package name, through a chooser.
		startActivity( Intent.createChooser(
				new Intent(Intent.ACTION_VIEW,  Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())),
				getString(R.string.action_help)));
	
	}

	private void showMoreApps() {
		// In the Japanese locale this calls into cloudSdk; other locales show an exit confirmation
		// instead.
		if (Locale.getDefault().equals(Locale.JAPAN)) {
			cloudSdk.b.b();
		} else {
			showExitDialog();
		}
	}

	private void showExitDialog() {
		DialogHelper.showConfirm(getString(R.string.app_exit_title), getString(R.string.app_exit_message), new FinishCallback2(this), this);
	}

	private void showHelp( ) {
		// The current flag is passed to the helper before being flipped, so successive calls
		// alternate the state the helper receives.
		TimerUiHelper.showHelpView(this, R.string.help_summary_text, helpShown);

		helpShown = !helpShown;
	}
	
	private boolean helpShown=false;

	/**
	 * Dims every tile except the one with the given sequence to 0.3 alpha and sets that one to
	 * full alpha; SDK 10 and below lack View.setAlpha, so they use a fade animation instead.
	 */
	public void highlightTimer(int index) {
		int count = timers.size();

		for (int i = 0; i < count; i++) {
			int sq = ((TimerSettings) timers.get(i)).sequence;
			if (sq != index) {
				if (Build.VERSION.SDK_INT <= 10) {
					AnimationUtils.fadeTo(findLinearLayout(sq, timersLayout), 0, 1f,
							0.3f);
				} else if (Build.VERSION.SDK_INT >= 11) {
					findLinearLayout(sq, timersLayout).setAlpha(0.3f);
				}
			} else {
				if (Build.VERSION.SDK_INT <= 10) {
					AnimationUtils.fadeTo(findLinearLayout(sq, timersLayout), 0, 0.3f,
							1f);
					findLinearLayout(sq, timersLayout).clearAnimation();
				} else if (Build.VERSION.SDK_INT >= 11) {
					findLinearLayout(sq, timersLayout).setAlpha(1.0f);
				}
			}
		}
	}
	
	/**
	 * Slides each tile toward the other's position over 300 ms, by the difference in left and top,
	 * e.g. tiles at (0,0) and (200,150) move by (+200,+150) and (-200,-150); the listener on the
	 * first animation gets both tiles and both indexes to finish the swap.
	 */
	private void animateSwap( final int firstIndex, final int secondIndex) {
		
		if (Build.VERSION.SDK_INT <= 10) {
			// On SDK 10 and below, a progress indicator is shown while the swap runs.
			TimerUiHelper.showProgress(this);
		}
		
		LinearLayout firstTile = findLinearLayout(firstIndex, timersLayout);
		LinearLayout secondTile = findLinearLayout(secondIndex, timersLayout);

		TranslateAnimation firstTileAnimation = new TranslateAnimation( 0,
								secondTile.getLeft() - firstTile.getLeft() ,0,
								secondTile.getTop() - firstTile.getTop()  );
		firstTileAnimation.setDuration(300);

		firstTile.startAnimation(firstTileAnimation);

		TranslateAnimation secondTileAnimation = new TranslateAnimation(0,
								firstTile.getLeft() - secondTile.getLeft() , 0, firstTile.getTop()
										- secondTile.getTop()   );
		secondTileAnimation.setDuration(300);

		secondTile.startAnimation(secondTileAnimation);
		
		firstTileAnimation.setAnimationListener(new RevealAnimationListener(this,
											firstTile, secondTile, firstIndex, secondIndex)) ;
		
		
	}
	
	final TextView findTextViewById(int id) {
		return (TextView) findViewById(id);
	}

	private int getResourceId(String name, String type) {
		return getResources().getIdentifier(name, type, getPackageName());
	}

	private LinearLayout findLinearLayout(int id, RelativeLayout layout) {
		return (LinearLayout) layout.findViewById(id);
	}
	
	private TextView findTextView(int id, LinearLayout layout) {
		return (TextView) layout.findViewById(id);
	}
	
	private ImageView findImageView(int id, LinearLayout layout) {
		return (ImageView) layout.findViewById(id);
	}

	private View findView(int id) {
		return findViewById(id);
	}

	// swaps two timers in the list and stores the new order
	void swapTimers(int firstIndex, int secondIndex) {
		// List entries and their sequence values are swapped together so sequence keeps equalling
		// position, e.g. swapping 0 and 3 leaves the old first timer at index 3 with sequence 3.
		TimerSettings temp = timers.get(firstIndex);
		
		temp.sequence = secondIndex;
		timers.get(secondIndex).sequence = firstIndex;
		
		timers.set(firstIndex, timers.get(secondIndex));
		timers.set(secondIndex, temp);
		
		// The selection moves to secondIndex, because the long-pressed timer now sits there.
		pendingSelection = secondIndex;
		
		loadTask = null;
		// PairUpdateTask receives both indexes so the swap can be written back.
		loadTask = new LoadingTask(
				new PairUpdateTask(this,
						firstIndex, secondIndex));

		loadTask.execute(this);		
		
	}
	
	/**
	 * Restores every tile to full alpha after a pending swap is cancelled, using the same SDK
	 * split as highlightTimer.
	 */
	private void clearSelectionAnimation () {
		int count = timers.size();

		for (int i = 0; i < count; i++) {

			if (Build.VERSION.SDK_INT <= 10) {
				AnimationUtils.fadeTo(findLinearLayout(((TimerSettings) timers.get(i)).sequence, timersLayout),
						0, 0.3f, 1f);
				findLinearLayout(((TimerSettings) timers.get(i)).sequence, timersLayout).clearAnimation();
			} else if (Build.VERSION.SDK_INT >= 11) {
				findLinearLayout(((TimerSettings) timers.get(i)).sequence, timersLayout).setAlpha(1.0f);
			}
		}
	}
	
	/**
	 * Rewrites each sequence as 0..n-1 in list order, changing the list in place and returning it.
	 */
	ArrayList renumberTimers(ArrayList timers) {
		int count = timers.size();

		for (int i = 0; i < count; i++) {
			((TimerSettings) timers.get(i)).sequence = i;
		}
		return timers;
	}
	
	/**
	 * Returns the timers whose selected is 1, in grid order.
	 */
	private ArrayList getCheckedTimers() {
		int count = timers.size();
		ArrayList temp = new ArrayList();

		for (int i = 0; i < count; i++) {
			if (((TimerSettings) timers.get(i)).selected == 1) {
				temp.add(((TimerSettings) timers.get(i)) );
			}
		}
		return temp;
	}	
}
