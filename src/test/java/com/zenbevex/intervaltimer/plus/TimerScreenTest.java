/*
 * Runs the timer screen in MainActivity against IntervalTimerService through AppDriver, with
 * timers stored before launch, and steps the clock one second at a time to check what each phase
 * shows, plays, speaks and stores. The helpers read the current page as
 * pagerAdapter.pageLayouts[currentPage], turn digit image resource names back into mm:ss, and
 * report which background layer is visible. The until helper advances at most the given number of
 * seconds and then asserts. Service state is read through the static MainActivity.timerService and
 * through static fields of IntervalTimerService (timer, tts, soundPool), and records are queried
 * straight from the record table.
 */
package com.zenbevex.intervaltimer.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.PowerManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The timer screen (MainActivity) run from the app's start with stored timers. */
@RunWith(RobolectricTestRunner.class)
public class TimerScreenTest {

	/** A fresh app has no broadcast manager left from the test before (a static of the library). */
	private static TimerSettings timer(String title, int preparation, int exercise, int rest, int rounds, int sequence) {
		// Unlike the list tests' helper, this leaves selected as create sets it, so these timers
		// get pages; the first test sets selected to 0 on one timer to keep it off the pager.
		TimerSettings timer = TimerSettings.create(RuntimeEnvironment.getApplication());
		timer.title = title;
		timer.preparationTime = preparation;
		timer.exerciseTime = exercise;
		timer.breakTime = rest;
		timer.repeatCount = rounds;
		timer.sequence = sequence;
		return timer;
	}

	/** Starts with the given timers and lets the first second pass (the load dialog closes). */
	private static AppDriver start(TimerSettings... timers) throws InterruptedException {
		// Settles pending work, then lets one second pass before any test reads the page.
		return AppDriver.start(timers).settle().advance(1);
	}

	private static MainActivity main(AppDriver driver) {
		return (MainActivity) driver.front();
	}

	private static View page(AppDriver driver) {
		// Reads whichever page the adapter marks current, so it follows swipes and the automatic
		// move to the next timer.
		return main(driver).pagerAdapter.pageLayouts[main(driver).pagerAdapter.currentPage];
	}

	private static AppDriver tap(AppDriver driver, int id) {
		return driver.click(page(driver).findViewById(id));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String state(AppDriver driver) {
		return text(page(driver), R.id.main_state_text);
	}

	private static String image(View parent, int id) {
		ImageView view = (ImageView) parent.findViewById(id);
		// Maps the drawable back to its resource entry name through the resource id the shadow
		// recorded, for example num_7 or colon_reg.
		return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	/** The names of the four digit images and the colon image. */
	private static String images(View page) {
		String names = "";
		for (int id : new int[] {R.id.main_timer_min_big, R.id.main_timer_min_small, R.id.main_timer_sec_big,
				R.id.main_timer_sec_small, R.id.main_timer_colon}) {
			names += image(page, id) + " ";
		}
		return names.trim();
	}

	/** The digit images as mm:ss. */
	private static String digits(View page) {
		String[] names = images(page).split(" ");
		// Index 4 is the character right after the four-character num_ prefix, so num_1 and
		// num_1_reg both give 1. Exercise 72 s shows num_0 num_1 num_1 num_2, read as 01:12; the
		// colon image is skipped.
		return names[0].charAt(4) + "" + names[1].charAt(4) + ":" + names[2].charAt(4) + names[3].charAt(4);
	}

	private static String layer(View page) {
		// Returns the entry name of the first visible layer in this order, or null when none is
		// visible.
		for (int id : new int[] {R.id.main_background, R.id.main_background_break, R.id.main_background_wait}) {
			if (page.findViewById(id).getVisibility() == View.VISIBLE) {
				return page.getResources().getResourceEntryName(id);
			}
		}
		return null;
	}

	private static void until(AppDriver driver, BooleanSupplier check, int seconds) throws InterruptedException {
		// Stops as soon as the check holds, so the seconds are only an upper bound; the final
		// assertion fails the test if the bound runs out first.
		for (int i = 0; i < seconds && !check.getAsBoolean(); i++) {
			driver.advance(1);
		}
		assertTrue(check.getAsBoolean());
	}

	private static void untilState(AppDriver driver, String state, int seconds) throws InterruptedException {
		until(driver, () -> state.equals(state(driver)), seconds);
	}

	private static void answer(AppDriver driver, int button) {
		// Clicks a button on the most recent alert dialog, then settles so the effect of the
		// answer can be read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		driver.settle();
	}

	/** A finger put down at one fraction of the view's width, moved and lifted at another. */
	private static void drag(AppDriver driver, View view, float from, float to) {
		long time = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Six events 20 ms apart. The product is a float, so /4 does not truncate; x moves
			// linearly for i from 0 to 4, and the up event repeats the end point. From 0.9 to 0.1
			// this gives 0.9, 0.7, 0.5, 0.3, 0.1, 0.1 of the width, all at half height.
			float x = view.getWidth() * (from + (to - from) * Math.min(i, 4) / 4);
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, action, x, y, 0));
		}
		driver.settle();
	}

	private static int plays(int sound) {
		// The pool is a static field of the service read by reflection; the shadow counts each
		// playback of the given raw resource.
		SoundPool pool = ReflectionHelpers.getStaticField(IntervalTimerService.class, "soundPool");
		return shadowOf(pool).getResourcePlaybacks(sound).size();
	}

	/** Rows of the record table: timer id, exercise, break, preparation, date. */
	private static String records(AppDriver driver) {
		Cursor cursor = TimerDatabase.getInstance(driver.app).getReadableDatabase()
				.rawQuery("select timerid, exercise, break, preparation, date from record", null);
		String rows = "";
		while (cursor.moveToNext()) {
			for (int i = 0; i < 5; i++) {
				// Columns are joined by spaces and each row ends with ';', so two rows read "1 6 5
				// 3 D;1 6 5 3 D;" with D the stored date number. No rows give an empty string.
				rows += cursor.getInt(i) + (i < 4 ? " " : ";");
			}
		}
		cursor.close();
		return rows;
	}

	private static String notification(AppDriver driver) {
		// Text of the latest notification the service put in the foreground.
		return shadowOf(driver.service()).getLastForegroundNotification().extras
				.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void startShowsOnePagePerSelectedTimer() throws Exception {
		TimerSettings unselected = timer("off", 5, 5, 5, 1, 3);
		unselected.selected = 0;
		// Sequences 1, 2 and 3; only the two selected timers become pages, in sequence order.
		AppDriver driver = start(timer("run", 3, 65, 30, 2, 1), timer("swim", 10, 20, 5, 0, 2), unselected);
		TimerPagerAdapter pager = main(driver).pagerAdapter;

		assertEquals(2, pager.getCount());
		assertEquals("run swim", pager.getPageTitle(0) + " " + pager.getPageTitle(1));
		View page = pager.pageLayouts[0];
		// Before start the big digits show the exercise time, 65 s as 01:05, and the small labels
		// show preparation, exercise and break.
		assertEquals("01:05", digits(page));
		assertEquals("00:03 01:05 00:30", text(page, R.id.main_wa_time) + " " + text(page, R.id.main_ex_time) + " "
				+ text(page, R.id.main_br_time));
		assertEquals("R 0 - 2", text(page, R.id.main_round_text));
		assertEquals("Push START", text(page, R.id.main_state_text));
		assertEquals("main_background", layer(page));
		assertEquals(driver.app.getColor(R.color.pater_river),
				((ColorDrawable) page.findViewById(R.id.main_background).getBackground()).getColor());
		View repeating = pager.pageLayouts[1];
		// A repeat count of 0 hides the round text and shows the repeat image instead.
		assertEquals(View.VISIBLE, repeating.findViewById(R.id.main_image_round_repeat).getVisibility());
		assertEquals(View.INVISIBLE, repeating.findViewById(R.id.main_round_text).getVisibility());
		assertEquals("1 2", text(driver.view(R.id.main_header), R.id.main_current_page) + " "
				+ text(driver.view(R.id.main_header), R.id.main_total_count));
	}

	@Test
	public void startRunsEachPhaseRoundAndIntervalToTheEnd() throws Exception {
		AppDriver driver = start(timer("run", 3, 6, 5, 2, 1), timer("swim", 2, 3, 2, 1, 2));
		// Each finished round stores the timer id, then exercise, break and preparation seconds,
		// then today's date number.
		String record = " 6 5 3 " + new CalendarDate().number + ";";

		tap(driver, R.id.main_start_btn);
		// Start enters preparation on the wait layer and turns the button into STOP.
		assertEquals("PreparationTime.. STOP", state(driver) + " " + text(page(driver), R.id.main_start_btn));
		assertEquals("main_background_wait", layer(page(driver)));
		// Preparation takes 3 s; by the start of exercise, sound_min has played twice and sound_1
		// once.
		untilState(driver, "ExerciseTime..", 5);
		assertEquals("R 1 - 2", text(page(driver), R.id.main_round_text));
		assertEquals("main_background", layer(page(driver)));
		assertEquals(2, plays(R.raw.sound_min));
		assertEquals(1, plays(R.raw.sound_1));
		untilState(driver, "BreakTime..", 8);
		assertEquals("main_background_break", layer(page(driver)));
		assertEquals(1, plays(R.raw.sound_2));
		// Nothing is stored during round 1's break; round 1's row appears once round 2 starts.
		assertEquals("", records(driver));
		until(driver, () -> text(page(driver), R.id.main_round_text).equals("R 2 - 2"), 7);
		assertEquals("ExerciseTime..", state(driver));
		assertEquals("1" + record, records(driver));
		assertEquals(2, plays(R.raw.sound_1));

		// After the last round the end text shows and sound_3 plays, then the pager moves by
		// itself to the second timer, which starts in preparation.
		until(driver, () -> text(page(driver), R.id.main_round_text).equals("Timer end!"), 12);
		assertEquals(1, plays(R.raw.sound_3));
		until(driver, () -> main(driver).viewPager.getCurrentItem() == 1, 5);
		assertEquals("PreparationTime..", state(driver));
		assertEquals("2", text(driver.view(R.id.main_header), R.id.main_current_page));
		until(driver, () -> text(page(driver), R.id.main_round_text).equals("Timer end!"), 10);
		// After the last timer the screen is back on page 0 in the start state, showing the first
		// timer's 6 s exercise, and the service's timer is cleared.
		untilState(driver, "Push START", 6);
		assertEquals(0, main(driver).viewPager.getCurrentItem());
		assertEquals("START 00:06", text(page(driver), R.id.main_start_btn) + " " + digits(page(driver)));
		assertNull(IntervalTimerService.timer);
		// Three rows: run twice for its two rounds and swim once. record.substring(6) keeps only "
		// D;", so the third row reads 2 3 2 2 D.
		assertEquals("1" + record + "1" + record + "2 3 2 2" + record.substring(6), records(driver));
		// With the vibration switch left off, the vibrator has recorded nothing.
		assertEquals(0, shadowOf(MainActivity.timerService.vibrator).getMilliseconds());
	}

	@Test
	public void voiceTimersSpeakTheirCuesAndVibrationFollowsTheSwitch() throws Exception {
		TimerSettings first = timer("run", 2, 3, 2, 1, 1);
		// voiceOrSound 1 speaks the cues instead of playing them: the spoken list fills and
		// sound_min never plays.
		first.voiceOrSound = 1;
		TimerSettings second = timer("swim", 2, 3, 2, 1, 2);
		second.voiceOrSound = 1;
		// With startVoice 0 the second timer has no opening announcement; the list holds no start
		// line for swim, only its phase and countdown cues.
		second.startVoice = 0;
		AppDriver driver = start(first, second);

		// Vibration is switched on before starting; by the break the last vibration lasted either
		// 100 or 1000 ms.
		driver.click(R.id.main_vib_btn);
		tap(driver, R.id.main_start_btn);
		untilState(driver, "BreakTime..", 8);
		long vibrated = shadowOf(MainActivity.timerService.vibrator).getMilliseconds();
		assertTrue(vibrated == 100 || vibrated == 1000);
		until(driver, () -> main(driver).viewPager.getCurrentItem() == 1, 6);
		untilState(driver, "Push START", 20);

		assertEquals(List.of("start run time", "1", "start exercise time", "2", "1", "start break time", "1",
				"run time end", "1", "start exercise time", "2", "1", "start break time", "1", "swim time end",
				"interval timer is completed"), shadowOf(IntervalTimerService.tts).getSpokenTextList());
		assertEquals(0, plays(R.raw.sound_min));

		// An engine that fails to start is shut down; the next cue starts another.
		TextToSpeech failed = IntervalTimerService.tts;
		// Calls the init listener with ERROR by hand; the engine must then be shut down, and the
		// next start creates a new one within two seconds.
		shadowOf(failed).getOnInitListener().onInit(TextToSpeech.ERROR);
		assertTrue(shadowOf(failed).isShutdown());
		tap(driver, R.id.main_start_btn);
		until(driver, () -> IntervalTimerService.tts != null, 2);
	}

	@Test
	public void stopAndStartPauseAndResumeEachPhaseAndResetStartsOver() throws Exception {
		AppDriver driver = start(timer("run", 3, 4, 3, 1, 1));

		// One second into preparation a second tap pauses, and the digits hold through three more
		// seconds.
		tap(driver, R.id.main_start_btn).advance(1);
		tap(driver, R.id.main_start_btn);
		assertEquals("Pause START", state(driver) + " " + text(page(driver), R.id.main_start_btn));
		String paused = digits(page(driver));
		driver.advance(3);
		assertEquals(paused, digits(page(driver)));
		// The service keeps a different phase value for a pause in preparation, exercise and break
		// (6, 3 and 4 as asserted), and resuming continues that same phase.
		assertEquals(6, MainActivity.timerService.phase);
		tap(driver, R.id.main_start_btn);
		untilState(driver, "ExerciseTime..", 5);
		tap(driver, R.id.main_start_btn).advance(2);
		assertEquals(3, MainActivity.timerService.phase);
		tap(driver, R.id.main_start_btn);
		untilState(driver, "BreakTime..", 6);
		tap(driver, R.id.main_start_btn).advance(2);
		assertEquals("Pause", state(driver));
		assertEquals(4, MainActivity.timerService.phase);
		tap(driver, R.id.main_start_btn).advance(1);
		assertEquals("BreakTime..", state(driver));

		// Reset restores the start state, the full 4 s exercise and round 0 of 1, and clears the
		// service's timer.
		tap(driver, R.id.main_reset_btn);
		assertEquals("Push START START", state(driver) + " " + text(page(driver), R.id.main_start_btn));
		assertEquals("00:04 R 0 - 1", digits(page(driver)) + " " + text(page(driver), R.id.main_round_text));
		assertNull(IntervalTimerService.timer);

		// A single timer's end shows the start state, as the end of a list does.
		tap(driver, R.id.main_start_btn);
		// One round is 3 + 4 + 3 s, so 14 s leaves room.
		until(driver, () -> IntervalTimerService.timer == null, 14);
		assertEquals("Push START START 00:04", state(driver) + " " + text(page(driver), R.id.main_start_btn) + " "
				+ digits(page(driver)));
		assertEquals("R 0 - 1 main_background", text(page(driver), R.id.main_round_text) + " " + layer(page(driver)));
	}

	@Test
	public void swipingMovesTheServiceToThatInterval() throws Exception {
		AppDriver driver = start(timer("run", 3, 40, 3, 1, 1), timer("swim", 5, 20, 5, 2, 2));

		// A right-to-left swipe before start moves the pager and the service to interval 1,
		// loading its 20 s exercise.
		drag(driver, main(driver).viewPager, 0.9f, 0.1f);
		assertEquals(1, MainActivity.timerService.intervalIndex);
		assertEquals(20, MainActivity.timerService.exerciseLeft);
		assertEquals("2", text(driver.view(R.id.main_header), R.id.main_current_page));
		assertEquals("00:20", digits(page(driver)));

		tap(driver, R.id.main_start_btn);
		untilState(driver, "ExerciseTime..", 8);
		// Swiping back while running restarts interval 0 from its 3 s preparation, and the timer
		// keeps running.
		drag(driver, main(driver).viewPager, 0.1f, 0.9f);
		assertEquals(0, MainActivity.timerService.intervalIndex);
		assertEquals("PreparationTime.. 00:03", state(driver) + " " + digits(page(driver)));
		driver.advance(2);
		assertTrue(MainActivity.timerService.isTimerRunning());
	}

	@Test
	public void tappingTheDigitsSwitchesTheDigitImages() throws Exception {
		AppDriver driver = start(timer("run", 3, 72, 3, 1, 1));
		assertEquals("num_0 num_1 num_1 num_2 colon", images(page(driver)));

		// Each tap on the label toggles between the two image sets, so the second tap restores the
		// first.
		tap(driver, R.id.main_timer_label);
		assertEquals("num_0_reg num_1_reg num_1_reg num_2_reg colon_reg", images(page(driver)));
		tap(driver, R.id.main_timer_label);
		assertEquals("num_0 num_1 num_1 num_2 colon", images(page(driver)));
	}

	@Test
	public void volumeAndBrightnessSlidersSetTheirValueAndHideAfterRelease() throws Exception {
		AppDriver driver = start(timer("run", 3, 40, 3, 1, 1));

		driver.click(R.id.main_volume_btn);
		SeekBar volume = (SeekBar) driver.view(R.id.main_volume_bar);
		assertEquals(View.VISIBLE, volume.getVisibility());
		assertEquals(View.VISIBLE, driver.view(R.id.main_seekber_image).getVisibility());
		assertEquals(View.INVISIBLE, driver.view(R.id.main_header).getVisibility());
		// The volume bar writes its progress to the music stream.
		drag(driver, volume, 0.1f, 0.6f);
		assertTrue(volume.getProgress() > 0);
		assertEquals(volume.getProgress(), driver.app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
		// The bar hides itself on a timer thread 4 s (real time) after the finger is lifted.
		Thread.sleep(3000);
		// At 3 s the bar must still show; the loop then polls for up to 10 s in 100 ms steps,
		// settling each time because the hide comes from a timer thread.
		assertEquals(View.VISIBLE, driver.settle().view(R.id.main_volume_bar).getVisibility());
		for (int i = 0; i < 100 && volume.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(100);
			driver.settle();
		}
		assertEquals(View.INVISIBLE, volume.getVisibility());
		assertEquals(View.VISIBLE, driver.view(R.id.main_header).getVisibility());

		driver.click(R.id.main_disp_btn);
		SeekBar brightness = (SeekBar) driver.view(R.id.main_disp_bar);
		assertEquals(View.VISIBLE, brightness.getVisibility());
		// Brightness starts at the bar's midpoint, 50; dragging to the start gives 0.01, not 0,
		// and dragging to the end gives 1.
		assertEquals(50, brightness.getProgress());
		drag(driver, brightness, 0.5f, 0f);
		assertEquals(0.01f, main(driver).getWindow().getAttributes().screenBrightness, 0.0001f);
		drag(driver, brightness, 0f, 1f);
		assertEquals(1f, main(driver).getWindow().getAttributes().screenBrightness, 0.0001f);
	}

	@Test
	public void vibrationSwitchIsStoredAndShownAfterARestart() throws Exception {
		AppDriver driver = start(timer("run", 3, 40, 3, 1, 1));

		// Turning vibration on gives a 200 ms buzz, swaps the icon and stores the switch in
		// AppPrefs.
		driver.click(R.id.main_vib_btn);
		assertTrue(MainActivity.timerService.vibrationOn);
		assertEquals(200, shadowOf(MainActivity.timerService.vibrator).getMilliseconds());
		assertEquals("ic_action_vib", image(driver.view(R.id.main_header), R.id.main_vib_btn));
		assertTrue(AppPrefs.isVibrate(driver.app));
		driver.key(KeyEvent.KEYCODE_BACK);
		// Back on an idle screen asks before exit; yes closes the app, so the next start reads the
		// switch back from AppPrefs.
		answer(driver, AlertDialog.BUTTON_POSITIVE);

		driver = start();
		assertTrue(MainActivity.timerService.vibrationOn);
		assertEquals("ic_action_vib", image(driver.view(R.id.main_header), R.id.main_vib_btn));
		driver.click(R.id.main_vib_btn);
		assertFalse(AppPrefs.isVibrate(driver.app));
		assertEquals("ic_action_vib_off", image(driver.view(R.id.main_header), R.id.main_vib_btn));
	}

	@Test
	public void settingsButtonAsksFirstOnlyWhenTheTimerHasRun() throws Exception {
		AppDriver driver = start(timer("run", 3, 40, 3, 1, 1));

		// The timer has run for 2 s and is then stopped, so the settings button asks first; yes
		// opens the list and resets the service phase to 0.
		tap(driver, R.id.main_start_btn).advance(2);
		tap(driver, R.id.main_start_btn).click(R.id.main_setting_btn);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(MainActivity.class, driver.front().getClass());
		answer(driver, AlertDialog.BUTTON_POSITIVE);
		assertEquals(SettingSummaryActivity.class, driver.front().getClass());
		assertEquals(0, MainActivity.timerService.phase);

		// A new start where the timer never ran goes straight to the list.
		driver = start();
		driver.click(R.id.main_setting_btn);
		assertEquals(SettingSummaryActivity.class, driver.front().getClass());
	}

	@Test
	public void theListReturnsToTheSameTimerScreenWhichReloadsAndExits() throws Exception {
		AppDriver driver = start(timer("run", 3, 40, 3, 1, 1), timer("swim", 2, 3, 2, 1, 2));
		MainActivity main = main(driver);

		// Sets the first timer's exercise to 30 s through TimerEditorTest's helpers; page 1 is the
		// first timer because Edit all comes first.
		driver.click(R.id.main_setting_btn).click(R.id.setting_summary_edit);
		Dialog dialog = TimerEditorTest.open(driver, 1, R.id.setting_cell_time_exercise);
		TimerEditorTest.scroll(dialog, 2, 30);
		TimerEditorTest.press(driver, R.id.complete_button, dialog);
		// Two backs leave the editor and then the list; the original MainActivity, still alone on
		// the stack, reloads and shows 00:30.
		driver.key(KeyEvent.KEYCODE_BACK).key(KeyEvent.KEYCODE_BACK).advance(1);
		assertEquals(1, driver.stack.size());
		assertTrue(main == driver.front());
		assertEquals("00:30", text(page(driver), R.id.main_ex_time));

		// Exit goes through the same confirm dialog and empties the stack.
		driver.key(KeyEvent.KEYCODE_BACK);
		answer(driver, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, driver.stack.size());
	}

	@Test
	public void runningInTheBackgroundShowsItsNotificationAndHoldsAWakeLock() throws Exception {
		AppDriver driver = start(timer("run", 2, 3, 3, 1, 1));
		tap(driver, R.id.main_start_btn);
		untilState(driver, "ExerciseTime..", 5);

		// Leaving while running moves the task back and shows an ongoing foreground notification
		// with title, phase and round.
		driver.stack.get(0).userLeaving().pause().stop();
		assertTrue(shadowOf(main(driver)).isTaskMovedToBack());
		assertEquals("run ExerciseTime..  round 1 - 1", notification(driver));
		assertTrue((shadowOf(driver.service()).getLastForegroundNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// Screen off takes a wake lock tagged IntervalTimer, and screen on releases it.
		driver.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		driver.settle();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		assertEquals("IntervalTimer", shadowOf(lock).getTag());
		driver.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		driver.settle();
		assertFalse(lock.isHeld());

		// One round of 2 + 3 + 3 s ends within 15 s; coming back afterwards drops the foreground
		// state and shows the start state.
		until(driver, () -> notification(driver).equals("Interval timer is completed!"), 15);
		driver.stack.get(0).restart().resume();
		driver.settle();
		assertTrue(shadowOf(driver.service()).isForegroundStopped());
		assertEquals("Push START", state(driver));
	}

	@Test
	public void backAndMenuCloseHelpMoveARunningTimerBackOrAskBeforeExit() throws Exception {
		AppDriver driver = start(timer("run", 3, 40, 3, 1, 1));
		MainActivity main = main(driver);

		// Menu item 2 shows the help view with id 123, closed by back or help_ok as on the list.
		shadowOf(main).clickMenuItem(2);
		assertEquals(View.VISIBLE, main.findViewById(123).getVisibility());
		driver.key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, main.findViewById(123).getVisibility());
		shadowOf(main).clickMenuItem(2);
		driver.click(R.id.help_ok);
		assertEquals(View.GONE, main.findViewById(123).getVisibility());

		// Back while running moves the task back and pauses instead of finishing.
		tap(driver, R.id.main_start_btn).advance(1);
		driver.key(KeyEvent.KEYCODE_BACK);
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertTrue(MainActivity.timerService.paused);
		assertFalse(main.isFinishing());

		// Resumes, then menu item 1 sends the Play Store chooser for this package.
		tap(driver, R.id.main_start_btn);
		shadowOf(main).clickMenuItem(1);
		driver.settle();
		Intent chooser = driver.outsideIntents.get(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.zenbevex.intervaltimer.plus",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		// Menu item 3 asks before exit, and no keeps the screen. Back then asks again, and yes
		// finishes, empties the stack and resets the service captured beforehand.
		shadowOf(main).clickMenuItem(3);
		answer(driver, AlertDialog.BUTTON_NEGATIVE);
		driver.key(KeyEvent.KEYCODE_BACK);
		assertFalse(main.isFinishing());
		IntervalTimerService service = driver.service();
		answer(driver, AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertEquals(0, driver.stack.size());
		assertEquals(0, service.phase);
	}

	@Test
	public void rotationRebuildsTheScreenAndKeepsTheRunningTimer() throws Exception {
		AppDriver driver = start(timer("run", 2, 4, 3, 2, 1), timer("swim", 2, 4, 3, 1, 2));
		tap(driver, R.id.main_start_btn);
		untilState(driver, "ExerciseTime..", 5);
		TimerPagerAdapter before = main(driver).pagerAdapter;

		// Adds the land qualifier and recreates the activity, which gets a new adapter but keeps
		// the running phase, round and timer count.
		RuntimeEnvironment.setQualifiers("+land");
		driver.stack.get(0).configurationChange();
		driver.settle();
		assertTrue(before != main(driver).pagerAdapter);
		assertEquals("ExerciseTime.. STOP", state(driver) + " " + text(page(driver), R.id.main_start_btn));
		assertEquals("R 1 - 2", text(page(driver), R.id.main_round_text));
		assertEquals("2", text(driver.view(R.id.main_header), R.id.main_total_count));
		// In landscape every view of the page is whole on the screen.
		for (int id : new int[] {R.id.ic_ex, R.id.main_state_text, R.id.main_timer_label, R.id.main_round_text,
				R.id.main_wa_time, R.id.main_ex_time, R.id.main_br_time, R.id.main_start_btn, R.id.main_reset_btn}) {
			View view = page(driver).findViewById(id);
			Rect shown = new Rect();
			// getGlobalVisibleRect gives the part shown on screen; it must equal the view's full
			// size, so a clipped or zero-height view fails.
			assertTrue(view.getGlobalVisibleRect(shown) && view.getHeight() > 0 && shown.height() == view.getHeight()
					&& shown.width() == view.getWidth());
		}
		// The rebuilt page still takes a pause tap during the break.
		untilState(driver, "BreakTime..", 6);
		tap(driver, R.id.main_start_btn);
		assertEquals("Pause START", state(driver) + " " + text(page(driver), R.id.main_start_btn));
	}
}
