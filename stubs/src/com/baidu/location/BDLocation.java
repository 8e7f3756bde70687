/*
 * A plain stand-in for BDLocation of the Baidu location SDK (com.baidu.location), which can't be had
 * here: one position fix.
 */
package com.baidu.location;

/**
 * Carries only a position, unlike the SDK's BDLocation, which also gives accuracy, location type,
 * address and time.
 */
public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;

	BDLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
