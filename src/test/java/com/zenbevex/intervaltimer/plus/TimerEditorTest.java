/*
 * Drives the timer editor, SettingDetailActivity, through AppDriver in two ways. In add mode it
 * starts from an empty database and taps "+"; in edit mode it starts with stored timers and goes
 * from the main screen through the list's Edit. Page views are reached through the adapter's
 * pages, and stored values are re-read from TimerDatabase by each page's timerId. Picker dialogs
 * are driven by scrolling a column just past a row and letting it come to rest. alpha combines a
 * view's own alpha with the end of its fade, so dimmed and active rows can be told apart.
 */
package com.zenbevex.intervaltimer.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.view.PagerTabStrip;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevex.intervaltimer.plus.picker.DrumPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The timer editor, reached from the app's start: timer list, "+" or Edit. */
@RunWith(RobolectricTestRunner.class)
public class TimerEditorTest {

	static TimerSettings timer(String title) {
		// Only the title differs from TimerSettings.create's defaults, so every other setting
		// starts at the app's default.
		TimerSettings timer = TimerSettings.create(RuntimeEnvironment.getApplication());
		timer.title = title;
		return timer;
	}

	/** With no timers the app opens the timer list; "+" adds a timer and opens the editor on it. */
	static AppDriver addMode() {
		// In add mode the new timer is the only page, so page 0 is that timer.
		return AppDriver.start().settle().click(R.id.grid_add);
	}

	/** Checked timers open on the main screen; its settings button leads to the list, then Edit. */
	static AppDriver editMode(TimerSettings... timers) throws InterruptedException {
		// Page 0 is the "Edit all" page and the stored timers follow it, so in these tests page 1
		// is the first timer given.
		AppDriver driver = AppDriver.start(timers).advance(2);
		return driver.click(R.id.main_setting_btn).click(R.id.setting_summary_edit);
	}

	static SettingPagerAdapter adapter(AppDriver driver) {
		return ((SettingDetailActivity) driver.front()).adapter;
	}

	static View cell(AppDriver driver, int page, int id) {
		// The same ids recur on every page, so the search starts from that page's own view; a
		// search from the activity could find the cell of another page, and this one also reaches
		// pages that are off screen.
		return adapter(driver).pages[page].findViewById(id);
	}

	static String text(AppDriver driver, int page, int id) {
		return ((TextView) cell(driver, page, id)).getText().toString();
	}

	static TimerSettings stored(AppDriver driver, int page) {
		// Reads the timer afresh from the database, so assertions see what was stored, not the
		// editor's in-memory copy.
		return TimerDatabase.getTimer(driver.app, adapter(driver).detailItems.get(page).timerId);
	}

	/** Taps a cell; the dialog it shows gets the window focus once laid out, as on a device. */
	static Dialog open(AppDriver driver, int page, int id) {
		driver.click(cell(driver, page, id));
		return focused();
	}

	static Dialog focused() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Idling after the focus change runs whatever that change left queued on the main thread
		// before the test reads any positions.
		dialog.onWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	static View column(Dialog dialog, int index) {
		// getSelected gives four entries, minutes, "min", seconds and "sec", so index 0 is the
		// minutes column and index 2 the seconds column.
		return ((ViewGroup) dialog.findViewById(R.id.picker_inflate_layout)).getChildAt(index)
				.findViewById(R.id.custom_scrollview_0);
	}

	static int rowHeight(Dialog dialog) {
		// Every row is taken to be as tall as the first child of main_line_0; the value is only
		// meaningful once the dialog is laid out, which focused ensures.
		return ((ViewGroup) dialog.findViewById(R.id.main_line_0)).getChildAt(0).getHeight();
	}

	/** Flings a column to just off a row and lets it come to rest. */
	static void scroll(Dialog dialog, int index, int row) {
		// Stops a third of a row past the target: with a row height of 60, row 30 scrolls to 1820,
		// and after three seconds of main-thread time the column rests at 1800, as the first test
		// checks.
		column(dialog, index).scrollTo(0, row * rowHeight(dialog) + rowHeight(dialog) / 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	static void press(AppDriver driver, int id, Dialog dialog) {
		// Settling after the tap lets the dialog's result reach the editor and the database before
		// the test reads them.
		dialog.findViewById(id).performClick();
		driver.settle();
	}

	/** The alpha a view shows, its own and that of the fade it was left with. */
	static float alpha(View view) {
		// Calling at time 0 starts an unstarted animation at that moment; the second time is far
		// past any duration, so the transformation holds the fade's final alpha. With no animation
		// the transformation stays at 1, and a fade ending at 0.3 on a view of alpha 1 gives 0.3.
		Animation animation = view.getAnimation();
		Transformation transformation = new Transformation();
		if (animation != null) {
			animation.getTransformation(0, transformation);
			animation.getTransformation(Long.MAX_VALUE / 2, transformation);
		}
		return view.getAlpha() * transformation.getAlpha();
	}

	static int image(View view) {
		// Gives the resource id the ImageView's drawable was made from, so icons and swatches
		// compare as resource ids.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/** A key press goes to the focused window: the activity, or the dialog over it. */
	static void key(Window.Callback window, int code) {
		// Both the activity and a dialog are Window.Callback, so the caller picks which window
		// receives the key down and key up.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void timeCellsOpenMinuteSecondDrumsAndCompleteStoresTheTime() {
		AppDriver driver = addMode();

		// The click is made without settling, so the highlight cell can be seen while the picker
		// is still pending.
		cell(driver, 0, R.id.setting_cell_time_exercise).performClick();
		assertEquals(View.VISIBLE, cell(driver, 0, R.id.setting_anim_cell_1).getVisibility());
		driver.settle();
		Dialog dialog = focused();
		assertTrue(dialog instanceof DrumPickerDialog);
		// The minutes column opens on row 5 for the default exercise time of 05:00.
		assertEquals(5 * rowHeight(dialog), column(dialog, 0).getScrollY());
		assertEquals("[05, min, 00, sec]", java.util.Arrays.toString(((DrumPickerDialog) dialog).getSelected()));
		scroll(dialog, 0, 2);
		scroll(dialog, 2, 30);
		// Scrolled to 30 rows plus a third, the seconds column came back to rest exactly on row
		// 30.
		assertEquals(30 * rowHeight(dialog), column(dialog, 2).getScrollY());
		press(driver, R.id.complete_button, dialog);

		assertEquals("02:30", text(driver, 0, R.id.setting_text_exercise_time));
		// 2 minutes and 30 seconds are stored as 150 seconds.
		assertEquals(150, stored(driver, 0).exerciseTime);
		assertEquals(View.INVISIBLE, cell(driver, 0, R.id.setting_anim_cell_1).getVisibility());

		dialog = open(driver, 0, R.id.setting_cell_time_break);
		// The default break is 01:00, so minutes open on row 1; the seconds change is then
		// cancelled and leaves both the text and the stored value at 60.
		assertEquals(rowHeight(dialog), column(dialog, 0).getScrollY());
		scroll(dialog, 2, 15);
		press(driver, R.id.cancel_button, dialog);
		assertEquals("01:00", text(driver, 0, R.id.setting_text_break_time));
		assertEquals(60, stored(driver, 0).breakTime);

		dialog = open(driver, 0, R.id.setting_cell_time_preparation);
		// Only the seconds are changed, so the minute stays at the default 1 and the total is 60 +
		// 45 = 105 seconds.
		scroll(dialog, 2, 45);
		press(driver, R.id.complete_button, dialog);
		assertEquals("01:45", text(driver, 0, R.id.setting_text_preparation_time));
		assertEquals(105, stored(driver, 0).preparationTime);
	}

	@Test
	public void roundPickerStartsWithTheRepeatImageAndStoresTheChosenRounds() {
		AppDriver driver = addMode();
		assertEquals(View.VISIBLE, cell(driver, 0, R.id.setting_image_round_repeat).getVisibility());

		Dialog dialog = open(driver, 0, R.id.setting_cell_time_round);
		// Rows of main_line_0 start at child 2, as in the sound test, so this is the first row: it
		// shows an image and no text.
		View firstRow = ((ViewGroup) dialog.findViewById(R.id.main_line_0)).getChildAt(2);
		assertEquals(View.VISIBLE, firstRow.findViewById(R.id.picker_round_img).getVisibility());
		assertEquals(View.INVISIBLE, firstRow.findViewById(R.id.textview_round).getVisibility());
		scroll(dialog, 0, 3);
		press(driver, R.id.complete_button, dialog);

		// Row 3 is stored as 3 rounds, and the repeat image gives way to the text.
		assertEquals("3round", text(driver, 0, R.id.setting_text_round_selected));
		assertEquals(View.VISIBLE, cell(driver, 0, R.id.setting_text_round_selected).getVisibility());
		assertEquals(View.INVISIBLE, cell(driver, 0, R.id.setting_image_round_repeat).getVisibility());
		assertEquals(3, stored(driver, 0).repeatCount);
	}

	@Test
	public void soundPickersPlayEachRowAndTheChosenSoundIsStoredAndPreviewed() {
		AppDriver driver = addMode();
		int[][] rows = { { R.id.setting_cell_sound_ex, R.id.setting_text_sound_ex_selected, R.id.setting_imagebtn_play_ex },
				{ R.id.setting_cell_sound_br, R.id.setting_text_sound_br_selected, R.id.setting_imagebtn_play_br },
				{ R.id.setting_cell_sound_end, R.id.setting_text_sound_end_selected, R.id.setting_imagebtn_play_end } };
		String[] sounds = driver.app.getResources().getStringArray(R.array.sounds);
		// Indexes into the sounds array per row, so sound_2, sound_3 and sound_1 are expected in
		// the final check.
		int[] chosen = { 1, 2, 0 };

		for (int i = 0; i < 3; i++) {
			Dialog dialog = open(driver, 0, rows[i][0]);
			ViewGroup list = (ViewGroup) dialog.findViewById(R.id.main_line_0);
			// The dialog's private SoundPool is read by reflection to check what each tap played.
			SoundPool pickerPool = ReflectionHelpers.getField(dialog, "soundPool");
			for (int row = 0; row < sounds.length; row++) {
				View line = list.getChildAt(row + 2);
				assertEquals(sounds[row], ((TextView) line.findViewById(R.id.textview_sound)).getText().toString());
				// Inside each line the tappable view has the row index as its id; each tap must
				// play the raw resource named by that row's entry.
				driver.click(line.findViewById(row));
				assertTrue(shadowOf(pickerPool).wasResourcePlayed(
						driver.app.getResources().getIdentifier(sounds[row], "raw", driver.app.getPackageName())));
			}
			scroll(dialog, 0, chosen[i]);
			press(driver, R.id.complete_button, dialog);
			assertEquals(sounds[chosen[i]], text(driver, 0, rows[i][1]));
		}
		TimerSettings timer = adapter(driver).detailItems.get(0);
		for (int i = 0; i < 3; i++) {
			// The play buttons use the in-memory timer's own SoundPool, not the dialog's, and play
			// the sound chosen for their row.
			driver.click(cell(driver, 0, rows[i][2]));
			assertTrue(shadowOf(timer.soundPool).wasResourcePlayed(driver.app.getResources()
					.getIdentifier(sounds[chosen[i]], "raw", driver.app.getPackageName())));
		}
		TimerSettings saved = stored(driver, 0);
		assertEquals("sound_2 sound_3 sound_1", saved.startSoundName + " " + saved.breakSoundName + " " + saved.endSoundName);
	}

	@Test
	public void colourDialogsOfferTheSwatchesAndCompleteStoresTheColour() {
		AppDriver driver = addMode();
		int[] cells = { R.id.setting_cell_back_view, R.id.setting_cell_back_view_break, R.id.setting_cell_back_view_pr };
		int swatches = driver.app.getResources().getStringArray(R.array.back_grounds).length;
		for (int cell : cells) {
			Dialog dialog = open(driver, 0, cell);
			// Focus comes back when a window over the dialog closes: the swatches are laid out anew.
			dialog.onWindowFocusChanged(false);
			dialog.onWindowFocusChanged(true);
			assertEquals(swatches, ((ViewGroup) dialog.findViewById(R.id.grid_dialog_add_layout)).getChildCount());
			driver.click(dialog.findViewById(4)); // amethyst
			// The break colour is cancelled rather than completed, so it keeps its default,
			// emerald.
			press(driver, cell == R.id.setting_cell_back_view_break ? R.id.grid_dialog_cancel_button
					: R.id.grid_dialog_complete_button, dialog);
		}

		TimerSettings saved = stored(driver, 0);
		assertEquals("amethyst emerald amethyst", saved.color1Name + " " + saved.color2Name + " " + saved.color3Name);
		assertEquals(R.drawable.shape_amethyst, image(cell(driver, 0, R.id.setting_image_back_view_selected)));
		assertEquals(R.drawable.shape_emerald, image(cell(driver, 0, R.id.setting_image_back_view_break_selected)));
		assertEquals(R.drawable.shape_amethyst, image(cell(driver, 0, R.id.setting_image_back_view_pr_selected)));
		// The page root takes the exercise colour, and the play button is drawn with that colour's
		// shape.
		assertEquals(driver.app.getResources().getColor(R.color.amethyst),
				((ColorDrawable) cell(driver, 0, R.id.setting_detail_root).getBackground()).getColor());
		assertEquals(R.drawable.shape_amethyst,
				shadowOf(cell(driver, 0, R.id.setting_imagebtn_play_ex).getBackground()).getCreatedFromResId());
	}

	@Test
	public void iconPickerStoresTheIconAndNamesAnUntitledTimer() throws Exception {
		AppDriver driver = editMode(timer("A"), timer(""));
		// The "Edit all" page has no timer of its own to take an icon.
		assertFalse(cell(driver, 0, R.id.setting_btn_icon).isShown());

		// Page 2 is the untitled timer, so the icon choice also gives it a title.
		Dialog dialog = open(driver, 2, R.id.setting_btn_icon);
		dialog.onWindowFocusChanged(false);
		dialog.onWindowFocusChanged(true);
		ViewGroup grid = (ViewGroup) dialog.findViewById(R.id.grid_dialog_add_layout);
		assertEquals(driver.app.getResources().getStringArray(R.array.icons).length, grid.getChildCount());
		driver.click(grid.findViewById(2)); // ic_bike
		press(driver, R.id.grid_dialog_complete_button, dialog);

		assertEquals("ic_bike", stored(driver, 2).iconName);
		// The title is the icon name without its leading "ic_".
		assertEquals("bike", stored(driver, 2).title);
		assertEquals("bike", text(driver, 2, R.id.setting_text_title));
		assertEquals(R.drawable.ic_bike_frame, image(cell(driver, 2, R.id.setting_btn_icon)));
	}

	@Test
	public void titleIsEditedInlineAndDoneOrBackStoresItAndRenamesTheTab() throws Exception {
		AppDriver driver = editMode(timer("A"), timer("B"));

		driver.click(cell(driver, 1, R.id.setting_cell_title_name));
		EditText edit = (EditText) cell(driver, 1, R.id.setting_edit_title);
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals(View.VISIBLE, cell(driver, 1, R.id.setting_detail_title_reset).getVisibility());
		edit.setText("Sprint");
		// Done on the keyboard ends the edit and stores the title.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		driver.settle();
		assertEquals("Sprint", stored(driver, 1).title);
		assertEquals("Sprint", text(driver, 1, R.id.setting_text_title));
		PagerTabStrip tabs = ((SettingDetailActivity) driver.front()).pagerTabStrip;
		boolean renamed = false;
		// Every child of the tab strip is checked, since the position of the renamed tab among its
		// children is not fixed.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			renamed |= tabs.getChildAt(i) instanceof TextView
					&& ((TextView) tabs.getChildAt(i)).getText().toString().equals("Sprint");
		}
		assertTrue(renamed);

		// Cleared, then back: the edit ends on this screen and the title falls back to the icon's name.
		driver.click(cell(driver, 1, R.id.setting_cell_title_name));
		driver.click(cell(driver, 1, R.id.setting_detail_title_reset));
		key(driver.front(), KeyEvent.KEYCODE_BACK);
		driver.settle();
		assertEquals(SettingDetailActivity.class, driver.front().getClass());
		assertEquals(View.INVISIBLE, cell(driver, 1, R.id.setting_edit_title).getVisibility());
		assertEquals("run", text(driver, 1, R.id.setting_text_title));
		assertEquals("run", stored(driver, 1).title);

		// Swiped away mid-edit: the edit of the page being left ends with what was typed.
		driver.click(cell(driver, 1, R.id.setting_cell_title_name));
		((EditText) cell(driver, 1, R.id.setting_edit_title)).setText("Walk");
		((SettingDetailActivity) driver.front()).viewPager.setCurrentItem(2, true);
		driver.settle();
		// Page 2 still holds its own title, so only the page being left was written.
		assertEquals("Walk", stored(driver, 1).title);
		assertEquals("B", stored(driver, 2).title);
	}

	@Test
	public void voiceAndStartVoiceSwitchesFlipDimAndAreStored() {
		AppDriver driver = addMode();

		// The voice switch stores 1, and the sound settings are dimmed to 0.3 and can no longer be
		// tapped.
		driver.click(cell(driver, 0, R.id.setting_swich_voice));
		assertEquals(1, stored(driver, 0).voiceOrSound);
		assertEquals(0.3f, alpha(cell(driver, 0, R.id.setting_swich_sound)), 0.01f);
		assertEquals(1f, alpha(cell(driver, 0, R.id.setting_swich_voice)), 0.01f);
		assertEquals(0.3f, alpha(cell(driver, 0, R.id.setting_text_sound_ex_selected)), 0.01f);
		assertFalse(cell(driver, 0, R.id.setting_cell_sound_ex).isClickable());
		assertFalse(cell(driver, 0, R.id.setting_imagebtn_play_end).isClickable());

		driver.click(cell(driver, 0, R.id.setting_swich_sound));
		assertEquals(0, stored(driver, 0).voiceOrSound);
		assertEquals(1f, alpha(cell(driver, 0, R.id.setting_text_sound_ex_selected)), 0.01f);
		assertTrue(cell(driver, 0, R.id.setting_cell_sound_ex).isClickable());

		// The start-voice off switch stores 0 and dims its on counterpart.
		driver.click(cell(driver, 0, R.id.setting_swich_startvoice_off));
		assertEquals(0, stored(driver, 0).startVoice);
		assertEquals(0.3f, alpha(cell(driver, 0, R.id.setting_swich_startvoice_on)), 0.01f);
		assertEquals(1f, alpha(cell(driver, 0, R.id.setting_swich_startvoice_off)), 0.01f);
	}

	@Test
	public void editAllPageSpreadsItsChangesAndAnotherPageTakesItsRowBack() throws Exception {
		AppDriver driver = editMode(timer("A"), timer("B"));
		SettingDetailActivity activity = (SettingDetailActivity) driver.front();
		assertEquals("2", ((TextView) driver.view(R.id.setting_pager_total_count)).getText().toString());
		activity.viewPager.setCurrentItem(0, true);
		driver.settle();
		// The extra 100 ms lets the fades on the "Edit all" page reach their end before alpha
		// reads them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		// The "Edit all" page has a fixed dark grey background instead of a timer colour.
		assertEquals(android.graphics.Color.DKGRAY,
				((ColorDrawable) cell(driver, 0, R.id.setting_detail_root).getBackground()).getColor());
		// Before any change every setting group on this page is dimmed.
		for (int[] row : adapter(driver).settingGroups) {
			assertEquals(0.3f, alpha(cell(driver, 0, row[0])), 0.01f);
		}
		Dialog dialog = open(driver, 0, R.id.setting_cell_time_round);
		scroll(dialog, 0, 4);
		press(driver, R.id.complete_button, dialog);
		driver.click(cell(driver, 0, R.id.setting_swich_voice));
		// A change on the "Edit all" page is stored into every timer, here pages 1 and 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int page = 1; page <= 2; page++) {
			assertEquals(4, stored(driver, page).repeatCount);
			assertEquals(1, stored(driver, page).voiceOrSound);
		}
		// Rows changed on the "Edit all" page turn bright, while unchanged rows such as exercise
		// stay dimmed.
		assertEquals(1f, alpha(cell(driver, 0, R.id.setting_text_round)), 0.01f);
		assertEquals(1f, alpha(cell(driver, 0, R.id.setting_text_voice_or_sound)), 0.01f);
		assertEquals(0.3f, alpha(cell(driver, 0, R.id.setting_text_exercise)), 0.01f);

		// Tapping the header moves the pager one page on, from 0 to 1.
		driver.click(R.id.setting_pager_check_count_layout);
		assertEquals(1, activity.viewPager.getCurrentItem());
		dialog = open(driver, 1, R.id.setting_cell_time_round);
		scroll(dialog, 0, 2);
		press(driver, R.id.complete_button, dialog);
		assertEquals(2, stored(driver, 1).repeatCount);
		// A change on page 1 reaches only that timer; page 2 keeps 4.
		assertEquals(4, stored(driver, 2).repeatCount);
		activity.viewPager.setCurrentItem(0, true);
		driver.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The timers now differ in rounds, so that row dims again, while both still share the
		// voice setting and that row stays bright.
		assertEquals(0.3f, alpha(cell(driver, 0, R.id.setting_text_round)), 0.01f);
		assertEquals(1f, alpha(cell(driver, 0, R.id.setting_text_voice_or_sound)), 0.01f);
	}

	@Test
	public void headerGoesToTheNextPageAndBackIsRefusedWhileLoadingThenReturnsToTheList() throws Exception {
		AppDriver driver = AppDriver.start().settle();
		List<Runnable> held = new ArrayList<>();
		// Background tasks are held in a list, so each one runs only when the test takes it out.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		driver.click(R.id.grid_add);
		// The first held task is run by hand and its result is settled before the editor is paused
		// and resumed.
		held.remove(0).run();
		driver.settle();
		// Left and come back to before the editor's load ends (home, then the app again).
		driver.stack.get(driver.stack.size() - 1).pause().stop().restart().resume();
		// While the editor stores its new timer, its progress dialog holds the keys and back is refused.
		held.remove(0).run();
		SettingDetailActivity editor = (SettingDetailActivity) driver.front();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The back key goes to the progress dialog, which stays up while the editor does not
		// finish.
		key(progress, KeyEvent.KEYCODE_BACK);
		assertTrue(progress.isShowing());
		assertFalse(editor.isFinishing());
		// With the executor restored, settling runs any remaining background work as it is posted.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		driver.settle();

		// The item with id 2 shows the view that help_ok later hides; the item with id 1 sends one
		// intent outside the app.
		shadowOf(editor).clickMenuItem(2);
		assertEquals(View.VISIBLE, driver.view(123).getVisibility());
		driver.click(R.id.help_ok);
		assertEquals(View.GONE, driver.view(123).getVisibility());
		shadowOf(editor).clickMenuItem(1);
		driver.settle();
		assertEquals(1, driver.outsideIntents.size());

		driver.click(R.id.setting_back_btn);
		assertEquals(SettingSummaryActivity.class, driver.front().getClass());
		// The list now counts the timer that "+" added.
		assertEquals("1", ((TextView) driver.view(R.id.setting_summary_total_count)).getText().toString());

		driver = editMode(timer("A"), timer("B"));
		driver.click(R.id.setting_pager_check_count_layout);
		// One header tap leaves the pager on item 2, and the current-page label reads 2.
		assertEquals(2, ((SettingDetailActivity) driver.front()).viewPager.getCurrentItem());
		assertEquals("2", ((TextView) driver.view(R.id.setting_pager_current_page)).getText().toString());
		key(driver.front(), KeyEvent.KEYCODE_BACK);
		driver.settle();
		assertEquals(SettingSummaryActivity.class, driver.front().getClass());
	}

	@Test
	public void aPageComesBackAtItsScrollPosition() throws Exception {
		AppDriver driver = editMode(timer("A"), timer("B"), timer("C"), timer("D"));
		SettingDetailActivity activity = (SettingDetailActivity) driver.front();
		// View id 1 on page 1 is the view whose scroll offset the test sets and reads back.
		View scrollView = cell(driver, 1, 1);
		scrollView.scrollTo(0, 150);
		for (int page = 2; page <= 4; page++) {
			driver.click(R.id.setting_pager_check_count_layout);
		}
		// Three pages away the first timer's page has left the window, so coming back must rebuild
		// it.
		assertFalse(scrollView.isAttachedToWindow());
		for (int page = 3; page >= 1; page--) {
			// Paging back one page at a time, with a second of main-thread time each, brings page
			// 1 back into the window.
			activity.viewPager.setCurrentItem(page, true);
			driver.settle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// The cell is looked up again because the page may be a new view; it still shows offset
		// 150.
		assertEquals(150, cell(driver, 1, 1).getScrollY());
	}
}
