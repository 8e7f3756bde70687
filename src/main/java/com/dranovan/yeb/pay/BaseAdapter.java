/*
 * Generic list adapter base that keeps the data list and a LayoutInflater taken from the given
 * Activity, so subclasses supply only getView.
 */
package com.dranovan.yeb.pay;

import android.app.Activity;
import android.view.LayoutInflater;

import java.util.List;

/**
 * 列表适配器基类：持有数据列表与布局填充器，子类只需实现 getView。
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
	private List<T> data;
	private LayoutInflater layoutInflater;

	public BaseAdapter(Activity context, List<T> data) {
		this.data = data;
		// The inflater is made once here from the Activity, so subclasses reuse it instead of
		// building one per row.
		this.layoutInflater = LayoutInflater.from(context);
	}

	public List<T> getData() {
		return data;
	}

	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view shows nothing instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids shift whenever the list changes.
		return position;
	}
}
