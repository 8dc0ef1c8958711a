/*
 * A base activity that starts an analytics session when it is created and caches the dealer id
 * from the database. The session is dispatched and stopped when the activity is destroyed.
 * trackPageEvent sends a "/page" view and an event tagged with the dealer id.
 */
package com.galdetec.mijndealer;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public abstract class TrackedActivity extends Activity {
	protected GoogleAnalyticsTracker tracker;
	private int dealerId;

	public TrackedActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		tracker = GoogleAnalyticsTracker.getInstance();

		tracker.startNewSession("UA-00000000-0", 120, this);
		dealerId = MyApplication.getDatabase().GetDealerId();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		tracker.dispatch();
		tracker.stopSession();
		super.onDestroy();
	}

	/**
	 * Empty on purpose and without a call to super, so this activity and its subclasses save no
	 * instance state, not even view state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Empty method
	}

	public void trackPageEvent(String page) {
		if (tracker != null) {
			tracker.trackPageView("/" + page);
			tracker.trackEvent("MijnDealer", page, "dealerId", dealerId);
		}
	}
}
