package com.dranovan.yeb.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dranovan.yeb.R;

/**
 * 欢迎引导页：一次滑动翻一页；在最后一页继续向后滑动时结束引导，与最后一页的开始按钮相同。
 */
public class WelcomeGuideGallery extends BetterGallery {

	private Activity imageActivity;

	public WelcomeGuideGallery(Context context) {
		super(context);
	}

	public WelcomeGuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置显示引导页的界面，界面已在关闭时不再结束引导
	 */
	public void setImageActivity(Activity activity) {
		this.imageActivity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		View page = getSelectedView();
		if (e1 != null && e2 != null && e2.getX() < e1.getX() && page != null
				&& getSelectedItemPosition() == getCount() - 1
				&& imageActivity != null && !imageActivity.isFinishing()) {
			View start = page.findViewById(R.id.tv_button_splash);
			if (start != null) {
				return start.performClick();
			}
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
