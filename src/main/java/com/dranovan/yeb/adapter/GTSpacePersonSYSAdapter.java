/*
 * Renders a person's space posts as a timeline where each row can show a year and day/month date
 * header, then one body chosen by media type: plain text, up to four image thumbnails with a
 * count, a video thumbnail with a play icon, or a shared-link card. getView first hides every
 * optional part of the recycled row and then turns on only what the current post needs, so the
 * order of those two steps matters. The creation time is split by GTSpaceBll into year, month and
 * day strings. Clicking the post's info area opens a detail screen chosen by media type, and
 * clicking a link card opens WebActivity with the post's media URL. The ViewHoler stored in each
 * row's tag holds all child views so reused rows avoid new lookups.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.WebActivity;
import com.dranovan.yeb.activity.space.GTSpaceDetailActivity;
import com.dranovan.yeb.activity.space.GTSpacePersonDetailActivity;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbmodel.space.GTSpaceDBModel;
import com.dranovan.yeb.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

public class GTSpacePersonSYSAdapter extends BaseAdapter{
	
	private Context mContext;
	
	/**
	 * Never null after construction because the constructor routes the list through setData, which
	 * replaces null or empty input with an empty list.
	 */
	private List<GTSpaceDBModel> data;
	/**
	 * Used only to split a post's creation time into display parts.
	 */
	private GTSpaceBll spaceBll;
	
	public GTSpacePersonSYSAdapter(Context context,List<GTSpaceDBModel> list) {
		super();
		mContext = context;
		spaceBll = new GTSpaceBll(mContext);
		setData(list);
	}

	public void setData(List<GTSpaceDBModel> list) {
		if (list != null && list.size() > 0) {
			data = list;
		} else {
			data = new ArrayList<GTSpaceDBModel>();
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
		ViewHoler holder = null;
		if(convertView == null){
			holder = new ViewHoler();
			convertView = (View) LayoutInflater.from(mContext).inflate(R.layout.item_person_space_sys, null);
			
			holder.rlyt_interval = (RelativeLayout) convertView.findViewById(R.id.rlyt_interval);
			
			holder.llyt_spaceinfo = (LinearLayout) convertView.findViewById(R.id.llyt_spaceinfo);
			holder.llyt_person_infos = (LinearLayout) convertView.findViewById(R.id.llyt_person_infos);
			holder.llyt_item_spaceinfo = (LinearLayout) convertView.findViewById(R.id.llyt_item_spaceinfo);
			holder.rlyt_item_date = (RelativeLayout) convertView.findViewById(R.id.rlyt_item_date);
			holder.item_tv_ps_day = (TextView) convertView.findViewById(R.id.item_tv_ps_day);
			holder.item_tv_ps_month = (TextView) convertView.findViewById(R.id.item_tv_ps_month);
			holder.item_tv_ps_year = (TextView) convertView.findViewById(R.id.item_tv_ps_year);
			holder.item_tv_ps_text = (TextView) convertView.findViewById(R.id.item_tv_ps_text);
			
			holder.llyt_item_ps_image_or_video = (LinearLayout) convertView.findViewById(R.id.llyt_item_ps_image_or_video);
			holder.item_tv_img_text = (TextView) convertView.findViewById(R.id.item_tv_img_text);
			holder.llyt_item_image = (LinearLayout) convertView.findViewById(R.id.llyt_item_image);
			holder.item_llyt_ps_img1 = (LinearLayout) convertView.findViewById(R.id.item_llyt_ps_img1);
			holder.item_llyt_ps_img2 = (LinearLayout) convertView.findViewById(R.id.item_llyt_ps_img2);
			holder.item_iv_ps_img1 = (ImageView) convertView.findViewById(R.id.item_iv_ps_img1);
			holder.item_iv_ps_img2 = (ImageView) convertView.findViewById(R.id.item_iv_ps_img2);
			holder.item_iv_ps_img3 = (ImageView) convertView.findViewById(R.id.item_iv_ps_img3);
			holder.item_iv_ps_img4 = (ImageView) convertView.findViewById(R.id.item_iv_ps_img4);
			holder.llyt_item_video = (RelativeLayout) convertView.findViewById(R.id.llyt_item_video);
			holder.item_iv_video_img = (ImageView) convertView.findViewById(R.id.item_iv_video_img);
			holder.iv_play_video = (ImageView) convertView.findViewById(R.id.iv_play_video);
			
			holder.rlyt_item_share = (RelativeLayout) convertView.findViewById(R.id.rlyt_item_share);
			holder.iv_item_share_img = (ImageView) convertView.findViewById(R.id.iv_item_share_img);
			holder.tv_item_share_text = (TextView) convertView.findViewById(R.id.tv_item_share_text);
			holder.tv_album_count = (TextView) convertView.findViewById(R.id.tv_album_count);
			convertView.setTag(holder);
		}else{
			holder = (ViewHoler) convertView.getTag();
		}
		
		
		// These resets must run before the media-type branches, which only switch parts back on;
		// without them a reused row would keep images, a share card or a count from an earlier
		// post.
		holder.item_tv_ps_text.setVisibility(View.GONE);
		holder.llyt_item_ps_image_or_video.setVisibility(View.GONE);
		holder.rlyt_item_share.setVisibility(View.GONE);
		holder.llyt_item_image.setVisibility(View.GONE);
		holder.llyt_item_video.setVisibility(View.GONE);
		holder.item_iv_ps_img1.setVisibility(View.GONE);
		holder.item_iv_ps_img2.setVisibility(View.GONE);
		holder.item_iv_ps_img3.setVisibility(View.GONE);
		holder.item_iv_ps_img4.setVisibility(View.GONE);
		holder.rlyt_interval.setVisibility(View.GONE);
		holder.tv_album_count.setVisibility(View.GONE);
		
		final GTSpaceDBModel model = data.get(position);
		if (model != null) {
			// The listener is set again on every bind and captures this row's final model, so a
			// recycled row opens the post it now shows. Image and video posts go to
			// GTSpacePersonDetailActivity with their media type, while any other post goes to
			// GTSpaceDetailActivity; both receive "spacefromtype" as "2" and the space id as a
			// string.
			holder.llyt_item_spaceinfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					if("image".equals(model.getMediaType())||"video".equals(model.getMediaType())){//图片或视频
						intent.setClass(mContext, GTSpacePersonDetailActivity.class);
						bundle.putString(GTSpacePersonDetailActivity.MEDIA_TYPE, model.getMediaType());
					}else{
						intent.setClass(mContext, GTSpaceDetailActivity.class);
					}
					bundle.putString("spacefromtype", "2");
					bundle.putString("spaceid", String.valueOf(model.getSpaceInfoid()));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			//创建时间
			if (model.getCreatetime() != null) {
				// The returned array is read as year at index 0, month at 1 and day at 2.
				String[] arrTime = spaceBll.getShowTime1(model
						.getCreatetime());
				String day = arrTime[2];
				String month = arrTime[1];
				String year = arrTime[0];
				// The model's flags decide the header: the year appears only when isShowTopYear is
				// set, and the day/month block and spacer only when isShowDate is set.
				if(model.isShowTopYear()){
					holder.item_tv_ps_year.setVisibility(View.VISIBLE);
					holder.item_tv_ps_year.setText(year);
				}else{
					holder.item_tv_ps_year.setVisibility(View.GONE);
				}
				//显示日期
				if(model.isShowDate()){
					holder.rlyt_item_date.setVisibility(View.VISIBLE);
					holder.item_tv_ps_day.setText(day);
					holder.item_tv_ps_month.setText(month);
					holder.rlyt_interval.setVisibility(View.VISIBLE);
				}else{
					holder.rlyt_item_date.setVisibility(View.GONE);
					holder.rlyt_interval.setVisibility(View.GONE);
				}
			}
			
			//文字
			holder.item_tv_ps_text.setText(model.getText());
			// One list serves every media type: image thumbnails, the video cover at index 0, or
			// the link preview at index 0.
			ArrayList<String> imagesList = model.getThumImagesList();
			
			if("text".equals(model.getMediaType())){
				
				holder.item_tv_ps_text.setVisibility(View.VISIBLE);
				holder.llyt_item_ps_image_or_video.setVisibility(View.GONE);
				holder.rlyt_item_share.setVisibility(View.GONE);
				
			}else if("image".equals(model.getMediaType())||"video".equals(model.getMediaType())){
				
				holder.llyt_item_ps_image_or_video.setVisibility(View.VISIBLE);
				holder.rlyt_item_share.setVisibility(View.GONE);
				holder.item_tv_ps_text.setVisibility(View.GONE);
				holder.item_tv_img_text.setText(model.getText());
				
				if("image".equals(model.getMediaType())){
					
					holder.llyt_item_image.setVisibility(View.VISIBLE);
					holder.llyt_item_video.setVisibility(View.GONE);
					
					// With 3 thumbnails the label reads "共3张", the second image row is shown
					// because 3 > 1, and images 1 to 3 become visible and load while image 4 stays
					// hidden from the reset. With 1 thumbnail the second row is hidden and only
					// image 1 loads.
					if(imagesList != null && imagesList.size() > 0){
						
						holder.tv_album_count.setVisibility(View.VISIBLE);
						holder.tv_album_count.setText("共"+imagesList.size()+"张");
						int imgCount = imagesList.size();
						if(imgCount > 1){
							holder.item_llyt_ps_img2.setVisibility(View.VISIBLE);
						}else{
							holder.item_llyt_ps_img2.setVisibility(View.GONE);
						}
						
						if(imgCount >= 1){
							holder.item_iv_ps_img1.setVisibility(View.VISIBLE);
							LoadImageUtil.loadImg(imagesList.get(0), holder.item_iv_ps_img1, LoadImageUtil.getImageOptions(R.drawable.photo_moren),R.drawable.photo_moren);
						}
						
						if(imgCount >= 2){
							holder.item_iv_ps_img2.setVisibility(View.VISIBLE);
							LoadImageUtil.loadImg(imagesList.get(1), holder.item_iv_ps_img2, LoadImageUtil.getImageOptions(R.drawable.photo_moren),R.drawable.photo_moren);
						}
						if(imgCount >= 3){
							holder.item_iv_ps_img3.setVisibility(View.VISIBLE);
							LoadImageUtil.loadImg(imagesList.get(2), holder.item_iv_ps_img3, LoadImageUtil.getImageOptions(R.drawable.photo_moren),R.drawable.photo_moren);
						}
						if(imgCount >= 4){
							holder.item_iv_ps_img4.setVisibility(View.VISIBLE);
							LoadImageUtil.loadImg(imagesList.get(3), holder.item_iv_ps_img4, LoadImageUtil.getImageOptions(R.drawable.photo_moren),R.drawable.photo_moren);
						}
						
					}else{
						// With no thumbnails, the first slot shows the placeholder drawable and
						// the count label stays hidden.
						holder.item_iv_ps_img1.setVisibility(View.VISIBLE);
						holder.item_iv_ps_img1.setImageResource(R.drawable.photo_moren);
						holder.item_llyt_ps_img2.setVisibility(View.GONE);
					}
					
				}else if("video".equals(model.getMediaType())){
					
					holder.llyt_item_video.setVisibility(View.VISIBLE);
					holder.llyt_item_image.setVisibility(View.GONE);
					
					// The play icon appears only when there is a cover to draw it over; otherwise
					// the default video drawable is shown without it.
					if(imagesList != null && imagesList.size() > 0){
						holder.iv_play_video.setVisibility(View.VISIBLE);
						String videoImg = imagesList.get(0);
						LoadImageUtil.loadImg(videoImg,holder.item_iv_video_img, LoadImageUtil.getImageOptions(R.drawable.moren_video),R.drawable.moren_video);
					}else{
						holder.item_iv_video_img.setImageResource(R.drawable.moren_video);
						holder.iv_play_video.setVisibility(View.GONE);
					}
					
				}
				
			}else if("link".equals(model.getMediaType()) || (model.getType() != null && "5".equals(model.getType()))){
				
				holder.rlyt_item_share.setVisibility(View.VISIBLE);
				holder.llyt_item_ps_image_or_video.setVisibility(View.GONE);
				holder.item_tv_ps_text.setVisibility(View.GONE);
				
				// The share image is loaded only when a thumbnail exists; nothing is loaded into
				// it otherwise.
				if(imagesList != null && imagesList.size() > 0){

					LoadImageUtil.loadImg(imagesList.get(0), holder.iv_item_share_img, LoadImageUtil.getImageOptions(R.drawable.chat_msg_send2),R.drawable.chat_msg_send2);
				}
				// The description goes into the plain-text view, which stays hidden for link
				// cards; the card shows getText.
				holder.item_tv_ps_text.setText(model.getDescription());
				holder.tv_item_share_text.setText(model.getText());
				
				// Both the card and its text share one listener, which does nothing when the media
				// URL is empty and otherwise opens WebActivity with the URL as "web_url" and the
				// description as "title".
				View.OnClickListener clickListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!TextUtils.isEmpty(model.getMediaUrl())){
							Intent intent = new Intent(mContext, WebActivity.class);
	        				Bundle bundle = new Bundle();
	        				bundle.putString("web_url", model.getMediaUrl());
	        				bundle.putString("title", model.getDescription());
	        				intent.putExtras(bundle);
	        				mContext.startActivity(intent);
						}
					}
				};
				holder.rlyt_item_share.setOnClickListener(clickListener);
				holder.tv_item_share_text.setOnClickListener(clickListener);
			}
		
		}
		return convertView;
	}
	
	/**
	 * Holds every child view of a row for reuse, grouped as date header, text body, image/video
	 * body and share card.
	 */
	class ViewHoler {
		RelativeLayout rlyt_interval;
		
		LinearLayout llyt_spaceinfo;
		LinearLayout llyt_person_infos;
		LinearLayout llyt_item_spaceinfo;
		RelativeLayout rlyt_item_date;
		TextView item_tv_ps_day;
		TextView item_tv_ps_month;
		TextView item_tv_ps_year;
		
		TextView item_tv_ps_text;
		
		LinearLayout llyt_item_ps_image_or_video;
		TextView item_tv_img_text;
		LinearLayout llyt_item_image;
		LinearLayout item_llyt_ps_img1;
		LinearLayout item_llyt_ps_img2;
		ImageView item_iv_ps_img1;
		ImageView item_iv_ps_img2;
		ImageView item_iv_ps_img3;
		ImageView item_iv_ps_img4;
		RelativeLayout llyt_item_video;
		ImageView item_iv_video_img;
		ImageView iv_play_video;
		
		RelativeLayout rlyt_item_share;
		ImageView iv_item_share_img;
		TextView tv_item_share_text;
		TextView tv_album_count;
		
	}

}
