/*
 * Binds notice messages to rows that show the business type, the sender, the text, a full
 * timestamp, an attachment marker, and a read-more marker when a link URL is present. Rows are
 * grouped by day: setShowTime walks the list in order and records, for each "yyyy/MM/dd" date, the
 * id of the first notice on that date. getView shows the date header only on the row whose id
 * matches that record. When isShowNew is set, a banner appears above the first row.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.R;
import com.dranovan.yeb.dbmodel.GTMessageNoticeModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GTMessageNoticeAdapter extends BaseAdapter {

	private Context mContext; // 创建一个上下文对象(上下文对象来创建布局对象)
	private List<GTMessageNoticeModel> data; // 消息数据集合
	/**
	 * Maps a "yyyy/MM/dd" day to the id of the first notice on that day in list order; it decides
	 * which row carries the day header.
	 */
	private Map<String, Long> time1Map;
	boolean isShowNew=false;

	public GTMessageNoticeAdapter(Context context,
			List<GTMessageNoticeModel> data) {
		this.mContext = context;
		this.data = data;
		time1Map = new HashMap<String, Long>();
		// Must run after data is assigned, because it iterates the list.
		setShowTime();
	}

	/**
	 * Keeps only the first id seen for each day, e.g. two notices on one day with ids 7 then 5
	 * leave 7 in the map. Existing keys are never overwritten, so when new data is scanned, a day
	 * already present keeps its old id unless resetTime1 ran first.
	 */
	private void setShowTime() {
		for (GTMessageNoticeModel messageNoticeModel : data) {
			String time1 = DcDateUtils.toString(
					messageNoticeModel.getUpdatetime(), "yyyy/MM/dd");
			if (!time1Map.containsKey(time1)) {
				time1Map.put(time1, messageNoticeModel.getId());
			}
		}
	}
	
	
	public void setIsShowNew(boolean ShowNew){
		this.isShowNew=ShowNew;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvTime1;
		TextView tvText;
		TextView tvTime;
		TextView tv_come_from;
		TextView tv_fujian;
		RelativeLayout rlyt_read_msg;
		TextView tv_read_msg;
		ImageView iv_read_msg;
		LinearLayout llyt_yixia_besenews;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_yingyong_message, null);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_app_title);
			holder.tv_come_from = (TextView) convertView
					.findViewById(R.id.tv_come_from);
			holder.tvText = (TextView) convertView.findViewById(R.id.tv_app_text);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_app_time);
			holder.tvTime1 = (TextView) convertView
					.findViewById(R.id.tv_app_time1);
			holder.tv_fujian = (TextView) convertView
					.findViewById(R.id.tv_fujian);
			holder.rlyt_read_msg=(RelativeLayout)convertView.findViewById(R.id.rlyt_read_msg);
			holder.tv_read_msg=(TextView)convertView.findViewById(R.id.tv_read_msg);
			holder.iv_read_msg=(ImageView)convertView.findViewById(R.id.iv_read_msg);
			holder.llyt_yixia_besenews=(LinearLayout)convertView.findViewById(R.id.llyt_yixia_besenews);
			convertView.setTag(holder); // 相当于给converView设置一个Tag值
		} else {
			holder = (ViewHolder) convertView.getTag(); // 获取设置好的TAG值
		}
		GTMessageNoticeModel model = data.get(position);
		// The banner can appear only on position 0 while isShowNew is true; every other case hides
		// it explicitly, because the row view may be recycled.
		if(isShowNew){
			if(position==0){
				holder.llyt_yixia_besenews.setVisibility(View.VISIBLE);
			}else{
				holder.llyt_yixia_besenews.setVisibility(View.GONE);
			}
		}else{
			holder.llyt_yixia_besenews.setVisibility(View.GONE);
		}
		// A null entry skips all binding below.
		if (model != null) {
			holder.tvTitle.setText(model.getBusinesstype());
			holder.tv_come_from.setText("来自"+model.getName()+"：");
			holder.tvText.setText(model.getMsg());
			holder.tvTime.setText(DcDateUtils.toString(model.getUpdatetime(),
					"yyyy/MM/dd HH:mm"));

			String time1 = DcDateUtils.toString(model.getUpdatetime(),
					"yyyy/MM/dd");
			// The header is hidden first and shown only on the matching row, since a recycled view
			// may still show a header from its previous position.
			holder.tvTime1.setVisibility(View.GONE);
			// The ids are compared as boxed Long values with equals, so only the recorded first
			// notice of the day gets the header.
			if (time1Map.containsKey(time1)
					&& time1Map.get(time1).equals(model.getId())) {
				holder.tvTime1.setVisibility(View.VISIBLE);
				holder.tvTime1.setText(time1);
				time1Map.put(time1, model.getId());
			}

			if (!model.isHasFujian()) {
				holder.tv_fujian.setVisibility(View.GONE);
			} else {
				holder.tv_fujian.setVisibility(View.VISIBLE);
			}
			// The read-more text and icon appear together, and only when a link URL is present.
			if(!TextUtils.isEmpty(model.getMsgLinkUrl())){
				holder.tv_read_msg.setVisibility(View.VISIBLE);
				holder.iv_read_msg.setVisibility(View.VISIBLE);
			}else{
				holder.tv_read_msg.setVisibility(View.GONE);
				holder.iv_read_msg.setVisibility(View.GONE);
			}
		}
		return convertView;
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
		// The position is returned as the id, so ids are not stable across data changes.
		return position;
	}

	/**
	 * Returns the live list, so changes made through it affect the adapter directly.
	 */
	public List<GTMessageNoticeModel> getData() {
		return data;
	}

	/**
	 * Recomputes the day headers for the new list without clearing the old map; call resetTime1
	 * first to drop days and ids that belong to the previous data.
	 */
	public void setData(List<GTMessageNoticeModel> data) {
		this.data = data;
		setShowTime();
	}

	/**
	 * After clearing, no row shows a day header until setShowTime runs again through setData.
	 */
	public void resetTime1() {
		time1Map.clear();
	}

}
