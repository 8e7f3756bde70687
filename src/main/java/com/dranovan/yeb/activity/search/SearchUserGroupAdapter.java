/*
 * Renders search hits as rows showing an avatar, a checkbox, a role label and a truncated name
 * with the typed text highlighted. The adapter stores no checked state; each bind reads it from
 * the static GTCreateChatActivity.choice_user. Toggles are reported through the onCheckPersonClick
 * listener, which the activity uses to update that set. setInputText must be called with non-null
 * text before rows are drawn, because getView reads its length.
 */
package com.dranovan.yeb.activity.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTCreateChatActivity;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchUserGroupAdapter extends BaseAdapter {
	private Context mContext;
	private List<GTContactModel> data;
	private String inputText;
	private onCheckPersonClick onCheckPersonClick;

	public SearchUserGroupAdapter(Context mContext,
			List<GTContactModel> data) {
		this.mContext = mContext;
		setData(data);
	}

	public void setInputText(String input) {
		this.inputText = input;
	}

	/**
	 * A null or empty list is replaced by a new empty list, so getCount never sees null. A
	 * non-empty list is kept by reference.
	 */
	public void setData(List<GTContactModel> data) {
		if (null != data && data.size() > 0) {
			this.data = data;
		} else {
			this.data = new ArrayList<GTContactModel>();
		}
	}

	/**
	 * Without a listener, taps only flip the checkbox and choice_user is not updated.
	 */
	public void onCheckPersonClick(onCheckPersonClick onCheckPersonClick) {
		this.onCheckPersonClick = onCheckPersonClick;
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
		ViewHolder holder;
		// Rows are recycled: a new row is inflated and its views are cached in a ViewHolder tag,
		// while a reused row takes the cached holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_usergroup_result, null);
			holder = new ViewHolder();
			holder.iv_item_contact_head = (ImageView) convertView
					.findViewById(R.id.iv_item_contact_head);
			holder.item_tv_name = (TextView) convertView
					.findViewById(R.id.item_tv_name);
			holder.item_tv_description = (TextView) convertView
					.findViewById(R.id.item_tv_description);
			holder.cb_item = (CheckBox) convertView.findViewById(R.id.cb_item);
			holder.tv_member_count = (TextView) convertView
					.findViewById(R.id.tv_member_count);
			holder.llyt_item_person = (LinearLayout) convertView
					.findViewById(R.id.llyt_item_person);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listeners below capture this final copy and the row's model.
		final ViewHolder finalHolder = holder;

		final GTContactModel model = data.get(position);
		if (!TextUtils.isEmpty(model.getHeadImg())) {
			LoadImageUtil.loadImg(
					model.getHeadImg(),
					holder.iv_item_contact_head,
					LoadImageUtil
							.getImageOptions(R.drawable.my_friehd_head),
							R.drawable.my_friehd_head);
		} else {
			holder.iv_item_contact_head
					.setImageResource(R.drawable.my_friehd_head);
		}

		// The checked state is reset on every bind, because a recycled row still carries the state
		// of the item it showed before.
		boolean isCheck = GTCreateChatActivity.choice_user.contains(model
				.getIdenId()) ? true : false;
		holder.cb_item.setChecked(isCheck);
		// The CheckBox toggles itself before onClick runs, so isChecked() already holds the new
		// state.
		holder.cb_item
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onCheckPersonClick != null) {
							onCheckPersonClick
									.onCheckPersonClick(
											model.getIdenId(),
											finalHolder.cb_item
													.isChecked());
						}
					}
				});
		// A tap on the row flips the box by hand, then reports the new state the same way a
		// checkbox tap does.
		holder.llyt_item_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finalHolder.cb_item
						.setChecked(!finalHolder.cb_item
								.isChecked());
				if (onCheckPersonClick != null) {
					onCheckPersonClick
							.onCheckPersonClick(model.getIdenId(),
									finalHolder.cb_item
											.isChecked());
				}
			}
		});

		// Each org type gets a fixed label; "orgUsers" rows are further split by identity type,
		// and unlisted types set no text.
		if ("friends".equals(model.getOrgTypeName())) {
			holder.item_tv_description.setText("好友");
		} else if ("parents".equals(model.getOrgTypeName())) {
			holder.item_tv_description.setText("家长[" + model.getOrgName()
					+ "]");
		} else if ("teachers".equals(model.getOrgTypeName())) {
			holder.item_tv_description.setText("教师");
		} else if ("orgUsers".equals(model.getOrgTypeName())) {
			if ("6".equals(model.getIdenType())) {
				holder.item_tv_description.setText("教育管理员");
			} else if ("3".equals(model.getIdenType())) {
				holder.item_tv_description.setText("地市管理员");
			} else if ("4".equals(model.getIdenType())) {
				holder.item_tv_description.setText("业务管理员");
			}
		}

		String showname = "";
		// Names longer than six characters are cut; for example, "ABCDEFGH" becomes "ABCDEF...".
		if (model.getIdenName().length() > 6) {
			showname = model.getIdenName().substring(0, 6) + "...";
		} else {
			showname = model.getIdenName();
		}
		if (!TextUtils.isEmpty(showname)) {
			// Only the shown name is searched, so a match lying in the cut-off part gives -1 and
			// no span. For "ABCDEF..." with input "CD", the span covers indexes 2 to 4.
			int startindex = showname.indexOf(inputText);
			int endindex = startindex + inputText.length();
			SpannableStringBuilder style = new SpannableStringBuilder(
					showname);
			if (startindex >= 0 && endindex >= 0) {
				style.setSpan(
						new ForegroundColorSpan(ContextCompat
								.getColor(mContext, R.color.space_name_color)),
						startindex,
						endindex,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			holder.item_tv_name.setText(style);
		}
		// The member-count view is shown only on the last row.
		if (data.size() == position + 1) {
			holder.tv_member_count.setVisibility(View.VISIBLE);
		} else {
			holder.tv_member_count.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_item_contact_head;// 头像
		public TextView item_tv_name;// 姓名
		public TextView item_tv_description;// 姓名描述
		public CheckBox cb_item;// 是否勾选checkbox
		TextView tv_member_count;
		public LinearLayout llyt_item_person;
	}

	/**
	 * Receives the identity id and the new checked state after a checkbox or row tap.
	 */
	public interface onCheckPersonClick {
		public void onCheckPersonClick(String idenId, boolean isChecked);
	}
}
