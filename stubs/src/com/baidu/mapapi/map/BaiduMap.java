/*
 * A plain stand-in for BaiduMap of the Baidu map SDK (com.baidu.mapapi), which can't be had here. It
 * keeps the overlays and the status it is given; a status change moves the map at once and tells the
 * status listener. The map opens on Beijing at zoom 12, as the SDK does.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final MapView mMapView;
	private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
	private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private OnMapTouchListener mTouchListener;
	private OnMapStatusChangeListener mStatusChangeListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * Overlays are only kept in the list. Nothing appears on the view, whereas the SDK would draw
	 * the marker.
	 */
	public void addOverlay(OverlayOptions options) {
		mOverlays.add(options);
	}

	public void clear() {
		mOverlays.clear();
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		MapStatus from = mStatus;
		mStatus = new MapStatus(update.target, update.zoom);
		if (mStatusChangeListener != null) {
			mStatusChangeListener.onMapStatusChangeStart(from);
			mStatusChangeListener.onMapStatusChange(mStatus);
			mStatusChangeListener.onMapStatusChangeFinish(mStatus);
		}
	}

	/** No location layer is drawn. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mTouchListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusChangeListener = listener;
	}

	/** Hands a picture of the map view within rect (in the view's own coordinates). */
	public void snapshotScope(Rect rect, SnapshotReadyCallback callback) {
		// The picture is made at once and handed over before this method returns. It holds only
		// what the view itself draws, with no map tiles as in the SDK.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, rect.width()), Math.max(1, rect.height()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-rect.left, -rect.top);
		mMapView.draw(canvas);
		callback.onSnapshotReady(bitmap);
	}

	void onTouch(MotionEvent event) {
		if (mTouchListener != null) {
			mTouchListener.onTouch(event);
		}
	}
}
