/*
 * Lays out every adapter item side by side in one row and scrolls the whole row horizontally using
 * the view's own scroll offset. The adapter observer sets dataChanged, and the next onMeasure
 * rebuilds all children; onLayout then places them left to right and clamps the scroll again.
 * onInterceptTouchEvent claims a gesture only once it moves past the touch slop and there is
 * content to scroll. After that the GestureDetector drives drags and flings, and computeScroll
 * advances the Scroller each frame. Every scroll position passes through clampScroll, so it stays
 * between 0 and maxScroll.
 */
package com.dranovan.baselib.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：适配器的各项从左到右排列，内容超出宽度时可左右滑动。
 * 点击由各项自己的监听处理。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Starts true so the first measure pass builds the children even before any data change is
	 * reported.
	 */
	private boolean dataChanged = true;
	/**
	 * Total width of all children plus horizontal padding, set in onMeasure; maxScroll compares it
	 * with the view width.
	 */
	private int contentWidth;
	/**
	 * X of the last ACTION_DOWN, used to tell how far a move has travelled before the row claims
	 * the gesture.
	 */
	private float downX;
	/**
	 * Once true, onInterceptTouchEvent keeps returning true, so the rest of the gesture goes to
	 * onTouchEvent instead of the children; it is reset on each ACTION_DOWN.
	 */
	private boolean dragging;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final int touchSlop;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only marks the data as stale; the rebuild happens in the next onMeasure, which
			// requestLayout schedules.
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous X minus the current X, so a finger moving left gives a
				// positive value and raises scrollX; e.g. scrollX 100 with distanceX 30 gives 130,
				// which is then clamped to maxScroll.
				scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a fling to the left (negative velocityX) must raise
				// scrollX; the Scroller keeps the result within 0..maxScroll, and postInvalidate
				// starts the computeScroll calls that apply it.
				scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
				postInvalidate();
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter first, so its later changes no longer rebuild this
		// view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Any running fling is stopped and the scroll goes back to the start, because offsets from
		// the old data do not apply to the new adapter.
		scroller.forceFinished(true);
		scrollTo(0, 0);
		dataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * 滚动到第 position 项
	 */
	@Override
	public void setSelection(int position) {
		// Only children already built can be selected, so out-of-range positions, and any position
		// before the first measure, are ignored. The target is the child's left edge minus the
		// left padding, so the item lines up with the padded start, clamped so the row never
		// scrolls past its end.
		if (position >= 0 && position < getChildCount()) {
			scrollTo(clampScroll(getChildAt(position).getLeft() - getPaddingLeft()), 0);
		}
	}

	/**
	 * Drops all children and asks the adapter for a fresh view for every item, passing no view to
	 * reuse, so each data change costs one getView call per item.
	 */
	private void fillChildren() {
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				// Items without layout params take their own width and the row's full height.
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// Index -1 appends, which keeps child order equal to adapter position; setSelection
			// and onLayout rely on that. The final true avoids another layout request while
			// measuring is already under way.
			addViewInLayout(child, -1, lp, true);
		}
		dataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			fillChildren();
		}
		int padV = getPaddingTop() + getPaddingBottom();
		int width = getPaddingLeft() + getPaddingRight();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A child with a fixed width gets exactly that width; wrap_content and match_parent
			// widths are measured unbounded, so a child never shrinks to fit the row.
			int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// Heights follow the usual parent rules against this view's height spec minus vertical
			// padding.
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, padV, lp.height));
			width += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		contentWidth = width;
		// resolveSize caps the content width at the parent's limit, so the measured width can be
		// smaller than contentWidth, and the difference is what can be scrolled; e.g. contentWidth
		// 900 in an AT_MOST 600 spec gives width 600 and maxScroll 300.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(maxHeight + padV, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children stay at fixed content positions; scrolling moves the whole content through
			// scrollTo rather than moving the children.
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Clamps again after every layout, since new data or a new width can shrink maxScroll
		// below the current offset.
		scrollTo(clampScroll(getScrollX()), 0);
	}

	private int maxScroll() {
		// Zero when everything fits, which also stops onInterceptTouchEvent from ever starting a
		// drag.
		return Math.max(0, contentWidth - getWidth());
	}

	private int clampScroll(int x) {
		return Math.max(0, Math.min(x, maxScroll()));
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns true while the fling runs; each step posts another
		// invalidate, so this method is called again on the next frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(clampScroll(scroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				dragging = false;
				// A new touch stops any fling in progress, so tapping a moving row halts it.
				scroller.forceFinished(true);
				// The down event goes to the detector here so it knows where the gesture started,
				// even when a child consumes the touch and this view's onTouchEvent never sees the
				// down.
				gestureDetector.onTouchEvent(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				// Claims the gesture only when horizontal travel exceeds the touch slop and there
				// is something to scroll; vertical movement never counts.
				if (Math.abs(ev.getX() - downX) > touchSlop && maxScroll() > 0) {
					dragging = true;
				}
				break;
			default:
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Always returns true so the view keeps receiving the rest of the gesture.
		return true;
	}
}
