/*
 * A plain stand-in for LocationClient of the Baidu location SDK (com.baidu.location), which can't be
 * had here. The device position comes from a setting: the system properties baidu.location.lat and
 * baidu.location.lng (degrees, bd09ll), by default 39.915 and 116.404 (Beijing). After start() each
 * registered listener gets a fix on the main thread, again every scan span (if it is 1000 ms or more)
 * until stop(), and once more on each requestLocation().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (mOption.scanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	/**
	 * The context is ignored: no location service is bound, whereas the SDK's client binds its
	 * service through the context.
	 */
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mScan);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacksAndMessages(null);
	}

	/** 0 when a fix is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver();
			}
		});
		return 0;
	}

	private void deliver() {
		if (!mStarted) {
			return;
		}
		BDLocation location = new BDLocation(Double.parseDouble(System.getProperty("baidu.location.lat", "39.915")),
				Double.parseDouble(System.getProperty("baidu.location.lng", "116.404")));
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
