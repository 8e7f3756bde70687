/*
 * A plain stand-in for MapView of the Baidu map SDK (com.baidu.mapapi), which can't be had here. It
 * draws no map: it holds the BaiduMap that keeps the status and overlays it is given, and hands the
 * touches it gets to the map's touch listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/** No zoom buttons are drawn. */
	public void showZoomControls(boolean show) {
	}

	/** No scale bar is drawn. */
	public void showScaleControl(boolean show) {
	}

	/** No map rendering to resume. */
	public void onResume() {
	}

	/** No map rendering to pause. */
	public void onPause() {
	}

	/**
	 * Only drops the overlays. No map engine is released as in the SDK, and the map stays usable.
	 */
	public void onDestroy() {
		mMap.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mMap.onTouch(event);
		return true;
	}
}
