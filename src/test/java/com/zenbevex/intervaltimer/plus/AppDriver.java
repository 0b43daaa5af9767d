package com.zenbevex.intervaltimer.plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part for the app under Robolectric: starts MainActivity, creates and binds
 * IntervalTimerService (Robolectric's real service binding), runs background loads, starts each activity the app asks for and keeps
 * the back stack, as Android would (a singleTask activity on the stack is brought back, not started again).
 */
class AppDriver {
	/**
	 * The application Robolectric sets up for the current test.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Back stack: index 0 is the bottom and the last entry is the front activity.
	 */
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Activities started for other packages, or with no component, are recorded here and never
	 * launched.
	 */
	final List<Intent> outsideIntents = new ArrayList<>();

	/** Starts the app; the given timers are stored first, in a database opened as the app does. */
	static AppDriver start(TimerSettings... timers) {
		// Statics outlive a test in Robolectric's class loader; a fresh app starts without them.
		ReflectionHelpers.setStaticField(TimerDatabase.class, "instance", null);
		// Reset before anything is built, so the first activity sees an app with no service bound.
		ReflectionHelpers.setStaticField(TimerPagerAdapter.class, "timerService", null);
		MainActivity.timerService = null;
		if (IntervalTimerService.timer != null) {
			// The tick thread of an earlier run ends with that run's process.
			IntervalTimerService.timer.cancel();
		}
		IntervalTimerService.timer = null;
		// Without this reset, receivers registered by an earlier test's activities would still get
		// this test's broadcasts.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		IntervalTimerService.tts = null;
		// Background loads run to their end before their result is posted to the main thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AppDriver driver = new AppDriver();
		// With no timers, the database is left for the app to create on first use.
		if (timers.length > 0) {
			// Opening once and closing creates the tables before insertTimer writes to them.
			TimerDatabase.getInstance(driver.app).openDatabase();
			TimerDatabase.getInstance(driver.app).close();
			for (TimerSettings timer : timers) {
				TimerDatabase.insertTimer(driver.app, timer);
			}
		}
		// A device always has a screen brightness setting.
		Settings.System.putInt(driver.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
		// Binding creates the app's own service and connects only a connection still bound, as
		// Android does.
		System.setProperty("robolectric.bindRealServices", "true");
		// MainActivity is the first entry on the stack. Anything it starts is taken up only by
		// settle().
		driver.launch(new Intent(driver.app, MainActivity.class));
		return driver;
	}

	IntervalTimerService service() {
		// Null until the binding has connected.
		return MainActivity.timerService;
	}

	Activity front() {
		// Throws if the stack is empty.
		return stack.get(stack.size() - 1).get();
	}

	private void launch(Intent intent) {
		ActivityInfo info;
		try {
			info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// Only singleTask activities are looked for, and only below the front entry (i < size -
		// 1). A match on the front entry itself falls through and a new instance is built.
		for (int i = 0; info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && i < stack.size() - 1; i++) {
			if (stack.get(i).get().getClass().getName().equals(info.name)) {
				// The instance on the stack gets the intent; the activities above it go.
				List<ActivityController<? extends Activity>> above = new ArrayList<>(stack.subList(i + 1, stack.size()));
				stack.subList(i + 1, stack.size()).clear();
				// Same order as Android: the old front pauses, the found activity resumes, then
				// the old front stops and the removed ones are destroyed from the top down.
				above.get(above.size() - 1).pause();
				stack.get(i).newIntent(intent).restart().resume();
				above.get(above.size() - 1).stop();
				for (int j = above.size() - 1; j >= 0; j--) {
					above.get(j).destroy();
				}
				return;
			}
		}
		ActivityController<? extends Activity> next;
		try {
			next = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// The previous front pauses before the new one is created and stops only after it is
		// resumed, as on a device.
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		stack.add(next);
		next.setup();
		if (stack.size() > 1) {
			stack.get(stack.size() - 2).stop();
		}
	}

	/** Runs the main thread until nothing is left, starting and finishing activities as asked. */
	AppDriver settle() {
		// At most 50 rounds, so an app that keeps starting activities cannot hang the test.
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Starts made through the application context are taken first, then those from each
			// activity, bottom up. Only one start is handled per round.
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started == null) {
				for (ActivityController<? extends Activity> c : stack) {
					started = shadowOf(c.get()).getNextStartedActivity();
					if (started != null) {
						break;
					}
				}
			}
			if (started != null) {
				// An implicit intent, with a null component, counts as going outside.
				if (started.getComponent() != null
						&& started.getComponent().getPackageName().equals(app.getPackageName())) {
					launch(started);
				} else {
					outsideIntents.add(started);
				}
				// Idle again, since the launched activity may post work or start more.
				continue;
			}
			// Started services are only passed on once the service is bound. Until then they stay
			// queued for a later round.
			if (service() != null) {
				Intent startedService = shadowOf(app).getNextStartedService();
				if (startedService != null) {
					service().onStartCommand(startedService, 0, 1);
					continue;
				}
			}
			boolean finished = false;
			// Goes from the top down, so the indices of the entries left to check stay valid after
			// a remove.
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					ActivityController<? extends Activity> gone = stack.remove(i);
					// If the removed entry was the front (i now equals size), the one below
					// resumes before the removed one stops.
					if (i == stack.size() && !stack.isEmpty()) {
						gone.pause();
						stack.get(stack.size() - 1).restart().resume();
					}
					gone.stop().destroy();
					finished = true;
				}
			}
			// Nothing was started or finished this round, so the main thread is idle.
			if (!finished) {
				return this;
			}
		}
		return this;
	}

	/** Lets time pass on the main thread and for the service's tick timer. */
	AppDriver advance(int seconds) throws InterruptedException {
		// Ten 100 ms steps per second. For example, advance(2) moves the main looper 2000 ms.
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The tick timer runs on its own thread every 30 ms and reads the host's clock (see
			// robolectric.properties); a step due on that clock is waited for (at most 2 s).
			for (int wait = 0; wait < 50; wait++) {
				Thread.sleep(40);
				shadowOf(Looper.getMainLooper()).idle();
				// Stops waiting once the timer is gone or has ticked within the last second of the
				// host clock.
				if (IntervalTimerService.timer == null
						|| ShadowSystem.currentTimeMillis() - service().lastTickMillis < 1000) {
					break;
				}
			}
		}
		return settle();
	}

	View view(int id) {
		return front().findViewById(id);
	}

	AppDriver click(int id) {
		view(id).performClick();
		return settle();
	}

	AppDriver click(View view) {
		view.performClick();
		return settle();
	}

	/** Presses and releases a key on the front activity. */
	AppDriver key(int keyCode) {
		// Down and up both go to the front activity; a dialog over it does not receive them.
		front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		return settle();
	}

	/** Draws the front activity's window into a PNG. */
	File screenshot(String name) throws Exception {
		View root = front().getWindow().getDecorView();
		// Bitmap.createBitmap throws for a width or height of 0, which a window not laid out yet
		// has.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		// No frame has drawn the window here; its views are drawn as they stand at the clock's time.
		ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; under mvn that is the module root, where
		// target/ exists.
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
