/*
 * Video view that always takes the full size its layout offers instead of shrinking to the video's
 * aspect ratio.
 */
package com.dranovan.yeb.activity.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 聊天中播放视频的控件：按布局给定的大小铺满，不按视频比例缩小，播放时与缩略图同大。
 */
public class BaseVideoView extends VideoView {

	public BaseVideoView(Context context) {
		super(context);
	}

	public BaseVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a default of 0, getDefaultSize returns the spec size for EXACTLY and AT_MOST specs
		// and 0 only for UNSPECIFIED, so a 200x300 slot measures 200x300 whatever the video's
		// shape.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
