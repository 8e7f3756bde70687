package com.dranovan.yeb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.dranovan.yeb.util.ScrollViewListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 可下拉刷新、并把内部 ScrollView 的滚动位置告知 ScrollViewListener 的滚动视图
 */
public class CustomScrollView extends PullToRefreshScrollView {

	private ScrollViewListener scrollViewListener;
	private int oldX, oldY;

	public CustomScrollView(Context context) {
		super(context);
		listenScroll();
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listenScroll();
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	private void listenScroll() {
		final ScrollView scrollView = getRefreshableView();
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				int x = scrollView.getScrollX();
				int y = scrollView.getScrollY();
				if (x == oldX && y == oldY) {
					return;
				}
				if (scrollViewListener != null) {
					scrollViewListener.onScrollChanged(CustomScrollView.this, x, y, oldX, oldY);
				}
				oldX = x;
				oldY = y;
			}
		});
	}
}
