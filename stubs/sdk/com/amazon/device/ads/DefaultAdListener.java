/* Stand-in for Amazon Mobile Ads' listener that ignores every callback, which no registry here serves. */
package com.amazon.device.ads;

public class DefaultAdListener implements AdListener {
	public void onAdLoaded(Ad ad, AdProperties adProperties) {}

	public void onAdFailedToLoad(Ad ad, AdError error) {}

	public void onAdExpanded(Ad ad) {}

	public void onAdDismissed(Ad ad) {}
}
