/* Stand-in for Amazon Mobile Ads' interstitial, which no registry here serves: a load reports "loaded", a show reports it dismissed. */
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	public InterstitialAd(Activity activity) {}

	public void setListener(AdListener adListener) { listener = adListener; }

	public boolean loadAd() {
		handler.post(() -> listener.onAdLoaded(this, new AdProperties("INTERSTITIAL")));
		return true;
	}

	/**
	 * Shows nothing and reports dismissal at once, unlike Amazon's SDK.
	 */
	public boolean showAd() {
		handler.post(() -> listener.onAdDismissed(this));
		return true;
	}
}
