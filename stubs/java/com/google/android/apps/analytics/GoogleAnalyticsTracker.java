// Stand-in for Google's old analytics tracker (com.google.android.apps.analytics, not served by any
// registry). The analytics server is not here: hits are queued, and dispatch() moves them to the
// list of sent hits, which the app's tests read.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker instance;
	private final List<String> queued = new ArrayList<String>();
	private final List<String> sent = new ArrayList<String>();
	private String accountId;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null)
			instance = new GoogleAnalyticsTracker();
		return instance;
	}

	public synchronized void startNewSession(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
	}

	public synchronized void trackPageView(String page) {
		if (accountId != null)
			queued.add("page " + page);
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		if (accountId != null)
			queued.add("event " + category + "/" + action + "/" + label + "/" + value);
	}

	public synchronized boolean dispatch() {
		sent.addAll(queued);
		queued.clear();
		return true;
	}

	public synchronized void stopSession() {
		accountId = null;
	}

	public synchronized List<String> getSentHits() {
		return new ArrayList<String>(sent);
	}
}
