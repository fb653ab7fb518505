/*
 * Stand-in for Google Analytics' tracker, whose collection server can't be had here: set() values go
 * into every later hit, a hit after the session timeout starts a new session, and send() writes each
 * hit with all its parameters to android.util.Log, one line a hit.
 */
package com.google.android.gms.analytics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {
	static final String TAG = "Analytics";
	private final Map<String, String> params = new HashMap<>();
	private long sessionTimeoutSeconds = 1800;
	private long lastHitMillis = -1;

	Tracker(String trackingId) { params.put("&tid", trackingId); }

	public void set(String key, String value) { params.put(key, value); }

	public void setScreenName(String screenName) { set("&cd", screenName); }

	public void enableAdvertisingIdCollection(boolean enabled) { set("&ate", enabled ? "1" : "0"); }

	public void setSessionTimeout(long seconds) { sessionTimeoutSeconds = seconds; }

	public void send(Map<String, String> hit) {
		Map<String, String> sent = new TreeMap<>(params);
		long now = SystemClock.elapsedRealtime();
		if (lastHitMillis >= 0 && now - lastHitMillis > sessionTimeoutSeconds * 1000) {
			sent.put("&sc", "start");
		}
		lastHitMillis = now;
		sent.putAll(hit);
		Log.i(TAG, "hit " + sent);
	}
}
