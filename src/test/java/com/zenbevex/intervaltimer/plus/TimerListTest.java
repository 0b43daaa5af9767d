/*
 * Drives the timer list screen through AppDriver with timers stored before launch, then checks
 * both what the views show and what getAllTimers reads back. The helpers build unchecked timers
 * whose sequence is their position, and find a tile as the index-th child of the grid. A tile
 * counts as checked by its check mark's visibility, and the stored timers are flattened into one
 * comparable string. Each test starts its own driver and calls settle or advance after an action
 * before reading views, so each click's effect can be checked on screen and in the database.
 */
package com.zenbevex.intervaltimer.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The timer list (SettingSummaryActivity), each run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TimerListTest {

	/** An unchecked timer, so the app opens on the timer list. */
	private static TimerSettings timer(String title, int sequence) {
		// TimerSettings.create supplies the other fields, and a timer left at them shows 05:00
		// exercise on the list; only title, order and check are set here.
		TimerSettings t = TimerSettings.create(RuntimeEnvironment.getApplication());
		t.title = title;
		t.sequence = sequence;
		t.selected = 0;
		return t;
	}

	private static AppDriver startWith(String... titles) {
		TimerSettings[] timers = new TimerSettings[titles.length];
		for (int i = 0; i < titles.length; i++) {
			// The sequence is the array index, so stored order and tile order follow the
			// arguments: startWith("a","b","c") stores a:0:0 b:0:1 c:0:2.
			timers[i] = timer(titles[i], i);
		}
		return AppDriver.start(timers).settle();
	}

	private static View tile(AppDriver d, int index) {
		// The add tile is the grid child right after the timers, so an index equal to the timer
		// count reaches it.
		return ((ViewGroup) d.view(R.id.setting_summary_timers)).getChildAt(index);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(AppDriver d, int id) {
		// Searches the whole window of the front activity, so header views outside the grid are
		// found too.
		return text(d.front().getWindow().getDecorView(), id);
	}

	private static boolean checked(View tile) {
		// Only VISIBLE counts; INVISIBLE and GONE both read as unchecked.
		return tile.findViewById(R.id.grid_check).getVisibility() == View.VISIBLE;
	}

	/** Title:selected:sort_number of each stored timer, in stored order. */
	private static String stored(AppDriver d) {
		StringBuilder s = new StringBuilder();
		// The list is read untyped, so each element is cast. The trailing space after the last
		// entry is trimmed, and an empty table gives an empty string.
		for (Object o : TimerDatabase.getAllTimers(d.app)) {
			TimerSettings t = (TimerSettings) o;
			s.append(t.title).append(':').append(t.selected).append(':').append(t.sequence).append(' ');
		}
		return s.toString().trim();
	}

	private static long records(AppDriver d, int timerId) {
		SQLiteDatabase db = TimerDatabase.getInstance(d.app).getReadableDatabase();
		try {
			return DatabaseUtils.longForQuery(db, "select count(*) from record where timerid = ?",
					new String[] { String.valueOf(timerId) });
		} finally {
			// Closed after the count whether or not the query throws.
			db.close();
		}
	}

	@Test
	public void gridShowsEveryTimerThenTheAddTile() {
		TimerSettings swim = timer("Morning run", 0);
		swim.iconName = "ic_swim";
		swim.color1Name = "alizarin";
		swim.exerciseTime = 95;
		swim.breakTime = 5;
		// Exercise 95 s is expected as 01:35 and break 5 s as 00:05; the second timer keeps
		// create's values.
		AppDriver d = AppDriver.start(swim, timer("walk", 1)).settle();

		assertEquals(SettingSummaryActivity.class, d.front().getClass());
		assertEquals("0", text(d, R.id.setting_summary_check_count));
		assertEquals("2", text(d, R.id.setting_summary_total_count));
		View first = tile(d, 0);
		// The eleven-character title is cut to its first seven characters plus two dots.
		assertEquals("Morning..", text(first, R.id.grid_title));
		assertEquals("01:35", text(first, R.id.grid_extime));
		assertEquals("00:05", text(first, R.id.grid_brtime));
		// The shadow records which resource built each drawable, so icon and background are
		// matched by resource id rather than by pixels.
		assertEquals(R.drawable.ic_swim, shadowOf(((ImageView) first.findViewById(R.id.grid_timer_icon))
				.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.shape_alizarin, shadowOf(first.getBackground()).getCreatedFromResId());
		assertEquals("walk", text(tile(d, 1), R.id.grid_title));
		assertEquals("05:00", text(tile(d, 1), R.id.grid_extime));
		assertTrue(!checked(first) && !checked(tile(d, 1)));
		// Placed in two columns after layout: the "+" tile starts the second row.
		assertSame(d.view(R.id.grid_add).getParent(), tile(d, 2));
		assertTrue(first.getWidth() > 0 && tile(d, 1).getLeft() > first.getRight());
		assertTrue(tile(d, 2).getTop() > first.getBottom());

		// Back from another app the list starts again: its ad banner is replaced, not stacked.
		d.stack.get(d.stack.size() - 1).pause().stop().restart().resume();
		ViewGroup content = (ViewGroup) d.view(android.R.id.content);
		int banners = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			banners += content.getChildAt(i) instanceof com.google.android.gms.ads.AdView ? 1 : 0;
		}
		assertEquals(1, banners);
	}

	@Test
	public void tapChecksOneTileAndTheHeaderChecksOrUnchecksAll() {
		AppDriver d = startWith("a", "b", "c");

		// A tap toggles the check and writes selected to the database at once, so stored reflects
		// it while the list is still open.
		d.click(tile(d, 1));
		assertTrue(checked(tile(d, 1)) && !checked(tile(d, 0)));
		assertEquals("1", text(d, R.id.setting_summary_check_count));
		assertEquals("a:0:0 b:1:1 c:0:2", stored(d));

		// With one of three checked, the header checks all; pressed again with all checked, it
		// clears them all.
		d.click(R.id.setting_summary_check_count_layout);
		assertTrue(checked(tile(d, 0)) && checked(tile(d, 1)) && checked(tile(d, 2)));
		assertEquals("3", text(d, R.id.setting_summary_check_count));
		assertEquals("a:1:0 b:1:1 c:1:2", stored(d));

		d.click(R.id.setting_summary_check_count_layout);
		assertTrue(!checked(tile(d, 0)) && !checked(tile(d, 1)) && !checked(tile(d, 2)));
		assertEquals("0", text(d, R.id.setting_summary_check_count));
		assertEquals("a:0:0 b:0:1 c:0:2", stored(d));

		// Two taps on one tile cancel out, leaving the count and the stored rows as before.
		d.click(tile(d, 2)).click(tile(d, 2));
		assertTrue(!checked(tile(d, 2)));
		assertEquals("0", text(d, R.id.setting_summary_check_count));
		assertEquals("a:0:0 b:0:1 c:0:2", stored(d));
	}

	@Test
	public void longPressThenTapSwapsTwoTilesAndStoresTheOrder() throws Exception {
		AppDriver d = startWith("a", "b", "c");

		// The long press picks tile 0: it stays fully opaque while every other tile fades to 0.3.
		tile(d, 0).performLongClick();
		d.settle();
		assertEquals(1f, tile(d, 0).getAlpha(), 0);
		assertEquals(0.3f, tile(d, 1).getAlpha(), 0);
		assertEquals(0.3f, tile(d, 2).getAlpha(), 0);

		// Tapping another tile while one is picked swaps the two after a second passes, and each
		// sequence is rewritten to the new position: a goes from 0 to 2 and c from 2 to 0.
		d.click(tile(d, 2)).advance(1);
		assertEquals("c", text(tile(d, 0), R.id.grid_title));
		assertEquals("a", text(tile(d, 2), R.id.grid_title));
		assertEquals("c:0:0 b:0:1 a:0:2", stored(d));
		// The moved tile stays picked; tapping it again cancels.
		assertEquals(1f, tile(d, 2).getAlpha(), 0);
		assertEquals(0.3f, tile(d, 0).getAlpha(), 0);

		// Tapping the picked tile again drops the pick and restores opacity, without checking it
		// or changing the stored order.
		d.click(tile(d, 2));
		assertEquals(1f, tile(d, 0).getAlpha(), 0);
		assertEquals(1f, tile(d, 1).getAlpha(), 0);
		assertTrue(!checked(tile(d, 2)));
		assertEquals("c:0:0 b:0:1 a:0:2", stored(d));
	}

	@Test
	public void addTileStoresADefaultTimerAndOpensTheEditorInAddMode() {
		AppDriver d = startWith("a");

		// The new timer is stored before the editor opens, checked and with sequence 1 after a,
		// and it is the editor's only page.
		d.click(R.id.grid_add);

		SettingDetailActivity editor = (SettingDetailActivity) d.front();
		assertEquals("Add timer", text(d, R.id.setting_detail_title));
		assertEquals("a:0:0 run:1:1", stored(d));
		TimerSettings added = (TimerSettings) TimerDatabase.getAllTimers(d.app).get(1);
		assertEquals(300, added.exerciseTime);
		assertEquals(60, added.breakTime);
		assertEquals("ic_run", added.iconName);
		assertEquals(1, editor.adapter.detailItems.size());
		assertEquals(added.timerId, editor.adapter.detailItems.get(0).timerId);
	}

	@Test
	public void editOpensTheEditorOnTheCheckedTimersAfterEditAll() {
		AppDriver d = startWith("a", "b", "c");
		d.click(tile(d, 0));
		d.click(tile(d, 2));

		d.click(R.id.setting_summary_edit);

		SettingDetailActivity editor = (SettingDetailActivity) d.front();
		assertEquals("Edit timer", text(d, R.id.setting_detail_title));
		ArrayList<TimerSettings> pages = editor.adapter.detailItems;
		assertEquals(3, pages.size());
		// Two checked timers give three pages: a DefaultTimer titled Edit all first, then the
		// checked timers in list order.
		assertTrue(pages.get(0) instanceof DefaultTimer);
		assertEquals("Edit all", pages.get(0).title);
		assertEquals("a", pages.get(1).title);
		assertEquals("c", pages.get(2).title);

		// Back to the list: the stored checks come back with it.
		d.click(R.id.setting_back_btn);
		assertEquals(SettingSummaryActivity.class, d.front().getClass());
		assertTrue(checked(tile(d, 0)) && !checked(tile(d, 1)) && checked(tile(d, 2)));
		assertEquals("2", text(d, R.id.setting_summary_check_count));
	}

	@Test
	public void deleteAsksThenRemovesTheCheckedTimersAndTheirRecords() throws Exception {
		AppDriver d = startWith("a", "b", "c");
		// One record per timer, so the deletion can be seen to remove exactly the checked timers'
		// rows.
		for (Object o : TimerDatabase.getAllTimers(d.app)) {
			TimerDatabase.insertRecord(d.app, (TimerSettings) o);
		}
		d.click(tile(d, 0));
		d.click(tile(d, 2));

		// The confirm view lists the checked timers in order with their icon and color; a and c
		// keep create's icon and color here.
		d.click(R.id.setting_summary_delete).advance(1);
		assertEquals("×2", text(d, R.id.alert_check_count));
		ViewGroup rows = (ViewGroup) d.view(R.id.alert_timers_layout);
		assertEquals(2, rows.getChildCount());
		assertEquals("a", text(rows.getChildAt(0), R.id.alert_target));
		assertEquals("c", text(rows.getChildAt(1), R.id.alert_target));
		assertEquals(R.drawable.ic_run, shadowOf(((ImageView) rows.getChildAt(1).findViewById(R.id.alert_image))
				.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.shape_pater_river, shadowOf(rows.getChildAt(1)
				.findViewById(R.id.alert_layout_for_margin).getBackground()).getCreatedFromResId());

		// No closes the confirm view and leaves both the checks and the rows as they were.
		d.click(R.id.alert_btn_no);
		assertEquals(null, d.view(R.id.alert_check_count));
		assertEquals("a:1:0 b:0:1 c:1:2", stored(d));

		// Yes removes a and c, ids 1 and 3 by insertion order as the record counts assume, with
		// their records. b's sequence is renumbered from 1 to 0, and the add tile moves up to
		// index 1.
		d.click(R.id.setting_summary_delete).click(R.id.alert_btn_yes);
		assertEquals(null, d.view(R.id.alert_check_count));
		assertEquals("b:0:0", stored(d));
		assertEquals(0, records(d, 1) + records(d, 3));
		assertEquals(1, records(d, 2));
		assertEquals("b", text(tile(d, 0), R.id.grid_title));
		assertSame(d.view(R.id.grid_add).getParent(), tile(d, 1));
		assertEquals("0", text(d, R.id.setting_summary_check_count));
		assertEquals("1", text(d, R.id.setting_summary_total_count));
	}

	@Test
	public void chartOpensStatisticsAndBackReturnsToTheTimerScreen() {
		AppDriver d = startWith("a", "b");
		d.click(tile(d, 1));

		d.click(R.id.setting_summary_chart);
		assertEquals(GraphActivity.class, d.front().getClass());

		// The back key leaves statistics for the list, and the list's back button, with a timer
		// checked, opens the timer screen.
		d.key(KeyEvent.KEYCODE_BACK);
		assertEquals(SettingSummaryActivity.class, d.front().getClass());
		d.click(R.id.setting_summary_back_btn);
		assertEquals(MainActivity.class, d.front().getClass());
	}

	@Test
	public void withNoTimerOrNoneCheckedChartEditDeleteAndBackToastAndStay() {
		// The outer loop runs all five actions twice: first with no timers, expecting the no-data
		// toast, then after one timer is added and unchecked, expecting the nothing-selected
		// toast. An id of 0 makes the loop press the back key instead of clicking. Every action
		// must leave the list in front with no confirm view.
		AppDriver d = startWith();
		for (String toast : new String[] { "No data! Please add timer.", "You have not selected." }) {
			for (int id : new int[] { R.id.setting_summary_chart, R.id.setting_summary_edit,
					R.id.setting_summary_delete, R.id.setting_summary_back_btn, 0 }) {
				// Reset before each action, so the latest toast is the one this action raised.
				ShadowToast.reset();
				if (id == 0) {
					d.key(KeyEvent.KEYCODE_BACK);
				} else {
					d.click(id);
				}
				assertEquals(toast, ShadowToast.getTextOfLatestToast());
				assertEquals(SettingSummaryActivity.class, d.front().getClass());
				assertEquals(null, d.view(R.id.alert_check_count));
			}
			if (toast.startsWith("No")) {
				// A new timer comes checked: uncheck it.
				d.click(R.id.grid_add).click(R.id.setting_back_btn).click(tile(d, 0));
			}
		}
		// With one checked, the back key goes to the timer screen.
		d.click(tile(d, 0));
		d.key(KeyEvent.KEYCODE_BACK);
		assertEquals(MainActivity.class, d.front().getClass());
	}

	@Test
	public void menuRatesTheAppAndShowsHelpThatBackCloses() {
		AppDriver d = startWith("a");

		// Menu item 1 sends a chooser that wraps the Play Store page of this package.
		shadowOf(d.front()).clickMenuItem(1);
		d.settle();
		Intent chooser = d.outsideIntents.get(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent store = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=" + d.app.getPackageName(),
				store.getDataString());

		shadowOf(d.front()).clickMenuItem(2);
		d.settle();
		// Item 2 shows the view with id 123, which holds help_text; the back key hides it and
		// keeps the list in front, and help_ok hides it as well.
		assertEquals(View.VISIBLE, d.view(123).getVisibility());
		assertTrue(text(d.view(123), R.id.help_text).startsWith("Timer list"));
		d.key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, d.view(123).getVisibility());
		assertEquals(SettingSummaryActivity.class, d.front().getClass());

		shadowOf(d.front()).clickMenuItem(2);
		d.click(R.id.help_ok);
		assertEquals(View.GONE, d.view(123).getVisibility());
	}
}
