/* Stand-in for InMobi's SDK entry point, which no registry here serves. */
package com.inmobi.commons;

import android.app.Activity;

public class InMobi {
	/**
	 * This does nothing in this stub.
	 */
	public static void initialize(Activity activity, String appId) {}
}
