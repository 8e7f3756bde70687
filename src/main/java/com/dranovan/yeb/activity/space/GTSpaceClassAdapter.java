/*
 * A list adapter for classes that marks the row whose org code equals the classCode given at
 * construction with a selected icon and blue text, and draws every other row plainly. Rows are
 * recycled through a ViewHolder stored in each view's tag.
 */
package com.dranovan.yeb.activity.space;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.dbmodel.GTGroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 班级列表的适配器
 */
public class GTSpaceClassAdapter extends BaseAdapter {
	private List<GTGroupModel> data;
	private Context mContext;
	private String classCode;

	public GTSpaceClassAdapter(Context context, List<GTGroupModel> data,
			String classCode) {
		mContext = context;
		// A null list is replaced with an empty one, so getCount returns 0 instead of failing.
		this.data = data = data == null ? new ArrayList<GTGroupModel>() : data;
		this.classCode = classCode;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated with no parent, and on later calls the recycled view's holder is
			// read back from its tag.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_space_classes, null);
			holder = new ViewHolder();
			holder.iv_item_class_img = (ImageView) convertView
					.findViewById(R.id.iv_item_class_img);
			holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
			holder.tv_item_class_name = (TextView) convertView
					.findViewById(R.id.tv_item_class_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hides the divider under the last row: with 3 rows it shows on rows 0 and 1 only.
		if (position < data.size() - 1) {
			holder.tv_line.setVisibility(View.VISIBLE);
		} else {
			holder.tv_line.setVisibility(View.GONE);
		}
		GTGroupModel groupModel = data.get(position);
		if (groupModel != null) {
			holder.tv_item_class_name.setText(groupModel.getOrgName());

		}
		// classCode is called on for every non-null row, so the adapter needs a non-null code.
		if (groupModel != null && classCode.equals(groupModel.getOrgCode())) {
			holder.iv_item_class_img
					.setImageResource(R.drawable.zone_pop_zdbj_se);
			holder.tv_item_class_name.setTextColor(mContext.getResources()
					.getColor(R.color.top_add_blue));

		} else {
			holder.iv_item_class_img
					.setImageResource(R.drawable.zone_pop_zdbj);
			holder.tv_item_class_name.setTextColor(mContext.getResources()
					.getColor(R.color.black));

		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_item_class_img;
		TextView tv_line;
		TextView tv_item_class_name;

	}

}
