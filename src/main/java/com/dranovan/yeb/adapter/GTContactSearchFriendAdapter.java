/*
 * Binds user search results. Each row shows the avatar, the full name, a subtitle built from
 * identity type and top organisation, and either an add button or a fixed notice chosen from
 * relationStatus. A tap on the add button goes to the onAddFriendClick listener with the row
 * position.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.domain.contact.FriendDomain;
import com.dranovan.yeb.util.LoadImageUtil;

import java.util.List;

/**
 * 联系人 搜素结果显示列表适配
 */

public class GTContactSearchFriendAdapter extends BaseAdapter {

	private Context mContext;
	private List<FriendDomain> data;
	private onAddFriendClick onAddFriendClick;

	public GTContactSearchFriendAdapter(Context context,
			List<FriendDomain> data) {
		this.mContext = context;
		this.data = data;
	}

	public void setOnAddFriendClick(onAddFriendClick onAddFriendClick) {
		this.onAddFriendClick = onAddFriendClick;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_contact_search_list, null);
			holder.iv_contact_newfriend_head = (ImageView) convertView
					.findViewById(R.id.iv_contact_newfriend_head);
			holder.tv_contact_newfriend_add = (TextView) convertView
					.findViewById(R.id.tv_contact_newfriend_add);
			holder.tv_contact_newfriend_name = (TextView) convertView
					.findViewById(R.id.tv_contact_newfriend_name);
			holder.tv_contact_newfriend_text = (TextView) convertView
					.findViewById(R.id.tv_contact_newfriend_text);
			holder.tv_message_contact_newfriend = (TextView) convertView
					.findViewById(R.id.tv_message_contact_newfriend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both a failed load and a missing URL end on the chat_head drawable.
		if (!TextUtils.isEmpty(data.get(position).getHeadImg())) {
			LoadImageUtil.loadImg(data.get(position).getHeadImg(),
					holder.iv_contact_newfriend_head,
					LoadImageUtil.getImageOptions(R.drawable.chat_head),
					R.drawable.chat_head);
		} else {
			holder.iv_contact_newfriend_head
					.setImageResource(R.drawable.chat_head);
		}
		holder.tv_contact_newfriend_name
				.setText(data.get(position).getIdenName());

		// The subtitle is the identity type followed by the top organisation in brackets, each
		// left out when empty. "Teacher" and "School One" give "Teacher[School One]", an
		// organisation alone gives "[School One]", and neither gives an empty line.
		String string = "";
		string = TextUtils.isEmpty(data.get(position).getAttrMap()
				.getIdenTypeName()) ? "" : data.get(position).getAttrMap()
				.getIdenTypeName();

		string = string
				+ (TextUtils.isEmpty(data.get(position).getAttrMap()
						.getTopOrgName()) ? "" : "["
						+ data.get(position).getAttrMap().getTopOrgName() + "]");
		holder.tv_message_contact_newfriend.setText(string);
        //根据relationStatus 来判定是否可添加（1：已经是好友，2：本人，其他：可添加）
		String status = data.get(position).getRelationStatus();
		if ("2".equals(status)){
            holder.tv_contact_newfriend_add.setVisibility(View.GONE);
            holder.tv_contact_newfriend_text.setVisibility(View.VISIBLE);
            holder.tv_contact_newfriend_text.setText("不能添加自己");
        }else if ("1".equals(status)) {
			holder.tv_contact_newfriend_add.setVisibility(View.GONE);
			holder.tv_contact_newfriend_text.setVisibility(View.VISIBLE);
			holder.tv_contact_newfriend_text.setText("已经成为好友");
		} else {
			holder.tv_contact_newfriend_add.setVisibility(View.VISIBLE);
			holder.tv_contact_newfriend_text.setVisibility(View.GONE);
			// Reattached on every bind so a recycled row reports its current position.
			holder.tv_contact_newfriend_add
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onAddFriendClick != null) {
								onAddFriendClick.onAddFriendClick(position);
							}
						}
					});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_contact_newfriend_head;
		TextView tv_contact_newfriend_add;
		TextView tv_contact_newfriend_name;
		TextView tv_contact_newfriend_text;
		TextView tv_message_contact_newfriend;
	}

	/**
	 * Implemented by the screen to handle the add tap for the result at the given position.
	 */
	public interface onAddFriendClick {
		void onAddFriendClick(int position);
	}
}
