/* Stand-in for Amazon Mobile Ads' loaded-ad properties, which no registry here serves. */
package com.amazon.device.ads;

public class AdProperties {
	private final String adType;

	AdProperties(String adType) { this.adType = adType; }

	public String getAdType() { return adType; }
}
