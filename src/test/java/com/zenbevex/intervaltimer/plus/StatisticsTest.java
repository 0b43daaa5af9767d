/*
 * Checks the statistics screen against records written straight into the database. Each test
 * stores timers through AppDriver.start, adds runs with record, and opens the chart from the main
 * screen through the timer list. It then reads, page by page, the HTML that each WebView was last
 * loaded with. Dates come from day, so the expected strings follow the day the test runs on.
 * pickDate and menu drive the date dialogs and the options menu as a tap would.
 */
package com.zenbevex.intervaltimer.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	/** Timer list from the main screen's settings button, then its Chart button. */
	private static AppDriver openChart(AppDriver d) throws InterruptedException {
		// Two seconds pass on the main screen before its settings button is tapped; each click
		// settles, so the list and then the chart are in front when the next step runs.
		return d.advance(2).click(R.id.main_setting_btn).click(R.id.setting_summary_chart);
	}

	private static TimerSettings timer(String title, String colour, int sequence) {
		// Starts from TimerSettings.create's defaults; the colour name is later compared with the
		// colour resource of the same name, as with pater_river and emerald in the first test.
		TimerSettings t = TimerSettings.create(RuntimeEnvironment.getApplication());
		t.title = title;
		t.color1Name = colour;
		t.sequence = sequence;
		return t;
	}

	private static TimerSettings stored(AppDriver d, int index) {
		// Reads the timer back from the database, so the copy carries the timerId that record's
		// SQL update matches on; index counts entries of the list getSelectedTimers returns for 1.
		return (TimerSettings) TimerDatabase.getSelectedTimers(d.app, 1).get(index);
	}

	/** Stores runs of the timer as finished today, then moves them daysAgo back. */
	private static void record(AppDriver d, TimerSettings t, int exercise, int pause, int preparation, int runs,
			int daysAgo) {
		// The times are set on the given timer before each insertRecord, so every run stored by
		// one call has the same exercise, break and preparation seconds.
		t.exerciseTime = exercise;
		t.breakTime = pause;
		t.preparationTime = preparation;
		for (int i = 0; i < runs; i++) {
			TimerDatabase.insertRecord(d.app, t);
		}
		// Every record of this timer dated today is moved, not only the ones just added, so calls
		// with daysAgo above zero must come before a call for today on the same timer; the tests
		// keep that order.
		TimerDatabase.getInstance(d.app).getWritableDatabase().execSQL("update record set date = ? where timerid = ? and date = ?",
				new Object[] { day(daysAgo).number, t.timerId, day(0).number });
	}

	private static CalendarDate day(int daysAgo) {
		// Counts back from the current day and formats it as a four-digit year, two-digit month
		// and two-digit day, so the string always has eight digits.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysAgo);
		return new CalendarDate(String.format("%tY%<tm%<td", c));
	}

	private static String html(GraphActivity g, int page, int webId) {
		// Only the last loadDataWithBaseURL call on that WebView is returned, so after a refresh
		// or a reload this reads the new page.
		return shadowOf((WebView) g.pagerAdapter.layouts[page].findViewById(webId)).getLastLoadDataWithBaseURL().data;
	}

	private static String text(AppDriver d, int id) {
		return ((TextView) d.view(id)).getText().toString();
	}

	/** Opens the options menu as the host does and taps the item with the given title. */
	private static AppDriver menu(AppDriver d, String title) {
		Menu menu = new RoboMenu(d.front());
		d.front().onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			// Titles are trimmed before comparing, so a title with surrounding spaces still
			// matches; the first match is selected and any later one is ignored.
			if (menu.getItem(i).getTitle().toString().trim().equals(title)) {
				d.front().onOptionsItemSelected(menu.getItem(i));
				return d.settle();
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Taps the date button, sets its picker to the given day and taps Set; gives the day it started on. */
	private static String pickDate(AppDriver d, int buttonId, CalendarDate date) {
		d.click(buttonId);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		DatePicker picker = findPicker(dialog.getWindow().getDecorView());
		// DatePicker months count from zero, hence the plus one; year, month and day are not
		// zero-padded.
		String shown = picker.getYear() + "/" + (picker.getMonth() + 1) + "/" + picker.getDayOfMonth();
		picker.updateDate(date.year, date.month, date.day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		d.settle();
		return shown;
	}

	private static DatePicker findPicker(View view) {
		if (view instanceof DatePicker) {
			return (DatePicker) view;
		}
		// The loop condition repeats the ViewGroup check on every round, so a leaf view skips the
		// loop and gives null; the search is depth-first and returns the first DatePicker it
		// finds.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			DatePicker found = findPicker(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void chartShowsOnePagePerSelectedTimerWithItsRecords() throws Exception {
		// C is stored with selected set to 0, so the chart has pages only for A and B.
		TimerSettings unselected = timer("C", "orange", 3);
		unselected.selected = 0;
		AppDriver d = AppDriver.start(timer("A", "pater_river", 1), timer("B", "emerald", 2), unselected);
		record(d, stored(d, 0), 300, 60, 45, 2, 0);
		GraphActivity g = (GraphActivity) openChart(d).front();

		assertEquals(2, g.pagerAdapter.getCount());
		assertEquals("1", text(d, R.id.graph_current_page));
		assertEquals("2", text(d, R.id.graph_total_count));
		ViewGroup tabs = (ViewGroup) d.view(R.id.graph_pager_tab_strip);
		assertEquals("A", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals("B", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertEquals(d.app.getColor(R.color.pater_river),
				((ColorDrawable) g.pagerAdapter.layouts[0].getBackground()).getColor());
		String q = day(0).quotedDate;
		String chart = html(g, 0, R.id.graph_pager_time_web);
		// Each duration appears as a time of day on a fixed date: 300 s is 00:05:00, 60 s is
		// 00:01:00 and 45 s is 00:00:45; the last series is the run count, 2.
		assertTrue(chart, chart.contains("[[[" + q + ",'2011-12-01 00:05:00' ]],[[" + q + ",'2011-12-01 00:01:00' ]],[["
				+ q + ",'2011-12-01 00:00:45' ]],[[" + q + ",2 ]]]"));
		String averages = html(g, 0, R.id.graph_pager_average_web);
		// Both runs are equal, so the averages are the times themselves, and the labels show them
		// as minutes and seconds.
		assertTrue(averages, averages.contains("[[['ExerciseTime',300],['BreakTime',60],['PrTime',45]]]"));
		assertTrue(averages, averages.contains("dataLabels:['05:00','01:00','00:45']"));
		// 2.0 is 2 runs on the 1 day that has records, the same measure the next test gets from 4
		// runs on 2 days.
		assertTrue(averages, averages.contains("'chart_bar',[[[2.0,'']]]"));
		// The chart scripts the pages name are in the app's assets.
		Matcher asset = Pattern.compile("file:///android_asset/([^\"']+)").matcher(chart + averages);
		while (asset.find()) {
			d.app.getAssets().open(asset.group(1)).close();
		}
		// The daily chart's axis-label renderer draws through jqPlot's font renderer, shipped in the same script.
		String labels = new String(d.app.getAssets().open("plugins/jqplot.CanvasAxisLabelRenderer.min.js").readAllBytes(), "UTF-8");
		assertTrue(labels.contains("jqplot.CanvasFontRenderer=") && labels.contains("jqplot.CanvasAxisLabelRenderer="));
		assertTrue(html(g, 0, R.id.graph_pager_table_title).contains("<tr><th>Date</th></tr><tr><th>ExTime</th></tr>"));
		String table = html(g, 0, R.id.graph_pager_table_data);
		assertTrue(table, table.contains("<nobr>" + day(0).slashDate + "</nobr></td></tr><tr><td align='center'>05:00</td>"
				+ "</tr><tr><td align='center'>01:00</td></tr><tr><td align='center'>00:45</td></tr><tr><td align='center'>2</td>"));
		// The table shows once its page has loaded.
		WebView tableWeb = (WebView) g.pagerAdapter.layouts[0].findViewById(R.id.graph_pager_table_data);
		// The page-finished callback is called by hand with an arbitrary URL because no page loads
		// here; that callback is what makes the table group visible.
		shadowOf(tableWeb).getWebViewClient().onPageFinished(tableWeb, "http://foo");
		assertEquals(View.VISIBLE, g.pagerAdapter.layouts[0].findViewById(R.id.graph_pager_table_group).getVisibility());

		// B has no records: its day shows zero.
		g.viewPager.setCurrentItem(1);
		d.settle();
		assertEquals("2", text(d, R.id.graph_current_page));
		assertEquals(d.app.getColor(R.color.emerald), ((ColorDrawable) g.pagerAdapter.layouts[1].getBackground()).getColor());
		assertTrue(html(g, 1, R.id.graph_pager_time_web).contains("[[[" + q + ",'2011-12-01 00:00:00' ]]"));
		assertTrue(html(g, 1, R.id.graph_pager_average_web).contains("[[['ExerciseTime',0],['BreakTime',0],['PrTime',0]]]"));
		assertTrue(html(g, 1, R.id.graph_pager_table_data).contains("<td align='center'>00:00</td></tr><tr><td align='center'>0</td></tr></table>"));
	}

	@Test
	public void rangeFromFirstStartDayFillsEmptyDaysAndWeighsAveragesByRuns() throws Exception {
		// The app was first started two days ago.
		RuntimeEnvironment.getApplication().getSharedPreferences("INTERVAL_TIMER_PLUS", 0).edit()
				.putBoolean("IS_FIRST_START_UP_KEY", false).putString("FIRST_START_UP_DAY_KEY", day(2).compactDate).commit();
		AppDriver d = AppDriver.start(timer("A", "pater_river", 1));
		// The two-days-back call comes first; swapping the calls would move today's three runs
		// back as well.
		record(d, stored(d, 0), 300, 60, 60, 1, 2);
		record(d, stored(d, 0), 100, 30, 20, 3, 0);
		GraphActivity g = (GraphActivity) openChart(d).front();

		assertEquals(day(2).slashDate, text(d, R.id.graph_date_btn1));
		assertEquals(day(0).slashDate, text(d, R.id.graph_date_btn2));
		// Day 1 has no records, yet it still gets a column of 00:00 and 0 runs, so the range is
		// filled day by day.
		assertTrue(html(g, 0, R.id.graph_pager_table_data).contains("<tr>"
				+ "<td align='center'><nobr>" + day(2).slashDate + "</nobr></td>"
				+ "<td align='center'><nobr>" + day(1).slashDate + "</nobr></td>"
				+ "<td align='center'><nobr>" + day(0).slashDate + "</nobr></td></tr>"
				+ "<tr><td align='center'>05:00</td><td align='center'>00:00</td><td align='center'>01:40</td></tr>"
				+ "<tr><td align='center'>01:00</td><td align='center'>00:00</td><td align='center'>00:30</td></tr>"
				+ "<tr><td align='center'>01:00</td><td align='center'>00:00</td><td align='center'>00:20</td></tr>"
				+ "<tr><td align='center'>1</td><td align='center'>0</td><td align='center'>3</td></tr>"));
		assertTrue(html(g, 0, R.id.graph_pager_time_web).contains("[[" + day(2).quotedDate + ",1 ], ["
				+ day(1).quotedDate + ",0 ], [" + day(0).quotedDate + ",3 ]]"));
		// (300 + 3 * 100) / 4 runs; (60 + 3 * 30) / 4; (60 + 3 * 20) / 4; 4 runs on 2 days.
		String averages = html(g, 0, R.id.graph_pager_average_web);
		// The break average is 150 / 4 = 37.5, and it shows as 37, so averages are cut to whole
		// seconds.
		assertTrue(averages, averages.contains("[[['ExerciseTime',150],['BreakTime',37],['PrTime',30]]]"));
		assertTrue(averages, averages.contains("dataLabels:['02:30','00:37','00:30']"));
		assertTrue(averages, averages.contains("'chart_bar',[[[2.0,'']]]"));
	}

	@Test
	public void dateButtonsPickTheRangeAndRefreshReloadsIt() throws Exception {
		AppDriver d = AppDriver.start(timer("A", "pater_river", 1));
		record(d, stored(d, 0), 300, 60, 60, 1, 1);
		record(d, stored(d, 0), 120, 60, 60, 2, 0);
		GraphActivity g = (GraphActivity) openChart(d).front();
		// As opened, the range leaves out yesterday, so its 05:00 run is absent.
		assertFalse(html(g, 0, R.id.graph_pager_table_data).contains("05:00"));

		// pickDate returns the day the picker showed before it was changed, which here is today.
		assertEquals(day(0).slashDate, pickDate(d, R.id.graph_date_btn1, day(1)));
		assertEquals(day(1).slashDate, text(d, R.id.graph_date_btn1));
		d.click(R.id.graph_refresh_btn);
		assertTrue(html(g, 0, R.id.graph_pager_table_data).contains("<td align='center'>05:00</td><td align='center'>02:00</td>"));

		// An end before the start: an error and nothing loaded.
		assertEquals(day(0).slashDate, pickDate(d, R.id.graph_date_btn2, day(2)));
		assertEquals(day(2).slashDate, text(d, R.id.graph_date_btn2));
		View page = g.pagerAdapter.layouts[0];
		d.click(R.id.graph_refresh_btn);
		assertEquals("Error", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		// The same page view still stands, so the refused range rebuilt nothing.
		assertSame(page, g.pagerAdapter.layouts[0]);

		d.click(R.id.graph_back_btn);
		assertEquals(SettingSummaryActivity.class, d.front().getClass());
	}

	@Test
	public void dataDeleteRemovesTheShownTimersRecordsAndBackReturnsToTheList() throws Exception {
		AppDriver d = AppDriver.start(timer("A", "pater_river", 1), timer("B", "emerald", 2));
		record(d, stored(d, 0), 300, 60, 60, 2, 0);
		record(d, stored(d, 1), 200, 60, 60, 1, 0);
		GraphActivity g = (GraphActivity) openChart(d).front();
		g.viewPager.setCurrentItem(1);
		menu(d, "data delete");
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(d.app.getString(R.string.delete_title), shadowOf(ask).getTitle());
		// The deletion runs in the background; leaving is refused until it has been applied.
		List<Runnable> background = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		background.get(0).run();
		// Back is tapped without settling, while the deletion's result is still queued on the main
		// thread, and the toast shows the refusal.
		d.view(R.id.graph_back_btn).performClick();
		assertEquals("Data being overwritten ..", ShadowToast.getTextOfLatestToast());
		d.settle();
		assertSame(g, d.front());
		// The range 0 to 99999999 spans any eight-digit day number, so these counts cover all
		// records: A keeps its 2 runs and only B's are gone.
		assertEquals(2, TimerDatabase.getStatistics(d.app, stored(d, 0).timerId, 0, 99999999).items.get(0).roundCount);
		assertEquals(0, TimerDatabase.getStatistics(d.app, stored(d, 1).timerId, 0, 99999999).items.get(0).roundCount);
		assertTrue(html(g, 1, R.id.graph_pager_table_data).contains("<td align='center'>0</td></tr></table>"));
		assertTrue(html(g, 0, R.id.graph_pager_table_data).contains("<td align='center'>2</td></tr></table>"));

		// The rate item's intent leaves the app, so AppDriver keeps it in outsideIntents; the data
		// of the wrapped intent names this app's package.
		menu(d, "rate this app");
		assertTrue(d.outsideIntents.get(0).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getData().toString()
				.endsWith("id=" + d.app.getPackageName()));
		menu(d, "help");
		assertEquals(View.VISIBLE, d.view(123).getVisibility());
		// The first back hides the view that the help item showed and keeps the chart in front;
		// the second back leaves for the list.
		d.key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, d.view(123).getVisibility());
		assertSame(g, d.front());
		d.key(KeyEvent.KEYCODE_BACK);
		assertEquals(SettingSummaryActivity.class, d.front().getClass());
	}
}
