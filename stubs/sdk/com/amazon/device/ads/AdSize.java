/* Stand-in for Amazon Mobile Ads' banner sizes, which no registry here serves. */
package com.amazon.device.ads;

public enum AdSize { SIZE_AUTO, SIZE_1024x50 }
