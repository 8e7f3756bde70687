/*
 * Shows payment plugins as list rows with a logo, name, description and check box. The checked
 * state of each row lives in a static map keyed by row position, so all adapter instances share
 * it. Building an adapter resets the map and clears the shared selected list; other code changes
 * the map through the accessors, and getView shows it on the next redraw.
 */
package com.dranovan.yeb.pay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.domain.PayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayAdapter extends BaseAdapter<PayInfo> {
	/**
	 * Holds one false entry for each row index from 0 to the data size minus one at construction;
	 * getView unboxes the entry for its position.
	 */
	public static HashMap<Integer, Boolean> isSelectedMap;
	public static List beSelectedData = new ArrayList();

	public PayAdapter(Activity context,List<PayInfo> data) {
		super(context,data);
		initChecked();
	}

	/**
	 * 初始化isSelected的数据
	 */
	private void initChecked() {
		// Replaces any earlier map, so a selection made under a previous adapter is lost; three
		// plugins give {0=false, 1=false, 2=false}.
		isSelectedMap = new HashMap<Integer, Boolean>();
		for (int i = 0; i < getData().size(); i++) {
			isSelectedMap.put(i, false);
		}
		if (beSelectedData.size() > 0) {
			beSelectedData.clear();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			 convertView = this.getLayoutInflater().inflate(R.layout.item_pay, null);
			holder.imgHeader = (ImageView) convertView.findViewById(R.id.img_plugin_header);
			holder.cbIsCheck = (CheckBox) convertView.findViewById(R.id.img_plugin_check);
			holder.tvPayname = (TextView) convertView.findViewById(R.id.tv_plugin_payname);
			holder.tvPaydesc = (TextView) convertView.findViewById(R.id.tv_plugin_paydesc);
			// 将Holder存储到convertView中
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PayInfo payinfo = getData().get(position);
		// Concatenating with an empty string shows a null name or description as the text "null"
		// instead of throwing.
		holder.tvPayname.setText(""+payinfo.getPlugin_name());
		holder.tvPaydesc.setText(""+payinfo.getPlugin_desc());
		// Only these two plugin ids set a logo; other ids leave the image view unchanged, so a
		// recycled row keeps its last image.
		if(payinfo.getPlugin_id().equals("alipayDirectPlugin")){
			holder.imgHeader.setImageResource(R.drawable.alipay_logo);
		}else if(payinfo.getPlugin_id().equals("weixinpayPlugin")){
			holder.imgHeader.setImageResource(R.drawable.weixin_logo);
		}
		holder.cbIsCheck.setChecked(getIsSelected().get(position));
		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelectedMap;
	}

	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		isSelectedMap = isSelected;
	}
	/**
	 * 存放控件
	 */
	public static class ViewHolder {
		private ImageView imgHeader;
		public CheckBox cbIsCheck;
		public TextView tvPayname;
		private TextView tvPaydesc;
		
	}
}
