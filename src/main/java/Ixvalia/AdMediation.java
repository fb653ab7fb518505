/*
 * Holds the app-wide ad mediation settings as static fields: the ID for each banner and
 * interstitial network, how many ads each network may serve, the display times and the cycle
 * counters. DownloadWebPageTask resets and refills the limits and times from a downloaded list.
 * While doing so it calls the two supporting methods, which treat a network as usable only when
 * its ID is non-null and non-empty.
 */
package Ixvalia;

class AdMediation
{
	/**
	 * Banner network indices, used as the id argument of supportingAdSystem; AD_SYSTEM_COUNT is
	 * one past the last index.
	 */
	public static final int AD_SYSTEM_GOOGLE   = 0;
	public static final int AD_SYSTEM_AMAZON   = 1;
	public static final int AD_SYSTEM_MOBFOX   = 2;
	public static final int AD_SYSTEM_COUNT    = 3;
	
	/**
	 * Interstitial indices have their own numbering: the values 0 to 2 are checked against the
	 * interstitial IDs, not the banner IDs.
	 */
	public static final int INTER_SYSTEM_GOOGLE   = 0;
	public static final int INTER_SYSTEM_AMAZON   = 1;
	public static final int INTER_SYSTEM_INMOBI   = 2;
	public static final int INTER_SYSTEM_COUNT    = 3;
	
	public static String googlePublisherID = null;
	public static String amazonPublisherID = null;
	public static String mobfoxPublisherID = null;
	
	public static String googleInterstitialID = null;
	public static String amazonInterstitialID = null;
	public static String inmobiInterstitialID = null;
	
	// These are set by the AdMediation info
	public static int AD_SYSTEM_GOOGLE_LIMIT = 100;
	public static int AD_SYSTEM_AMAZON_LIMIT = 0;
	public static int AD_SYSTEM_MOBFOX_LIMIT = 0;
	
	/**
	 * Before any list is downloaded, Google is the only network with a non-zero banner limit (100)
	 * and interstitial limit (1).
	 */
	public static int INTERSTITIAL_GOOGLE_LIMIT = 1;
	public static int INTERSTITIAL_AMAZON_LIMIT = 0;
	public static int INTERSTITIAL_INMOBI_LIMIT = 0;
	
	public static int		AdNetworksInCycle	= 0;
	public static int    	FailCount			= 0;
	public static int		CurrentAdNetwork	= 0;
	public static int		CurrentInterNetwork	= 0;
	/**
	 * These defaults are replaced only by downloaded values in range: 30 to 199 for banners, 60 to
	 * 9999 for interstitials.
	 */
	public static int		BANNER_AD_DISPLAY_TIME	   = 45;
	public static int		INTERSTITIAL_DISPLAY_TIME  = 120;
	
	public static String	AdMediationURL				= null;
	/**
	 * DownloadWebPageTask sets this once a list parses without throwing, even when its version is
	 * not recognised.
	 */
	public static boolean	AdMediationDownloaded		= false;
	
	/**
	 * Any id other than the three constants, AD_SYSTEM_COUNT included, returns false.
	 */
	public static boolean supportingAdSystem(int id) {
		boolean isSupported = false;

		if (id == AD_SYSTEM_GOOGLE && googlePublisherID != null && !googlePublisherID.isEmpty()) {
		  isSupported = true;
		} else if (id == AD_SYSTEM_AMAZON && amazonPublisherID != null && !amazonPublisherID.isEmpty()) {
		  isSupported = true;
		} else if (id == AD_SYSTEM_MOBFOX && mobfoxPublisherID != null && !mobfoxPublisherID.isEmpty()) {
		  isSupported = true;
		}
		return isSupported;
	}
	
	public static boolean supportingInterstitialSystem(int id) {
		boolean isSupported = false;

		if (id == INTER_SYSTEM_GOOGLE && googleInterstitialID != null && !googleInterstitialID.isEmpty()) {
		  isSupported = true;
		} else if (id == INTER_SYSTEM_AMAZON && amazonInterstitialID != null && !amazonInterstitialID.isEmpty()) {
		  isSupported = true;
		} else if (id == INTER_SYSTEM_INMOBI && inmobiInterstitialID != null && !inmobiInterstitialID.isEmpty()) {
		  isSupported = true;
		}
		return isSupported;
	}
}
