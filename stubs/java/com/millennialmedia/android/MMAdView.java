/*
 * Stand-in for the Millennial Media SDK's banner view (the ad service itself is not rebuilt): the
 * members that AdsConfigurator calls, showing a plain placeholder banner that names its APID.
 */
package com.millennialmedia.android;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import java.util.Hashtable;

public class MMAdView extends TextView {
	/**
	 * refreshInterval and metaValues are ignored here, unlike in the SDK.
	 */
	public MMAdView(Activity context, String apid, String adType, int refreshInterval, Hashtable<String, String> metaValues) {
		super(context);
		setBackgroundColor(Color.rgb(0, 121, 193));
		setTextColor(Color.WHITE);
		setText("Millennial " + adType + " banner: " + apid);
	}

	/** The size on screen comes from the layout params that the banner area gives. */
	public void setWidth(String width) {
	}

	public void setHeight(String height) {
	}
}
