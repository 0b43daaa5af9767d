/*
 * Starts the app with no stored timers and, once everything has settled, checks that the timer
 * list is in front with its add tile, that it shows a total of "0", and that the database holds no
 * timer.
 */
package com.zenbevex.intervaltimer.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void freshDatabaseOpensTheTimerListWithItsAddTile() {
		AppDriver driver = AppDriver.start().settle();

		assertEquals(SettingSummaryActivity.class, driver.front().getClass());
		// The list opens once, above the timer screen.
		assertEquals(2, driver.stack.size());
		assertNotNull(driver.view(R.id.grid_add));
		assertEquals("0", ((TextView) driver.view(R.id.setting_summary_total_count)).getText().toString());
		// The count is read from the database itself, not from the screen.
		assertEquals(0, TimerDatabase.getTimerCount(driver.app));
	}
}
