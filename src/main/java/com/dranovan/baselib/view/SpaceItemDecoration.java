/*
 * Adds a fixed gap of space pixels above every RecyclerView item, including the first one.
 */
package com.dranovan.baselib.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 行间距：每行上方留出 space 像素
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	private final int space;

	public SpaceItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Only top is set, so the left, right and bottom offsets stay zero.
		outRect.top = space;
	}
}
