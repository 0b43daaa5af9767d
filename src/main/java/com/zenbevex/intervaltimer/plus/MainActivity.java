/*
 * Runs the main screen of an interval timer: it starts and binds IntervalTimerService, listens for
 * that service's local broadcasts, and shows its intervals as ViewPager pages through
 * TimerPagerAdapter. The service lives in the static timerService field, which is null until
 * something assigns it and is cleared again in onDestroy. Selecting a page writes the interval
 * index back into the service, and the flag updatingPager decides whether the timer's targets and
 * phase are also reset. Volume and brightness seek bars take the header's place when shown and are
 * closed by a 4-second Timer. In onStart the bars are refreshed and the service is bound if
 * needed; onResume brings the pager back in line with the service; onStop posts a foreground
 * notification while the timer runs.
 */
package com.zenbevex.intervaltimer.plus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;
import java.util.Timer;

public class MainActivity extends Activity implements ViewPager.OnPageChangeListener,
	View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Seven captions whose positions match the phase values 0 to 6 used in onPageSelected: 0 is
	 * the start state and 5 is preparation.
	 */
	public static final String labels[] 
			 = {"Push START",
			 	"ExerciseTime..",
			 	"BreakTime..",
			 	"Pause",
			 	"Pause",
			 	"PreparationTime..",
			 	"Pause" };
	/**
	 * Window brightness as a percentage from 1 to 100; 0 means none has been chosen, so the system
	 * setting is read instead. onDestroy resets it to 0.
	 */
	public static int brightness = 0;
	public static int digitStyle = 0;

	/*
	 *  Service and Receiver
	 */
	
	static IntervalTimerService timerService = null;
	/**
	 * Registered for the "IntervalTimerService" action in bindTimerService and unregistered in
	 * onDestroy.
	 */
	private final ContinueReceiver serviceReceiver = new ContinueReceiver(this);
	private ServiceConnection serviceConnection = new MainServiceConnection(this);
	
	/*
	 * Async Task
	 */
	
	LoadingTask loadTask;
	
	/*
	 * Various Views
	 */
	
	ViewPager viewPager;
	TimerPagerAdapter pagerAdapter;
	private PagerTabStrip pagerTabStrip;
	
	/*
	 * Controls
	 */
	boolean volumeBarHidden;
	/**
	 * True while the bar is hidden, so the next toggle shows it. Both flags start as true, and
	 * every show/hide call passes the flag and then flips it.
	 */
	boolean displayBarHidden;
	/**
	 * Holds at most one pending auto-hide; scheduleHide cancels any earlier one before it starts a
	 * new one.
	 */
	private Timer hideTimer = null;
	
	/**
	 * Shows the muted icon only at volume 0 and the normal icon at any other level.
	 */
	private void updateVolumeIcon(int volume){
		if (volume == 0) {
			ImageButton volumeBtn = (ImageButton)findView(R.id.main_volume_btn);
			volumeBtn.setImageResource(R.drawable.ic_action_volume_off);
		} else {
			ImageButton volumeBtn = (ImageButton)findView(R.id.main_volume_btn);
			volumeBtn.setImageResource(R.drawable.ic_action_volume);
		}
	}
	
	/**
	 * Swaps the header for one seek bar, and shows the cap image next to it with that bar's icon.
	 */
	private void setControlVisible(int whichBar, boolean visible){
		ImageButton seekBarCap = (ImageButton)findView(R.id.main_seekber_image);
		if (visible) {
			seekBarCap.setVisibility(View.VISIBLE);
			switch (whichBar) {
			case R.id.main_disp_bar:
				seekBarCap.setImageResource(R.drawable.ic_action_disp);
				break;
			case R.id.main_volume_bar:
				seekBarCap.setImageResource(R.drawable.ic_action_volume);
				break;
			}
		} else {
			seekBarCap.setVisibility(View.INVISIBLE);	
		}
		// The two checks together cover every API level, since HONEYCOMB is the level right after
		// GINGERBREAD_MR1; older devices switch views at once without animation.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
			if (visible) {
				findView(whichBar).setVisibility(View.VISIBLE);
				findView(R.id.main_header).setVisibility(View.INVISIBLE);
			} else {
				findView(whichBar).setVisibility(View.INVISIBLE);
				findView(R.id.main_header).setVisibility(View.VISIBLE);
			}
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The header hides at once when a bar is shown; when a bar is hidden, the header's
			// return is left to HeaderVisibilityTask, which runs after the 300 ms fade.
			if (visible)
				findView(R.id.main_header).setVisibility(View.INVISIBLE);
			AnimationUtils.fadeVisibilityThen(findView(whichBar), 300, visible, new HeaderVisibilityTask(this, visible));
			AnimationUtils.fadeVisibilityThen(seekBarCap,  300, visible, null);
		}
	}
	
	/**
	 * Assigned in bindTimerService; onDestroy uses it to unregister only when timerService is
	 * non-null.
	 */
	LocalBroadcastManager localBroadcastManager;
	
	/**
	 * Set when settings or the store page is opened. While it is true, the next onStart reloads
	 * data through startDataLoad, back shows the exit dialog, and onUserLeaveHint does not move
	 * the task to the back.
	 */
	boolean returningFromExternal = false;

	/**
	 * onClick ignores every click while this is true; this class only sets it.
	 */
	boolean firstConnectionPending = false;
	private AudioManager audioManager;
	/**
	 * True while the code moves the pager itself, so that onPageSelected updates only the index
	 * and header and leaves the service's targets and phase alone.
	 */
	boolean updatingPager = false;
	private WebView webView = null;
	private com.google.android.gms.ads.AdView adView = null;
	private boolean helpVisible = false;
	
	/**
	 * Thin wrapper over findViewById.
	 */
	View findView(int id){
		return findViewById(id);
	}
	
	/**
	 * The service is started before it is bound, so it keeps running on its own after unbinding.
	 * The receiver is registered before binding.
	 */
	private void bindTimerService(){
		Intent serviceIntent = new Intent(this, IntervalTimerService.class);
		startService(serviceIntent);
		IntentFilter filter = new IntentFilter("IntervalTimerService");
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		localBroadcastManager.registerReceiver(serviceReceiver, filter);
		bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
		unbindService(serviceConnection);
		bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
		firstConnectionPending = true;		
	}

	/**
	 * Puts the service back to phase 0 and interval 0, and reloads that interval's times and
	 * rounds before the pager moves, so the page refresh sees the start state.
	 */
	void resetTimer(boolean stopOutput) {
		timerService.phase = 0;
		timerService.stopTimer();
		timerService.intervalIndex = 0;
		timerService.loadTimeTargets();
		timerService.loadRounds();
		timerService.firstRun = true;
		// With one page the move below selects nothing, so the page is redrawn here.
		if (viewPager.getCurrentItem() == 0) onPageSelected(0);
		viewPager.setCurrentItem(0, true);
		pagerAdapter.setKeepScreenOn(false);
		// When stopOutput is true, sound, speech and vibration are also stopped; with false,
		// whatever is playing goes on.
		if (stopOutput){
			timerService.stopSound();
			timerService.stopSpeech();
			timerService.vibrator.cancel();
		}
	}
	
	final TextView findTextView(int id){
		return (TextView)findViewById(id);
	}
	
	final ImageView findImageView(int id){
		return (ImageView)findViewById(id);
	}
	
	/**
	 * Applies only to one device model: it locks portrait and keeps a call counter in prefs. The
	 * notice is shown when the counter reads 0 or 15. For example, the first call shows it and
	 * saves 1, and the 16th call shows it and saves 16. Counting stops at 21, so no later call
	 * shows the notice.
	 */
	final void applyDeviceOrientationFix() {
		if (Build.MODEL.equals("GT-I9001")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			int config = AppPrefs.getRotateConfig(this);
			if(config == 0 || config == 15){
				DialogHelper.showConfirm(
					getString(R.string.no_rotate_title),
					getString(R.string.no_rotate_msg), 
					null, this);						
			}
			if(config < 21){
				AppPrefs.saveRotateConfig(this, ++config);
			}
		}
	}
	
	/**
	 * Applies the font to every TextView child the tab strip holds at the time of the call; other
	 * children are skipped.
	 */
	final void applyTabTypeface() {
		Typeface typeface = FontLoader.loadFont(this, this.getResourceIdByName("sourse_light", "raw"));
		for (int i = 0; i < pagerTabStrip.getChildCount(); ++i) {
			View nextChild = pagerTabStrip.getChildAt(i);
		    if (nextChild instanceof TextView) {
		        TextView textViewToConvert = (TextView) nextChild;
		        textViewToConvert.setTypeface(typeface);
		    }
		}
	}
	
	/**
	 * The font resource is looked up by name at runtime, not through a generated R constant.
	 */
	private void applyTypeface(){
		Typeface typeface = FontLoader.loadFont(this, getResourceIdByName("sourse_light", "raw"));
		int[] textIds = {
			R.id.main_title,
			R.id.main_current_page,
			R.id.main_total_count
		};
		for (int i = 0; i < textIds.length; i++) {
			TextView textView = findTextView(textIds[i]);
			textView.setTypeface(typeface);
		}
	}
	
	/**
	 * This activity handles every control. The two bars get both a seek listener, which applies
	 * the value, and a touch listener, which manages the auto-hide timer.
	 */
	private void setButtonListeners(){
		findView(R.id.main_setting_btn).setOnClickListener(this);
		findView(R.id.main_volume_btn).setOnClickListener(this);
		findView(R.id.main_disp_btn).setOnClickListener(this);
		findView(R.id.main_vib_btn).setOnClickListener(this);
		((SeekBar)findView(R.id.main_volume_bar))
			.setOnSeekBarChangeListener(this);
		((SeekBar)findView(R.id.main_disp_bar))
			.setOnSeekBarChangeListener(this);
		findView(R.id.main_volume_bar).setOnTouchListener(this);
		findView(R.id.main_disp_bar).setOnTouchListener(this);
		findView(R.id.main_seekber_image).setOnClickListener(this);
	}
	
	/**
	 * Called from onStart and onConfigurationChanged. Analytics and ads run only outside debug.
	 * The service is bound if there is none; otherwise, after a return from settings or the store,
	 * data is reloaded.
	 */
	private void refreshVolumeAndBrightness(){
		if(!AppDelegate.debug) {
			EasyTracker.getInstance(this).activityStart(this);
			showAds();
		}
		if(timerService == null)
			bindTimerService();
		else if(returningFromExternal) {
			startDataLoad();
			returningFromExternal = false;
		}
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxV = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentV = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		SeekBar volumeBar = (SeekBar)findView(R.id.main_volume_bar);
		// The bar's range is the music stream's own 0..max, so its progress can go to
		// setStreamVolume unchanged.
		volumeBar.setMax(maxV);
		volumeBar.setProgress(currentV);
		
		updateVolumeIcon(currentV);
		
		//disp
		SeekBar brightBar = (SeekBar)findView(R.id.main_disp_bar);
		brightBar.setMax(100);
		if (brightness != 0){
			// set
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// A stored value of 40 becomes a window brightness of 0.4.
			params.screenBrightness = (float) (brightness * 0.01);
			getWindow().setAttributes(params);
			brightBar.setProgress(brightness);
		}
		else {
			// get
			String value = Settings.System.getString(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
				// System brightness runs from 0 to 255 and is scaled to the bar's 0 to 100 with
				// integer division: 128 gives 12800/255, which is 50. This path only moves the bar
				// and does not change the window.
				int prog = Integer.parseInt(value);
				brightBar.setProgress(prog * 100 / 255);
		}
	}
	
	/**
	 * Runs on each onResume. It removes the foreground notification and moves the pager to the
	 * service's interval. The move is wrapped in updatingPager so that returning does not reset
	 * the timer's phase.
	 */
	private void restoreFromService() {
		returningFromExternal = false;
		if(adView != null) adView.c();
		if ( timerService != null ) {
			timerService.stopForeground(true);
			// A non-null notification means the timer ran in the background; it is cleared along
			// with the paused flag that back or onUserLeaveHint set.
			if (timerService.notification != null) {
				timerService.notification = null;
				timerService.paused = false;
				if (pagerAdapter != null) {
					updatingPager = true;
					viewPager.setCurrentItem(timerService.intervalIndex);
					updatingPager = false;
					pagerAdapter.notifyDataSetChanged();
				}
			} else if (pagerAdapter != null) {
				updatingPager = true;
				viewPager.setCurrentItem(timerService.intervalIndex);
				updatingPager = false;
				pagerAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Passes the current state to the helper and then flips it, so calls alternate between showing
	 * and hiding the help.
	 */
	private void showHelpDialog() {
		TimerUiHelper.showHelpView(this, R.string.help_timer_text, helpVisible);
		helpVisible = !helpVisible;
	}
	
	/*
	 * Start loading data
	 */
	final void startDataLoad(){
		loadTask = new LoadingTask(new TimerLoader(this));
		loadTask.progressDialog = new ProgressDialog(this);
		loadTask.dismissOnLoad = false;
		loadTask.execute(this);
	}

	/**
	 * Before the bar is shown, a 4-second auto-hide is scheduled; hiding it schedules nothing.
	 */
	private void toggleDisplayBar() {
		if(displayBarHidden) scheduleHide();
		setControlVisible(R.id.main_disp_bar, displayBarHidden);
		displayBarHidden = !displayBarHidden;
	}

	private void toggleVolumeBar() {
		if(volumeBarHidden) scheduleHide();
		setControlVisible(R.id.main_volume_bar, volumeBarHidden);
		volumeBarHidden = !volumeBarHidden;
	}

	/**
	 * The new setting is saved at once. Turning it on gives a 200 ms buzz as feedback, and turning
	 * it off cancels any vibration in progress.
	 */
	private void toggleVibration() {
		timerService.vibrationOn = !timerService.vibrationOn;
		AppPrefs.saveVibrate(this, timerService.vibrationOn);
		if(timerService.vibrationOn) {
			timerService.vibrator.vibrate(200);
			AnimationUtils.fadeOutSwapImage(
					(ImageButton) findView(R.id.main_vib_btn), 
					R.drawable.ic_action_vib,  
					100, 100);
		} else {
			timerService.vibrator.cancel();
			AnimationUtils.fadeOutSwapImage(
					(ImageButton) findView(R.id.main_vib_btn), 
					R.drawable.ic_action_vib_off,  
					100, 100);
		}
	}

	private void openSettings() {
		AnimationUtils.fadeOutAndRestore(findView(R.id.main_setting_btn), 100, 150, null);
		// Opens settings directly only when the timer is stopped and the times left still
		// equal the current interval's values. Otherwise the user must confirm first, because
		// opening settings resets the timer.
		if( !timerService.isTimerRunning()
			&& timerService.exerciseLeft == timerService.intervals.get( timerService.intervalIndex).exerciseTime
			&& timerService.breakLeft == timerService.intervals.get( timerService.intervalIndex).breakTime
			&& timerService.preparationLeft == timerService.intervals.get( timerService.intervalIndex).preparationTime) {
			// On the direct path the timer is reset with output stopped. The current brightness is
			// handed over, and the flag makes the next onStart reload the data.
			resetTimer(true);
			SettingSummaryActivity.brightness = brightness;
			startActivity(new Intent(MainActivity.this, SettingSummaryActivity.class));
			overridePendingTransition(R.anim.in_up, R.anim.no_animation);
			returningFromExternal = true;
		}
		else {
			DialogHelper.showConfirm(getString(R.string.goto_setting_title),
				getString(R.string.goto_setting_message), 
				new SettingsCallback(this), this);	
		}
	}
	
	/**
	 * Marks the return path so that the next onStart reloads data; the chooser title comes from
	 * the help string.
	 */
	private void openStorePage() {
		returningFromExternal = true;
		startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+ getPackageName() )),getString(R.string.action_help)));	
	}
	
	/**
	 * Both locale branches show the same exit dialog.
	 */
	private void confirmExit() {
		if (Locale.getDefault().equals(Locale.JAPAN)) {
			showExitDialog();
		} else {
			showExitDialog();
		}
	}

	private void showExitDialog() {
		DialogHelper.showConfirm(getString(R.string.app_exit_title),
			getString(R.string.app_exit_message), 
			new ExitCallback(this), this);
	}
	
	/**
	 * Timer(true) runs on a daemon thread, so a pending hide does not keep the process alive.
	 * RefreshTask runs once after 4000 ms on that thread, not on the UI thread.
	 */
	private void scheduleHide() {
		if ( hideTimer != null){
			hideTimer.cancel();
			hideTimer = null;
		}
		hideTimer = new Timer(true);
		RefreshTask task = new RefreshTask(this);
		hideTimer.schedule(task, 4000);
	}
	
	/**
	 * Only one of the two ad views is created, chosen by locale; onDestroy releases both fields
	 * either way.
	 */
	private void showAds() {
		if (Locale.getDefault().equals(Locale.JAPAN)) {
			webView = TimerUiHelper.showNendAd(webView, this);
		} else {
			adView = TimerUiHelper.showAdBanner(adView, this);
		}
	}
	
	/**
	 * Closes any open bar and sets its flag back to true; bars already hidden are left alone.
	 */
	final void hideControlBars(){
		if ( !displayBarHidden ) {
			setControlVisible(R.id.main_disp_bar, displayBarHidden);
			displayBarHidden = !displayBarHidden;
		}
		if ( !volumeBarHidden ) {
			setControlVisible(R.id.main_volume_bar, volumeBarHidden);
			volumeBarHidden = !volumeBarHidden;
		}
	}
	
	public void setKeepScreenOn(boolean enable) {
		if (enable)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Handles only key-down events. Back returns without calling super, so the default back action
	 * never runs. While the timer runs, back moves the task to the back and marks the service
	 * paused, so the timer keeps counting. In every other case back shows the exit dialog, or
	 * closes the help view first if it is open.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    if (event.getAction() == KeyEvent.ACTION_DOWN) {
	    	if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
	    		AppDelegate.log("event=" + event.getKeyCode());
	        }
	    	AppDelegate.log("keycode="+event.getKeyCode());
	    	switch (event.getKeyCode()) {
	    	case KeyEvent.KEYCODE_BACK: 
				if (helpVisible) {
					findViewById(123).setVisibility(View.GONE);
					helpVisible = false;
					return false;
				}
	    		if (timerService == null) {
	    			if (Locale.getDefault().equals(Locale.JAPAN)) {
	    				showExitDialog();
	    			} else {
	    				showExitDialog();
	    			}
	    			return false;
				}
				if (returningFromExternal) {
					if (Locale.getDefault().equals(Locale.JAPAN)) {
						showExitDialog();
					} else {
						showExitDialog();
					}
					return false;
				}
				if(timerService.isTimerRunning() ) {
					moveTaskToBack(true);
	    			timerService.paused = true;
					return true;
				} else {
					if (Locale.getDefault().equals(Locale.JAPAN)) {
						showExitDialog();
					} else {
						showExitDialog();
					}
	    			return false;
				}
	    	}
	    }
	    return super.dispatchKeyEvent(event);
	}	
	
	/**
	 * The seek-bar cap closes both bars. The volume and display buttons close the other bar and
	 * then toggle their own, so at most one bar is open. Any other view closes both bars before
	 * acting, and vibration and settings also need the service.
	 */
	@Override
	public void onClick(View v) {
		if( firstConnectionPending ) return;
		if(v.getId() == R.id.help_ok) {
			findViewById(123).setVisibility(View.GONE);
			helpVisible = false;
		} else if(v.getId() == R.id.main_seekber_image) {
			if ( ! displayBarHidden ) {
				setControlVisible(R.id.main_disp_bar, displayBarHidden);
				displayBarHidden = !displayBarHidden;
			}
			if ( ! volumeBarHidden ) {
				setControlVisible(R.id.main_volume_bar, volumeBarHidden);
				volumeBarHidden = !volumeBarHidden;
			}
		} else if(v.getId() == R.id.main_volume_btn) {
			if ( ! displayBarHidden ) {
				setControlVisible(R.id.main_disp_bar, displayBarHidden);
				displayBarHidden = !displayBarHidden;
			}
			toggleVolumeBar();
		} else if(v.getId() == R.id.main_disp_btn) {
			if ( ! volumeBarHidden ) {
				setControlVisible(R.id.main_volume_bar, volumeBarHidden);
				volumeBarHidden = !volumeBarHidden;
			}
			toggleDisplayBar();
		} else {
			// make sure bars are invisible
			if ( ! displayBarHidden ) {
				setControlVisible(R.id.main_disp_bar, displayBarHidden);
				displayBarHidden = true;
			}
			if ( ! volumeBarHidden ) {
				setControlVisible(R.id.main_volume_bar, volumeBarHidden);
				volumeBarHidden = true;
			}

			if (timerService != null) { 
				if(v.getId() == R.id.main_vib_btn) {
					toggleVibration();
				}
				if (v.getId() == R.id.main_setting_btn) {
					openSettings();
				}
			}
		}
	}
	
	/**
	 * Rebuilds the whole layout, so listeners, the pager and the adapter are set up again. Both
	 * flags are set to hidden to match the new views, which makes hideControlBars a no-op. The
	 * pending hide timer is then cancelled, since there is nothing left to hide.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.setContentView(R.layout.activity_main);
		applyTypeface();
		setButtonListeners();
		viewPager = (ViewPager) findViewById(R.id.main_view_pager);
		viewPager.setOnPageChangeListener(this);
		pagerTabStrip = (PagerTabStrip) findViewById(R.id.main_pager_tab);
		handler = new Handler();
		volumeBarHidden = true;
		displayBarHidden = true;
		if (timerService != null) {
			// A new adapter is made only when the service exists; the page move is wrapped in
			// updatingPager so the phase survives the rotation.
			pagerAdapter = new TimerPagerAdapter(
					this, timerService.intervals, timerService);
			viewPager.setAdapter(pagerAdapter);
			applyTabTypeface();

			updatingPager = true;
			viewPager.setCurrentItem(timerService.intervalIndex );
			updatingPager = false;
			
			// update header
			findTextView(R.id.main_total_count).setText(
					String.valueOf(timerService.intervals.size()));
			if(timerService.vibrationOn){				
				findImageView(R.id.main_vib_btn)
					.setImageResource(R.drawable.ic_action_vib);
			} else {
				findImageView(R.id.main_vib_btn)
					.setImageResource(R.drawable.ic_action_vib_off);
			}
		}
		//restore view visibility
		refreshVolumeAndBrightness();
		hideControlBars();
		if( hideTimer != null ) {
			hideTimer.cancel();
			hideTimer = null;
		}
	}
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AppDelegate.log("onCreate");
        if (!AppDelegate.debug) {
        	BugSenseHandler.initAndStartSession(getApplication(), "YOUR_BUGSENSE_API_KEY");
        }
		// The database is opened and closed once at startup, before any UI is built.
		TimerDatabase timerDb = TimerDatabase.getInstance(this);
		timerDb.openDatabase();
		timerDb.close();
		setContentView(R.layout.activity_main);
		// The first-start day is saved only once, because the flag is cleared right after.
		if(AppPrefs.isFirstStart(this)) {
			CalendarDate today = new CalendarDate();
			AppPrefs.saveFirstStartDay(this, today.compactDate);
			AppPrefs.setNotFirstStart(this);
		}
		viewPager = (ViewPager) findViewById(R.id.main_view_pager);
		viewPager.setOnPageChangeListener(this);
		pagerTabStrip = (PagerTabStrip) findViewById(R.id.main_pager_tab);
		setButtonListeners();
		applyTypeface();
		handler = new Handler();
		volumeBarHidden = true;
		displayBarHidden = true;
		// Binding here also sets firstConnectionPending, so clicks are ignored until it is
		// cleared.
		bindTimerService();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 3 are the values onOptionsItemSelected switches on.
		menu.add(Menu.NONE, 1, Menu.NONE, "rate this app").setIcon(R.drawable.ic_menu_rate_app);
		menu.add(Menu.NONE, 2, Menu.NONE, "help").setIcon(android.R.drawable.ic_menu_help);
		menu.add(Menu.NONE, 3, Menu.NONE, "exit").setIcon(android.R.drawable.ic_menu_set_as);
		return true;
	}

	/**
	 * Stops the timer, unbinds, unregisters and stops the service, then clears the static
	 * reference so a new instance binds again. Brightness is reset so that the next instance reads
	 * the system value.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppDelegate.log("onDestroy");
		setKeepScreenOn(false);
		audioManager = null;
		if ( timerService != null) {
			timerService.stopTimer();
			unbindService(serviceConnection);
			localBroadcastManager.unregisterReceiver(serviceReceiver);
			timerService.stopSelf();
			timerService = null;
		}
		if( hideTimer != null ) {
			hideTimer.cancel();
			hideTimer = null;
		}
		handler = null;
		brightness = 0;
		TimerUiHelper.releaseWebView(webView);
		TimerUiHelper.releaseAdView(adView);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			openStorePage();
			break;
		case 2:
			showHelpDialog();
			break;
		case 3:
			confirmExit();
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * The header shows the page 1-based, so page 2 displays "3". Every selection writes the index
	 * into the service and the adapter; reloads and phase changes happen only when the user moved
	 * the page.
	 */
	@Override
	public void onPageSelected(int page) {
		findTextView(R.id.main_current_page).setText(String.valueOf(page + 1));
		timerService.intervalIndex = page;
		pagerAdapter.currentPage = page;
		if (!updatingPager) {
			timerService.loadTimeTargets();
			timerService.loadRounds();
			// a running phase restarts from the preparation phase
			if(timerService.phase == 1
				|| timerService.phase == 2
				|| timerService.phase == 5){
				timerService.phase = 5;
				timerService.startCuesLeft = 1;
			}
			// a paused phase goes back to the start state
			if(timerService.phase == 3
				|| timerService.phase == 4
				|| timerService.phase == 6)
				timerService.phase = 0;
			pagerAdapter.updateTimeView(page);
			pagerAdapter.updateStateLabel(0);
			pagerAdapter.updateBackground();
			// While the timer runs partway through its rounds, that is, when rounds left differ
			// from the page's repeat count, only the round label is updated; otherwise the page's
			// round text is drawn again.
			if( timerService.isTimerRunning() 
				&& timerService.roundsLeft 
					!= timerService.intervals.get(page).repeatCount ){
				pagerAdapter.updateRoundLabel(true);				
			} else {
				pagerAdapter.updateRoundText(page);
			}
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
        AppDelegate.log("onPause");
        if(adView != null) adView.b();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.main_disp_bar:

			// Progress is clamped to at least 1, so 0 becomes a window brightness of 0.01 and
			// never 0. The clamped value is also kept in the static field.
			if(progress < 1) progress = 1;
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.screenBrightness = (float) (progress * 0.01);
			getWindow().setAttributes(params);
			brightness = progress;
			break;
		case R.id.main_volume_bar:
			// Flags 0 sets the volume without showing the system volume panel.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			updateVolumeIcon(progress);
			break;			
		}		
	}

	@Override
	public void onResume() {
		super.onResume();
		AppDelegate.log("onResume");
		restoreFromService();
	}

	@Override
	public void onStart() {
		super.onStart();
		AppDelegate.log("onStart");
		refreshVolumeAndBrightness();
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}


	/**
	 * A foreground notification is posted only while the timer runs; restoreFromService removes it
	 * on the next resume.
	 */
	@Override
	public void onStop() {
		super.onStop();
		AppDelegate.log("onStop");
		if(timerService != null){
			if(timerService.isTimerRunning()) timerService.showForegroundNotification();
		}
		if(!AppDelegate.debug) EasyTracker.getInstance(this).activityStop(this);
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}


	/**
	 * A press cancels the pending auto-hide, and a release starts a new 4-second one. Returning
	 * false lets the seek bar still handle the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId() == R.id.main_volume_bar || v.getId() == R.id.main_disp_bar ){
			if(event.getAction() == MotionEvent.ACTION_DOWN 
				&& hideTimer != null ) {
					hideTimer.cancel();
					hideTimer = null;
			}
			if(event.getAction() == MotionEvent.ACTION_UP) scheduleHide();
		}
		return false;
	}

	/**
	 * Leaving through Home while the timer runs sends the task to the back and marks the service
	 * paused. This is skipped when leaving for settings or the store, or when the timer is
	 * stopped.
	 */
	@Override
	public void onUserLeaveHint() {
		if ( timerService != null ) {
			if( returningFromExternal || !timerService.isTimerRunning() ) {} 
			else {
				moveTaskToBack(true);
				timerService.paused = true;				
			}
		}
	}

	/*
	 * UI
	 */

	Handler handler;


	
	/**
	 * getIdentifier returns 0 when no resource matches the name and type.
	 */
	private int getResourceIdByName(String resourceName, String resourceType) {
		return getResources().getIdentifier(
				resourceName, resourceType, this.getPackageName());
	}
	
}
