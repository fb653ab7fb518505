/*
 * Rotates banner ads between Google, Amazon and MobFox views and interstitial ads between Google,
 * Amazon and InMobi for one Activity, keeping all state in static fields shared with AdMediation
 * (current network, fail count, per-network limits, display intervals). buildAdView must run
 * first: it records the activity, layout and publisher IDs, counts the supported banner networks,
 * starts the mediation settings download, creates listeners and builds the view for the current
 * network. setupInterstitials does the same for interstitial objects. Periodic refreshAds calls
 * reload the current banner until its per-network count reaches its limit, then resizeAds removes
 * the view, nextAdNetwork advances the rotation and a new view is built and loaded. SDK callbacks
 * feed adLoaded, adFailed and the interstitial handlers, which move timers kept in whole seconds
 * of uptime, while reserveAdSpace and checkAdHeight pass the banner height to native code.
 */
package Ixvalia;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.adsdk.sdk.AdManager;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMInterstitial;

/**
 * All members are static, so one set of ad state exists per process; the methods that build views
 * or check orientation read myActivity, so buildAdView or setupInterstitials must have run before
 * them.
 */
public class IxvaliaAds {

    // Banner ad views
    private static AdView googleAdView = null;
    /**
     * Built by updateGoogleAdRequest and reused for every Google banner load; a location update
     * replaces it, and the change applies from the next load on.
     */
    private static AdRequest googleAdRequest = null;
    /**
     * Created in buildAdView before rebuildAdView runs, because rebuildAdView attaches it to each
     * new Google view.
     */
    private static AdListener googleAdListener = null;
    
    /**
     * Non-null only while Amazon is the current network and its view is attached; deleteAdBanners
     * sets it back to null.
     */
    private static AdLayout    amazonAdView = null;
    /**
     * Targeting options passed to every Amazon loadAd; geolocation is enabled on them in
     * buildAdView.
     */
    private static AdTargetingOptions amazonAdRequest = null;
    private static AmazonAdListener amazonAdListener = null;
    
    /**
     * Like the other views, this is non-null only while its network is current, which is what
     * isActiveAdSystem checks before any caller dereferences it.
     */
    private static com.adsdk.sdk.banner.AdView  mobfoxAdView = null;
    private static com.adsdk.sdk.AdListener mobfoxAdListener = null;
    /**
     * Created in buildAdView when MobFox is supported, using the MobFox publisher ID.
     */
    private static AdManager mManager = null;
    
    /**
     * Set by buildAdView and setupInterstitials; used as the context for every view and ad object
     * and for the orientation checks.
     */
    private static Activity myActivity = null;
    /**
     * Container that rebuildAdView adds each new banner view to, aligned to its bottom.
     */
    private static RelativeLayout ParentLayout = null;
    
    // Timers
    private static long TimeOfLastAdRefresh = 0;
    /**
     * Uptime seconds of the last banner load, also set by setupInterstitials;
     * readyForInterstitial, loadInterstitial and adFailed measure from it.
     */
    private static long TimeOfLastAdDisplay = 0;
    /**
     * Height last passed to nativeReserveAdSpace; once a banner is measured it stays at least 40
     * and at least half of LargestAdSize.
     */
    private static int  AdReservedSize = 0;
    /**
     * Largest banner height seen since the last rebuild; half of it is the floor used when a view
     * reports a small height.
     */
    private static int  LargestAdSize = 0;
    /**
     * Banners loaded from the current network since it became current; refreshAds switches once
     * this reaches that network's limit, and adFailed sets it to 10000 to force the switch.
     */
    private static long NumberOfAdsFromCurrentUnit = 0;
    /**
     * Interstitial attempts, shown or failed, on the current interstitial network;
     * cycleInterstitialNetwork compares it to that network's limit.
     */
    private static long InterstitialsFromCurrentNetwork = 0;
    
    /**
     * When false, restarting banners in refreshAds locks the activity to portrait.
     */
    public static boolean runningOnTablet = false;
    /**
     * Set true only at the end of buildAdView; resizeAds, checkAdHeight, setAdsLocation and the
     * banner branch of refreshAds do nothing until then.
     */
    public static boolean BannerAdsPossible = false;
    /**
     * Set by deleteAdBanners, cleared whenever rebuildAdView attaches a new view; refreshAds uses
     * it to tear banners down only once and to restart them.
     */
    public static boolean BannerAdsDisabled = false;
    public static boolean Interstitial_ONLY = false; // skip Banner Ads and go straight to Interstitials
    /**
     * Set by adFailed after at least 4 failures in a row with no banner for more than 300 seconds;
     * nothing here sets it back to false.
     */
    public static boolean Interstitial_BACKUP = false; // Banner Ads failing, so try Interstitials
    
    // Interstitial ads
    private static PublisherInterstitialAd _googleInterstitialAd = null; // each Interstitial is only good one time
    private static InterstitialAd _amazonInterstitialAd = null; // each Interstitial is only good one time 
    /**
     * Rebuilt together with googleAdRequest by updateGoogleAdRequest, so a location update reaches
     * interstitials too.
     */
    private static PublisherAdRequest _googleInterstitialRequest = null; // a single request can fetch multiple Interstitials
    private static IMInterstitial _inmobiInterstitialAd = null; // each Interstitial is only good one time
    
    // Interstitial timer
    private static boolean InterstitialAdRequested = false;
    /**
     * Set once setupInterstitials configures at least one network; no code here clears it.
     */
    private static boolean InterstitialAdsEnabled = false;
    /**
     * True from the loaded callback until the ad is closed or fails; showInterstitial shows only
     * when it is set.
     */
    private static boolean InterstitialAdReady = false;
    /**
     * Holds an uptime timestamp in seconds, not a duration; secondsSinceLastInterstitial subtracts
     * it from the current time.
     */
    private static long TimeSinceLastInterstitial = 0;
    
    
    // Banner ad systems: 0 = Google, 1 = Amazon, 2 = MobFox
    public static boolean isCurrentAdSystem(int type) {
        // True whenever the index matches, even if no view has been built for that network yet.
        return (AdMediation.CurrentAdNetwork == type);
    }
    
    /**
     * Adds a non-null view check to isCurrentAdSystem; since only the current network can match,
     * at most one branch in each caller runs, and callers rely on this before dereferencing a
     * view.
     */
    public static boolean isActiveAdSystem(int type) {
		if (    (type == AdMediation.AD_SYSTEM_GOOGLE && isCurrentAdSystem(type) && googleAdView != null)
			 || (type == AdMediation.AD_SYSTEM_AMAZON && isCurrentAdSystem(type) && amazonAdView != null)
			 || (type == AdMediation.AD_SYSTEM_MOBFOX && isCurrentAdSystem(type) && mobfoxAdView != null)
		   )
        { return true; }
        return false;
    }
    
    
    public static void cycleAdNetwork() {
		// The fail count is reset so failures from the old network do not push the new one
		// straight into a forced switch.
		AdMediation.FailCount = 0;
        // With one or no supported network the index stays where it is.
        if(AdMediation.AdNetworksInCycle >= 2) { // more than 1 network, so cycle
	        AdMediation.CurrentAdNetwork += 1;
		    // Wraps past the last index back to Google; with the three systems listed above,
		    // MobFox (2) + 1 = 3 becomes Google (0).
		    if(AdMediation.CurrentAdNetwork >= AdMediation.AD_SYSTEM_COUNT) { AdMediation.CurrentAdNetwork = AdMediation.AD_SYSTEM_GOOGLE; }
        }
	}
    
    /**
     * Advances once, then tests the new network in the order Amazon, MobFox, Google, advancing
     * again for each skip. The order lets a skipped Amazon land on MobFox, which is tested next,
     * and a skipped MobFox land on Google, which is tested after it. Each test runs once per call.
     */
    public static void nextAdNetwork() {
		NumberOfAdsFromCurrentUnit = 0;
        if(AdMediation.AdNetworksInCycle >= 2) { // more than 1 network, so cycle
	        cycleAdNetwork();
	        // 3 network versions may not all be available...
	        
	        if(AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_AMAZON) { // test Amazon Ad Unit
				// Amazon banners are skipped whenever the device is in landscape, whatever their
				// limit.
				if(isPortrait() == false) {
					MandLog.dbgmsg("Landscape mode = Skip Amazon Ads.");
					cycleAdNetwork();
				}
				else {
					// A missing publisher ID or a limit below 1 also removes a network from
					// rotation.
					if((AdMediation.amazonPublisherID == null) || (AdMediation.AD_SYSTEM_AMAZON_LIMIT < 1)) {
						MandLog.dbgmsg("No Amazon ads wanted = Skip Amazon Ads.");
						cycleAdNetwork();
					}
				}
	        }
	        if(AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_MOBFOX) { // test MobFox Ad Unit
				if((AdMediation.mobfoxPublisherID == null) || (AdMediation.AD_SYSTEM_MOBFOX_LIMIT < 1)) {
					MandLog.dbgmsg("No MobFox ads wanted = Skip MobFox Ads.");
					cycleAdNetwork();
				}
	        }
	        if(AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_GOOGLE) { // test AdMob Ad Unit
				if((AdMediation.googlePublisherID == null) || (AdMediation.AD_SYSTEM_GOOGLE_LIMIT < 1)) {
					MandLog.dbgmsg("No Google ads wanted = Skip Google Ads.");
					cycleAdNetwork();
				}
	        }
	        MandLog.dbgmsg("nextAdNetwork = " + AdMediation.CurrentAdNetwork);
	        NumberOfAdsFromCurrentUnit = 0;
        }
    }
    
    /**
     * Reads the current configuration each call, so the answer follows rotation; needs myActivity
     * to be set.
     */
    public static boolean isPortrait() 
    { return (myActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT); }
    
    /**
     * Converts the width from dp to pixels using the display density and compares it with the
     * screen width. For example, 320 dp at density 2.0 is 640 px, which fits a 720 px wide screen.
     */
    protected static boolean canFit(int adWidth)
    {
        int adWidthPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, myActivity.getResources().getDisplayMetrics());
        DisplayMetrics metrics = myActivity.getResources().getDisplayMetrics();
        return (metrics.widthPixels >= adWidthPx);
    }
    
    /**
     * Rebuilds both the banner request and the interstitial request. Both register the emulator
     * and a fixed list of devices as test devices. A null location gives requests without
     * location, and a non-null one is attached through setLocation.
     */
    public static void updateGoogleAdRequest(Location loc) {
		if(loc == null) {
	        // Build an AdRequest with desired characteristics  .
	        googleAdRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // All emulators
	        								 .addTestDevice("0C50B52CFA5967BF8C7BA33DE3755F61")
	        								 .addTestDevice("B1EC19A9FF77F9241D64FE96BDA54E93") // Lenovo
	        								 .addTestDevice("96EE0F0E25FD074B508E3F9692AF95AA") // Motorola
	        								 .addTestDevice("B42917FC363BE05F3EBBBC8637446079") // Amazon Fire
	        								 .addTestDevice("93064301C1072FDAD19BE9746C32CE86") // Samsung
	        								 .addTestDevice("BAB20AB3F2E3939FFA752A5F6F41FFC7") // Samsung
	        								 .addTestDevice("240312725A37A2038289DDA4EEC63DA7") // Tablet
	        								 .addTestDevice("0B79130E8F6B395FEED9B84C45E4B10A") // Tablet 2
	        								 .build();
		} else {
	        googleAdRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // All emulators
	        								 .addTestDevice("0C50B52CFA5967BF8C7BA33DE3755F61")
	        								 .addTestDevice("B1EC19A9FF77F9241D64FE96BDA54E93") // Lenovo
	        								 .addTestDevice("96EE0F0E25FD074B508E3F9692AF95AA") // Motorola
	        								 .addTestDevice("B42917FC363BE05F3EBBBC8637446079") // Amazon Fire
	        								 .addTestDevice("93064301C1072FDAD19BE9746C32CE86") // Samsung
	        								 .addTestDevice("BAB20AB3F2E3939FFA752A5F6F41FFC7") // Samsung
	        								 .addTestDevice("240312725A37A2038289DDA4EEC63DA7") // Tablet
	        								 .addTestDevice("0B79130E8F6B395FEED9B84C45E4B10A") // Tablet 2
	        								 .setLocation(loc)
	        								 .build();
		}
		// Build an InterstitialRequest with desired characteristics.  
		if(loc == null) {
			// Interstitials use the PublisherAdRequest builder with the same test devices, because
			// PublisherInterstitialAd loads a PublisherAdRequest.
			_googleInterstitialRequest = new PublisherAdRequest.Builder().addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR) // All emulators
	        								 .addTestDevice("0C50B52CFA5967BF8C7BA33DE3755F61")
	        								 .addTestDevice("B1EC19A9FF77F9241D64FE96BDA54E93") // Lenovo
	        								 .addTestDevice("96EE0F0E25FD074B508E3F9692AF95AA") // Motorola
	        								 .addTestDevice("B42917FC363BE05F3EBBBC8637446079") // Amazon Fire
	        								 .addTestDevice("93064301C1072FDAD19BE9746C32CE86") // Samsung
	        								 .addTestDevice("BAB20AB3F2E3939FFA752A5F6F41FFC7") // Samsung
	        								 .addTestDevice("240312725A37A2038289DDA4EEC63DA7") // Tablet
	        								 .addTestDevice("0B79130E8F6B395FEED9B84C45E4B10A") // Tablet 2
	        								 .build();
		} else {
			_googleInterstitialRequest = new PublisherAdRequest.Builder().addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR) // All emulators
			 								 .addTestDevice("0C50B52CFA5967BF8C7BA33DE3755F61")
			 								 .addTestDevice("B1EC19A9FF77F9241D64FE96BDA54E93") // Lenovo
			 								 .addTestDevice("96EE0F0E25FD074B508E3F9692AF95AA") // Motorola
			 								 .addTestDevice("B42917FC363BE05F3EBBBC8637446079") // Amazon Fire
			 								 .addTestDevice("93064301C1072FDAD19BE9746C32CE86") // Samsung
			 								 .addTestDevice("BAB20AB3F2E3939FFA752A5F6F41FFC7") // Samsung
			 								 .addTestDevice("240312725A37A2038289DDA4EEC63DA7") // Tablet
			 								 .addTestDevice("0B79130E8F6B395FEED9B84C45E4B10A") // Tablet 2
			        						 .setLocation(loc)
	        								 .build();
		}
    }
    
    /**
     * Always returns true. Stores the activity, layout and publisher IDs first, because the
     * support checks, the listeners and rebuildAdView below all read them from AdMediation and the
     * static fields.
     */
    public static boolean buildAdView(Activity Activ, RelativeLayout layout, String GooglePubID, String AmazonPubID, String MobFoxPubID ) {
            
        myActivity = Activ;
        ParentLayout = layout;
        AdMediation.googlePublisherID = GooglePubID;
        AdMediation.amazonPublisherID = AmazonPubID;
        AdMediation.mobfoxPublisherID = MobFoxPubID;

        // How may ad networks available?
        AdMediation.AdNetworksInCycle = 0;
        if(AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_GOOGLE)) { AdMediation.AdNetworksInCycle += 1; }
        if(AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_AMAZON)) { AdMediation.AdNetworksInCycle += 1; }
        if(AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_MOBFOX)) { AdMediation.AdNetworksInCycle += 1; }
        
        MandLog.dbgmsg("AdNetworksInCycle: " + AdMediation.AdNetworksInCycle);
        
        if(AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_GOOGLE)) {
			// The settings download runs only when Google is supported and a mediation URL is set;
			// the URL gets "?v=4" appended before DownloadWebPageTask receives it.
			if( AdMediation.AdMediationURL != null ) {
				String  AdURL = AdMediation.AdMediationURL;
				AdURL += "?v=4";
				MandLog.dbgmsg("Fetch Ad Mediation Settings: " + AdURL );
				DownloadWebPageTask task = new DownloadWebPageTask();
				task.execute(new String[] { AdURL });
			} else {
				MandLog.dbgmsg("AdMediationURL missing (" + AdMediation.AdMediationURL + ") - no mediation." );
			}
        } else {
			// Without Google, Amazon becomes the current network and its limit is raised to 1000,
			// so refreshAds rarely reaches the count that triggers a switch.
			MandLog.dbgmsg("AD_SYSTEM_GOOGLE not defined - no AdMob ads - Force Amazon." );
			AdMediation.CurrentAdNetwork = AdMediation.AD_SYSTEM_AMAZON;
			AdMediation.AD_SYSTEM_AMAZON_LIMIT = 1000;
		}
        
        // SET UP THE ADVIEWS
        if(AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_GOOGLE)) {
            MandLog.dbgmsg("SETUP Google Ads: " + GooglePubID );
			
			// Build an AdRequest with desired characteristics  .
			if(googleAdRequest == null) {
				updateGoogleAdRequest(null);
			}
            // Create the listener
            googleAdListener = new AdListener() {
                public void onAdLoaded() {
                    MandLog.dbgmsg("AdMob AdListener - onAdLoaded()");
                    adLoaded();
                    reserveAdSpace();
                }
                public void onAdFailedToLoad(int errorCode) {
                    MandLog.dbgmsg("AdMob AdListener - onAdFailedToLoad()");
                    adFailed();
                }
                public void onAdOpened()
                { MandLog.dbgmsg("AdMob AdListener - onAdOpened()"); }
                public void onAdClosed()
                { MandLog.dbgmsg("AdMob AdListener - onAdClosed()"); }
                public void onAdLeftApplication()
                { MandLog.dbgmsg("AdMob AdListener - onAdLeftApplication()"); }
            };
        } // Google
        
        if(AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_AMAZON)) {
            MandLog.dbgmsg("SETUP Amazon Ads: " + AdMediation.amazonPublisherID );
            amazonAdRequest = new AdTargetingOptions().enableGeoLocation(true);
            // In debug mode the Amazon SDK logs and serves test ads; otherwise both are switched
            // off.
            if(MandLog.debugMode() == true) {
                AdRegistration.enableLogging(true);
                AdRegistration.enableTesting(true);
            } else {
                AdRegistration.enableLogging(false);
                AdRegistration.enableTesting(false);
            }
            // A static SDK call; setupInterstitials calls it again with the Amazon interstitial ID
            // when that ID is given.
            AdRegistration.setAppKey(AdMediation.amazonPublisherID);
            // Create the listener
            amazonAdListener = new AmazonAdListener();
        } // Amazon
        
        if(AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_MOBFOX)) {
            MandLog.dbgmsg("SETUP MobFox Ads: " + AdMediation.mobfoxPublisherID );
            // The manager is created with the MobFox publisher ID and the activity as context.
            mManager = new AdManager(myActivity, "http://my.mobfox.com/vrequest.php", AdMediation.mobfoxPublisherID, true);
            // Create the listener
            mobfoxAdListener = new MobFoxAdListener();
        } // MobFox
        
        MandLog.dbgmsg("rebuildAdView()");
        // Builds only the current network's view and does not load it. TimeOfLastAdRefresh starts
        // at 0, so the first refreshAds passes its time check once uptime exceeds
        // BANNER_AD_DISPLAY_TIME and loads at once.
        rebuildAdView();
        // Set only after a view exists, so the methods guarded by BannerAdsPossible never see a
        // half-built state.
        BannerAdsPossible = true;
        BannerAdsDisabled = false;
        return true;
    }

    /**
     * Each network whose ID is non-null and non-empty gets an ad object with a listener routed to
     * the shared handlers, and is counted. If the Amazon key throws IllegalArgumentException the
     * method returns at once, so InMobi setup, enabling and the timer reset below are skipped for
     * that call.
     */
    public static void setupInterstitials(Activity Activ, 
    										String  GoogleInterstitialAdID, 
    										String  AmazonInterstitialAdID,
    										String  InmobiInterstitialAdID) 
    {
			myActivity = Activ;
			int CountActiveNetworks = 0;
			
			if((GoogleInterstitialAdID != null)&&(!GoogleInterstitialAdID.isEmpty())) {
            	AdMediation.googleInterstitialID = GoogleInterstitialAdID;
				MandLog.dbgmsg("AdMediation.googleInterstitialID = " + GoogleInterstitialAdID);
				_googleInterstitialAd = new PublisherInterstitialAd(myActivity);
				_googleInterstitialAd.setAdUnitId(AdMediation.googleInterstitialID);
				
				// If a request already exists it is kept; otherwise updateGoogleAdRequest(null)
				// builds the banner request and this one together.
				if(_googleInterstitialRequest == null) {
					updateGoogleAdRequest(null);
				}
			
				// The callbacks pass the network name on to the shared handlers, which update the
				// ready flags, timers and rotation for whichever network is current.
				_googleInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						interstitialAdLoaded("Google");
					}
					@Override
					public void onAdClosed() {
						IxvaliaAds.interstitialAdClosed("Google");
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
						IxvaliaAds.interstitialFailedToLoad("Google");
					}
				});
				CountActiveNetworks += 1;
			} else {
				MandLog.dbgmsg("No Google Interstitials Requested.");
			}
			
			// AMAZON STUFF
			if((AmazonInterstitialAdID != null)&&(!AmazonInterstitialAdID.isEmpty())) {
				AdMediation.amazonInterstitialID = AmazonInterstitialAdID;
				MandLog.dbgmsg("AdMediation.amazonInterstitialID = " + AmazonInterstitialAdID);
				if(MandLog.debugMode() == true) {
	                AdRegistration.enableLogging(true);
	                AdRegistration.enableTesting(true);
	            } else {
	                AdRegistration.enableLogging(false);
	                AdRegistration.enableTesting(false);
	            }
				// The listener is attached before the key is set, and the object stays assigned
				// even when setAppKey throws.
				_amazonInterstitialAd = new InterstitialAd(myActivity);
				_amazonInterstitialAd.setListener(new AmazonInterstitialAdListener());
				try {
					AdRegistration.setAppKey(AdMediation.amazonInterstitialID);
					CountActiveNetworks += 1;
				} catch(IllegalArgumentException e) {
					MandLog.dbgmsg("IllegalArgumentException thrown: " + e.toString());
					return;
				}
			} else {
				MandLog.dbgmsg("No Amazon Interstitials Requested.");
			}
				
			// INMOBI STUFF
			if((InmobiInterstitialAdID != null)&&(!InmobiInterstitialAdID.isEmpty())) {
				AdMediation.inmobiInterstitialID = InmobiInterstitialAdID;
				MandLog.dbgmsg("AdMediation.inmobiInterstitialID = " + InmobiInterstitialAdID);
				// The InMobi SDK is initialised with the same ID before the interstitial object is
				// built from it.
				InMobi.initialize(myActivity, AdMediation.inmobiInterstitialID);
				_inmobiInterstitialAd = new IMInterstitial(myActivity, InmobiInterstitialAdID);
				_inmobiInterstitialAd.setIMInterstitialListener(new InMobiAdInterstitialListener());
				CountActiveNetworks += 1;
			} else {
				MandLog.dbgmsg("No InMobi Interstitials Requested.");
			}
			
			// With zero configured networks InterstitialAdsEnabled stays false, and
			// loadInterstitial, readyForInterstitial and showInterstitial then do nothing useful.
			if(CountActiveNetworks > 0) {
				MandLog.dbgmsg("*** Interstitial Networks Available = " + CountActiveNetworks);
				InterstitialAdsEnabled = true;
			}
			
			// Both timers are set to now, so the first interstitial waits a full
			// INTERSTITIAL_DISPLAY_TIME; for example, with 180 nothing is shown for 180 seconds
			// after setup.
			InterstitialAdReady = false;
			TimeSinceLastInterstitial = timeInSeconds(); // penalty for next time
			TimeOfLastAdDisplay = timeInSeconds();		 // penalty for next time
    }

    /**
     * Clears both flags and backdates the timer so the next interstitial is due 50 seconds from
     * now, not a full interval. For example, with a display time of 180 at uptime 1000 the timer
     * becomes 870, readyForInterstitial sees 130 seconds, and 50 seconds remain.
     */
    public static void interstitialAdFail(String AdNetworkName) {
		MandLog.dbgmsg("*** interstitialAdFail(" + AdNetworkName + ")");
		InterstitialAdReady = false;
		InterstitialAdRequested = false;
		TimeSinceLastInterstitial = timeInSeconds() - (AdMediation.INTERSTITIAL_DISPLAY_TIME - 50); // shorten that timer
	}
	
	/**
	 * Starts the full interval from the moment of closing, then counts this ad toward the
	 * network's limit, which may switch networks.
	 */
	public static void interstitialAdClosed(String AdNetworkName) {
		MandLog.dbgmsg("*** interstitialAdClosed(" + AdNetworkName + ")");
		InterstitialAdReady = false;
		InterstitialAdRequested = false;
		TimeSinceLastInterstitial = timeInSeconds();
		cycleInterstitialNetwork();
	}

    /**
     * The failure is backdated first and then counted toward the rotation, so a network that keeps
     * failing reaches its limit and is replaced.
     */
    public static void interstitialFailedToLoad(String AdNetworkName) {
		MandLog.dbgmsg("*** interstitialFailedToLoad(" + AdNetworkName + ")");
		interstitialAdFail(AdNetworkName);
		cycleInterstitialNetwork();
	}

    /**
     * Only marks the ad as ready; showInterstitial still waits for the timing checks in
     * readyForInterstitial.
     */
    public static void interstitialAdLoaded(String AdNetworkName) {
		MandLog.dbgmsg("*** interstitialAdLoaded(" + AdNetworkName + ")");
		InterstitialAdReady = true;
		InterstitialAdRequested = false;
	}
    
	// Interstitial systems: 0 = Google, 1 = Amazon, 2 = InMobi
	private static void systemLoadInterstitialAd() {
		// CurrentInterNetwork holds one value, so at most one of the branches below can start a
		// load.
		boolean LoadStarted = false;
		if((AdMediation.CurrentInterNetwork == AdMediation.INTER_SYSTEM_GOOGLE) && (_googleInterstitialAd != null)) {
			MandLog.dbgmsg("_systemLoadInterstitialAd('Google')");
			_googleInterstitialAd.loadAd(_googleInterstitialRequest);
			LoadStarted = true;
		}
		if((AdMediation.CurrentInterNetwork == AdMediation.INTER_SYSTEM_INMOBI) && (_inmobiInterstitialAd != null)) {
			MandLog.dbgmsg("_systemLoadInterstitialAd('InMobi')");
			_inmobiInterstitialAd.loadInterstitial();
			LoadStarted = true;
		}
		if((AdMediation.CurrentInterNetwork == AdMediation.INTER_SYSTEM_AMAZON) && (_amazonInterstitialAd != null)) {
			MandLog.dbgmsg("_systemLoadInterstitialAd('Amazon')");
			// Amazon reports a load that did not start through its return value, not a callback,
			// so failure and rotation are handled here and InterstitialAdRequested stays false.
			if(_amazonInterstitialAd.loadAd() == false) {
				interstitialAdFail("Amazon");
				cycleInterstitialNetwork();
				return;
			}
			LoadStarted = true;
		}
		// With no ad object for the current network nothing loads or calls back, so the next
		// network that has one is chosen and, with nothing marked as requested, the next load
		// tries it.
		if(LoadStarted == false) {
			cycleInterstitialNetwork();
			return;
		}
		// Set only after a load has started; the loaded and failed callbacks clear it again.
		InterstitialAdRequested = true;
		InterstitialAdReady = false;
	}
	
	/**
	 * Shows the ad of the current network. An Amazon show that returns false is treated as a
	 * failure and returns before the timestamp below, leaving the shortened timer set by
	 * interstitialAdFail.
	 */
	private static void systemShowInterstitialAd() {
		if((AdMediation.CurrentInterNetwork == AdMediation.INTER_SYSTEM_GOOGLE) && (_googleInterstitialAd != null)) {
			_googleInterstitialAd.show();
			IxvaliaAnalytics.reportSimpleAnalyticsEvent("Ads", "Show Ad", "Google");
		}
		if((AdMediation.CurrentInterNetwork == AdMediation.INTER_SYSTEM_INMOBI) && (_inmobiInterstitialAd != null)) {
			_inmobiInterstitialAd.show();
			IxvaliaAnalytics.reportSimpleAnalyticsEvent("Ads", "Show Ad", "InMobi");
		}
		if((AdMediation.CurrentInterNetwork == AdMediation.INTER_SYSTEM_AMAZON) && (_amazonInterstitialAd != null)) {
			if(_amazonInterstitialAd.showAd() == false) {
				interstitialAdFail("Amazon");
				cycleInterstitialNetwork();
				return;
			}
			IxvaliaAnalytics.reportSimpleAnalyticsEvent("Ads", "Show Ad", "Amazon");
		}
		// Stamped at show time so readyForInterstitial blocks another interstitial at once, before
		// the close callback stamps it again.
		TimeSinceLastInterstitial = timeInSeconds(); // penalty for next time
	}
	
	/**
	 * Counts one attempt and keeps the network while the count stays below its limit. For example,
	 * with a Google limit of 3 the first two calls stay and the third resets the count, clears
	 * both flags and steps the index around the circle to the next network that has an ad object.
	 */
	private static void cycleInterstitialNetwork() {
		// decide when to move to next network
        InterstitialsFromCurrentNetwork += 1;
        if(    ((AdMediation.CurrentInterNetwork == AdMediation.INTER_SYSTEM_GOOGLE) && (InterstitialsFromCurrentNetwork < AdMediation.INTERSTITIAL_GOOGLE_LIMIT))
             ||((AdMediation.CurrentInterNetwork == AdMediation.INTER_SYSTEM_INMOBI) && (InterstitialsFromCurrentNetwork < AdMediation.INTERSTITIAL_INMOBI_LIMIT))
             ||((AdMediation.CurrentInterNetwork == AdMediation.INTER_SYSTEM_AMAZON) && (InterstitialsFromCurrentNetwork < AdMediation.INTERSTITIAL_AMAZON_LIMIT))
			)
        {
			if(AdMediation.CurrentInterNetwork == AdMediation.INTER_SYSTEM_GOOGLE)
				MandLog.dbgmsg("cycleInterstitialNetwork() - Ready for Google Interstitial (" + (InterstitialsFromCurrentNetwork + 1) + "/" + AdMediation.INTERSTITIAL_GOOGLE_LIMIT + ")");
			else if(AdMediation.CurrentInterNetwork == AdMediation.INTER_SYSTEM_INMOBI)
				MandLog.dbgmsg("cycleInterstitialNetwork() - Ready for InMobi Interstitial (" + (InterstitialsFromCurrentNetwork + 1) + "/" + AdMediation.INTERSTITIAL_INMOBI_LIMIT + ")");
			else if(AdMediation.CurrentInterNetwork == AdMediation.INTER_SYSTEM_AMAZON)
				MandLog.dbgmsg("cycleInterstitialNetwork() - Ready for Amazon Interstitial (" + (InterstitialsFromCurrentNetwork + 1) + "/" + AdMediation.INTERSTITIAL_AMAZON_LIMIT + ")");
		} else {
			InterstitialsFromCurrentNetwork = 0;
			
			InterstitialAdReady = false;
			InterstitialAdRequested = false;
			
			// The loop runs at most INTER_SYSTEM_COUNT steps, so with no ad object anywhere it
			// ends with the index back where it started.
			for(int i=0; i < AdMediation.INTER_SYSTEM_COUNT; ++i) {
				// Try the next one and see if it's ready
				AdMediation.CurrentInterNetwork += 1;
				if(AdMediation.CurrentInterNetwork >= AdMediation.INTER_SYSTEM_COUNT) {
					AdMediation.CurrentInterNetwork = AdMediation.INTER_SYSTEM_GOOGLE;
				}
				if(AdMediation.CurrentInterNetwork == AdMediation.INTER_SYSTEM_GOOGLE) {
					if(_googleInterstitialAd != null) {
						MandLog.dbgmsg("*** cycleInterstitialNetwork() - Switched to Google Interstitials");
						return;
					} // have one from google to try?
				}
				if(AdMediation.CurrentInterNetwork == AdMediation.INTER_SYSTEM_AMAZON) {
					if(_amazonInterstitialAd != null) {
						MandLog.dbgmsg("*** cycleInterstitialNetwork() - Switched to Amazon Interstitials");
						return;
					} // have one from amazon to try?
				}
				if(AdMediation.CurrentInterNetwork == AdMediation.INTER_SYSTEM_INMOBI) {
					if(_inmobiInterstitialAd != null) {
						MandLog.dbgmsg("*** cycleInterstitialNetwork() - Switched to InMobi Interstitials");
						return;
					} // have one from Inmobi to try?
				}
			} // end for(networks)
		} // end cycle networks
	}
	
	/**
	 * Prefetches only when enabled, idle and within 20 seconds of being due. For example, with a
	 * display time of 180 and the last interstitial 170 seconds ago, LeastTime is 10 and a load
	 * starts.
	 */
	public static void loadInterstitial() {
		if(InterstitialAdsEnabled == true) {
			if((InterstitialAdRequested == false) && (InterstitialAdReady == false)) {
				// Check to see if we even need to fetch a new Interstitial Ad yet.
				long LeastTime = (AdMediation.INTERSTITIAL_DISPLAY_TIME - secondsSinceLastInterstitial());
				
				// In backup mode the time left is measured from the last banner, so an
				// interstitial is prepared only once banners have gone quiet.
				if((Interstitial_ONLY == false) && (Interstitial_BACKUP == true)) {
					// if not interstitial only, then we must maintain some banners....
					LeastTime = (AdMediation.INTERSTITIAL_DISPLAY_TIME - secondsSinceLastBannerAd());
				}
				// A value below 1 means the interval has already passed.
				if((LeastTime < 20)) {
					if((LeastTime < 1)) {
						MandLog.dbgmsg("Interstitial Ad might be needed at any time.");
					} else {
						MandLog.dbgmsg("Interstitial Ad might be needed in " + LeastTime + " seconds.");
					}
					// Outside interstitial-only and backup modes nothing is loaded, even when an
					// interstitial is due.
					if((Interstitial_ONLY == true) || (Interstitial_BACKUP == true)) {
						// not needed if showing Banners most of the time...
						systemLoadInterstitialAd(); // Actual code to build ad object.
					}
				} else {
					MandLog.dbgmsg("Don't fetch Interstitial -- We have " + LeastTime + " seconds to go.");
				}
			} else {
				MandLog.dbgmsg("loadInterstitial() - already ready...");
			}
		}
	}
	
	/**
	 * Returns true only when an ad was actually handed to the SDK to show.
	 */
	public static boolean showInterstitial(String UnusedString) {
		if(readyForInterstitial() == true) {
			if(InterstitialAdsEnabled == true) {
				// readyForInterstitial also passes while a load is still in flight, so this check
				// turns away an ad that has been requested but has not yet loaded.
				if(InterstitialAdReady == true) {
					MandLog.dbgmsg("mInterstitialAd.show()");
					systemShowInterstitialAd();
					return true;
				} else {
					MandLog.dbgmsg("showInterstitial() - !InterstitialAdReady");
				}
			} else {
				MandLog.dbgmsg("showInterstitial() - !InterstitialAdsEnabled");
			}
		} else {
			MandLog.dbgmsg("showInterstitial() - Not Ready");
		}
		return false;
    }
    
    /**
     * The checks run in order and the first that fails decides the result. Both intervals must
     * have passed: with 180 seconds, an interstitial shown 200 seconds ago and a banner 60 seconds
     * ago still gives false.
     */
    public static boolean readyForInterstitial() {
		if(InterstitialAdsEnabled == false) {
			MandLog.dbgmsg("showInterstitial() - Interstitial Ads NOT Enabled");
		} else if((InterstitialAdReady == false) && (InterstitialAdRequested == false)) {
			MandLog.dbgmsg("showInterstitial() - Interstitial Ads NOT Ready (Should be)");
			// When nothing is loaded or loading, posts message 15 to the app handler and still
			// returns false for this call.
			IxvaliaApp.myHandler.sendEmptyMessage(15);
		} else if(secondsSinceLastInterstitial() < AdMediation.INTERSTITIAL_DISPLAY_TIME) {
			MandLog.dbgmsg("### Too soon for a new Interstitial Ad: " + secondsSinceLastInterstitial() 
							+ " seconds. (" + AdMediation.INTERSTITIAL_DISPLAY_TIME + " second limit)");
		} else if(secondsSinceLastBannerAd() < AdMediation.INTERSTITIAL_DISPLAY_TIME) {
			MandLog.dbgmsg("### Not showing Interstitial Ad -- A fresh Banner was shown " 
							+ secondsSinceLastBannerAd() + " seconds ago. (" 
							+ AdMediation.INTERSTITIAL_DISPLAY_TIME + " second limit)");
		} else {
			return true;
		}
		return false;
	}
    
    
/**
 *  Build Ad Views 
 */
    
    private static void rebuildAdView() {
        // Builds a view only for the current network, so at most one banner view exists at a time,
        // each anchored to the bottom of ParentLayout.
        if(isCurrentAdSystem(AdMediation.AD_SYSTEM_GOOGLE)) {
        	MandLog.dbgmsg("buildAdView( Google Ad = " + AdMediation.googlePublisherID + " );");
			googleAdView = new AdView(myActivity);
        	if(googleAdView != null) {
				// A smart banner kept GONE until onAdLoaded calls reserveAdSpace, so no empty
				// strip shows before an ad arrives.
				googleAdView.setAdSize(AdSize.SMART_BANNER);
				googleAdView.setAdUnitId(AdMediation.googlePublisherID);
				RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
				adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				ParentLayout.addView(googleAdView, adParams);
				googleAdView.setVisibility(View.GONE);
				googleAdView.setEnabled(true);
				googleAdView.setAdListener(googleAdListener);
				BannerAdsDisabled = false;
			} // end 'if adView created'
		}
        if(isCurrentAdSystem(AdMediation.AD_SYSTEM_AMAZON)) {
            // Create a Amazon adView.
            MandLog.dbgmsg("buildAdView( Amazon Ad = " + AdMediation.amazonPublisherID + " );");
			// Uses the auto size in portrait and the fixed 1024x50 size otherwise; nextAdNetwork
			// skips Amazon in landscape, but buildAdView can make it current directly.
			if(isPortrait() == true) {
	            amazonAdView = new AdLayout(myActivity,  com.amazon.device.ads.AdSize.SIZE_AUTO);
			} else {
	            amazonAdView = new AdLayout(myActivity,  com.amazon.device.ads.AdSize.SIZE_1024x50);
			}
            if(amazonAdView != null) {
				MandLog.dbgmsg("Add the Amazon adView");
				// Unlike the other two views, the Amazon view spans the full width of the parent.
				RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
				adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ParentLayout.addView(amazonAdView, adParams);
				amazonAdView.setEnabled(true);
				amazonAdView.setListener(amazonAdListener);
				BannerAdsDisabled = false;
            }
        }
        if(isCurrentAdSystem(AdMediation.AD_SYSTEM_MOBFOX)) {
            // Create a MobFox adView.
            MandLog.dbgmsg("buildAdView( MobFox Ad = " + AdMediation.mobfoxPublisherID + " );");
		    mobfoxAdView = new com.adsdk.sdk.banner.AdView(myActivity, "http://my.mobfox.com/request.php", AdMediation.mobfoxPublisherID, true, true);
            if(mobfoxAdView != null) {
				MandLog.dbgmsg("Add the MobFox adView");
				RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
				adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				ParentLayout.addView(mobfoxAdView, adParams);
				mobfoxAdView.setEnabled(true);
				mobfoxAdView.setAdListener(mobfoxAdListener);
				BannerAdsDisabled = false;
            }
        } // MobFox
        // Reset so the first measurement of the new view sets both sizes from scratch.
        AdReservedSize = 0;
        LargestAdSize = 0;
    }
    
    /**
     * Only the current network's view can pass isActiveAdSystem, so at most one view is removed.
     * Each reference is set to null so later callers skip it. BannerAdsDisabled is set even when
     * no view existed.
     */
    public static void deleteAdBanners() {
		MandLog.dbgmsg("deleteAdBanners()");
        if(isActiveAdSystem(AdMediation.AD_SYSTEM_GOOGLE)) {
			MandLog.dbgmsg("delete googleAdView");
			// The cast and removeView need the view to still be attached to a RelativeLayout,
			// which rebuildAdView guarantees.
			RelativeLayout parent = (RelativeLayout) googleAdView.getParent();
			parent.removeView(googleAdView);
			googleAdView.destroy();
			
			googleAdView = null;
        }
        if(isActiveAdSystem(AdMediation.AD_SYSTEM_AMAZON)) {
			MandLog.dbgmsg("delete amazonAdView");
			RelativeLayout parent = (RelativeLayout) amazonAdView.getParent();
			parent.removeView(amazonAdView);
			amazonAdView.destroy();
			
			amazonAdView = null;
		}
        if(isActiveAdSystem(AdMediation.AD_SYSTEM_MOBFOX)) {
			MandLog.dbgmsg("delete mobfoxAdView");
			RelativeLayout parent = (RelativeLayout) mobfoxAdView.getParent();
			parent.removeView(mobfoxAdView);
			
			mobfoxAdView = null;
		}
		
		BannerAdsDisabled = true;
    }
    
    /**
     * Always removes the current view first. With change true it moves to the next network,
     * rebuilds, starts a load and stamps the refresh time; with false it only rebuilds the view
     * for the same network. In interstitial-only mode banners stay deleted.
     */
    public static void resizeAds(boolean change) {
        if(BannerAdsPossible == true) {
			MandLog.dbgmsg("resizeAds");
			deleteAdBanners();
			if(Interstitial_ONLY == false) {
				if(change == true) {
					MandLog.dbgmsg("Cycle to next AdView...");
					nextAdNetwork();
					rebuildAdView();
					// Only Google and Amazon views get an explicit load here.
					if(isCurrentAdSystem(AdMediation.AD_SYSTEM_GOOGLE)) { googleAdView.loadAd(googleAdRequest); }
					if(isCurrentAdSystem(AdMediation.AD_SYSTEM_AMAZON)) { amazonAdView.loadAd(amazonAdRequest); }
					MandLog.dbgmsg("rebuilt, and requesting.");
					TimeOfLastAdRefresh = timeInSeconds();
				} else{
					MandLog.dbgmsg("Rebuild, without request.");
					rebuildAdView();
				}
			}
		}
    }
    
    /**
     * Resets the fail streak, counts the ad toward the network limit and stamps the display time
     * that readyForInterstitial and the backup check measure from.
     */
    public static void adLoaded() {
		AdMediation.FailCount = 0;
		NumberOfAdsFromCurrentUnit += 1;
		TimeOfLastAdDisplay = timeInSeconds();
		if(isCurrentAdSystem(AdMediation.AD_SYSTEM_MOBFOX)) {
		MandLog.dbgmsg("MOBFOX Ads display = " + NumberOfAdsFromCurrentUnit);
		}
    }
    
    /**
     * Counts a failure in a row. Backdating the refresh timer makes the next try come early: with
     * BANNER_AD_DISPLAY_TIME 60, Amazon can retry after 15 seconds (now minus 45) and the others
     * after 30 (now minus 30).
     */
    public static void adFailed() {
		AdMediation.FailCount += 1;
		MandLog.dbgmsg("AdMediation.FailCount = " + AdMediation.FailCount);
		if(Interstitial_BACKUP == false) { // only kick in interstitial backup if it's NOT on already
			// Backup mode needs both a streak of 4 and more than 300 seconds since the last banner
			// loaded.
			if( (AdMediation.FailCount >= 4) // 4 fails in row, and no banner shown for over 5 minutes
				&& (secondsSinceLastBannerAd() > 300) 
			) { 
				MandLog.dbgmsg("** INTERSTITIAL BACKUP MODE **");
				Interstitial_BACKUP = true;
			}
		}
		// 10000 is far above any limit, so the next refreshAds that passes its time check reaches
		// the limit branch and switches network.
		if(AdMediation.FailCount >= 4){
			if(AdMediation.AdNetworksInCycle >= 2) {
				// force a cycle on next refresh
				NumberOfAdsFromCurrentUnit = 10000; // should be plenty
			}
		}
		
		if(isCurrentAdSystem(AdMediation.AD_SYSTEM_AMAZON)) {
			// load another a bit sooner
			TimeOfLastAdRefresh = timeInSeconds() - (AdMediation.BANNER_AD_DISPLAY_TIME - 15);
		} else {
		TimeOfLastAdRefresh = timeInSeconds() - (AdMediation.BANNER_AD_DISPLAY_TIME / 2);
		}
    }
    
    /**
     * Called after a banner loads: shows the current view and reserves its height in native code.
     * A height of 0 means layout has not happened yet, so message 8 is posted to the app handler.
     * Heights under 40 are raised to the floor; for example, with a largest height of 100 and 30
     * reserved, a 0 height becomes 40 and then 50.
     */
    public static void reserveAdSpace() {
        int AdHeight = 0;
        if(isActiveAdSystem(AdMediation.AD_SYSTEM_GOOGLE)) { 
			googleAdView.setVisibility(View.VISIBLE);
			googleAdView.setEnabled(true);
			AdHeight = googleAdView.getHeight(); 
		}
        if(isActiveAdSystem(AdMediation.AD_SYSTEM_AMAZON)) { 
			amazonAdView.setVisibility(View.VISIBLE);
			amazonAdView.setEnabled(true);
			AdHeight = amazonAdView.getHeight(); 
		}
        if(isActiveAdSystem(AdMediation.AD_SYSTEM_MOBFOX)) { 
			mobfoxAdView.setVisibility(View.VISIBLE);
			mobfoxAdView.setEnabled(true);
			AdHeight = mobfoxAdView.getHeight(); 
		}
		if(AdHeight > 0) {
			MandLog.dbgmsg("### AdSize updated to: " + AdHeight);
		} else {
			MandLog.dbgmsg("### AdSize Not Yet Known...");
			IxvaliaApp.myHandler.sendEmptyMessage(8);
		}
		if(AdHeight >= 40) {
			MandLog.dbgmsg("### AdSize detected as: " + AdHeight);
			AdReservedSize = AdHeight;
            if(AdReservedSize > LargestAdSize) { LargestAdSize = AdReservedSize; }
			nativeReserveAdSpace(AdReservedSize);
		} else {
			if(AdReservedSize < 40) { AdReservedSize = 40; }
			if(AdReservedSize < (LargestAdSize/2)) { AdReservedSize = LargestAdSize/2; }
			MandLog.dbgmsg("### AdSize is only " + AdHeight + " so forcing " + AdReservedSize + "...");
			nativeReserveAdSpace(AdReservedSize);
		}
    }
    
    /**
     * Re-measures without changing visibility. A measured height of 40 or more replaces the
     * reserved size only when it is at least the largest seen; for example, with a largest of 100,
     * a height of 50 keeps the earlier reservation.
     */
    public static void checkAdHeight() {
        if(BannerAdsPossible == true) {
			int AdHeight = 0;
			if(isActiveAdSystem(AdMediation.AD_SYSTEM_GOOGLE)) { 
				AdHeight = googleAdView.getHeight(); 
			}
			if(isActiveAdSystem(AdMediation.AD_SYSTEM_AMAZON)) { 
				AdHeight = amazonAdView.getHeight(); 
			}
			if(isActiveAdSystem(AdMediation.AD_SYSTEM_MOBFOX)) { 
				AdHeight = mobfoxAdView.getHeight(); 
			}
			if(AdHeight >= 40) {
				MandLog.dbgmsg("### AdSize updated to: " + AdHeight);
				if(AdHeight >= LargestAdSize) { 
					AdReservedSize = AdHeight; }
				if(AdReservedSize > LargestAdSize) { LargestAdSize = AdReservedSize; }
				nativeReserveAdSpace(AdReservedSize);
			} else {
				if(AdReservedSize < 40) { AdReservedSize = 40; }
				if(AdReservedSize < (LargestAdSize/2)) { AdReservedSize = LargestAdSize/2; }
				MandLog.dbgmsg("### AdSize is only " + AdHeight + " so forcing " + AdReservedSize + "...");
				nativeReserveAdSpace(AdReservedSize);
			}
		}
	}
    
    /**
     * Rebuilds both Google requests only while a Google banner is active; the new location applies
     * from the next loadAd.
     */
    public static void setAdsLocation(Location newloc) {
		if(BannerAdsPossible == true) {
			if(BannerAdsDisabled == false) {
				MandLog.dbgmsg("### Updating Location for future Ads");
				if(isActiveAdSystem(AdMediation.AD_SYSTEM_GOOGLE)) {
					updateGoogleAdRequest(newloc);
				}            
			}
		}
    }
    
    /**
     * Returns false only when the refresh interval has not yet passed. In interstitial-only mode
     * it tears banners down once, reserves 0 and unlocks orientation. Otherwise it restarts
     * stopped banners, then either switches network at the limit or reloads the current view, and
     * stamps the refresh time.
     */
    public static boolean refreshAds(String keywords) {
        boolean AdSuccessful = true;
        
        // Were we showing Ads and should we stop (for good)
        if(Interstitial_ONLY == true) {
			// don't do banners - only interstitials
			MandLog.dbgmsg("refreshAds() - Interstitial_ONLY");
			if(BannerAdsDisabled == false) {
				deleteAdBanners();
				nativeReserveAdSpace(0);
				myActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		} else {
			// carry on...
			if(BannerAdsDisabled == true && BannerAdsPossible == true) {
				// Had stopped Ads on this device, but device changed,
				// so, we need to re-start the ads...
				nativeReserveAdSpace(40);
				resizeAds(false);
				// A restarted network keeps half its count; for example, 6 becomes 3, leaving more
				// loads before the next switch.
				NumberOfAdsFromCurrentUnit = (NumberOfAdsFromCurrentUnit / 2); // half of normal usage
				// Phones are locked to portrait while banners run, which also keeps Amazon in the
				// rotation.
				if(runningOnTablet == false) { myActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }
			}
			if(BannerAdsPossible == false) {
				MandLog.dbgmsg("refreshAds() - Banner Ads NOT Possible");
			} else {
				// For example, with BANNER_AD_DISPLAY_TIME 60 and the last refresh 45 seconds ago,
				// nothing loads and false is returned.
				if(secondsSinceLastAdRefresh() < AdMediation.BANNER_AD_DISPLAY_TIME) {
					MandLog.dbgmsg("### Too soon for a new ad: " + secondsSinceLastAdRefresh() + " seconds. (" + AdMediation.BANNER_AD_DISPLAY_TIME + " second limit)");
					AdSuccessful = false;
				} else {
					if(AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_GOOGLE) {
						MandLog.dbgmsg("### refreshAds('" + keywords + "') -- Google ad network count = " + NumberOfAdsFromCurrentUnit + " / " + AdMediation.AD_SYSTEM_GOOGLE_LIMIT);
					}
					if(AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_AMAZON) {
						MandLog.dbgmsg("### refreshAds('" + keywords + "') -- Amazon ad network count = " + NumberOfAdsFromCurrentUnit + " / " + AdMediation.AD_SYSTEM_AMAZON_LIMIT);
					}
					if(AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_MOBFOX) {
						MandLog.dbgmsg("### refreshAds('" + keywords + "') -- MobFox ad network count = " + NumberOfAdsFromCurrentUnit + " / " + AdMediation.AD_SYSTEM_MOBFOX_LIMIT);
					}
					if((AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_GOOGLE) &&
						(NumberOfAdsFromCurrentUnit >= AdMediation.AD_SYSTEM_GOOGLE_LIMIT) // Admob limit
					) {
						MandLog.dbgmsg("### Reached Limit with " + NumberOfAdsFromCurrentUnit + " Admob ads, time to switch ##");
						resizeAds(true);
					} else if((AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_AMAZON) &&
						(NumberOfAdsFromCurrentUnit >= AdMediation.AD_SYSTEM_AMAZON_LIMIT) // Amazon limit
					) {
						MandLog.dbgmsg("### Reached Limit with " + NumberOfAdsFromCurrentUnit + " Amazon ads, time to switch ##");
						resizeAds(true);
					} else if((AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_MOBFOX) &&
						(NumberOfAdsFromCurrentUnit >= AdMediation.AD_SYSTEM_MOBFOX_LIMIT) // MobFox limit
					) {
						MandLog.dbgmsg("### Reached Limit with " + NumberOfAdsFromCurrentUnit + " MobFox ads, time to switch ##");
						// This return skips the refresh stamp below, so the next call checks the
						// limit again at once.
						if(secondsSinceLastBannerAd() < 30) { // only switch if most recent ad was at least 30 seconds ago
							MandLog.dbgmsg("### But last ad is only " + secondsSinceLastBannerAd() + " seconds old so wait until 30 at least.... ##");
							return AdSuccessful;
						}
						resizeAds(true);
					} else {
						// Below the limit, only Google and Amazon views are reloaded in place.
						if(isActiveAdSystem(AdMediation.AD_SYSTEM_GOOGLE)) { 
							googleAdView.setEnabled(true);
							googleAdView.loadAd(googleAdRequest);
						}
						if(isActiveAdSystem(AdMediation.AD_SYSTEM_AMAZON)) { 
							amazonAdView.setEnabled(true);
							amazonAdView.loadAd(amazonAdRequest);
						}
					}

					// Stamped after a switch or a reload, so the next refresh waits a full
					// interval.
					TimeOfLastAdRefresh = timeInSeconds();
				}

			} // Ads not disabled
		}
		
		return AdSuccessful;
    }
    
    /**
     * Each of these subtracts a stored stamp from now in whole seconds; with a stamp of 0 the
     * result is the full uptime.
     */
    public static long secondsSinceLastAdRefresh() { return (timeInSeconds() - TimeOfLastAdRefresh); }
    public static long secondsSinceLastBannerAd() { return (timeInSeconds() - TimeOfLastAdDisplay); }
    public static long secondsSinceLastInterstitial() { return (timeInSeconds() - TimeSinceLastInterstitial); }
    
    /**
     * Uptime excludes deep sleep and truncates to whole seconds, so the intervals count only time
     * the device is awake.
     */
    public static long timeInSeconds() { return (SystemClock.uptimeMillis()/1000); }
    
    
/**
 *  Cleanup before exiting activity
 */
    
    public static void onResume() {
        // Forwards the activity lifecycle to the Google view only when it is the active banner.
        if(isActiveAdSystem(AdMediation.AD_SYSTEM_GOOGLE)) { googleAdView.resume(); }
        if(isActiveAdSystem(AdMediation.AD_SYSTEM_AMAZON)) {  }
    }
    
    public static void onPause() {
        if(isActiveAdSystem(AdMediation.AD_SYSTEM_GOOGLE)) { googleAdView.pause(); }
        if(isActiveAdSystem(AdMediation.AD_SYSTEM_AMAZON)) {  }
    }

    /**
     * Removes and releases the banner view; interstitial objects are left as they are.
     */
    public static void onDestroy() {
		MandLog.dbgmsg("IxvaliaAds::onDestroy()");
        deleteAdBanners();
    }
    
    /**
     * Receives the banner height in pixels from getHeight, or 0 when banners are turned off.
     */
    private static native void nativeReserveAdSpace(int height);
    
}
