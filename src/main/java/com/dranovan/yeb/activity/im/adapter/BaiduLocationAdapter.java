/*
 * Shows map search points of interest as list rows, one per PoiInfo, and puts a check image on the
 * row whose index equals the stored chosen position. Each inflated row gets a holder whose views
 * xUtils injects once; recycled rows reuse that holder. The setters only swap the list or the
 * chosen index, so notifyDataSetChanged is needed afterwards to redraw.
 */
package com.dranovan.yeb.activity.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dranovan.yeb.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaiduLocationAdapter extends BaseAdapter{
	
	private List<PoiInfo> list;
	/**
	 * Index of the row that shows the check image; a value outside 0..count-1 marks no row.
	 */
	private int choiseposition;
	
	private final LayoutInflater mInflater;
	public BaiduLocationAdapter(Context context, List<PoiInfo> list,int choiseposition) {
		this.list = list;
		this.choiseposition = choiseposition;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setchoise(int choiseposition) {
		this.choiseposition = choiseposition;
	}
	
	public int getchoise() {
		return this.choiseposition;
	}
	
	/**
	 * getCount and getView read this list on the next pass, so it must not be null.
	 */
	public void setlist(List<PoiInfo> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocationItemHolder holder = null;
		if(convertView==null){
			// The holder is built and injected only for a new row and stored as the tag, so a
			// reused row skips both steps.
			convertView = mInflater.inflate(R.layout.item_baidu_sendlocation, parent, false);
			holder = new LocationItemHolder();
			x.view().inject(holder,convertView);
			convertView.setTag(holder);
		}else{
			holder = (LocationItemHolder) convertView.getTag();
		}
		PoiInfo mPoiInfo  = list.get(position);
		holder.tv_item_sendlocation_loca.setText("");
		holder.tv_item_sendlocation_name.setText("");
		holder.tv_item_sendlocation_address.setText("");
		// Every field is cleared and hidden first so a recycled row never keeps text or the check
		// image from its previous item.
		holder.tv_item_sendlocation_loca.setVisibility(View.GONE);
		holder.tv_item_sendlocation_name.setVisibility(View.GONE);
		holder.tv_item_sendlocation_address.setVisibility(View.GONE);
		holder.iv_item_sendlocation_choise.setVisibility(View.GONE);
		// a first entry named "<>" shows only its address in the single location line
		if(position==0&&mPoiInfo.name.equals("<>")){
			holder.tv_item_sendlocation_loca.setVisibility(View.VISIBLE);
			// Addresses over 15 characters keep the first 13 plus "...", so a 16-character address
			// shows as 16 characters.
			if(mPoiInfo.address.length()>15){
				holder.tv_item_sendlocation_loca.setText(mPoiInfo.address.substring(0, 13)+"...");
			}else{
				holder.tv_item_sendlocation_loca.setText(mPoiInfo.address);
			}
		}else{
			holder.tv_item_sendlocation_name.setVisibility(View.VISIBLE);
			holder.tv_item_sendlocation_address.setVisibility(View.VISIBLE);
			// A 25-character name shows its first 17 characters plus "..." (20 in all).
			if(mPoiInfo.name.length()>20){
				holder.tv_item_sendlocation_name.setText(mPoiInfo.name.substring(0, 17)+"...");
			}else{
				holder.tv_item_sendlocation_name.setText(mPoiInfo.name);
			}
			if(mPoiInfo.address.length()>20){
				// Addresses over 20 keep 19 characters plus "...".
				holder.tv_item_sendlocation_address.setText(mPoiInfo.address.subSequence(0, 19)+"...");
			}else{
				holder.tv_item_sendlocation_address.setText(mPoiInfo.address);
			}
		}
		if(position==choiseposition)
			holder.iv_item_sendlocation_choise.setVisibility(View.VISIBLE);
		return convertView;
	}
	/**
	 * xUtils fills these fields by resource id inside getView.
	 */
	private class LocationItemHolder{
		
		@ViewInject(R.id.tv_item_sendlocation_loca)
		private TextView tv_item_sendlocation_loca;
		@ViewInject(R.id.tv_item_sendlocation_name)
		private TextView tv_item_sendlocation_name;
		@ViewInject(R.id.tv_item_sendlocation_address)
		private TextView tv_item_sendlocation_address;
		@ViewInject(R.id.iv_item_sendlocation_choise)
		private ImageView iv_item_sendlocation_choise;
	}
}
