/*
 * Lists the members of an organisation's contacts as rows with an avatar, a short name and an
 * optional letter header. The caller passes mp_key, which maps each first spell letter to the
 * position where that letter's section starts. getView shows the header and its lines only on the
 * row whose position equals that start, so each letter is shown once. Taps on a person's row are
 * passed back through the onCtmItemClickList callback with the row position.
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

import com.dranovan.yeb.R;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.util.LoadImageUtil;
import com.dranovan.yeb.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录 组织机构
 */
public class GTOrgContactAdapter extends BaseAdapter {

	private Context mContext;
	private List<GTContactModel> data;
	/**
	 * Letter to the position of the first row in that letter's section; the adapter keeps the
	 * caller's map and only reads it.
	 */
	private HashMap<String, Integer> mp_key;

	public GTOrgContactAdapter(Context mContext, List<GTContactModel> data,
			HashMap<String, Integer> mp_key) {

		this.mContext = mContext;
		setData(data);
		this.mp_key = mp_key;
	}

	/**
	 * Only null is replaced with an empty list; an empty list is kept as given.
	 */
	private void setData(List<GTContactModel> data) {
		if (data == null) {
			this.data = new ArrayList<GTContactModel>();
		} else {
			this.data = data;
		}
	}

	/**
	 * Optional; when null, taps on a row do nothing.
	 */
	private onCtmItemClickList onCtmItemClickList;

	public void setOnCtmItemClick(onCtmItemClickList onCtmItemClick) {
		this.onCtmItemClickList = onCtmItemClick;
	}

	public interface onCtmItemClickList {
		void onCtmItemClick(int position);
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
					R.layout.item_contact_org_contact_list, null);
			// iv_item_org_contact_head 组织-通讯录-人物头像
			holder.iv_item_org_contact_head = (ImageView) convertView
					.findViewById(R.id.iv_item_org_contact_head);
			// tv_item_org_contact_name 组织-通讯录-人物名称
			holder.tv_item_org_contact_name = (TextView) convertView
					.findViewById(R.id.tv_item_org_contact_name);
			// tv_item_org_contact_asc 组织-通讯录-人物拼音
			holder.tv_item_org_contact_asc = (TextView) convertView
					.findViewById(R.id.tv_item_org_contact_asc);
			// tv_orgcontact_asc_topline 组织-通讯录-人物拼音上面的线
			holder.tv_orgcontact_asc_topline = (TextView) convertView
					.findViewById(R.id.tv_orgcontact_asc_topline);
			// tv_orgcontact_asc_bottomline 组织-通讯录-人物拼音下面的线
			holder.tv_orgcontact_asc_bottomline = (TextView) convertView
					.findViewById(R.id.tv_orgcontact_asc_bottomline);
			// tv_orgcontact_contact_topline 组织-通讯录-人物上面的线
			holder.tv_orgcontact_contact_topline = (TextView) convertView
					.findViewById(R.id.tv_orgcontact_contact_topline);
			// llyt_org_contact_person 组织-通讯录-人物
			holder.llyt_org_contact_person = (LinearLayout) convertView
					.findViewById(R.id.llyt_org_contact_person);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 姓名
		holder.tv_item_org_contact_name.setText(Utils
				.getShortName(data.get(position).getIdenName()));
		// 头像
		holder.iv_item_org_contact_head.setTag(position
				+ data.get(position).getHeadImg());
		// The default avatar is set before loading so a recycled row does not show the previous
		// contact while the new image arrives.
		holder.iv_item_org_contact_head
				.setImageResource(R.drawable.my_friehd_head);
		if (data.get(position) != null
				&& !TextUtils.isEmpty(data.get(position).getHeadImg())) {
			LoadImageUtil.loadImg(data.get(position).getHeadImg(),
					holder.iv_item_org_contact_head,
					LoadImageUtil
							.getImageOptions(R.drawable.my_friehd_head),
					R.drawable.my_friehd_head, position);
		}

		
		GTContactModel model = data.get(position);
		if (model != null) {
			String firstsm = model.getFirstSpellLetter();
			holder.tv_item_org_contact_asc.setText(firstsm);
			// A letter missing from mp_key falls back to 0, so only the row at position 0 would
			// get its header.
			int newsection = 0;
			Object sectionObjcet = mp_key.get(firstsm);
			if (sectionObjcet != null) {
				newsection = Integer
						.parseInt(sectionObjcet.toString());
			}
			// Example: with mp_key {"A":0,"B":3}, the "B" row at 3 shows the letter and top lines,
			// while the "B" row at 4 hides them and shows the bottom line instead.
			if (position == newsection) {
				// 如果位置相等显示拼音
				holder.tv_item_org_contact_asc.setVisibility(View.VISIBLE);
				holder.tv_orgcontact_asc_topline.setVisibility(View.VISIBLE);
				holder.tv_orgcontact_asc_bottomline.setVisibility(View.GONE);
				holder.tv_orgcontact_contact_topline
						.setVisibility(View.VISIBLE);
			} else {
				holder.tv_item_org_contact_asc.setVisibility(View.GONE);
				holder.tv_orgcontact_asc_topline.setVisibility(View.GONE);
				holder.tv_orgcontact_asc_bottomline.setVisibility(View.VISIBLE);
				holder.tv_orgcontact_contact_topline.setVisibility(View.GONE);
			}
		}

		// 组织-通讯录-人物查看人物详细信息
		holder.llyt_org_contact_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onCtmItemClickList != null) {
					onCtmItemClickList.onCtmItemClick(position);
				}
			}

		});

		return convertView;
	}

	/**
	 * Caches the row's child views so they are looked up only when the row is inflated.
	 */
	class ViewHolder {
		// iv_item_org_contact_head 组织-通讯录-人物头像
		ImageView iv_item_org_contact_head;
		// tv_item_org_contact_name 组织-通讯录-人物名称
		TextView tv_item_org_contact_name;
		// tv_item_org_contact_asc 组织-通讯录-人物拼音
		TextView tv_item_org_contact_asc;
		// tv_orgcontact_asc_topline 组织-通讯录-人物名称框上面的线
		TextView tv_orgcontact_asc_topline;
		// tv_orgcontact_asc_bottomline 组织-通讯录-人物名称框下面的线
		TextView tv_orgcontact_asc_bottomline;
		// tv_orgcontact_contact_topline 组织-通讯录-人物名称框上面的线（最上面的线）
		TextView tv_orgcontact_contact_topline;
		// llyt_org_contact_person 组织-通讯录-人物
		LinearLayout llyt_org_contact_person;

	}

}
