/* Stand-in for Google Mobile Ads' interstitial request, which no registry here serves: it only holds its location. */
package com.google.android.gms.ads.doubleclick;

import android.location.Location;

/**
 * The device ID is ignored here, while the real builder records it as a test device.
 */
public class PublisherAdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";
	final Location location;

	private PublisherAdRequest(Location location) { this.location = location; }

	public static class Builder {
		private Location location;

		public Builder addTestDevice(String deviceId) { return this; }

		public Builder setLocation(Location location) { this.location = location; return this; }

		public PublisherAdRequest build() { return new PublisherAdRequest(location); }
	}
}
