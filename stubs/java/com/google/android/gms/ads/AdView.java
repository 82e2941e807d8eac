/*
 * Stand-in for the AdMob SDK's banner view (the ad service itself is not rebuilt): the members
 * that AdsConfigurator calls, showing a plain placeholder banner that names its ad unit.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {
	private AdSize _adSize;
	private String _adUnitId;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(255, 214, 0));
		setTextColor(Color.BLACK);
	}

	public void setAdSize(AdSize adSize) {
		_adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		_adUnitId = adUnitId;
	}

	/**
	 * This only shows text; the SDK fetches an ad.
	 */
	public void loadAd(AdRequest request) {
		setText("AdMob " + _adSize + " banner: " + _adUnitId);
	}
}
