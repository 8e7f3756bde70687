package com.dranovan.yeb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView：首页只用到它的两个监听接口。
 */
public class ListeningScrollView extends ScrollView {

	public ListeningScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 滚动位置变化，带内容总高度 */
	public interface ScrollListener {
		void onScrollChanged(int x, int y, int oldx, int oldy, int computeVerticalScrollRange);
	}

	/** 纵向滚动位置变化 */
	public interface ScrollYListener {
		void onScrollChanged(int sy);
	}
}
