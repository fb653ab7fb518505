/* Stand-in for MobFox's ad manager, which no registry here serves. */
package com.adsdk.sdk;

import android.content.Context;

public class AdManager {
	public AdManager(Context context, String requestUrl, String publisherId, boolean includeLocation) {}
}
