/*
 * A plain stand-in for OverlayOptions of the Baidu map SDK (com.baidu.mapapi), which can't be had
 * here: what is put on the map with BaiduMap.addOverlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
