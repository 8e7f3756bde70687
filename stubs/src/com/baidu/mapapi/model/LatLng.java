/*
 * A plain stand-in for LatLng of the Baidu map SDK (com.baidu.mapapi), which can't be had here:
 * a point given by latitude and longitude in degrees.
 */
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
