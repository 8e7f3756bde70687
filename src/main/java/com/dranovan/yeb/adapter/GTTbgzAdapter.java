/*
 * Binds a list of message-group records to list rows that show an unread dot, the sender's avatar,
 * shortened name and user-type label, a content preview and a formatted send time. When a search
 * string is set through setInputString, its first occurrence in the shortened name and in the
 * content preview is drawn in the space_name_color color. setData swaps a null or empty list for a
 * fresh empty one, so the row count is always readable. Nothing here calls notifyDataSetChanged,
 * so callers refresh the list themselves after setData or setInputString. Rows are recycled
 * through a holder stored as the row view's tag.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.util.MessageTimeShowUtils;
import com.dranovan.yeb.bll.GTMessageBll;
import com.dranovan.yeb.dbmodel.GTMessageGroupModel;
import com.dranovan.yeb.util.LoadImageUtil;
import com.dranovan.yeb.util.UserTypeUtils;
import com.dranovan.yeb.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GTTbgzAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Never null once the constructor has run; a non-empty list passed in is kept by reference, so
	 * the caller's later edits appear on the next refresh.
	 */
	private List<GTMessageGroupModel> data;
	private GTMessageBll messageBll;
	/**
	 * Search text to highlight; null or empty turns highlighting off and shows plain text.
	 */
	private String inputString;

	public GTTbgzAdapter(Context con, List<GTMessageGroupModel> data) {
		super();
		this.mContext = con;
		setData(data);
		messageBll = new GTMessageBll(mContext);
	}

	public void setInputString(String inputString) {
		this.inputString = inputString;
	}

	public void setData(List<GTMessageGroupModel> data) {
		if (data != null && data.size() > 0) {
			this.data = data;
		} else {
			this.data = new ArrayList<>();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_tbgz, null);

			holder.iv_item_tbgz_isRead = (ImageView) convertView
					.findViewById(R.id.iv_item_tbgz_isRead);
			holder.iv_item_tbgz_head = (ImageView) convertView
					.findViewById(R.id.iv_item_tbgz_head);
			holder.tv_item_tbgz_name = (TextView) convertView
					.findViewById(R.id.tv_item_tbgz_name);
			holder.tv_item_tbgz_sf = (TextView) convertView
					.findViewById(R.id.tv_item_tbgz_sf);
			holder.tv_item_tbgz_content = (TextView) convertView
					.findViewById(R.id.tv_item_tbgz_content);
			holder.tv_item_tbgz_ptime = (TextView) convertView
					.findViewById(R.id.tv_item_tbgz_ptime);
			holder.tv_fengexian = (TextView) convertView
					.findViewById(R.id.tv_fengexian);
			holder.rlyt_tbgz_infos = (LinearLayout) convertView
					.findViewById(R.id.rlyt_tbgz_infos);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// The separator is hidden only on the first row, so no divider sits above the top item.
		if (position == 0) {
			holder.tv_fengexian.setVisibility(View.GONE);
		} else {
			holder.tv_fengexian.setVisibility(View.VISIBLE);
		}
		GTMessageGroupModel model = data.get(position);
		if (model != null) {
			if (!model.isTbgzRead()) {
				// 未读消息显示红点
				holder.iv_item_tbgz_isRead.setVisibility(View.VISIBLE);
			} else {
				// 将红点消去
				holder.iv_item_tbgz_isRead.setVisibility(View.GONE);
			}
			// The else branch sets the default head explicitly, so a recycled row never keeps the
			// previous sender's avatar.
			if (!TextUtils.isEmpty(model.getSenderheadurl())) {
				LoadImageUtil.loadImg(model.getSenderheadurl(),
						holder.iv_item_tbgz_head, LoadImageUtil
								.getImageOptions(R.drawable.my_friehd_head),
						R.drawable.my_friehd_head);
			} else {
				holder.iv_item_tbgz_head
						.setImageResource(R.drawable.my_friehd_head);
			}
			if (!TextUtils.isEmpty(model.getSendername())) {
				if (!TextUtils.isEmpty(inputString)) {
					String name = Utils.getShortName(model.getSendername());
					// String.indexOf is case-sensitive and returns -1 on no match, so only
					// startindex decides the check below; e.g. name "Zhang" with input "an" gives
					// start 2 and end 4, tinting "an".
					int startindex = name.indexOf(inputString);
					int endindex = startindex + inputString.length();
					SpannableStringBuilder style = new SpannableStringBuilder(
							name);
					if (startindex >= 0 && endindex >= 0) {
						style.setSpan(new ForegroundColorSpan(ContextCompat
								.getColor(mContext,R.color.space_name_color)),
								startindex, endindex, 34);
					}
					holder.tv_item_tbgz_name.setText(style);
				} else {
					holder.tv_item_tbgz_name.setText(Utils
							.getShortName(model.getSendername()));
				}
			}
			// An empty type name hides the label, so a recycled row doesn't show the previous
			// sender's type.
			String sendertype = UserTypeUtils.getUserTypeName(model
					.getSendertype());
			if (!TextUtils.isEmpty(sendertype)) {
				holder.tv_item_tbgz_sf.setVisibility(View.VISIBLE);
				holder.tv_item_tbgz_sf.setText(sendertype);
			} else {
				holder.tv_item_tbgz_sf.setVisibility(View.GONE);
			}
			// The preview text comes from the message type and raw content, and search matches run
			// against this text, not the raw content.
			String msginfo = messageBll.getContentShow(model.getMsgType(),
					model.getContent());
			if (!TextUtils.isEmpty(inputString)) {
				// Same tinting as for the name: only the first match is coloured, and without a
				// match the preview is shown plain.
				int startindex = msginfo.indexOf(inputString);
				int endindex = startindex + inputString.length();
				SpannableStringBuilder style = new SpannableStringBuilder(
						msginfo);
				if (startindex >= 0 && endindex >= 0) {
					style.setSpan(new ForegroundColorSpan(ContextCompat
							.getColor(mContext,R.color.space_name_color)), startindex,
							endindex, 34);
				}
				holder.tv_item_tbgz_content.setText(style);
			} else {
				holder.tv_item_tbgz_content.setText(msginfo);
			}
			holder.tv_item_tbgz_ptime.setText(MessageTimeShowUtils
					.getAddTimeShow(model.getAddTime()));
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHodler {
		ImageView iv_item_tbgz_isRead, iv_item_tbgz_head;
		TextView tv_item_tbgz_name, tv_item_tbgz_sf, tv_item_tbgz_content,
				tv_item_tbgz_ptime, tv_fengexian;
		LinearLayout rlyt_tbgz_infos;
	}

}
