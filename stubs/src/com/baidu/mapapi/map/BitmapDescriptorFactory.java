/*
 * A plain stand-in for BitmapDescriptorFactory of the Baidu map SDK (com.baidu.mapapi), which can't
 * be had here.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
