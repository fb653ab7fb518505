/*
 * Drives IxvaliaAds and AdMediation in a launched app on Robolectric's paused main looper. There,
 * simulated seconds pass only through wait, and posted callbacks run only at idle. Each test
 * serves a mediation list, or none, which keeps freshStart's defaults. It then checks rotation,
 * timing and interstitials through log lines, static fields and the views in the app's layout. The
 * banner views used here measure 50 dp, so the engine sees 50 once a height is known. Network
 * numbers are 0 for Google, 1 for Amazon and 2 for MobFox.
 */
package Ixvalia;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import com.inmobi.monetization.IMErrorCode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class IxvaliaAdsTest extends IxvaliaTestCase
{
	private RelativeLayout layout;

	private void launchWith(String mediationList) throws Exception
	{
		if (mediationList != null)
			serveMediation(mediationList);
		IxvaliaApp app = launch();
		// The RelativeLayout that IxvaliaApp.onCreate made its content view; banners are added to
		// it.
		layout = (RelativeLayout) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Returns refreshAds' answer, true only when a refresh happened: right after launch it is
	 * false, and after wait(45) it is true. The idle afterwards runs the load callbacks that the
	 * banner views post.
	 */
	private boolean refreshLater(int seconds)
	{
		wait(seconds);
		boolean refreshed = IxvaliaAds.refreshAds("keywords");
		idle();
		return refreshed;
	}

	@Test
	public void mediationListSetsTheTimesAndEachNetworksLimit() throws Exception
	{
		// Field order is version, country, interstitial seconds, banner seconds, then name and
		// limit pairs. Networks left out keep freshStart's values, so MobFox stays 0.
		launchWith("V1,US,300,60,Google,3,Amazon,2,GoogleInter,2,AmazonInter,4,InMobiInter,5");
		assertEquals("v=4", mediationQuery);
		assertEquals(300, AdMediation.INTERSTITIAL_DISPLAY_TIME);
		assertEquals(60, AdMediation.BANNER_AD_DISPLAY_TIME);
		assertEquals(3, AdMediation.AD_SYSTEM_GOOGLE_LIMIT);
		assertEquals(2, AdMediation.AD_SYSTEM_AMAZON_LIMIT);
		assertEquals(0, AdMediation.AD_SYSTEM_MOBFOX_LIMIT);
		assertEquals(2, AdMediation.INTERSTITIAL_GOOGLE_LIMIT);
		assertEquals(4, AdMediation.INTERSTITIAL_AMAZON_LIMIT);
		assertEquals(5, AdMediation.INTERSTITIAL_INMOBI_LIMIT);
	}

	@Test
	public void mediationListRefusesTimesOutOfRangeAndOtherVersions() throws Exception
	{
		// 10000 and 29 are refused, so freshStart's 120 and 45 stay, while Amazon's 7 is still
		// taken.
		launchWith("V1,US,10000,29,Amazon,7");
		assertEquals(120, AdMediation.INTERSTITIAL_DISPLAY_TIME);
		assertEquals(45, AdMediation.BANNER_AD_DISPLAY_TIME);
		assertEquals(100, AdMediation.AD_SYSTEM_GOOGLE_LIMIT);
		assertEquals(7, AdMediation.AD_SYSTEM_AMAZON_LIMIT);
		assertEquals(1, AdMediation.INTERSTITIAL_GOOGLE_LIMIT);
		assertEquals(0, AdMediation.INTERSTITIAL_INMOBI_LIMIT);

		// Called directly on the test thread with no download; a V2 list is logged and dropped
		// whole, keeping Amazon at 7.
		new DownloadWebPageTask().onPostExecute("V2,US,300,60,Amazon,1");
		assertTrue(logged("Ixvalia", "**** Version Wrong: V2"));
		assertEquals(7, AdMediation.AD_SYSTEM_AMAZON_LIMIT);
	}

	@Test
	public void mediationListWithANameLeftWithoutACountOrAFieldThatIsNoNumberCrashesNothing() throws Exception
	{
		launchWith(null);
		// Cleared first, so the flag shows this call's own result.
		AdMediation.AdMediationDownloaded = false;
		// The trailing MobFox has no count and is ignored, yet Amazon's pair is applied and the
		// list counts as downloaded.
		new DownloadWebPageTask().onPostExecute("V1,US,120,45,Amazon,3,MobFox");
		assertEquals(3, AdMediation.AD_SYSTEM_AMAZON_LIMIT);
		assertTrue(AdMediation.AdMediationDownloaded);

		AdMediation.AdMediationDownloaded = false;
		// A time that is not a number, and a list with only version and country, both leave the
		// flag false and the limits as they were.
		new DownloadWebPageTask().onPostExecute("V1,US,soon,45");
		new DownloadWebPageTask().onPostExecute("V1,US");
		assertFalse(AdMediation.AdMediationDownloaded);
		assertEquals(3, AdMediation.AD_SYSTEM_AMAZON_LIMIT);
	}

	@Test
	public void withoutAGoogleIdAmazonIsForcedAndNoListFetched() throws Exception
	{
		launchWith(null);
		// The Activity's own Google banner is child 0, so the forced Amazon view lands at index 1.
		IxvaliaAds.buildAdView(controller.get(), layout, null, "amazon-key", null);
		assertTrue(logged("Ixvalia", "Force Amazon"));
		assertEquals(1, AdMediation.CurrentAdNetwork);
		assertEquals(1000, AdMediation.AD_SYSTEM_AMAZON_LIMIT);
		assertTrue(layout.getChildAt(1) instanceof AdLayout);
		// The one fetch is the one from launch; this build without a Google id fetches nothing
		// more.
		assertEquals(1, ShadowLog.getLogsForTag("Ixvalia").stream().filter(item -> item.msg.contains("Fetch Ad Mediation")).count());
	}

	@Test
	public void refreshLoadsTheCurrentNetworkAndAtItsLimitAmazonTakesOver() throws Exception
	{
		// With a Google limit of 1, one Google banner is shown at 45 s, and the refresh at 90 s
		// goes to Amazon.
		launchWith("V1,US,120,45,Google,1,Amazon,1,MobFox,1");
		// At 0 s the 45-second banner time has not passed, so nothing refreshes.
		assertFalse(IxvaliaAds.refreshAds("keywords"));
		assertTrue(refreshLater(45));
		assertTrue(logged("GoogleAds", "banner load"));
		assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
		assertEquals(50, ShadowIxvaliaAds.reservedAdSpace);

		// Reset so the later assert sees Amazon's reservation, not Google's earlier 50.
		ShadowIxvaliaAds.reservedAdSpace = -1;
		// At 89 s it is too soon; one more second reaches 90 s, 45 s after the last refresh.
		assertFalse(refreshLater(44));
		assertTrue(refreshLater(1));
		// Amazon's view replaces Google's rather than sitting beside it.
		assertEquals(1, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof AdLayout);
		assertTrue(logged("Ixvalia", "Amazon AdListener - onAdLoaded()"));
		assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
		assertEquals(50, ShadowIxvaliaAds.reservedAdSpace);
	}

	@Test
	public void mobfoxBannerLoadsByItselfAndHandsOverOnlyOnceItsLastAdIs30SecondsOld() throws Exception
	{
		// Amazon has no pair, so its limit is 0, and rotation after Google goes straight to MobFox
		// at 90 s.
		launchWith("V1,US,120,45,Google,1,MobFox,1");
		refreshLater(45);
		ShadowIxvaliaAds.reservedAdSpace = -1;
		refreshLater(45);
		assertTrue(logged("Ixvalia", "No Amazon ads wanted = Skip Amazon Ads."));
		assertEquals(2, AdMediation.CurrentAdNetwork);
		assertTrue(logged("Ixvalia", "MobFox AdListener - adLoadSucceeded()"));
		assertEquals(50, ShadowIxvaliaAds.reservedAdSpace);

		// MobFox's own next ad comes at 130 s. The refresh at 135 s still happens but keeps
		// MobFox, since that ad is only 5 s old. The call at 160 s, 30 s after the ad, finds
		// Google current again.
		wait(40);
		new MobFoxAdListener().adLoadSucceeded(); // the banner's own next ad
		assertTrue(refreshLater(5));
		assertEquals(2, AdMediation.CurrentAdNetwork);
		refreshLater(25);
		assertEquals(0, AdMediation.CurrentAdNetwork);
		assertTrue(layout.getChildAt(0) instanceof AdView);
	}

	@Test
	public void rotationSkipsNetworksWithoutAnIdOrALimit() throws Exception
	{
		launchWith(null);
		AdMediation.AD_SYSTEM_AMAZON_LIMIT = 5;
		AdMediation.amazonPublisherID = null;
		// Amazon has a limit but no publisher id, and MobFox has limit 0, so both are skipped and
		// rotation wraps to Google.
		IxvaliaAds.nextAdNetwork();
		assertTrue(logged("Ixvalia", "No Amazon ads wanted = Skip Amazon Ads."));
		assertTrue(logged("Ixvalia", "No MobFox ads wanted = Skip MobFox Ads."));
		assertEquals(0, AdMediation.CurrentAdNetwork);
	}

	@Test
	@Config(qualifiers = "land")
	public void rotationSkipsAmazonInLandscape() throws Exception
	{
		launchWith(null);
		AdMediation.AD_SYSTEM_AMAZON_LIMIT = 5;
		AdMediation.AD_SYSTEM_MOBFOX_LIMIT = 5;
		// Both have limits; only the landscape qualifier makes Amazon be skipped, so MobFox (2) is
		// chosen.
		IxvaliaAds.nextAdNetwork();
		assertTrue(logged("Ixvalia", "Landscape mode = Skip Amazon Ads."));
		assertEquals(2, AdMediation.CurrentAdNetwork);
	}

	@Test
	public void failedBannersRetrySoonerAndFourFailuresAfter300SecondsTurnOnBackupMode() throws Exception
	{
		launchWith("V1,US,120,45,Google,10,Amazon,10");
		// Google is shown at 45 s. After its failure, the next refresh is due 23 s later, at 68 s,
		// instead of 45 s later.
		refreshLater(45);
		IxvaliaAds.adFailed();
		assertFalse(refreshLater(22));
		assertTrue(refreshLater(1));
		// Four failures at 68 s do not turn on backup mode.
		for (int i = 0; i < 4; i++)
			IxvaliaAds.adFailed();
		assertFalse(IxvaliaAds.Interstitial_BACKUP);
		refreshLater(45);
		assertEquals(1, AdMediation.CurrentAdNetwork);

		// From 113 s Amazon is current, and its failure makes the next refresh due 15 s later:
		// false at 127 s, true at 128 s.
		new AmazonAdListener().onAdFailedToLoad(null, new AdError(3, "No fill"));
		assertFalse(refreshLater(14));
		assertTrue(refreshLater(1));
		// At 429 s, three more failures are not enough, but the fourth turns on
		// Interstitial_BACKUP.
		wait(301);
		for (int i = 0; i < 3; i++)
			new AmazonAdListener().onAdFailedToLoad(null, new AdError(3, "No fill"));
		assertFalse(IxvaliaAds.Interstitial_BACKUP);
		new AmazonAdListener().onAdFailedToLoad(null, new AdError(3, "No fill"));
		assertTrue(IxvaliaAds.Interstitial_BACKUP);
	}

	@Test
	public void bannerSpaceFallsBackTo40UntilTheHeightIsKnownAndResizeRebuildsWithoutARequest() throws Exception
	{
		launchWith(null);
		// Before any layout pass the banner's height is unknown, so 40 is reserved. The idle that
		// follows runs the queued height check, which finds the measured 50.
		IxvaliaAds.reserveAdSpace();
		assertEquals(40, ShadowIxvaliaAds.reservedAdSpace);
		idle();
		assertTrue(logged("Ixvalia", "### AdSize updated to: 50"));
		assertEquals(50, ShadowIxvaliaAds.reservedAdSpace);

		View banner = layout.getChildAt(0);
		// Rebuilds the banner as a new hidden view and sends no load request. checkAdHeight then
		// finds no height again and falls back to 40.
		IxvaliaAds.resizeAds(false);
		assertNotSame(banner, layout.getChildAt(0));
		assertEquals(View.GONE, layout.getChildAt(0).getVisibility());
		assertFalse(logged("GoogleAds", "banner load"));
		IxvaliaAds.checkAdHeight();
		assertEquals(40, ShadowIxvaliaAds.reservedAdSpace);
	}

	@Test
	public void interstitialOnlyModeRemovesTheBannerAndReleasesItsSpaceUntilCleared() throws Exception
	{
		launchWith(null);
		// In interstitial-only mode the next refresh removes the banner, reserves 0 and unlocks
		// the orientation; a second refresh reserves nothing more.
		IxvaliaAds.Interstitial_ONLY = true;
		IxvaliaAds.refreshAds("keywords");
		assertEquals(0, layout.getChildCount());
		assertEquals(0, ShadowIxvaliaAds.reservedAdSpace);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, controller.get().getRequestedOrientation());
		ShadowIxvaliaAds.reservedAdSpace = -1;
		IxvaliaAds.refreshAds("keywords");
		assertEquals(-1, ShadowIxvaliaAds.reservedAdSpace);

		// Once cleared, a refresh rebuilds a Google banner, reserves the fallback 40 because the
		// banner is not yet measured, and locks portrait.
		IxvaliaAds.Interstitial_ONLY = false;
		IxvaliaAds.refreshAds("keywords");
		assertEquals(40, ShadowIxvaliaAds.reservedAdSpace);
		assertTrue(layout.getChildAt(0) instanceof AdView);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
	}

	@Test
	public void adsLocationGoesIntoBothGoogleRequests() throws Exception
	{
		launchWith(null);
		// The Google views log each request's location, which is how both requests are checked.
		IxvaliaAds.setAdsLocation(new Location("gps"));
		refreshLater(45);
		assertTrue(logged("GoogleAds", "banner load, location Location[gps"));
		IxvaliaAds.Interstitial_ONLY = true;
		// 45 + 56 brings the clock to 101 s, the point at which the interstitial tests load.
		wait(56);
		IxvaliaAds.loadInterstitial();
		assertTrue(logged("GoogleAds", "interstitial load, location Location[gps"));
	}

	@Test
	public void interstitialsLoadShowAndCycleByTheirLimitsAndEachShowIsReported() throws Exception
	{
		// Google's limit of 2, then Amazon's 1 and InMobi's 1, give the cycle Google, Google,
		// Amazon, InMobi, then Google again.
		launchWith("V1,US,120,45,Google,100,GoogleInter,2,AmazonInter,1,InMobiInter,1");
		IxvaliaAds.Interstitial_ONLY = true;
		for (String network : new String[] { "Google", "Google", "Amazon", "InMobi", "Google" })
		{
			// Each round starts 120 s after the last show. At 101 s the idle lets the queued load
			// run. Being loaded is not enough: readyForInterstitial stays false until the further
			// 19 s complete the 120-second interstitial time.
			wait(101);
			assertFalse(IxvaliaAds.readyForInterstitial());
			idle();
			assertTrue(logged("Ixvalia", "interstitialAdLoaded(" + network + ")"));
			assertFalse(IxvaliaAds.readyForInterstitial());
			wait(19);
			assertTrue(IxvaliaAds.showInterstitial(""));
			idle();
			assertTrue(logged("Ixvalia", "interstitialAdClosed(" + network + ")"));
			// Each show is reported to analytics, with the network as the label.
			assertTrue(logged("Analytics", "&ea=Show Ad, &ec=Ads, &el=" + network));
			// Cleared so that the next round's checks see only that round's log lines.
			ShadowLog.clear();
		}
	}

	@Test
	public void interstitialsMoveOnFromTheCurrentNetworkWhenItWasSetUpWithoutAnId() throws Exception
	{
		// No launch here: a bare Activity is given only an Amazon key, with Google's id null.
		IxvaliaAds.setupInterstitials(Robolectric.buildActivity(Activity.class).setup().get(), null, "amazon-key", null);
		IxvaliaAds.Interstitial_ONLY = true;
		wait(101);
		// Two calls are made: the test expects the first to move on from Google, which has no id,
		// and Amazon's load to follow.
		IxvaliaAds.loadInterstitial();
		IxvaliaAds.loadInterstitial();
		idle();
		assertTrue(logged("Ixvalia", "interstitialAdLoaded(Amazon)"));
	}

	@Test
	public void interstitialsAreFetchedOnlyWhenDueAndOutsideBannerModeAndAFailureRetriesSooner() throws Exception
	{
		launchWith(null);
		assertTrue(refreshLater(110));
		// At 110 s of the 120-second interstitial time, 10 s remain. With Interstitial_ONLY off,
		// neither this call nor the backup-mode call below loads anything.
		IxvaliaAds.loadInterstitial();
		assertTrue(logged("Ixvalia", "Interstitial Ad might be needed in 10 seconds."));
		IxvaliaAds.Interstitial_BACKUP = true;
		IxvaliaAds.loadInterstitial();
		assertTrue(logged("Ixvalia", "We have 120 seconds to go."));
		assertFalse(logged("Ixvalia", "_systemLoadInterstitialAd"));

		IxvaliaAds.Interstitial_ONLY = true;
		// After an InMobi failure in interstitial-only mode, 50 s remain. 31 s later 19 s remain,
		// the same point as the 101-of-120 loads above, and Amazon is loaded.
		new InMobiAdInterstitialListener().onInterstitialFailed(null, IMErrorCode.NO_FILL);
		IxvaliaAds.loadInterstitial();
		assertTrue(logged("Ixvalia", "We have 50 seconds to go."));
		wait(31);
		IxvaliaAds.loadInterstitial();
		assertTrue(logged("Ixvalia", "_systemLoadInterstitialAd('Amazon')"));
	}
}
