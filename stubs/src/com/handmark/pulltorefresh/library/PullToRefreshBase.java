/*
 * A plain stand-in for PullToRefreshBase of the Android-PullToRefresh library
 * (com.handmark.pulltorefresh.library), which can't be had here: the served apklib lacks members the
 * app calls and needs its own resources. It is a vertical LinearLayout holding the refreshable view
 * between a header and a footer loading row. Dragging the content beyond PULL_THRESHOLD_DP while it
 * sits at its top (or bottom) and letting go, or calling setRefreshing(), starts a refresh: the
 * loading row of that end shows its label and the listener is called; onRefreshComplete() ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Pull distance in dp past which letting go starts a refresh. */
	static final int PULL_THRESHOLD_DP = 64;

	private static final int NONE = 0;
	private static final int START = 1;
	private static final int END = 2;

	/**
	 * Lacks the library's DISABLED and MANUAL_REFRESH_ONLY modes.
	 */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		/** The old name of PULL_FROM_START. */
		public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

		boolean permitsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeaderLayout;
	private final TextView mFooterLayout;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private int mRefreshingFrom = NONE;
	private int mPullFrom = NONE;
	private float mInitialY;
	private final int mTouchSlop;
	private final float mPullThreshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A fixed finger travel decides the refresh. The library instead compares the damped pull
		// with the height of the header or footer.
		mPullThreshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
		mHeaderLayout = createLoadingLayout(context);
		mFooterLayout = createLoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addRefreshableView(mRefreshableView, mHeaderLayout, mFooterLayout);
	}

	/** Makes the view that is refreshed; attrs are the layout's attributes of this view. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Puts the loading rows above and below the refreshable view. */
	protected void addRefreshableView(T refreshableView, View header, View footer) {
		addViewInternal(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addViewInternal(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addViewInternal(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Adds a view to this layout itself. */
	protected final void addViewInternal(View child, ViewGroup.LayoutParams params) {
		super.addView(child, -1, params);
	}

	/** Children given in a layout file go into the refreshable view, as in the library. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	/**
	 * A plain hidden text row with no arrow or spinner, unlike the library's loading layout.
	 */
	private static TextView createLoadingLayout(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText("正在加载...");
		tv.setVisibility(View.GONE);
		return tv;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** The labels of the loading rows of the chosen ends. */
	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) {
					mHeaderLayout.setText(label);
				}
				if (includeEnd) {
					mFooterLayout.setText(label);
				}
			}
		};
	}

	public final boolean isRefreshing() {
		return mRefreshingFrom != NONE;
	}

	/** True while a refresh started from the start (a pull down) is running. */
	public boolean isHeaderShown() {
		return mRefreshingFrom == START;
	}

	/** True while a refresh started from the end (a pull up) is running. */
	public boolean isFooterShown() {
		return mRefreshingFrom == END;
	}

	/** Starts a refresh as a pull would: from the start if the mode allows it, else from the end. */
	public final void setRefreshing() {
		startRefreshing(mMode.permitsStart() ? START : END);
	}

	/**
	 * Hides the rows at once, without the library's scroll-back animation.
	 */
	public final void onRefreshComplete() {
		mRefreshingFrom = NONE;
		mHeaderLayout.setVisibility(View.GONE);
		mFooterLayout.setVisibility(View.GONE);
	}

	private void startRefreshing(int from) {
		if (isRefreshing()) {
			return;
		}
		mRefreshingFrom = from;
		(from == START ? mHeaderLayout : mFooterLayout).setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (from == START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/** Which end a drag of dy pixels pulls, if the content can't scroll further that way. */
	private int pullDirection(float dy) {
		if (dy > mTouchSlop && mMode.permitsStart() && !mRefreshableView.canScrollVertically(-1)) {
			return START;
		}
		if (dy < -mTouchSlop && mMode.permitsEnd() && !mRefreshableView.canScrollVertically(1)) {
			return END;
		}
		return NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mPullFrom = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			mPullFrom = pullDirection(event.getY() - mInitialY);
			break;
		}
		return mPullFrom != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mPullFrom = NONE;
			return true;
		// Neither the content nor the rows follow the finger during the pull, as they do in the
		// library. Nothing shows until the release starts a refresh.
		case MotionEvent.ACTION_MOVE:
			if (mPullFrom == NONE) {
				mPullFrom = pullDirection(event.getY() - mInitialY);
			}
			return true;
		case MotionEvent.ACTION_UP:
			int from = mPullFrom;
			mPullFrom = NONE;
			if (from != NONE && Math.abs(event.getY() - mInitialY) >= mPullThreshold) {
				startRefreshing(from);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPullFrom = NONE;
			return true;
		}
		return false;
	}
}
