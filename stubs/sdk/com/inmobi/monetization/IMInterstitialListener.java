/* Stand-in for InMobi's interstitial listener, which no registry here serves. */
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
	void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode);

	void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> params);

	void onLeaveApplication(IMInterstitial interstitial);

	void onInterstitialLoaded(IMInterstitial interstitial);

	void onDismissInterstitialScreen(IMInterstitial interstitial);

	void onShowInterstitialScreen(IMInterstitial interstitial);
}
