/*
 * A plain stand-in for MapStatus of the Baidu map SDK (com.baidu.mapapi), which can't be had here:
 * the point the map is centred on and its zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Holds no rotation or overlook angle, which the SDK's MapStatus also has.
 */
public final class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
