/*
 * Base for the app's Robolectric tests: each test starts from a fresh application with no chosen
 * user, then drives real activities while the main looper and background work run in real time.
 * waitFor polls a condition in 50 ms steps for up to 15 seconds, and waitForStarted uses it to
 * take the next started activity and check its class. chooseDealer walks login, splash and root in
 * that order and keeps the root controller, so tests can later pause or destroy it. child switches
 * tabs and reads the screen on top of that tab's group.
 */
package com.galdetec.mijndealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as its start does, against the CMS stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;
	protected ActivityController<RootActivity> rootController;

	@Before
	public void newProcess() {
		app = RuntimeEnvironment.getApplication();
		// Resets the shared user id so a test does not inherit a dealer chosen in another test; -1
		// is what the tests read as no user.
		MyApplication.gUserId = -1;
	}

	/** Runs the main looper in real time until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline)
				fail("timed out waiting for " + what);
			idle(50);
		}
	}

	protected static void idle(long ms) {
		try {
			// Sleeping first gives threads off the main looper time to work; the looper clock is
			// then advanced by the same amount so delayed posts fire.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected Intent waitForStarted(Class<?> cls) {
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda hand back the intent it took;
		// getNextStartedActivity removes each intent from the queue, so every poll sees the next
		// one.
		waitFor(cls.getSimpleName(), () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A new user chooses the dealer at this spinner position; the app goes on to its tabs. */
	protected RootActivity chooseDealer(int position) {
		LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
		Spinner spinner = login.findViewById(R.id.dealerSpinner);
		waitFor("dealers", () -> spinner.getAdapter() != null);
		spinner.setSelection(position);
		login.findViewById(R.id.login_SelectBtn).performClick();
		launch(SplashActivity.class, waitForStarted(SplashActivity.class));
		// The root is built from the very intent the splash screen started, so any extras the
		// splash put on it reach RootActivity.
		rootController = Robolectric.buildActivity(RootActivity.class, waitForStarted(RootActivity.class)).setup();
		idle(100);
		return rootController.get();
	}

	/** The screen showing in a tab. */
	protected static Activity child(RootActivity root, int tab) {
		root.SwitchToTab(tab, 0);
		idle(50);
		return ((TabGroupActivity) root.getCurrentActivity()).getCurrentActivity();
	}

	protected static void clickRow(ListView list, int position) {
		// The adapter builds the row outside any layout, which is enough for performItemClick to
		// reach the list's listener, with the position also passed as the row id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}
}
