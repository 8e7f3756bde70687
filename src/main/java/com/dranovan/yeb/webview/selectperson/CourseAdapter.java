/*
 * Shows a list of CourseDomain entries by org name, each with a checkbox. The checked state is
 * kept per position in mp_check rather than in the views. The constructor marks every initial
 * position false. A tap on a row flips that position's flag and sets the checkbox to match, and
 * each bind restores the checkbox from the map so that recycled rows show the right state.
 */
package com.dranovan.yeb.webview.selectperson;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.domain.contact.CourseDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseAdapter extends BaseAdapter {
	private List<CourseDomain> data;
	private Context mContext;
	/**
	 * Keyed by list position, not by item; only the positions present at construction get an
	 * entry, and setData leaves the map unchanged.
	 */
	private HashMap<Integer, Boolean> mp_check = new HashMap<Integer, Boolean>();// 是否被选中

	public CourseAdapter(Context context, List<CourseDomain> data) {
		this.mContext = context;
		setData(data);
		// Runs after setData, so null input gives an empty list and an empty map.
		for (int i = 0; i < this.data.size(); i++) {
			mp_check.put(i, false);
		}
	}

	public void setData(List<CourseDomain> data) {
		// Null becomes an empty list so that getCount returns 0 and no code below has to check for
		// null.
		this.data = (data == null ? new ArrayList<CourseDomain>() : data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater in = LayoutInflater.from(mContext);
			convertView = in.inflate(R.layout.item_select_person_fast, null);
			holder.cb_item_spfast_check = (CheckBox) convertView
					.findViewById(R.id.cb_item_spfast_check);
			holder.cb_item_spfast_name = (TextView) convertView
					.findViewById(R.id.cb_item_spfast_name);
			holder.llyt_item_pro = (LinearLayout) convertView
					.findViewById(R.id.llyt_item_pro);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new listener is attached on each bind so that it captures this call's position, even
		// when the row view is recycled from another index.
		final ViewHolder finalHolder = holder;
		// The flag is set to the opposite of the checkbox's current state, and the checkbox is
		// updated to match.
		holder.llyt_item_pro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!finalHolder.cb_item_spfast_check.isChecked()) {

					// The Boolean is unboxed here, so the position must have an entry in mp_check.
					if (!mp_check.get(position)) {
						mp_check.put(position, true);
					}
				} else {
					if (mp_check.get(position)) {
						mp_check.put(position, false);
					}
				}
				// Boolean.TRUE.equals treats a missing entry as unchecked rather than failing.
				finalHolder.cb_item_spfast_check.setChecked(Boolean.TRUE.equals(mp_check.get(position)));
			}
		});

		CourseDomain domain = data.get(position);
		holder.cb_item_spfast_name.setText(domain.getOrgName());
		// Restores this position's state from the map, because a recycled checkbox may still show
		// another row's state.
		holder.cb_item_spfast_check.setChecked(Boolean.TRUE.equals(mp_check.get(position)));

		return convertView;
	}

	/**
	 * Holds the row's child views after the one-time lookup; it is stored in the row's tag.
	 */
	class ViewHolder {
		CheckBox cb_item_spfast_check;
		TextView cb_item_spfast_name;
		LinearLayout llyt_item_pro;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
