/*
 * Maps MobFox banner callbacks onto IxvaliaAds as AmazonAdListener does: no ad counts as a
 * failure, and a load is recorded and then its space reserved.
 */
package Ixvalia;

import com.adsdk.sdk.AdListener;

/**
 * Passes MobFox banner load and failure on to IxvaliaAds, as the Google banner listener does.
 */
class MobFoxAdListener implements AdListener {

	// Called when an ad loads successfully.
	@Override
	public void adLoadSucceeded() {
		MandLog.dbgmsg("MobFox AdListener - adLoadSucceeded()");
		IxvaliaAds.adLoaded();
		IxvaliaAds.reserveAdSpace();
	}

	// Called when no ad could be had.
	@Override
	public void noAdFound() {
		MandLog.dbgmsg("MobFox AdListener - noAdFound()");
		IxvaliaAds.adFailed();
	}
}
