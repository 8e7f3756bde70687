/*
 * Shows saved search-history entries as rows with an avatar picked by search type, the saved name
 * and a delete icon. The adapter deletes nothing itself: a tap on the delete icon passes the row
 * position to the IonDelClick listener. In SearchFriendsActivity, that listener removes the
 * record, reloads the list through setData and refreshes. setData puts an empty list in place of
 * null or empty input, so getCount and getItem never see null.
 */
package com.dranovan.yeb.activity.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTSearchHistoryBll;
import com.dranovan.yeb.dbmodel.GTSearchHistoryDBModel;
import com.dranovan.yeb.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<GTSearchHistoryDBModel> data;
	/**
	 * If no listener is set, taps on the delete icon are ignored.
	 */
	private IonDelClick ionDelClick;
	private GTSearchHistoryBll historyBll;

	public SearchHistoryAdapter(Context mContext,
			List<GTSearchHistoryDBModel> data) {
		this.mContext = mContext;
		setData(data);
		historyBll = new GTSearchHistoryBll(mContext);
	}

	/**
	 * Only replaces the list. The caller must call notifyDataSetChanged for the rows to redraw.
	 */
	public void setData(List<GTSearchHistoryDBModel> data) {
		if (data == null || data.size() <= 0) {
			data = new ArrayList<GTSearchHistoryDBModel>();
		}
		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_history, null);
			holder = new ViewHolder();
			holder.item_iv_headimg = (ImageView) convertView
					.findViewById(R.id.item_iv_headimg);
			holder.item_tv_name = (TextView) convertView
					.findViewById(R.id.item_tv_name);
			holder.item_iv_del = (ImageView) convertView
					.findViewById(R.id.item_iv_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GTSearchHistoryDBModel model = data.get(position);
		// The tag joins the position and the icon URL, for example position 0 and "h.png" give
		// "0h.png".
		holder.item_iv_headimg.setTag(position + model.getSearchIcon());
		if (!TextUtils.isEmpty(model.getSearchIcon())) {
			// "friend" and "contact" share the person placeholder. SearchFriendsActivity saves its
			// entries as "friend".
			if ("contact".equals(model.getSearchType()) || "friend".equals(model.getSearchType())) {
				LoadImageUtil.loadImg(model.getSearchIcon(),
						holder.item_iv_headimg,
						LoadImageUtil
								.getImageOptions(R.drawable.ic_default_head1),
						R.drawable.ic_default_head1, position);
			} else if ("app".equals(model.getSearchType())) {
				LoadImageUtil.loadImg(model.getSearchIcon(),
						holder.item_iv_headimg,
						LoadImageUtil.getImageOptions(R.drawable.def_app_default),
						R.drawable.def_app_default, position);
			} else if ("groupchat".equals(model.getSearchType())) {
				holder.item_iv_headimg.setImageResource(R.drawable.ic_muti_head);
			}
		} else {
			if ("contact".equals(model.getSearchType()) || "friend".equals(model.getSearchType())) {
				holder.item_iv_headimg.setImageResource(R.drawable.ic_default_head1);
			} else if ("app".equals(model.getSearchType())) {
				holder.item_iv_headimg.setImageResource(R.drawable.def_app_default);
			} else if ("groupchat".equals(model.getSearchType())) {
				holder.item_iv_headimg.setImageResource(R.drawable.ic_muti_head);
			}
		}
		holder.item_tv_name.setText(model.getSearchName());
		// The listener is reset on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		holder.item_iv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An exception thrown by the listener is printed and swallowed, so a failed delete
				// does not crash the list.
				try {
					if (ionDelClick != null) {
						ionDelClick.onDelModel(position);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView item_iv_headimg;
		TextView item_tv_name;
		ImageView item_iv_del;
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

	public void setIonDelClick(IonDelClick ionDelClick) {
		this.ionDelClick = ionDelClick;
	}

	/**
	 * Implemented by the screen that owns the history list. The position refers to the adapter's
	 * current data list.
	 */
	public static interface IonDelClick {
		public void onDelModel(int position);
	}
}
