/*
 * Launches the app and checks what onCreate and the lifecycle callbacks reach: the banner view,
 * the mediation fetch, interstitial setup and analytics, then pause, resume, stop and destroy.
 */
package Ixvalia;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

public class IxvaliaAppTest extends IxvaliaTestCase
{
	@Test
	public void launchBuildsTheBannerSetsUpInterstitialsAndStartsAnalytics() throws Exception
	{
		IxvaliaApp app = launch();
		ViewGroup layout = (ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(layout.getChildAt(0) instanceof AdView);
		// The banner is hidden at launch; the refresh tests see it VISIBLE only after a load.
		assertEquals(View.GONE, layout.getChildAt(0).getVisibility());
		// The query v=4 is added to the mediation URL from the app's settings.
		assertTrue(logged("Ixvalia", "Fetch Ad Mediation Settings: http://localhost:8642/admediation?v=4"));
		assertTrue(logged("Ixvalia", "Interstitial Networks Available = 3"));
		assertTrue(logged("Analytics", "&sc=start, &t=screenview, &tid=UA-00000000-1"));
		assertTrue(logged("Analytics", "activity start: Ixvalia.IxvaliaApp"));
	}

	@Test
	public void lifecycleReachesAdsAndAnalytics() throws Exception
	{
		IxvaliaApp app = launch();
		controller.pause().resume();
		assertTrue(logged("GoogleAds", "banner paused"));
		assertTrue(logged("GoogleAds", "banner resumed"));
		// The Activity was resumed, so it is paused again before stop and destroy, the order
		// Android uses.
		controller.pause().stop().destroy();
		assertTrue(logged("Analytics", "activity stop: Ixvalia.IxvaliaApp"));
		assertTrue(logged("Ixvalia", "delete googleAdView"));
		// onDestroy takes the banner out of the layout, leaving it empty.
		assertEquals(0, ((ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0)).getChildCount());
	}
}
