/*
 * Stand-in for Google Analytics, whose SDK and collection server can't be had here: one instance per
 * application, handing out Trackers that write their hits to android.util.Log.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Context application;

	private GoogleAnalytics(Context application) { this.application = application; }

	public static GoogleAnalytics getInstance(Context context) {
		Context application = context.getApplicationContext();
		// This makes a new instance when the application context differs, while the real SDK keeps
		// one singleton.
		if (instance == null || instance.application != application) {
			instance = new GoogleAnalytics(application);
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) { return new Tracker(trackingId); }

	public void reportActivityStart(Activity activity) { Log.i(Tracker.TAG, "activity start: " + activity.getLocalClassName()); }

	public void reportActivityStop(Activity activity) { Log.i(Tracker.TAG, "activity stop: " + activity.getLocalClassName()); }
}
