/*
 * Checks what IxvaliaAnalytics sends, read back from Analytics log lines: the sign-in event that
 * setUserID sends, screen views, and events parsed from JSON. In that JSON, Action is required,
 * while Label and Value may be left out.
 */
package Ixvalia;

import static org.junit.Assert.*;

import org.junit.Test;

public class IxvaliaAnalyticsTest extends IxvaliaTestCase
{
	@Test
	public void userScreenAndEventsAreSentAndAMalformedEventIsOnlyLogged() throws Exception
	{
		launch();
		// The sign-in hit carries the tracker id from the app's settings, the UX category and the
		// given user id.
		IxvaliaAnalytics.setUserID("player-7");
		assertTrue(logged("Analytics", "&ea=User Sign In, &ec=UX, &t=event, &tid=UA-00000000-1, &uid=player-7"));
		IxvaliaAnalytics analytics = new IxvaliaAnalytics();
		assertTrue(analytics.reportScreenName("Garage"));
		assertTrue(logged("Analytics", "&cd=Garage, &t=screenview"));

		// Events from JSON always get the category Game; Label becomes &el and Value becomes &ev.
		assertTrue(analytics.reportAnalyticsEvent("{\"Action\": \"CarImage\", \"Label\": \"TruckT1\", \"Value\": 6}"));
		assertTrue(logged("Analytics", "&ea=CarImage, &ec=Game, &el=TruckT1, &ev=6, &t=event"));
		analytics.reportAnalyticsEvent("{\"Action\": \"Paint\", \"Label\": \"Red\"}");
		assertTrue(logged("Analytics", "&ea=Paint, &ec=Game, &el=Red, &t=event"));
		analytics.reportAnalyticsEvent("{\"Action\": \"Crash\"}");
		assertTrue(logged("Analytics", "&ea=Crash, &ec=Game, &t=event"));
		// With no Action the call still returns true, but only the parse problem is logged and
		// nothing is sent.
		assertTrue(analytics.reportAnalyticsEvent("{\"Label\": \"NoAction\"}"));
		assertTrue(logged("Ixvalia", "Problem Parsing: *** reportAnalyticsEvent({\"Label\": \"NoAction\"}) ***"));
		assertFalse(logged("Analytics", "NoAction"));

		IxvaliaAnalytics.reportSimpleAnalyticsEvent("Ads", "Show Ad", "Amazon");
		assertTrue(logged("Analytics", "&ea=Show Ad, &ec=Ads, &el=Amazon, &t=event"));
	}
}
