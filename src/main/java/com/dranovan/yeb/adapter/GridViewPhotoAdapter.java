/*
 * Backs a grid of chosen photo file paths that ends in an "add" placeholder cell while fewer than
 * nine entries are present and video mode is off. setImgPaths works on the list passed in, so the
 * caller's list gains the "add" entry itself. Video mode is read by setImgPaths only when it runs,
 * and the constructor calls it while the flag is still false, so setExtraVideo must be followed by
 * another setImgPaths call for the flag to affect the placeholder. getView loads each path as a
 * local file and, in video mode, puts a play overlay on the first cell.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

public class GridViewPhotoAdapter extends BaseAdapter {
	Context con;
	List<String> imgPaths;
	/**  添加的是否是视频文件*/
	private boolean isExtraVideo;
	
	/**  最多支持的图片数*/
	private final int MAX_IMG_COUNUT = 9;

	public GridViewPhotoAdapter(Context context, List<String> imgPaths) {
		super();
		con = context;
		setImgPaths(imgPaths);
	}

	public void setImgPaths(List<String> imgPaths) {
		// A null or empty list is replaced with a new one so the placeholder can still be added.
		if (imgPaths == null || imgPaths.size() <= 0) {
			imgPaths = new ArrayList<>();
		}
		// For example, three paths become four entries with "add" last, while nine paths get none;
		// the contains check keeps repeated calls from adding a second "add".
		if (!isExtraVideo && imgPaths.size() < MAX_IMG_COUNUT && !imgPaths.contains("add")) {
			imgPaths.add("add");
		}
		this.imgPaths = imgPaths;
	}

	@Override
	public int getCount() {
		return imgPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imgPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView iv_item_gv_photo, iv_play_video;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(con).inflate(
					R.layout.item_publish_photo, null);
			holder.iv_item_gv_photo = (ImageView) convertView
					.findViewById(R.id.iv_item_publish_photo);
			holder.iv_play_video = (ImageView) convertView
					.findViewById(R.id.iv_play_video);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset first because a recycled cell may still show the overlay from another position.
		holder.iv_play_video.setVisibility(View.GONE);
		if (isExtraVideo && position==0) {
			holder.iv_play_video.setVisibility(View.VISIBLE);
		}else {
			holder.iv_play_video.setVisibility(View.GONE);
		}
		String img_path = imgPaths.get(position);
		
		if("add".equals(img_path) && imgPaths.size() >= MAX_IMG_COUNUT ){
			holder.iv_item_gv_photo.setVisibility(View.GONE);
		}else{
			holder.iv_item_gv_photo.setVisibility(View.VISIBLE);
		}
		
		// The placeholder cell shows the gv_add drawable outside video mode and is hidden in video
		// mode, overriding the visibility chosen just above.
		if("add".equals(img_path)){
			if (!isExtraVideo) {
				holder.iv_item_gv_photo.setVisibility(View.VISIBLE);
				holder.iv_item_gv_photo.setImageResource(R.drawable.gv_add);
			}else{
				holder.iv_item_gv_photo.setVisibility(View.GONE);
			}
		}else{
			LoadImageUtil.loadImg("file://" + img_path,
					holder.iv_item_gv_photo, LoadImageUtil
							.getImageOptions(R.drawable.moren_video));
		}
		return convertView;
	}

	public boolean isExtraVideo() {
		return isExtraVideo;
	}

	/**
	 * Affects getView right away, but it adds or removes the "add" entry only on a later
	 * setImgPaths call.
	 */
	public void setExtraVideo(boolean isExtraVideo) {
		this.isExtraVideo = isExtraVideo;
	}

}
