/* Stand-in for MobFox's banner view, which no registry here serves: a plain solid bar 50 dp high that loads by itself once it has its listener. */
package com.adsdk.sdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.adsdk.sdk.AdListener;

public class AdView extends View {
	public AdView(Context context, String requestUrl, String publisherId, boolean includeLocation, boolean animation) {
		super(context);
		setBackgroundColor(Color.rgb(0, 150, 80));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
	}

	public void setAdListener(AdListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.adLoadSucceeded());
	}
}
