/* Stand-in for Amazon Mobile Ads' registration, which no registry here serves. */
package com.amazon.device.ads;

public class AdRegistration {
	public static void enableLogging(boolean enable) {}

	public static void enableTesting(boolean enable) {}

	public static void setAppKey(String appKey) {}
}
