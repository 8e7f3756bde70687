/*
 * Callback that receives a CustomScrollView with its new and previous scroll offsets.
 */
package com.dranovan.yeb.util;

import com.dranovan.yeb.view.CustomScrollView;

public interface ScrollViewListener {
	//scrollView滚动改变监听
	void onScrollChanged(CustomScrollView customScrollView, int x, int y, int oldx, int oldy);
}
