/*
 * Stand-in for the AdMob SDK's ad request (the ad service itself is not rebuilt): a plain value
 * that AdView.loadAd takes.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
