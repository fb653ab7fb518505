package Ixvalia;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.DefaultAdListener;

/**
 * Passes Amazon interstitial load, failure and dismissal on to IxvaliaAds, tagged "Amazon".
 * Expansion is only logged.
 */
class AmazonInterstitialAdListener extends DefaultAdListener {

	// Called when an ad failed to load.
	@Override
	public void onAdFailedToLoad(final Ad ad, final AdError error) {

		MandLog.dbgmsg("** Amazon Ad failed to load. Code: " + error.getCode() + ", Message: " + error.getMessage());
		IxvaliaAds.interstitialFailedToLoad("Amazon");
	}

	// Called when an ad is dismissed.
	@Override
	public void onAdDismissed(final Ad ad) {

		MandLog.dbgmsg("** Amazon Ad has been dismissed by the user.");
		IxvaliaAds.interstitialAdClosed("Amazon");
	}

	// Called when an ad is expanded.
	@Override
	public void onAdExpanded(final Ad ad) {

		MandLog.dbgmsg("** Amazon Ad has been expanded");
	}

	// Called when an ad loads successfully.
	@Override
	public void onAdLoaded(final Ad ad, final AdProperties adProperties) {

		MandLog.dbgmsg("** Amazon " + adProperties.getAdType().toString() + " Ad loaded successfully.");
		// The tag must match the one IxvaliaAds expects for this network.
		IxvaliaAds.interstitialAdLoaded("Amazon");
	}
}
