/* Stand-in for Google Mobile Ads' interstitial, which no registry here serves: a load reports "loaded", a show reports it closed. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	public PublisherInterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener adListener) { listener = adListener; }

	public void loadAd(PublisherAdRequest request) {
		Log.i("GoogleAds", "interstitial load, location " + request.location);
		// This load always succeeds without fetching anything, while the real ad can report
		// onAdFailedToLoad.
		handler.post(() -> listener.onAdLoaded());
	}

	public void show() { handler.post(() -> listener.onAdClosed()); }
}
