/* Stand-in for Amazon Mobile Ads' targeting options, which no registry here serves. */
package com.amazon.device.ads;

public class AdTargetingOptions {
	public AdTargetingOptions enableGeoLocation(boolean enable) { return this; }
}
