package com.zenbevex.intervaltimer.plus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here: mvn test -Dtest=AppLauncher.
 * -Dclicks=id1,id2 taps those views (resource id names) on the front screen one after another.
 * Prints the front activity and saves its window to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		// settle() first, so the timer list that opens above MainActivity is at the front before
		// any tap.
		AppDriver driver = AppDriver.start().settle();
		// Splitting an empty property gives one empty name, and a trailing comma gives another;
		// both are skipped.
		for (String name : System.getProperty("clicks", "").split(",")) {
			if (!name.isEmpty()) {
				// getIdentifier gives 0 for a name that is not a resource id, so names must exist
				// on the front screen.
				driver.click(driver.app.getResources().getIdentifier(name, "id", driver.app.getPackageName()));
			}
		}
		System.out.println("Front activity: " + driver.front().getClass().getName());
		System.out.println("Screen saved to " + driver.screenshot("launch").getAbsolutePath());
	}
}
