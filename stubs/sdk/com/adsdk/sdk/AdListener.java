/* Stand-in for MobFox's listener, which no registry here serves. */
package com.adsdk.sdk;

public interface AdListener {
	void adLoadSucceeded();

	void noAdFound();
}
