/*
 * A plain stand-in for PullToRefreshScrollView of the Android-PullToRefresh library, which can't be
 * had here: a ScrollView that can be pulled at its top and bottom.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView sv = new ScrollView(context, attrs);
		// No id here, unlike the library, which gives its ScrollView the id R.id.scrollview.
		sv.setId(NO_ID);
		return sv;
	}
}
