/*
 * Feeds a photo grid from a list of local file paths and tracks which cells are checked. openType
 * picks the mode. In "app_choise_pics" and "web_upload_pics", tapping a cell toggles its checkbox,
 * up to a picture cap. In "web_choise_pics", the checkbox is hidden and a tap opens the photo in
 * ChoicePicShowActivity instead. Check state is shared with the caller through three maps:
 * mpIsChecked by cell position, mpIsCheckedAll by the outer main_position, and mp_checked_imgPaths
 * by path. Each change is reported to GTChoisePhotoActivity.handler as message 2, and reaching the
 * cap is reported as message 3 or 6.
 */
package com.dranovan.yeb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.photo.GTChoisePhotoActivity;
import com.dranovan.yeb.webview.ChoicePicShowActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

public class GTPhotoChildAdapter extends BaseAdapter {

	Context con;
	List<String> data;
	GridView gvPic;
	private int selected_count;
	/**
	 * Cap on the total of paths checked here plus the caller-supplied selected_count.
	 */
	private int MAX_PIC_COUNT = 9;
	private HashMap<Integer, Boolean> mpIsChecked;
	private HashMap<Integer, HashMap<Integer, Boolean>> mpIsCheckedAll;
	private HashMap<String, String> mp_checked_imgPaths;
	private String openType;
	private boolean isLimitCount = true;
	private int main_position;
	
	public GTPhotoChildAdapter(Context ctx, List<String> data,int main_position,
			HashMap<Integer, Boolean> mpIsChecked,HashMap<Integer, HashMap<Integer, Boolean>> mpIsCheckedAll,
			HashMap<String, String> mp_checked_imgPaths, String openType,int selected_count,GridView gvPic) {
		super();
		this.con = ctx;
		this.data = data;
		this.main_position=main_position;
		this.mpIsChecked = mpIsChecked;
		this.mpIsCheckedAll = mpIsCheckedAll;
		this.mp_checked_imgPaths = mp_checked_imgPaths;
		this.openType = openType;
		// selected_count is fixed at construction, so afterwards only changes in
		// mp_checked_imgPaths move the total.
		this.selected_count = selected_count;
		this.gvPic = gvPic;
		// openType must be non-null, since equals is called on it here and on every bind; any
		// other mode value keeps the default cap of 9.
		if (openType.equals("web_upload_pics")) {
			this.MAX_PIC_COUNT = 19;
		} else if (openType.equals("app_choise_pics")) {
			this.MAX_PIC_COUNT = 9;
		}
	}
		
	
	/**
	 * Shared by every cell. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and a
	 * missing or failed image shows photo_moren.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.photo_moren).showImageOnFail(R.drawable.photo_moren)
	.resetViewBeforeLoading(false)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Reuses the row's ViewHolder when the grid recycles a view, so findViewById runs only
		// once per inflated cell.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(con).inflate(R.layout.item_gridview_photo1, null);
			holder.item_gv_photo = (ImageView) convertView.findViewById(R.id.item_gv_photo1);
			holder.cbox = (CheckBox) convertView.findViewById(R.id.cbox);
			holder.rlyt_photo = (RelativeLayout) convertView.findViewById(R.id.rlyt_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (openType.equals("web_choise_pics")) {// 选择图片
			holder.cbox.setVisibility(View.GONE);
		} else {
			holder.cbox.setVisibility(View.VISIBLE);
		}

		final String photoPath=data.get(position);
		final String str="file://"+photoPath;
		final ViewHolder finalHolder1 = holder;
		holder.item_gv_photo.setTag(str);
		// Loads off-view at 160x160 and sets the bitmap in the callback only if the row is still
		// bound to the same path.
		ImageLoader.getInstance().loadImage(str, new ImageSize(160, 160), options, new ImageLoadingListener(){

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (str.equals(finalHolder1.item_gv_photo.getTag())) {
					finalHolder1.item_gv_photo.setImageBitmap(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
			
		});

		final ViewHolder finalHolder = holder;
		holder.rlyt_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击item，把item的单选框勾选上
				 if(openType.equals("app_choise_pics")||openType.equals("web_upload_pics")){
						if (finalHolder.cbox.isChecked()) {
							finalHolder.cbox.setChecked(false);
						} else {
							if(!isLimitCount){
								finalHolder.cbox.setChecked(true);
							}else{
								// Worked cap check: with MAX_PIC_COUNT 9, selected_count 3 and 6
								// paths checked, 6 + 3 = 9 >= 9, so the box stays unchecked and
								// message 3 is sent (message 6 in upload mode). With 5 paths
								// checked, 8 < 9 and the box is checked.
								if (mp_checked_imgPaths != null
										&& (mp_checked_imgPaths.size() + selected_count) > 0
										&& (mp_checked_imgPaths.size() + selected_count) >= MAX_PIC_COUNT) {
									if (GTChoisePhotoActivity.handler != null) {
										if (openType.equals("web_upload_pics")) {// 上传图片
											GTChoisePhotoActivity.handler.sendEmptyMessage(6);
										} else {
											GTChoisePhotoActivity.handler.sendEmptyMessage(3);
										}
									}
								} else {
									finalHolder.cbox.setChecked(true);
								}
							}
						}
					} else if (openType.equals("web_choise_pics")) {// 选择图片
						// Reads the path again by position; an empty path does nothing.
						String filepath= data.get(position);
						if(!TextUtils.isEmpty(filepath)){
							Intent intent = new Intent(con, ChoicePicShowActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString(ChoicePicShowActivity.EXTRA_FILEPATH, filepath);
							intent.putExtras(bundle);
							con.startActivity(intent);
							// Only an Activity host is finished after the viewer starts; any other
							// context is left as it is.
							if(Activity.class.isInstance(con)){
								Activity activity=(Activity)con;
								activity.finish();
							}
							
						}

					}
			}
		});
		
		// Set on every bind, replacing the listener the recycled view had for its previous
		// position, so a toggle always writes to this position and path.
		finalHolder.cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {

				if(isChecked){
					if (!mp_checked_imgPaths.containsKey(data.get(position))) {
						mp_checked_imgPaths.put(photoPath, photoPath);
					}
					mpIsChecked.put(position, true);
				}else{
					if(mp_checked_imgPaths.containsKey(data.get(position))){
						mp_checked_imgPaths.remove(photoPath);
					}
					mpIsChecked.put(position, false);
				}
				// Stores the same map instance under main_position each time, so mpIsCheckedAll
				// reflects this grid's latest state.
				mpIsCheckedAll.put(main_position, mpIsChecked);
				GTChoisePhotoActivity.handler.sendEmptyMessage(2);
			}
		});
		
		// cbox,避免复用导致item的选中状态不一致，这里进行还原一下
		if (mpIsChecked.get(position) != null) {
			boolean isCheck = mpIsChecked.get(position);
			// The listener is already attached, so a setChecked that changes the box fires
			// onCheckedChanged with the stored value and sends message 2 again. A position with no
			// entry reads as unchecked.
			holder.cbox.setChecked(isCheck);
		} else {
			holder.cbox.setChecked(false);
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView item_gv_photo;
		CheckBox cbox;
		// 最外层的布局
		RelativeLayout rlyt_photo;
	}

	// 获取总体数量图片的数量
	@Override
	public int getCount() {
		return data.size();
	}

	// 获取某个位置的图片的数据
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	// 获取某个位置的图片的id
	@Override
	public long getItemId(int position) {
		// Item ids are positions, so they change when data is reordered.
		return position;
	}
	
}
