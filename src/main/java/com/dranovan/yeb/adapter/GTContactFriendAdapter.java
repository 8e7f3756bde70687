/*
 * Binds the contact friend list for a ListView. Row 0 can also show a friend-request entry, each
 * row can show an alphabetical section header, and the last row carries a footer with the total
 * friend count. The mp_key map gives the first position of each letter group. friendCount drives
 * the request badge by being compared with the static count in GTMyFriendListActivity, and a click
 * on the request entry updates that static count. Taps on a friend row are passed by position to
 * the onCtmItemClickList listener.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTMyFriendListActivity;
import com.dranovan.yeb.activity.contact.GTMyFriendNewListActivity;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人 我的好友列表适配
 *
 */
public class GTContactFriendAdapter extends BaseAdapter {
	private List<GTContactModel> data;
	private Context mContext;
	private onCtmItemClickList onCtmItemClickList;
	/**
	 * Maps a first spelling letter to the position of the first row in that letter's group;
	 * getView compares this value with the row position to decide whether to draw the section
	 * header.
	 */
	private HashMap<String, Integer> mp_key;
	/**
	 * True when the adapter holds only the placeholder row made by setData, so getView hides the
	 * friend part of that row.
	 */
	private boolean isEmpty = false;
	/**
	 * Number shown on the friend-request badge of row 0; setFriendCount does not redraw the list,
	 * so a new value appears only on the next bind.
	 */
	private int friendCount = 0;

	/**
	 * 底部提示的好友数量
	 * @param count
	 */
	public void setFriendCount(int count){
		this.friendCount = count;
	}

	public GTContactFriendAdapter(Context context, List<GTContactModel> data,
			HashMap<String, Integer> mp_key,int count) {
		this.mContext = context;
		this.setData(data);
		this.mp_key = mp_key;
		friendCount= count;
	}

	/**
	 * 设置显示好友数据
	 * @param data
	 */
	private void setData(List<GTContactModel> data) {
		// A null or empty list is replaced by a one-item list holding a blank placeholder model,
		// so getCount returns 1 rather than 0 and row 0, with its friend-request entry, is still
		// drawn.
		if (data != null && data.size() > 0) {
			isEmpty = false;
			this.data = data;
		} else {
			// 为了排除当好友列表没有数据时，无法在底部显示消息数量
			this.data = new ArrayList<GTContactModel>();
			this.data.add(new GTContactModel("", "", true));
			isEmpty = true;
		}

	}

	public void setOnCtmItemClick(onCtmItemClickList onCtmItemClick) {
		this.onCtmItemClickList = onCtmItemClick;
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
		final ViewHolder holder;
		// Rows are recycled: the holder is built once per inflated row and stored as the tag, and
		// each branch below sets visibility both ways so a reused row never keeps another row's
		// state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_contact_friend_list, null);
			holder.tv_top_line = (TextView) convertView
					.findViewById(R.id.tv_asc_friend_top_line);// item
																// 顶部背景线第一个item显示
			holder.tv_item_asc = (TextView) convertView
					.findViewById(R.id.tv_item_contact_friend_asc);// 显示首字母
			holder.tv_asc_bottom_line = (TextView) convertView
					.findViewById(R.id.tv_asc_friend_bottom_line);
			holder.tv_item_bottom_line = (TextView) convertView
					.findViewById(R.id.tv_item_friend_bottom_line);
			holder.llyt_person = (LinearLayout) convertView
					.findViewById(R.id.llyt_contact_friend_person);
			holder.iv_friend_head = (ImageView) convertView
					.findViewById(R.id.iv_item_contact_friend_head);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_item_contact_friend_name);
			holder.rlyt_friend_count = (RelativeLayout) convertView
					.findViewById(R.id.rlyt_friend_friend_count);
			holder.tv_friend_count = (TextView) convertView
					.findViewById(R.id.tv_item_friend_friend_count);
			holder.llyt_cell = (LinearLayout) convertView
					.findViewById(R.id.cell_friends);
			holder.llty_contact_friend_list = (LinearLayout) convertView
					.findViewById(R.id.llty_contact_friend_list);
			holder.tv_newfriend_count = (TextView) convertView.findViewById(R.id.tv_newfriend_count);// 有多少朋友申请加入
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**是否显示好友申请条目**/
		if (position == 0) {
			holder.llyt_cell.setVisibility(View.VISIBLE);

			//显示朋友申请条目
			if(GTMyFriendListActivity.count!=friendCount&&friendCount>0){
				holder.tv_newfriend_count.setVisibility(View.VISIBLE);
				holder.tv_newfriend_count.setText(""+friendCount);
			}else{
				holder.tv_newfriend_count.setVisibility(View.GONE);
			}
			/**点击进入朋友申请列表**/
			holder.llyt_cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, GTMyFriendNewListActivity.class));
					// Recording the count as seen is what hides the badge afterwards; this static
					// value is shared with GTMyFriendListActivity.
					GTMyFriendListActivity.count = friendCount;
				}
			});

		} else {
			holder.llyt_cell.setVisibility(View.GONE);
		}

		if (isEmpty) {
			holder.llty_contact_friend_list.setVisibility(View.GONE);
		} else {
			holder.llty_contact_friend_list.setVisibility(View.VISIBLE);
			// 每组首字母的第一个item显示首字母和头线
			GTContactModel model = data.get(position);
			if (null != model) {
				String firstsm = model.getFirstSpellLetter();
				holder.tv_item_asc.setText(firstsm);
				// A letter missing from mp_key falls back to section 0. For example, with mp_key
				// {A=0, B=3}, the B row at position 3 shows the letter and top line, while the B
				// row at position 4 shows only its own bottom line.
				Object sectionObjcet = mp_key.get(firstsm);
				int newsection;
				if (sectionObjcet != null) {
					newsection = Integer.parseInt(sectionObjcet.toString());
				} else {
					newsection = 0;
				}
				if (position == newsection) {
					holder.tv_item_asc.setVisibility(View.VISIBLE);
					holder.tv_asc_bottom_line.setVisibility(View.VISIBLE);
					holder.tv_item_bottom_line.setVisibility(View.GONE);
					holder.tv_top_line.setVisibility(View.VISIBLE);
				} else {
					holder.tv_item_asc.setVisibility(View.GONE);
					holder.tv_asc_bottom_line.setVisibility(View.GONE);
					holder.tv_item_bottom_line.setVisibility(View.VISIBLE);
					holder.tv_top_line.setVisibility(View.GONE);
				}
			}
			if (!TextUtils.isEmpty(data.get(position).getHeadImg())) {
				LoadImageUtil.loadImg(data.get(position).getHeadImg(),
						holder.iv_friend_head, LoadImageUtil
								.getImageOptions(R.drawable.chat_head),
						R.drawable.chat_head);
			} else {
				holder.iv_friend_head.setImageResource(R.drawable.my_friehd_head);
			}
			// Names longer than 6 characters are cut to their first 6 followed by "..."; an
			// 8-character name shows 6 characters plus "...", while a 6-character name is shown
			// whole.
			holder.tv_name
					.setText(model.getIdenName().length() > 6 ? model
							.getIdenName().substring(0, 6) + "..." : model
							.getIdenName());
			// The footer goes on the last row only; with 12 friends it reads "12位好友" on position
			// 11.
			if (position == data.size() - 1) {
				holder.rlyt_friend_count.setVisibility(View.VISIBLE);
				if (isEmpty) {
					holder.tv_friend_count.setText("0位好友");
				} else {
					holder.tv_friend_count.setText(data.size() + "位好友");
				}
			} else {
				holder.rlyt_friend_count.setVisibility(View.GONE);
			}

			// 点击条目回调
			holder.llyt_person.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCtmItemClickList != null) {
						onCtmItemClickList.onCtmItemClick(position);
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		TextView tv_top_line;// item 顶部背景线第一个item显示
		TextView tv_item_asc;// 显示首字母
		TextView tv_asc_bottom_line;// 首字母带背景颜色的底下元素
		TextView tv_item_bottom_line;// 普通元素带背景颜色的底下元素
		LinearLayout llyt_person;
		ImageView iv_friend_head;
		TextView tv_name;
		RelativeLayout rlyt_friend_count;
		TextView tv_friend_count;
		LinearLayout llyt_cell;
		LinearLayout llty_contact_friend_list;
		TextView tv_newfriend_count;//有多少朋友申请加入
	}

	/**
	 * Implemented by the screen to handle taps on a friend row; it receives the adapter position.
	 */
	public interface onCtmItemClickList {
		void onCtmItemClick(int position);
	}

}
