/*
 * Lists earlier conversation targets for a send-to screen, with one row per GTMessageModel showing
 * an avatar and a shortened name. Rows of type "1" load their image through Universal Image Loader
 * and show the model name. Rows of type "2" use a fixed icon and show the business type. A tap on
 * a row passes the model at that position to the registered onCheckPersonClick listener.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.dbmodel.GTMessageModel;
import com.dranovan.yeb.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class GTSendToHistoryAdapter extends BaseAdapter{
	
	private onCheckPersonClick onCheckPersonClick;
	
	private Context mContext;
	private List<GTMessageModel> data;
	
	/**
	 * Keeps the caller's list by reference; it must not be null, because getCount reads its size.
	 */
	public GTSendToHistoryAdapter(Context mContext, List<GTMessageModel> data) {
		super();
		this.mContext = mContext;
		this.data = data;
	}
	
	public void setData(List<GTMessageModel> data){
		this.data = data;
	}
	
	public void onCheckPersonClick(onCheckPersonClick onCheckPersonClick){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sendto_history, null);
			holder.iv_imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.tv_txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.cell_mutichat_room = (RelativeLayout) convertView.findViewById(R.id.cell_mutichat_room);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GTMessageModel model = data.get(position);
		ImageView ivPhoto = holder.iv_imgHead;
		ivPhoto.setTag("");
		String name = "";
		if(!TextUtils.isEmpty(model.getImgPath())){
			ivPhoto.setTag(model.getImgPath());
		}
		// The tag ends up as the model's image path, even when that path is empty or null, and the
		// load listener compares it with the URI that finished loading.
		ivPhoto.setTag(model.getImgPath());
		if("1".equals(model.getType())){
			if(!TextUtils.isEmpty(model.getImgPath())){
				ImageLoader.getInstance().displayImage(model.getImgPath(),ivPhoto,new SimpleImageLoadingListener(){

					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) {
						// A null tag or a different URI means the view has since been bound to
						// another row, so the late bitmap is dropped instead of shown on the wrong
						// row.
						if(view.getTag() == null || !view.getTag().equals(imageUri))
							return;
						((ImageView)view).setImageBitmap(bitmap);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason){
						((ImageView)view).setImageResource(R.drawable.chat_head);
					}
					
				});
			}else{
				ivPhoto.setImageResource(R.drawable.chat_head);
			}
			name = model.getName();
		}else if("2".equals(model.getType())){
			// Type "2" rows take their label from the business type. Any other type leaves name
			// empty, so the label becomes a single space.
			ivPhoto.setImageResource(R.drawable.chat_main);
			name = model.getBusinesstype();
			
		}
		if(!TextUtils.isEmpty(name)){
			holder.tv_txtName.setText(Utils.getShortName(name));
		}else{
			holder.tv_txtName.setText(" ");
		}
		
		// Passes the model at the position this row was last bound to.
		holder.cell_mutichat_room.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onCheckPersonClick != null){
					onCheckPersonClick.onCheckPersonClick(data.get(position));
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_imgHead;
		TextView tv_txtName;
		RelativeLayout cell_mutichat_room;
	}

	public interface onCheckPersonClick{
		public void onCheckPersonClick(GTMessageModel model);
	}

}
