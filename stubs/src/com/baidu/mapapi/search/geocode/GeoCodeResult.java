/*
 * A plain stand-in for GeoCodeResult of the Baidu map SDK (com.baidu.mapapi), which can't be had
 * here: the answer to an address search (the app asks none).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
