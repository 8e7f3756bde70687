/*
 * Renders CustomSelectDomain entries as selectable rows with a check icon, optional head image and
 * an indented name; rows that are not children also show a selected count, a total count and an
 * open/closed arrow. setData replaces the list and substitutes an empty list for null, so getCount
 * never reads a null list. Taps report only the position: the check icon and the image-and-name
 * area go to the onSelectClick callback, the count area to onOpenClick, and nothing happens while
 * the matching callback is unset. choiseType only changes how unselected rows draw their check
 * icon.
 */
package com.dranovan.yeb.webview.adapter;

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
import com.dranovan.yeb.domain.CustomSelectDomain;
import com.dranovan.yeb.util.LoadImageUtil;
import com.dranovan.yeb.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomChildrenSelectAdapter extends BaseAdapter {
	
	private List<CustomSelectDomain> data;
	private Context mContext;
	private onOpenClick onOpenClick;
	private onSelectClick onSelectClick;
	private String choiseType;
	
	/**
	 * choiseType is compared with "0" in getView; any other value, null included, enables the
	 * half-checked state.
	 */
	public CustomChildrenSelectAdapter(Context context,List<CustomSelectDomain> data,String choiseType) {
		this.mContext = context;
		this.choiseType=choiseType;
		setData(data);
	}
	public void setOnSelectClick(onSelectClick onSelectClick){
		this.onSelectClick = onSelectClick;
	}
	public void setOnOpenClick(onOpenClick onOpenClick){
		this.onOpenClick = onOpenClick;
	}
	
	public void setData(List<CustomSelectDomain> data){
		if(data != null){
			this.data = data;
		}else {
			this.data = new ArrayList<CustomSelectDomain>();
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
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_person_select, null);
			holder.llyt_item = (LinearLayout) convertView.findViewById(R.id.llyt_item);
			holder.iv_item_check = (ImageView) convertView.findViewById(R.id.iv_item_check);
			
			holder.llyt_image_and_name = (LinearLayout) convertView.findViewById(R.id.llyt_image_and_name);
			holder.iv_item_head = (ImageView) convertView.findViewById(R.id.iv_item_head);
			holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.llyt_select_count = (LinearLayout) convertView.findViewById(R.id.llyt_select_count);
			holder.tv_item_selectcount = (TextView) convertView.findViewById(R.id.tv_item_selectcount);
			holder.tv_item_personcount = (TextView) convertView.findViewById(R.id.tv_item_personcount);
			holder.iv_item_open = (ImageView) convertView.findViewById(R.id.iv_item_open);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		CustomSelectDomain domain = data.get(position);
		
		//复选框
		holder.iv_item_check.setVisibility(View.VISIBLE);
		if(domain.isSelected()){
			holder.iv_item_check.setImageResource(R.drawable.ic_checked);
		}else {
			// With choiseType "0" an unselected row hides its check icon as INVISIBLE, keeping its
			// space so names stay aligned; otherwise a positive selectCount shows a half-checked
			// box.
			if(!"0".equals(choiseType)){
				if(domain.getSelectCount()>0){
					holder.iv_item_check.setImageResource(R.drawable.selectper_checkbox_half);
				}else {
					holder.iv_item_check.setImageResource(R.drawable.ic_uncheck);
				}
			}else {
				holder.iv_item_check.setVisibility(View.INVISIBLE);
			}
		}
		
		//头像
		if(domain.isShowHeadImage()){//是否显示头像
			holder.iv_item_head.setVisibility(View.VISIBLE);
			holder.iv_item_head.setTag(position+domain.getHeadImage());
			// The default head is set before any load so a recycled row never keeps the previous
			// item's picture when this entry has no image address.
			holder.iv_item_head.setImageResource(R.drawable.ic_default_head);
			if(domain != null && !TextUtils.isEmpty(domain.getHeadImage())){
				LoadImageUtil.loadImg(domain.getHeadImage(), holder.iv_item_head, 
						LoadImageUtil.getImageOptions(R.drawable.ic_default_head), R.drawable.ic_default_head, position);
			} 
		}else {
			holder.iv_item_head.setVisibility(View.GONE);
		}
		
		//名称
		holder.tv_item_name.setText(Utils.getShortName(domain.getName()));
		//是否添加左间距
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if(!domain.isChild()){
			// Rows that are not children indent by 50 per level beyond the first, plus 15: level 1
			// gets 15, level 3 gets 115; child rows always get 15.
			params.setMargins((domain.getTypeLevel() - 1) * 50  + 15, 0, 0, 0);
		}else {
			params.setMargins(15, 0, 0, 0);
		}
		holder.tv_item_name.setLayoutParams(params);
		
		// Child rows get the lighter background and a hidden count area, so their open callback
		// cannot be reached by tapping it.
		if(domain.isChild()){
			holder.llyt_item.setBackgroundResource(R.color.cl_fafafa);
			holder.llyt_select_count.setVisibility(View.GONE);
		}else {
			holder.llyt_item.setBackgroundResource(R.color.white);
			holder.llyt_select_count.setVisibility(View.VISIBLE);
			//已选人数
			holder.tv_item_selectcount.setText(""+domain.getSelectCount());
			//部门人数
			holder.tv_item_personcount.setText(""+domain.getChildCount());
			//是否展开
			if(domain.isOpen()){
				holder.iv_item_open.setImageResource(R.drawable.go_down);
			}else {
				holder.iv_item_open.setImageResource(R.drawable.go_right);
			}
		}
		//点击
		holder.llyt_image_and_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onSelectClick != null)
					onSelectClick.onSelectClick(position);
			}
		});
		holder.iv_item_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onSelectClick != null)
					onSelectClick.onSelectClick(position);
			}
		});
		holder.llyt_select_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onOpenClick != null)
					onOpenClick.onOpenClick(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout llyt_item,llyt_image_and_name,llyt_select_count;
		ImageView iv_item_head,iv_item_open,iv_item_check;
		TextView tv_item_name,tv_item_selectcount,tv_item_personcount;
	}
	
	/**
	 * The callback receives the adapter position; reading the entry back from the list is left to
	 * the receiver.
	 */
	public interface onOpenClick{
		public void onOpenClick(int position);
	}
	public interface onSelectClick{
		public void onSelectClick(int position);
	}
}
