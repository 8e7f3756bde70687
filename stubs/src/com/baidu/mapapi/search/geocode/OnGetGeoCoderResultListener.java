/*
 * A plain stand-in for OnGetGeoCoderResultListener of the Baidu map SDK (com.baidu.mapapi), which
 * can't be had here: receives the GeoCoder's answers.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
