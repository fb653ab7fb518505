/*
 * Feeds the Amazon banner's SDK callbacks into the banner bookkeeping that IxvaliaAds shares
 * across networks. A failure goes to adFailed. A load goes to adLoaded and then reserveAdSpace.
 * Rotation and retry timing in IxvaliaAds therefore need not know which network served the banner.
 */
package Ixvalia;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.DefaultAdListener;

/**
 * Passes Amazon banner load and failure on to IxvaliaAds, as the Google banner listener does.
 * Expansion and dismissal are only logged.
 */
class AmazonAdListener extends DefaultAdListener {

	// Called when an ad failed to load.
	@Override
	public void onAdFailedToLoad(final Ad ad, final AdError error) {

		MandLog.dbgmsg("Amazon AdListener - onAdFailedToLoad() Code: " + error.getCode() + ", Message: " + error.getMessage());
		IxvaliaAds.adFailed();
	}

	// Called when an ad is dismissed.
	@Override
	public void onAdDismissed(final Ad ad) {

		MandLog.dbgmsg("Amazon AdListener - onAdDismissed()");
	}

	// Called when an ad is expanded.
	@Override
	public void onAdExpanded(final Ad ad) {

		MandLog.dbgmsg("Amazon AdListener - onAdExpanded()");
	}

	// Called when an ad loads successfully.
	@Override
	public void onAdLoaded(final Ad ad, final AdProperties adProperties) {

		MandLog.dbgmsg("Amazon AdListener - onAdLoaded()");
		IxvaliaAds.adLoaded();
		// Runs after adLoaded. In the tests, the engine then receives the banner's measured
		// 50-pixel height.
		IxvaliaAds.reserveAdSpace();
	}
}
