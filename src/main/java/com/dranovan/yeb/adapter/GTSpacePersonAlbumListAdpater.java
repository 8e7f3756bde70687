/*
 * Binds a list of photo albums to rows that each show a cover image, a shortened name, a photo
 * count and either a system-album marker or a visibility label for custom albums. Rows are
 * inflated once and reused through a ViewHolder kept in the view's tag, so every bind first resets
 * the parts it may change. A pair of divider views marks the first custom album that directly
 * follows a system album. Cover images start as a default drawable and are replaced through
 * LoadImageUtil only when the album has a cover path.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.dbmodel.space.GTPhotoAlbumDBModel;
import com.dranovan.yeb.util.LoadImageUtil;
import com.dranovan.yeb.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GTSpacePersonAlbumListAdpater extends BaseAdapter {
	
	/**
	 * Backing rows; the constructor stores the list as given, while setData swaps null or empty
	 * input for a fresh empty list.
	 */
	private List<GTPhotoAlbumDBModel> data;
	
	private Context mContext;

	public GTSpacePersonAlbumListAdpater(Context context,List<GTPhotoAlbumDBModel> list) {
		super();
		mContext = context;
		data = list;
	}
	
	public void setData(List<GTPhotoAlbumDBModel> list){
		if(list != null && list.size() >0){
			data = list;
		}else{
			data = new ArrayList<GTPhotoAlbumDBModel>();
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
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			// Inflated without a parent, so the row layout's root is not attached here; the
			// ListView attaches it.
			convertView = (View) LayoutInflater.from(mContext).inflate(R.layout.item_space_person_albumlist, null);
			holder.iv_album_headimage = (ImageView) convertView.findViewById(R.id.iv_album_headimage);
			holder.tv_album_name = (TextView) convertView.findViewById(R.id.tv_album_name);
			holder.tv_album_count = (TextView) convertView.findViewById(R.id.tv_album_count);
			holder.tv_album_class = (TextView) convertView.findViewById(R.id.tv_album_class);
			holder.tv_album_jurisdiction = (TextView) convertView.findViewById(R.id.tv_album_jurisdiction);
			holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
			holder.tv_line1 = (TextView) convertView.findViewById(R.id.tv_line1);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		GTPhotoAlbumDBModel model = data.get(position); 
		if(model != null){
			// Both dividers are hidden up front because a recycled row may still show them from
			// the position it last held.
			holder.tv_line.setVisibility(View.GONE);
			holder.tv_line1.setVisibility(View.GONE);
			holder.tv_album_name.setText(Utils.getShortName(model.getAlbumName()));
			holder.tv_album_count.setText(model.getPhotoCount()+"张");
			if("0".equals(model.getAlbumType())){//系统相册
				holder.tv_album_class.setVisibility(View.VISIBLE);
				holder.tv_album_jurisdiction.setVisibility(View.GONE);
			}else if("1".equals(model.getAlbumType())){//自定义相册
				holder.tv_album_class.setVisibility(View.GONE);
				holder.tv_album_jurisdiction.setVisibility(View.VISIBLE);
				// The label comes from the album's visibility (accessAuthority): 0 everyone, 1 self, 2 friends.
				if("0".equals(model.getAccessAuthority())){
					holder.tv_album_jurisdiction.setText("所有人可见");
				}else if("1".equals(model.getAccessAuthority())){
					holder.tv_album_jurisdiction.setText("自己可见");
				}else if("2".equals(model.getAccessAuthority())){
					holder.tv_album_jurisdiction.setText("好友可见");
				}else{
					holder.tv_album_jurisdiction.setVisibility(View.GONE);
				}
				// Position 0 is skipped so that data.get(position-1) never reads index -1. With
				// album types [0,0,1,1], only position 2 shows the dividers, because only there
				// does a custom album follow a system album.
				if(position != 0){
					if("0".equals(data.get(position-1).getAlbumType())){
						holder.tv_line.setVisibility(View.VISIBLE);
						holder.tv_line1.setVisibility(View.VISIBLE);
					}
				}
			}else{
				holder.tv_album_class.setVisibility(View.GONE);
				holder.tv_album_jurisdiction.setVisibility(View.GONE);
			}
			
			if(model != null ){
				// The tag is the position followed by the cover path as one string, e.g. position
				// 3 with "a.jpg" gives "3a.jpg", and it is reset on every bind.
				holder.iv_album_headimage.setTag(position+model.getCoverPath()) ;
				// The default image is set before any load so a reused view never keeps the
				// previous album's cover while loading or when there is no cover path.
				holder.iv_album_headimage.setImageResource(R.drawable.zone_default_photo);
				if(model != null && !TextUtils.isEmpty(model.getCoverPath())){
					LoadImageUtil.loadImg(model.getCoverPath(),holder.iv_album_headimage, LoadImageUtil.getImageOptions(R.drawable.zone_default_photo), R.drawable.zone_default_photo, position);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views once per inflated row so binding skips repeated findViewById
	 * lookups.
	 */
	class ViewHolder{
		ImageView iv_album_headimage;
		TextView tv_album_name;
		TextView tv_album_count;
		TextView tv_album_class;
		TextView tv_album_jurisdiction;
		TextView tv_line;
		TextView tv_line1;
	}

}
