/* Stand-in for Google Mobile Ads' banner view, which no registry here serves: a plain solid bar 50 dp high whose load reports "loaded". */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(66, 133, 244));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
	}

	public void setAdSize(AdSize size) {}

	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener adListener) { listener = adListener; }

	/**
	 * Always reports loaded, never a failure, unlike Google Mobile Ads, which fetches over the
	 * network.
	 */
	public void loadAd(AdRequest request) {
		Log.i("GoogleAds", "banner load, location " + request.location);
		new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded());
	}

	public void pause() { Log.i("GoogleAds", "banner paused"); }

	public void resume() { Log.i("GoogleAds", "banner resumed"); }

	public void destroy() {}
}
