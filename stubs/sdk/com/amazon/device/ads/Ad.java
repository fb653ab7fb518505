/* Stand-in for Amazon Mobile Ads' ad type, which no registry here serves. */
package com.amazon.device.ads;

public interface Ad {}
