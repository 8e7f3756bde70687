/*
 * Shows the people who liked a post, one row each with a head image and name, and opens that
 * person's contact detail when a row is tapped. Rows are reused through a ViewHodler kept in the
 * view's tag. The divider under each row is hidden only on the last row, and image loading goes
 * through LoadImageUtil, with a pending Universal Image Loader task cancelled when a row has no
 * head image.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTContactDetailActivity;
import com.dranovan.yeb.dbmodel.space.GTZanDBModel;
import com.dranovan.yeb.util.LoadImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GTSpaceZanListAdapter extends BaseAdapter{
	
	/**
	 * Stored as passed in, with no replacement of null, and read directly by getCount and getView.
	 */
	private List<GTZanDBModel> data;
	private Context mContext;

	public GTSpaceZanListAdapter(Context context,List<GTZanDBModel> list) {
		super();
		mContext = context;
		data = list;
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
		if(convertView == null){
			holder = new ViewHodler();
			convertView = (View) LayoutInflater.from(mContext).inflate(R.layout.item_space_zan_list, null);
			holder.iv_item_headimg = (ImageView) convertView.findViewById(R.id.iv_item_headimg);
			holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.rlyt_item = (RelativeLayout) convertView.findViewById(R.id.rlyt_item);
			holder.tv_item_line = (TextView) convertView.findViewById(R.id.tv_item_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHodler) convertView.getTag();
		}
		
		// Only the final row drops its divider: with 5 likes, position 4 hides it and positions 0
		// to 3 show it, and the else branch restores it on reused rows.
		if(position == data.size()-1){
			holder.tv_item_line.setVisibility(View.GONE);
		}else{
			holder.tv_item_line.setVisibility(View.VISIBLE);
		}
		
		final GTZanDBModel model = data.get(position);
		// Name and head image are set when present and otherwise cleared to blank and the default
		// head, so a recycled row never keeps the previous person's name or picture.
		if(!TextUtils.isEmpty(model.getIdenName())){
			holder.tv_item_name.setText(model.getIdenName().toString());
		}else{
			holder.tv_item_name.setText("");
		}
		
		if(!TextUtils.isEmpty(model.getHeadImg())){
			LoadImageUtil.loadImg(model.getHeadImg(), holder.iv_item_headimg, LoadImageUtil.getImageOptions(R.drawable.chat_head));
		}else{
			// Cancelling stops a load started for this view's earlier position from finishing
			// later and covering the default head set on the next line.
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_item_headimg);
			holder.iv_item_headimg.setImageResource(R.drawable.chat_head);
		}
		
		// Set on every bind with this row's final model, so a reused row opens the contact now
		// shown, passing the liker's id under ACTIVITY_IDENID.
		holder.rlyt_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GTContactDetailActivity.class);
		  		Bundle bundle = new Bundle();
		  		bundle.putString(GTContactDetailActivity.ACTIVITY_IDENID, model.getIdenId());
		  		intent.putExtras(bundle);
		  		mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches the row's head image, name, clickable container and divider so reuse skips
	 * findViewById.
	 */
	class ViewHodler{
		ImageView iv_item_headimg;
		TextView tv_item_name;
		RelativeLayout rlyt_item;
		TextView tv_item_line;
	}

}
