/*
 * A plain stand-in for PoiInfo of the Baidu map SDK (com.baidu.mapapi), which can't be had here:
 * a named place with its address and position.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String name;
	public String address;
	public LatLng location;
}
