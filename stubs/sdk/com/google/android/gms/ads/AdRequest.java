/* Stand-in for Google Mobile Ads' banner request, which no registry here serves: it only holds its location. */
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";
	final Location location;

	private AdRequest(Location location) { this.location = location; }

	public static class Builder {
		private Location location;

		/**
		 * Ignores the id; Google's builder records a test device.
		 */
		public Builder addTestDevice(String deviceId) { return this; }

		public Builder setLocation(Location location) { this.location = location; return this; }

		public AdRequest build() { return new AdRequest(location); }
	}
}
