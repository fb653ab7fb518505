/*
 * Fetches one or more URLs on a background thread and joins the lines of all the bodies into one
 * string. Back on the UI thread, it parses that string as a comma-separated mediation list and
 * writes the display times and per-network limits into AdMediation. The parse calls AdMediation's
 * supporting methods, so the network IDs must be set before the task runs. Fields are written one
 * by one as they are parsed, so any written before a parse error stays changed.
 */
package Ixvalia;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadWebPageTask extends AsyncTask<String, Void, String> {

	// Do the long-running work in the background
	@Override
	protected String doInBackground(String... urls) {

		// A failed fetch adds nothing. If every fetch fails, "" is parsed: split gives [""], the
		// version check fails, and AdMediationDownloaded is still set true.
		String response = "";
		for (String url : urls) {
			// A new client is made for each URL, and the finally block shuts down its connections
			// whether or not the read succeeded.
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			try {
				HttpResponse httpResponse = client.execute(httpGet);
				InputStream content = httpResponse.getEntity().getContent();

				BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
				String s = "";
				// readLine strips line endings and lines are joined with no separator, so
				// "V1,US,\n120" becomes "V1,US,120". Bodies from several URLs are likewise run
				// together.
				while ((s = buffer.readLine()) != null) {
					response += s;
				}
			} catch (Exception e) {
				// The exception is printed and swallowed; text read before it stays in response.
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
		return response;
	}

	// This is called when doInBackground() is finished
	@Override
	protected void onPostExecute(String result) {
		MandLog.dbgmsg("### Got Ad Mediation: " + result);

		// split drops trailing empty strings, so "V1,US,120,45," yields four items.
		List<String> lItems = Arrays.asList(result.split(","));

		// A list cut short or with a field that is no number is logged and leaves
		// AdMediationDownloaded unset.
		try {
			// The header comes in a fixed order: version, country (logged only), interstitial
			// time, banner time.
			int nItem = 0;
			String version = lItems.get(nItem++);
			if (version.equals("V1")) {
				MandLog.dbgmsg("Version: " + version);
				MandLog.dbgmsg("Country: " + lItems.get(nItem++));
				// A non-numeric field throws here, which ends the parse. An out-of-range value is
				// logged and the old one kept.
				int Interstitial_AdTime = Integer.parseInt(lItems.get(nItem++));
				if (Interstitial_AdTime < 60 || Interstitial_AdTime >= 10000) {
					MandLog.dbgmsg("**** Interstitial Time Wrong: " + Interstitial_AdTime);
				} else {
					AdMediation.INTERSTITIAL_DISPLAY_TIME = Interstitial_AdTime;
					MandLog.dbgmsg("Interstitial Time: " + AdMediation.INTERSTITIAL_DISPLAY_TIME);
				}
				int AdTime = Integer.parseInt(lItems.get(nItem++));
				if (AdTime < 30 || AdTime >= 200) {
					MandLog.dbgmsg("**** Banner Ad Time Wrong: " + AdTime);
				} else {
					AdMediation.BANNER_AD_DISPLAY_TIME = AdTime;
					MandLog.dbgmsg("Banner Ad Time: " + AdMediation.BANNER_AD_DISPLAY_TIME);
				}

				// Every limit is zeroed before the pairs are read, so a network missing from the
				// list ends up at 0.
				AdMediation.AD_SYSTEM_GOOGLE_LIMIT = 0;
				AdMediation.AD_SYSTEM_AMAZON_LIMIT = 0;
				AdMediation.AD_SYSTEM_MOBFOX_LIMIT = 0;
				AdMediation.INTERSTITIAL_GOOGLE_LIMIT = 0;
				AdMediation.INTERSTITIAL_AMAZON_LIMIT = 0;
				AdMediation.INTERSTITIAL_INMOBI_LIMIT = 0;

				// Make sure we've got Google
				if (AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_GOOGLE)) {
					AdMediation.AD_SYSTEM_GOOGLE_LIMIT = 100;
					AdMediation.INTERSTITIAL_GOOGLE_LIMIT = 1;
				}
				// The remaining items come in name/count pairs; a last name without a count is
				// skipped. A later duplicate name overrides an earlier one.
				for (int i = nItem; i + 1 < lItems.size(); i += 2) {
					MandLog.dbgmsg("Ad: " + lItems.get(i + 0) + " count = " + lItems.get(i + 1));
					// Names match case-sensitively. A pair for a network whose ID is unset is
					// logged and ignored, and its count is never parsed. A matched count is not
					// range-checked.
					if (AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_GOOGLE) && lItems.get(i + 0).equals("Google")) {
						AdMediation.AD_SYSTEM_GOOGLE_LIMIT = Integer.parseInt(lItems.get(i + 1));
						MandLog.dbgmsg("AD_SYSTEM_GOOGLE_LIMIT = " + AdMediation.AD_SYSTEM_GOOGLE_LIMIT);
					}
					if (AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_AMAZON) && lItems.get(i + 0).equals("Amazon")) {
						AdMediation.AD_SYSTEM_AMAZON_LIMIT = Integer.parseInt(lItems.get(i + 1));
						MandLog.dbgmsg("AD_SYSTEM_AMAZON_LIMIT = " + AdMediation.AD_SYSTEM_AMAZON_LIMIT);
					}
					if (AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_MOBFOX) && lItems.get(i + 0).equals("MobFox")) {
						AdMediation.AD_SYSTEM_MOBFOX_LIMIT = Integer.parseInt(lItems.get(i + 1));
						MandLog.dbgmsg("AD_SYSTEM_MOBFOX_LIMIT = " + AdMediation.AD_SYSTEM_MOBFOX_LIMIT);
					}

					if (AdMediation.supportingInterstitialSystem(AdMediation.INTER_SYSTEM_GOOGLE) && lItems.get(i + 0).equals("GoogleInter")) {
						AdMediation.INTERSTITIAL_GOOGLE_LIMIT = Integer.parseInt(lItems.get(i + 1));
						MandLog.dbgmsg("INTERSTITIAL_GOOGLE_LIMIT = " + AdMediation.INTERSTITIAL_GOOGLE_LIMIT);
					}
					if (AdMediation.supportingInterstitialSystem(AdMediation.INTER_SYSTEM_AMAZON) && lItems.get(i + 0).equals("AmazonInter")) {
						AdMediation.INTERSTITIAL_AMAZON_LIMIT = Integer.parseInt(lItems.get(i + 1));
						MandLog.dbgmsg("INTERSTITIAL_AMAZON_LIMIT = " + AdMediation.INTERSTITIAL_AMAZON_LIMIT);
					}
					if (AdMediation.supportingInterstitialSystem(AdMediation.INTER_SYSTEM_INMOBI) && lItems.get(i + 0).equals("InMobiInter")) {
						AdMediation.INTERSTITIAL_INMOBI_LIMIT = Integer.parseInt(lItems.get(i + 1));
						MandLog.dbgmsg("INTERSTITIAL_INMOBI_LIMIT = " + AdMediation.INTERSTITIAL_INMOBI_LIMIT);
					}
				}
			} else {
				MandLog.dbgmsg("**** Version Wrong: " + version);
			}
			// Reached for both V1 and a wrong version, but not when the parse throws.
			AdMediation.AdMediationDownloaded = true;
		} catch (NumberFormatException | IndexOutOfBoundsException e) {
			MandLog.dbgmsg("**** Ad Mediation Wrong: " + e.toString());
		}
	}
}
