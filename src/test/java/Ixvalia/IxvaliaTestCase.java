/*
 * Gives every test a known start. Before each test, the statics of IxvaliaAds, AdMediation and the
 * engine shadows are reset. A test may then serve a mediation list over HTTP, launch the app, step
 * Robolectric's main looper by hand with idle and wait, and check the outcome with logged. After
 * each test any server is stopped, so the fixed port is free for the next one.
 */
package Ixvalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches IxvaliaApp as Android does, through its package's launcher intent, with the library's
 * static state as on a fresh start, and serves the mediation list on loopback where a test asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class IxvaliaTestCase
{
	protected ActivityController<? extends Activity> controller;
	/**
	 * volatile because the server's handler thread writes it and the test thread reads it.
	 */
	protected volatile String mediationQuery = null;
	private HttpServer mediationServer = null;

	@Before
	public void freshStart() throws Exception
	{
		// Robolectric keeps static fields from one test to the next in a shared sandbox, so every
		// non-final static of these two classes is reset here.
		for (Class<?> c : new Class<?>[] { IxvaliaAds.class, AdMediation.class })
			for (Field f : c.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.isSynthetic())
				{
					f.setAccessible(true);
					// A one-element array of the field's type holds that type's default (0, false
					// or null). This also works for primitive fields, where setting null would
					// throw.
					f.set(null, Array.get(Array.newInstance(f.getType(), 1), 0));
				}
		// These are the non-zero values, the ones the tests see kept when a list leaves them out.
		AdMediation.AD_SYSTEM_GOOGLE_LIMIT = 100;
		AdMediation.INTERSTITIAL_GOOGLE_LIMIT = 1;
		AdMediation.BANNER_AD_DISPLAY_TIME = 45;
		AdMediation.INTERSTITIAL_DISPLAY_TIME = 120;
		ShadowIxvaliaAds.reservedAdSpace = -1;
		ShadowIxvaliaDialog.requesterAnswer = -1;
		ShadowIxvaliaDialog.textEntry = null;
		MandLog.LoggingEnabled = true;
	}

	@After
	public void stopMediationServer()
	{
		if (mediationServer != null)
			mediationServer.stop(0);
	}

	protected void serveMediation(String list) throws Exception
	{
		// Port 8642 matches the mediation URL the app logs, localhost:8642/admediation, so the app
		// fetches this list.
		mediationServer = HttpServer.create(new InetSocketAddress("localhost", 8642), 0);
		mediationServer.createContext("/admediation", exchange -> {
			// Kept so a test can check the app's query string, such as v=4.
			mediationQuery = exchange.getRequestURI().getQuery();
			byte[] body = list.getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		mediationServer.start();
	}

	/** Launches the app and waits for its mediation list, fetched in the background. */
	protected IxvaliaApp launch() throws Exception
	{
		Application application = RuntimeEnvironment.getApplication();
		Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		// Polls in real time, up to 500 × 10 ms, about 5 s, because the list is fetched on a
		// background thread. Each idle lets a result handed to the main looper be handled and set
		// AdMediationDownloaded.
		for (int i = 0; i < 500 && !AdMediation.AdMediationDownloaded; i++)
		{
			Thread.sleep(10);
			idle();
		}
		return (IxvaliaApp) controller.get();
	}

	protected static void idle()
	{
		// Runs whatever is due now on the paused main looper, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the clock on, running what falls due. */
	protected static void wait(int seconds)
	{
		// Tests add these up to reach a time: for example, wait(101) then wait(19) makes a
		// 120-second interstitial turn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	protected static boolean logged(String tag, String text)
	{
		// A substring match over every line with that tag since the log was last cleared, so
		// earlier lines in the same test also count.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}
}
