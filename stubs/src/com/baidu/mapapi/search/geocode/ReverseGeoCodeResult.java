/*
 * A plain stand-in for ReverseGeoCodeResult of the Baidu map SDK (com.baidu.mapapi), which can't be
 * had here: the address of a point and the places near it.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Gives no location, address detail or business circle, which the SDK's result also offers.
 */
public class ReverseGeoCodeResult extends SearchResult {

	private final String mAddress;
	private final List<PoiInfo> mPoiList;

	ReverseGeoCodeResult(String address, List<PoiInfo> poiList) {
		error = ERRORNO.NO_ERROR;
		mAddress = address;
		mPoiList = poiList;
	}

	public String getAddress() {
		return mAddress;
	}

	public List<PoiInfo> getPoiList() {
		return mPoiList;
	}
}
