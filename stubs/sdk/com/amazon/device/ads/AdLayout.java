/* Stand-in for Amazon Mobile Ads' banner view, which no registry here serves: a plain solid bar 50 dp high whose load reports "loaded". */
package com.amazon.device.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdLayout extends View implements Ad {
	private AdListener listener;

	public AdLayout(Activity activity, AdSize size) {
		super(activity);
		setBackgroundColor(Color.rgb(255, 153, 0));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
	}

	public void setListener(AdListener adListener) { listener = adListener; }

	/**
	 * Always reports loaded, never a failure, unlike Amazon's SDK, which fetches over the network.
	 */
	public boolean loadAd(AdTargetingOptions options) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(this, new AdProperties("BANNER")));
		return true;
	}

	public void destroy() {}
}
