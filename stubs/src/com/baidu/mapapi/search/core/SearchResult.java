/*
 * A plain stand-in for SearchResult of the Baidu map SDK (com.baidu.mapapi), which can't be had
 * here: the base of search answers, with their error state.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR
	}

	public ERRORNO error;
}
