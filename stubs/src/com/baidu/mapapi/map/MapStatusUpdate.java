/*
 * A plain stand-in for MapStatusUpdate of the Baidu map SDK (com.baidu.mapapi), which can't be had
 * here: a change of the map status, made by MapStatusUpdateFactory.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	final LatLng target;
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
