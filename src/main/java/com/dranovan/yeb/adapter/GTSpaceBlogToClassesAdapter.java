/*
 * Backs a list of classes that the user ticks when publishing a blog post to classes. The caller
 * supplies the GTGroupModel list and a listener. getView draws each row's name, plus a ticked or
 * unticked icon chosen from isSelected(). A tap on a row reports the opposite state together with
 * its position. The adapter never changes the selection itself, so the listener has to update the
 * model and call notifyDataSetChanged before the icon changes.
 */
package com.dranovan.yeb.adapter;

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
 * Description: 博客发表到班级的班级勾选列表，行布局与 GTSpaceClassAdapter 相同；点击一行把新的勾选状态交给 onChoiseClassClick。
 */
public class GTSpaceBlogToClassesAdapter extends BaseAdapter {
	private List<GTGroupModel> data;
	private Context mContext;
	private onChoiseClassClick onChoiseClassClick;

	public GTSpaceBlogToClassesAdapter(Context context, List<GTGroupModel> data) {
		mContext = context;
		setData(data);
	}

	public void setData(List<GTGroupModel> data) {
		// A null list is replaced by an empty one, so getCount and getView never see null. A
		// non-null list is kept by reference, so later edits to it show up after
		// notifyDataSetChanged.
		this.data = data == null ? new ArrayList<GTGroupModel>() : data;
	}

	public void setOnChoiseClassClick(onChoiseClassClick onChoiseClassClick) {
		this.onChoiseClassClick = onChoiseClassClick;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: only a brand-new view is inflated and given a ViewHolder, while a
		// reused view gets its holder back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_space_classes, null);
			holder = new ViewHolder();
			holder.iv_item_class_img = (ImageView) convertView.findViewById(R.id.iv_item_class_img);
			holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
			holder.tv_item_class_name = (TextView) convertView.findViewById(R.id.tv_item_class_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 最后一行不显示分割线
		holder.tv_line.setVisibility(position < data.size() - 1 ? View.VISIBLE : View.GONE);
		final GTGroupModel groupModel = data.get(position);
		holder.tv_item_class_name.setText(groupModel.getOrgName());
		holder.iv_item_class_img.setImageResource(groupModel.isSelected()
				? R.drawable.zone_shot_ok_pre : R.drawable.zone_shot_ok_nor);
		// The listener is set again on every bind because a recycled row must capture the current
		// position and model, not the ones it was first built for. Until setOnChoiseClassClick is
		// called, taps do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onChoiseClassClick != null) {
					onChoiseClassClick.onChoiseClassClick(!groupModel.isSelected(), position);
				}
			}
		});
		return convertView;
	}

	/**
	 * 勾选或取消某个班级
	 */
	public interface onChoiseClassClick {
		void onChoiseClassClick(boolean selected, int position);
	}

	class ViewHolder {
		ImageView iv_item_class_img;
		TextView tv_line;
		TextView tv_item_class_name;
	}
}
