/*
 * Adapter that shows the replies under one feedback item, one row per reply with its content and a
 * formatted time. It keeps the caller's list as given, so the count and rows follow that list.
 */
package com.dranovan.yeb.activity.my.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.util.MessageTimeShowUtils;
import com.dranovan.yeb.domain.feedback.FeedBackReplyDomain;

import java.util.List;

/**
 * 意见反馈详情中的回复列表适配器
 */
public class GTFeedBackReplyAdapter extends BaseAdapter {

	private Context mContext;
	private List<FeedBackReplyDomain> data;

	public GTFeedBackReplyAdapter(Context mContext, List<FeedBackReplyDomain> data) {
		this.mContext = mContext;
		this.data = data;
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
		// The position is the id, so ids are only stable while the list is not reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and reused; the holder in the tag saves a findViewById on each
		// bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_reply, null);
			holder = new ViewHolder();
			holder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
			holder.tv_reply_date = (TextView) convertView.findViewById(R.id.tv_reply_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FeedBackReplyDomain reply = data.get(position);
		holder.tv_reply_content.setText(reply.getContent());
		// A reply with no create time shows an empty date instead of going to the formatter.
		holder.tv_reply_date.setText(reply.getCreateTime() == null ? ""
				: MessageTimeShowUtils.getAddTimeShow(reply.getCreateTime()));
		return convertView;
	}

	class ViewHolder {
		TextView tv_reply_content; // 回复内容
		TextView tv_reply_date;    // 回复时间
	}
}
