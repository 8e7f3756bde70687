/*
 * Wraps ViewPager touch handling so that an IllegalArgumentException raised inside it is logged
 * and swallowed rather than propagated. The event is then reported as not handled.
 */
package com.dranovan.yeb.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}
	
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Log.e("ImageOriginPager-error", "IllegalArgumentException 错误被活捉了！");
			e.printStackTrace();
			// False tells the caller this touch event was not consumed.
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Log.e("ImageOriginPager-error", "IllegalArgumentException 错误被活捉了！");
			e.printStackTrace();
			// False means the pager does not take over the gesture, so children keep receiving it.
			return false;
		}
	}

}
