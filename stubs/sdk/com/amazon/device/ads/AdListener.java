/* Stand-in for Amazon Mobile Ads' listener, which no registry here serves. */
package com.amazon.device.ads;

public interface AdListener {
	void onAdLoaded(Ad ad, AdProperties adProperties);

	void onAdFailedToLoad(Ad ad, AdError error);

	void onAdExpanded(Ad ad);

	void onAdDismissed(Ad ad);
}
