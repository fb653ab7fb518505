/*
 * Wraps a single Google Analytics tracker kept in static fields. init must run first: it stores
 * the activity, creates the tracker and sends a new-session hit. The report methods then send
 * event and screen hits through that tracker, skipping them while it is null. onStart and onStop
 * pass the activity lifecycle on to Google Analytics. reportScreenName and reportAnalyticsEvent
 * are instance methods, although all the state they use is static.
 */
package Ixvalia;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONObject;

public class IxvaliaAnalytics
{
	private static Activity 	mActiv		= null;
	// Google Analytics
	public static Tracker 		appTracker 			= null;
	public static void init (Activity theActivity,String TrackerID)
	{
		mActiv = theActivity;
		// Get tracker.
		appTracker = GoogleAnalytics.getInstance(mActiv)
				 .newTracker(TrackerID);

		// If the tracker is null, only a failure is logged, and every later report method that
		// checks for null sends nothing.
		if ( appTracker != null )
		{
			MandLog.dbgmsg("GoogleAnalytics for "+TrackerID+" has started...");
	
			// Enable Advertising Features.
			// Set this if using the Advertising features.
			if ( IxvaliaApp.hasInterstitialAds || IxvaliaApp.hasBannerAds )
				appTracker.enableAdvertisingIdCollection(true);
			
			// The session timeout is given in seconds, so sessions end after five idle minutes.
			appTracker.setSessionTimeout(300);
			
			// Start a session.
			appTracker.send( new HitBuilders.AppViewBuilder()
		    			.setNewSession()
		    				.build() );
		}
		else
			MandLog.dbgmsg("GoogleAnalytics: *** FAILED TO START ["+TrackerID+"] ***");
	}

	/**
	 * Needs init to have created the tracker first. "&uid" sets the user ID field, and the UX
	 * event that follows sends it with a hit.
	 */
	public static void setUserID(String UserID)
	{
		appTracker.set("&uid",UserID);
		appTracker.send(new HitBuilders.EventBuilder()
		.setCategory("UX")
		.setAction("User Sign In")
		.build());
	}

	public static void onStart ()
	{
	    // Before init, mActiv is null and nothing is reported.
	    if ( mActiv != null )
	    	GoogleAnalytics.getInstance(mActiv).reportActivityStart(mActiv);
	}
	public static void onStop ()
	{
	    if ( mActiv != null )
	    	GoogleAnalytics.getInstance(mActiv).reportActivityStop(mActiv);
	}
	
	/**
	 * Returns false only when there is no tracker.
	 */
	public boolean reportScreenName(String screenName)
	{
		boolean reported = false;
		if ( appTracker != null )
		{
			MandLog.dbgmsg("GoogleAnalytics: reportScreenName("+screenName+")");
			appTracker.setScreenName(screenName);
			appTracker.send(new HitBuilders.AppViewBuilder().build());
			reported = true;
		}
		return reported;
	}

	public static void reportSimpleAnalyticsEvent (
			String Catagory,
			String Action,
			String Label )
	{
		if ( appTracker != null )
		{
			MandLog.dbgmsg("GoogleAnalytics: reportSimpleAnalyticsEvent("+Catagory+", "+Action+", "+Label+")");
			appTracker.send(new HitBuilders.EventBuilder()
							.setCategory(Catagory)
							.setAction(Action)
							.setLabel(Label)
							.build());
		}
	}
	// Looking for:
	/*
	   {
	      "Action": "CarImage",
	      "Label": "TruckT1",
	      "Value": 6
	   }
	*/
	public boolean reportAnalyticsEvent(String eventJSON)
	{
		boolean reported = false;
		if ( appTracker != null )
		{
			MandLog.dbgmsg("GoogleAnalytics: reportAnalyticsEvent("+eventJSON+")");
			
			try       
			{         
				JSONObject jObject = new JSONObject(eventJSON);
				String action;
				String label;
				
		    	// The hit is chosen by which keys are present, and the category is always "Game".
		    	// For example, {"Action":"CarImage","Label":"TruckT1","Value":6} takes the first
		    	// branch with value 6. JSON with Value but no Label throws at getString("Label"),
		    	// so nothing is sent.
		    	if ( jObject.has("Value") )
		    	{ 
					action 	= jObject.getString("Action");
					label	= jObject.getString("Label");
					long value	= jObject.getLong("Value");
					MandLog.dbgmsg("Parsed as: ( '"+action+"', '"+label+"', "+value+" )");
					appTracker.send(new HitBuilders.EventBuilder()
									.setCategory("Game")
									.setAction(action)
									.setLabel(label)
									.setValue(value)						
									.build());
				}
		    	else if ( jObject.has("Label") )
		    	{ 
					action 	= jObject.getString("Action");
					label	= jObject.getString("Label");
					MandLog.dbgmsg("Parsed as: ( '"+action+"', '"+label+"' )");
					appTracker.send(new HitBuilders.EventBuilder()
									.setCategory("Game")
									.setAction(action)
									.setLabel(label)
									.build());
				}
				else
				{
					action 	= jObject.getString("Action");
					MandLog.dbgmsg("Parsed as: ( '"+action+"' )");
					appTracker.send(new HitBuilders.EventBuilder()
									.setCategory("Game")
									.setAction(action)
									.build());
				}
			}         
			catch (Exception e)       
			{         
				MandLog.dbgmsg("Problem Parsing: *** reportAnalyticsEvent("+eventJSON+") ***");
			}         
			// Parse errors still return true, because a tracker exists.
			reported = true;
		}
		return reported;
	}

}
