package Ixvalia;

import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

/**
 * Passes InMobi interstitial failure, load and dismissal on to IxvaliaAds, tagged "InMobi", in the
 * same way the Amazon listener does. Clicks, leaving the app and showing are only logged.
 */
class InMobiAdInterstitialListener implements IMInterstitialListener {
	// Callback triggered when the Interstitial has failed.
	// Errorcode decribes the cause of failure
	@Override
	public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode) {
		MandLog.dbgmsg("** InMobi Ad failed to load. Code: " + errorCode.toString());
		// The tag must match the one IxvaliaAds expects for InMobi.
		IxvaliaAds.interstitialFailedToLoad("InMobi");
	}

	// Callback triggered when user clicks the ad.
	@Override
	public void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> params) {
		MandLog.dbgmsg("** InMobi onInterstitialInteraction()");
	}

	// Callback triggered when the Interstitial will leave application
	// eg, when user clicks on an ad with an intent to leave application
	@Override
	public void onLeaveApplication(IMInterstitial interstitial) {
		MandLog.dbgmsg("** InMobi onLeaveApplication()");
	}

	// Callback triggered when the Interstitial has being loaded
	// The Interstitial can now be shown
	@Override
	public void onInterstitialLoaded(IMInterstitial interstitial) {
		MandLog.dbgmsg("** InMobi Ad loaded successfully.");
		IxvaliaAds.interstitialAdLoaded("InMobi");
	}

	// Callback triggered when the Interstitial has being dismissed.
	@Override
	public void onDismissInterstitialScreen(IMInterstitial interstitial) {
		MandLog.dbgmsg("** InMobi Ad has been dismissed by the user.");
		// Dismissal reports through the same close path as the other networks.
		IxvaliaAds.interstitialAdClosed("InMobi");
	}

	// Callback triggered when the Interstitial will be show
	@Override
	public void onShowInterstitialScreen(IMInterstitial interstitial) {
		MandLog.dbgmsg("** InMobi Ad has been shown.");
	}
}
