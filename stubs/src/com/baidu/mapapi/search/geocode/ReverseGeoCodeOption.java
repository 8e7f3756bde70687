/*
 * A plain stand-in for ReverseGeoCodeOption of the Baidu map SDK (com.baidu.mapapi), which can't be
 * had here: the point whose address is asked for.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

	LatLng location;

	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}
}
