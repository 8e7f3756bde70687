/*
 * A plain stand-in for PullToRefreshListView of the Android-PullToRefresh library, which can't be
 * had here. As in the library, the loading rows are the ListView's own header and footer rows, so
 * item positions given to the item listeners count the header row at position 0.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected void addRefreshableView(ListView listView, View header, View footer) {
		FrameLayout headerRow = new FrameLayout(getContext());
		headerRow.addView(header);
		listView.addHeaderView(headerRow, null, false);
		FrameLayout footerRow = new FrameLayout(getContext());
		footerRow.addView(footer);
		listView.addFooterView(footerRow, null, false);
		addViewInternal(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		getRefreshableView().setOnItemLongClickListener(listener);
	}

	/** An item position, as the list's adapter counts them: the header row is passed over. */
	public void setSelection(int position) {
		getRefreshableView().setSelection(position + getRefreshableView().getHeaderViewsCount());
	}
}
