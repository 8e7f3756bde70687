/*
 * Binds the list of incoming friend requests. Each row shows the applicant's avatar, a shortened
 * name, the request message, and an action area chosen by relationStatus. For a pending request, a
 * tap on the accept button is passed by position to the onAcceptClick listener. The list can be
 * swapped through setData and read back through getData.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.baselib.log.LOG;
import com.dranovan.yeb.R;
import com.dranovan.yeb.domain.contact.FriendDomain;
import com.dranovan.yeb.util.LoadImageUtil;

import java.util.List;

/**
 * 联系人 我的朋友申请列表适配
 */

public class GTContactMyNewFriendAdapter extends BaseAdapter {

	private Context mContext;
	private List<FriendDomain> data;
	private onAcceptClick onAcceptClick;

	public GTContactMyNewFriendAdapter(Context context, List<FriendDomain> data) {
		this.mContext = context;
		this.data = data;
		// data must be non-null here, since its size is logged straight away.
		LOG.d("data", data.size()+"");
	}

	/**
	 * 重新设置新的数据
	 * 
	 * @param data
	 */
	public void setData(List<FriendDomain> data) {
		// Only replaces the list reference; the adapter does not call notifyDataSetChanged, so the
		// caller has to do so for the rows to redraw.
		this.data = data;
	}

	/**
	 *设置监听
	 * 
	 * @param onAcceptClick
	 */
	public void setOnAcceptClick(onAcceptClick onAcceptClick) {
		this.onAcceptClick = onAcceptClick;
	}

	/**
	 * 返回数据
	 * 
	 * @return data
	 */
	public List<FriendDomain> getData() {
		// Returns the same list the adapter draws from, so changes made to it show up in later
		// binds.
		return this.data;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_mynewfriend_list, null);
			holder.llyt_contact_newfirend_list = (LinearLayout) convertView.findViewById(R.id.llyt_contact_newfirend_list);
			holder.iv_contact_newfriend_head = (ImageView) convertView.findViewById(R.id.iv_contact_newfriend_head);
			holder.tv_contact_newfriend_name = (TextView) convertView.findViewById(R.id.tv_contact_newfriend_name);
			holder.tv_message_contact_newfriend = (TextView) convertView.findViewById(R.id.tv_message_contact_newfriend);
			holder.tv_contact_newfriend_ok = (TextView) convertView.findViewById(R.id.tv_contact_newfriend_ok);
			holder.tv_contact_newfriend_old = (TextView) convertView.findViewById(R.id.tv_contact_newfriend_old);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/** 过长切割显示再用...代替 **/
		holder.tv_contact_newfriend_name.setText(data.get(position).getIdenName().length() > 6 ? data.get(
				position).getIdenName().substring(0, 6)
				+ "..." : data.get(position).getIdenName());
		holder.tv_message_contact_newfriend.setText(data.get(position).getApplyContent());
		// An empty or null head image URL shows the default head drawable, which also serves as
		// the placeholder while a URL loads.
		if (TextUtils.isEmpty(data.get(position).getHeadImg())) {
			holder.iv_contact_newfriend_head.setImageResource(R.drawable.my_friehd_head);
		} else {
			LoadImageUtil.loadImg(data.get(position).getHeadImg(),
					holder.iv_contact_newfriend_head, LoadImageUtil.getImageOptions(R.drawable.my_friehd_head), R.drawable.my_friehd_head);

		}

		//根据relationStatus 显示操作（0：待处理，显示接受按钮；1：已经是好友）
		if ("0".equals(data.get(position).getRelationStatus())) {
			holder.tv_contact_newfriend_old.setVisibility(View.GONE);
			holder.tv_contact_newfriend_ok.setVisibility(View.VISIBLE);
			// The listener is reattached on each bind so the captured position matches the row now
			// shown.
			holder.tv_contact_newfriend_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onAcceptClick != null) {
						onAcceptClick.onAcceptClick(position);
					}
				}
			});
		} else if ("1".equals(data.get(position).getRelationStatus())) {
			holder.tv_contact_newfriend_old.setVisibility(View.VISIBLE);
			holder.tv_contact_newfriend_ok.setVisibility(View.GONE);
		} else {
			holder.tv_contact_newfriend_old.setVisibility(View.GONE);
			holder.tv_contact_newfriend_ok.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout llyt_contact_newfirend_list;
		ImageView iv_contact_newfriend_head;
		TextView tv_contact_newfriend_name;
		TextView tv_message_contact_newfriend;
		TextView tv_contact_newfriend_ok;
		TextView tv_contact_newfriend_old;
	}

	/**
	 * Implemented by the screen to accept the pending request at the given adapter position.
	 */
	public interface onAcceptClick {
		void onAcceptClick(int pos);
	}
}
