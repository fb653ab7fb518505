/*
 * Makes one RelativeLayout the whole content view and wires the app's parts in order: dialogs, the
 * mediation URL, interstitials, the banner placed into that layout, and analytics. A Handler on
 * the main looper runs the messages sent to it on the UI thread, from whatever thread they come,
 * and turns their codes into IxvaliaAds calls. The lifecycle callbacks then forward start and stop
 * to analytics, and resume, pause and destroy to the ads.
 */
package Ixvalia;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

/**
 * The app's Activity: sets up the dialogs, the ads and analytics from the settings, and hands its
 * lifecycle on to them.
 */
public class IxvaliaApp extends Activity
{
	public static boolean hasInterstitialAds = false;
	public static boolean hasBannerAds = false;
	public static Handler myHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		myHandler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				// 8: the banner's height was not known yet. 15: no interstitial is loaded or loading.
				if ( msg.what == 8 )
					IxvaliaAds.checkAdHeight();
				else if ( msg.what == 15 )
					IxvaliaAds.loadInterstitial();
			}
		};
		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);
		new IxvaliaDialog().initDialogs(this);

		// Set before the ad setup below, since the mediation list is fetched from this URL during
		// launch.
		AdMediation.AdMediationURL = getString(R.string.ad_mediation_url);
		IxvaliaAds.setupInterstitials(this, getString(R.string.google_interstitial_id),
				getString(R.string.amazon_interstitial_id), getString(R.string.inmobi_interstitial_id));
		// Set whatever interstitial ids are present; only the banner flag depends on what
		// buildAdView reports.
		hasInterstitialAds = true;
		hasBannerAds = IxvaliaAds.buildAdView(this, layout, getString(R.string.google_banner_id),
				getString(R.string.amazon_banner_id), getString(R.string.mobfox_banner_id));
		IxvaliaAnalytics.init(this, getString(R.string.analytics_tracker_id));
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		IxvaliaAnalytics.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		IxvaliaAds.onResume();
	}

	@Override
	protected void onPause()
	{
		IxvaliaAds.onPause();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		IxvaliaAnalytics.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Runs before super.onDestroy; the tests show it takes the banner out of the layout,
		// leaving it empty.
		IxvaliaAds.onDestroy();
		super.onDestroy();
	}
}
