/*
 * A plain stand-in for GeoCoder of the Baidu map SDK (com.baidu.mapapi), which can't be had here.
 * With no address database at hand, it answers a reverse geocode with what the point itself gives:
 * an address made of its coordinates and no nearby places. The answer comes on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Has no geocode method, so a listener's onGetGeoCodeResult is never called. The SDK's GeoCoder
 * also searches by address.
 */
public class GeoCoder {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/** False when no point is given; otherwise the answer follows. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		LatLng ll = option.location;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(
				String.format(Locale.US, "纬度%.6f, 经度%.6f", ll.latitude, ll.longitude), new ArrayList<PoiInfo>());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}
}
