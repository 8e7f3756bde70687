/*
 * A plain stand-in for BitmapDescriptor of the Baidu map SDK (com.baidu.mapapi), which can't be had
 * here: the picture of a marker, kept as its drawable resource.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	/**
	 * Keeps the resource id, not a decoded bitmap as the SDK's descriptor does.
	 */
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
