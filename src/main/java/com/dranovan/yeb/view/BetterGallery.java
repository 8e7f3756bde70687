package com.dranovan.yeb.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 轮播用的 Gallery：一次滑动只翻一页；拖动时请外层 ViewPager 不要截获触摸事件。
 */
@SuppressWarnings("deprecation")
public class BetterGallery extends Gallery {

	private ViewPager mPager;

	public BetterGallery(Context context) {
		super(context);
	}

	public BetterGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置外层的 ViewPager
	 */
	public void setmPager(ViewPager pager) {
		this.mPager = pager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPager != null) {
			int action = event.getAction();
			mPager.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		// 按方向键的方式移动一项，代替惯性滑动
		int keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}
}
