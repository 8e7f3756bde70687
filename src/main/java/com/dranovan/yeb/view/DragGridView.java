package com.dranovan.yeb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 可拖动排序的网格（编辑常用应用）：setDragFlag(true) 后长按一项 dragResponseMS 毫秒即可拖动，
 * 拖到其他位置时由 DragGridBaseAdapter.reorderItems 交换数据。高度随内容展开，放在 ScrollView 中使用。
 */
public class DragGridView extends GridView {

	private boolean dragFlag = false;
	private long dragResponseMS = 1000;
	private boolean isDrag = false;
	private int dragPosition = INVALID_POSITION;
	private int downX, downY, moveX, moveY;
	private int offsetX, offsetY;
	private Bitmap dragBitmap;
	private int touchSlop;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 是否允许拖动（编辑状态） */
	public void setDragFlag(boolean dragFlag) {
		this.dragFlag = dragFlag;
	}

	/** 长按多少毫秒后开始拖动 */
	public void setDragResponseMS(int dragResponseMS) {
		this.dragResponseMS = dragResponseMS;
	}

	private Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			View item = getChildAt(dragPosition - getFirstVisiblePosition());
			if (item == null || item.getWidth() <= 0 || item.getHeight() <= 0) {
				return;
			}
			dragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
			item.draw(new Canvas(dragBitmap));
			offsetX = downX - item.getLeft();
			offsetY = downY - item.getTop();
			isDrag = true;
			// 取消网格自身的按下状态，之后的触摸都用于拖动
			MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
			DragGridView.super.onTouchEvent(cancel);
			cancel.recycle();
			getParent().requestDisallowInterceptTouchEvent(true);
			((DragGridBaseAdapter) getAdapter()).setHideItem(dragPosition);
			invalidate();
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = moveX = (int) ev.getX();
			downY = moveY = (int) ev.getY();
			dragPosition = pointToPosition(downX, downY);
			if (dragFlag && dragPosition != INVALID_POSITION && getAdapter() instanceof DragGridBaseAdapter) {
				postDelayed(longPressRunnable, dragResponseMS);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = (int) ev.getX();
			moveY = (int) ev.getY();
			if (!isDrag && (Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop)) {
				removeCallbacks(longPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPressRunnable);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDrag) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition(moveX, moveY);
			if (position != INVALID_POSITION && position != dragPosition) {
				DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
				adapter.reorderItems(dragPosition, position);
				adapter.setHideItem(position);
				dragPosition = position;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDrag = false;
			dragBitmap = null;
			((DragGridBaseAdapter) getAdapter()).setHideItem(INVALID_POSITION);
			getParent().requestDisallowInterceptTouchEvent(false);
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isDrag && dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, moveX - offsetX, moveY - offsetY, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
