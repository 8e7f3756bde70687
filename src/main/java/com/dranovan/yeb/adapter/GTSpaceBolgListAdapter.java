/*
 * Feeds a list widget with blog entries, each row showing "[category] shortened title", a
 * formatted creation date and a read count. Rows are recycled: a ViewHolder filled on first
 * inflation is kept in the row's tag and reused afterwards. A click on a row's container reports
 * the row position to the registered onSelectedClick callback. The countMessage text is shown only
 * beneath the last row, and only when it is non-empty.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.R;
import com.dranovan.yeb.dbmodel.space.GTSpaceBlogDBModel;
import com.dranovan.yeb.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 空间博客列表适配器
 */
public class GTSpaceBolgListAdapter extends BaseAdapter {

	private Context mContext;

	private List<GTSpaceBlogDBModel> data;

	public interface onSelectedClick {
		void onSelectedClick(int selectedId);
	}

	/**
	 * Callback for row clicks; stays null until setOnSelectedClick is called, and clicks are then
	 * ignored.
	 */
	private onSelectedClick onSelectedClick;

	/**
	 * Footer text for the last row; an empty or null value hides the footer.
	 */
	private String countMessage = "";

	public GTSpaceBolgListAdapter(Context context, List<GTSpaceBlogDBModel> data, String countMessage) {
		this.mContext = context;
		this.countMessage = countMessage;
		// Going through setData means a null or empty list becomes a new empty list, so getCount
		// and getItem can always dereference data.
		setData(data);
	}

	public void setCountMessage(String countMessage) {
		this.countMessage = countMessage;
	}

	/**
	 * A non-empty list is kept by reference, not copied, so later changes the caller makes to it
	 * show up in this adapter.
	 */
	public void setData(List<GTSpaceBlogDBModel> data) {
		if (data != null && data.size() > 0) {
			this.data = data;
		} else {
			this.data = new ArrayList<GTSpaceBlogDBModel>();
		}

	}

	public void setOnSelectedClick(onSelectedClick onSelectedClick) {
		this.onSelectedClick = onSelectedClick;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflation and the findViewById lookups run only when no recycled view is passed in;
			// later binds read the holder back from the tag.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_space_blog_list, null);
			holder.llyt_space_blog_item = (LinearLayout) convertView.findViewById(R.id.llyt_space_blog_item);
			holder.tv_space_blog_title = (TextView) convertView.findViewById(R.id.tv_space_blog_title);
			holder.tv_space_blog_time = (TextView) convertView.findViewById(R.id.tv_space_blog_time);
			holder.tv_space_blog_read_count = (TextView) convertView.findViewById(R.id.tv_space_blog_read_count);
			holder.tv_blog_count = (TextView) convertView.findViewById(R.id.tv_blog_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GTSpaceBlogDBModel model = data.get(position);
		if (model != null) {
			holder.tv_space_blog_title.setText("[" + model.getCategoryName() + "] "
					+ Utils.getShortName(model.getTitle()));
			holder.tv_space_blog_time.setText(DcDateUtils.toString(model.getCreatetime(), "yyyy年MM月dd日"));
			holder.tv_space_blog_read_count.setText(model.getReadCount() + "次浏览");
		}

		// A new listener is attached on every bind so that it captures this call's position; a
		// recycled row would otherwise report the position it was first built for.
		holder.llyt_space_blog_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onSelectedClick != null) {
					onSelectedClick.onSelectedClick(position);
				}
			}
		});

		// Example: with 5 entries only position 4 can show the footer. Every other case sets it to
		// GONE explicitly, because a recycled view may have been the last row before.
		if (data != null && data.size() > 0 && position == (data.size() - 1)) {
			if (!TextUtils.isEmpty(countMessage)) {
				holder.tv_blog_count.setVisibility(View.VISIBLE);
				holder.tv_blog_count.setText(countMessage);
			} else {
				holder.tv_blog_count.setVisibility(View.GONE);
			}

		} else {
			holder.tv_blog_count.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout llyt_space_blog_item;
		TextView tv_space_blog_title;
		TextView tv_space_blog_time;
		TextView tv_space_blog_read_count;
		TextView tv_blog_count;
	}
}
