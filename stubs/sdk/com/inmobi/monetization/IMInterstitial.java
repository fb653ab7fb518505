/* Stand-in for InMobi's interstitial, which no registry here serves: a load reports "loaded", a show reports it dismissed. */
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IMInterstitial {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private IMInterstitialListener listener;

	public IMInterstitial(Activity activity, String appId) {}

	public void setIMInterstitialListener(IMInterstitialListener interstitialListener) { listener = interstitialListener; }

	public void loadInterstitial() { handler.post(() -> listener.onInterstitialLoaded(this)); }

	/**
	 * This displays nothing and never calls onShowInterstitialScreen, while the real ad is shown
	 * before it is dismissed.
	 */
	public void show() { handler.post(() -> listener.onDismissInterstitialScreen(this)); }
}
