/*
 * A plain stand-in for MapStatusUpdateFactory of the Baidu map SDK (com.baidu.mapapi), which can't
 * be had here.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

	/** Centres the map on latLng at the given zoom level. */
	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new MapStatusUpdate(latLng, zoom);
	}
}
