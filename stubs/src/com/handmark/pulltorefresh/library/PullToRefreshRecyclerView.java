/*
 * A plain stand-in for a PullToRefreshRecyclerView on the Android-PullToRefresh library, which can't
 * be had here: a support RecyclerView (28) that can be pulled at its ends. Its adapter positions are
 * the RecyclerView's own; the loading rows sit outside the list.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

	public PullToRefreshRecyclerView(Context context) {
		super(context);
	}

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		RecyclerView rv = new RecyclerView(context, attrs);
		rv.setId(NO_ID);
		return rv;
	}

	public void setLayoutManager(RecyclerView.LayoutManager layout) {
		getRefreshableView().setLayoutManager(layout);
	}

	public RecyclerView.LayoutManager getLayoutManager() {
		return getRefreshableView().getLayoutManager();
	}

	public void setItemAnimator(RecyclerView.ItemAnimator animator) {
		getRefreshableView().setItemAnimator(animator);
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void addItemDecoration(RecyclerView.ItemDecoration decor) {
		getRefreshableView().addItemDecoration(decor);
	}

	/** Adapter position of the last row on screen, or RecyclerView.NO_POSITION. */
	public int getLastVisiblePosition() {
		RecyclerView.LayoutManager layout = getLayoutManager();
		if (layout instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) layout).findLastVisibleItemPosition();
		}
		return RecyclerView.NO_POSITION;
	}

	/** Scrolls so that the row at this adapter position shows. */
	public void setSelection(int position) {
		getRefreshableView().scrollToPosition(position);
	}
}
