/*
 * A plain stand-in for SDKInitializer of the Baidu map SDK (com.baidu.mapapi), which can't be had
 * here. The stand-in map draws nothing, so there is no map engine to start.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
		// No engine, no key check: the stand-in map views work without it.
	}
}
