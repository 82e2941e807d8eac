/*
 * Stand-in for the AdMob SDK's banner size (the ad service itself is not rebuilt).
 */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int _width;
	private final int _height;

	private AdSize(int width, int height) {
		_width = width;
		_height = height;
	}

	@Override
	public String toString() {
		return _width + "x" + _height;
	}
}
