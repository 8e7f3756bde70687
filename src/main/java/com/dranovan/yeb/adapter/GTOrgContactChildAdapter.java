/*
 * Lists the people under an organisation node, indenting each row by its tree depth and opening
 * the contact detail screen on a tap. The list and depth are fixed at construction; a null or
 * empty list becomes an empty one. getView reuses each row's holder, fills in the name and avatar,
 * and attaches a click listener that sends the contact's identity id to GTContactDetailActivity.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTContactDetailActivity;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

public class GTOrgContactChildAdapter extends BaseAdapter {

	private Context mContext;
	private List<GTContactModel> data;
	/**
	 * Tree depth shared by every row of this adapter; it sets the left indent.
	 */
	private int level;

	public GTOrgContactChildAdapter(Context mContext,
			List<GTContactModel> data, int level) {

		this.mContext = mContext;
		setData(data);
		this.level = level;
	}

	private void setData(List<GTContactModel> data) {
		if (data != null && data.size() > 0) {
			this.data = data;
		} else {
			this.data = new ArrayList<GTContactModel>();
		}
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_org_contactchild, null);
			holder.llyt_org_contactchild_person = (LinearLayout) convertView
					.findViewById(R.id.llyt_org_contactchild_person);
			// iv_item_org_contactchild_head人物头像
			holder.iv_item_org_contactchild_head = (ImageView) convertView
					.findViewById(R.id.iv_item_org_contactchild_head);
			// tv_item_org_contactchild_name人物姓名
			holder.tv_item_org_contactchild_name = (TextView) convertView
					.findViewById(R.id.tv_item_org_contactchild_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_item_org_contactchild_name
				.setText(data.get(position).getIdenName());

		// 根据级别确定布局
		holder.llyt_org_contactchild_person
				.setPadding((level * 48), 3, 3, 3);

		// With no URL, the default avatar is set directly so a recycled row does not keep the
		// previous contact's picture.
		if (!TextUtils.isEmpty(data.get(position).getHeadImg())) {
			LoadImageUtil.loadImg(data.get(position).getHeadImg(),
					holder.iv_item_org_contactchild_head,
					LoadImageUtil
							.getImageOptions(R.drawable.my_friehd_head),
					R.drawable.my_friehd_head);
		} else {
			holder.iv_item_org_contactchild_head
					.setImageResource(R.drawable.my_friehd_head);
		}

		// Rebuilt on every bind so the listener reads data at this call's position.
		holder.llyt_org_contactchild_person
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								GTContactDetailActivity.class);
						Bundle bundle = new Bundle();
						// The detail screen receives only the identity id under its
						// ACTIVITY_IDENID key.
						bundle.putString(GTContactDetailActivity.ACTIVITY_IDENID,
								data.get(position).getIdenId());
						intent.putExtras(bundle);
						mContext.startActivity(intent);

					}
				});

		return convertView;
	}

	class ViewHolder {
		LinearLayout llyt_org_contactchild_person;
		// iv_item_org_contactchild_head人物头像
		ImageView iv_item_org_contactchild_head;
		// tv_item_org_contactchild_name人物姓名
		TextView tv_item_org_contactchild_name;
	}

}
