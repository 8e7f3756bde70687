/*
 * Builds the rows of a top-left menu from a list of maps. A "typeid" of "0" shows the "name" text,
 * and anything else shows an image. The image comes either from an http(s) address through
 * Universal Image Loader or from "imgurl" read as a drawable resource id. A tap on any row always
 * sends message 13 to the given Handler, with the row index in arg1 and the row's "url" string in
 * obj. There is no loading state, so every tap is forwarded.
 */
package com.dranovan.yeb.webview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 头部左边菜单数据
 */
public class TopLeftOperationAdatper extends BaseAdapter {

	/**
	 * Read by both getView and the click listener; each map needs "typeid" and "url", plus either
	 * "name" or "imgurl" depending on the type.
	 */
	private ArrayList<HashMap<String, Object>> mList;
	private Context mcontext;
	private Handler mhandler;
 
	private DisplayImageOptions options; 		
	/**
	 * One listener shared by all rows; the tapped row is identified by the Integer position tag on
	 * its layout.
	 */
	private android.view.View.OnClickListener ocl;
 
	public TopLeftOperationAdatper(Handler mhandle,Context context, ArrayList<HashMap<String, Object>> List) {
		
		this.mcontext = context;
		this.mList = List;
		this.mhandler = mhandle;
		// Remote images are cached in memory and on disc, decoded as RGB_565 at the exact target
		// size, and the view is reset before each load.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).delayBeforeLoading(10)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).considerExifParams(true)
				.handler(new Handler())
				.build();

		this.ocl = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Recovers the position that getView stored as the tag, e.g. tag 5 gives 5.
				final int position = Integer.parseInt(v.getTag().toString());	
				
				Message msg = new Message();
				msg.what = 13;
				msg.arg1 = position;
				// A row map without a "url" entry makes toString throw here.
				msg.obj = mList.get(position).get("url").toString();
				mhandler.sendMessage(msg);
				
			}

		};
		
	}
	
	

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row carries its ViewCache in its tag, so child lookups are not repeated.
		View rowView = convertView;

		ViewCache viewCache;

		if (rowView == null) {

			rowView = LayoutInflater.from(this.mcontext).inflate(
					R.layout.item_top_left_operation, null);

			viewCache = new ViewCache(rowView);

			rowView.setTag(viewCache);

		} else {
			viewCache = (ViewCache) rowView.getTag();
		}

		final HashMap<String, Object> item_entrance = this.mList.get(position);

		// 赋值并且显示

		final RelativeLayout layout = viewCache.getRelativeLayout();

		final ImageView iv = viewCache.getImageView();

		final TextView tv = viewCache.getTextView();
		
		// Reset on every bind because a recycled row may now stand for another index.
		layout.setTag(position);
		layout.setOnClickListener(ocl);
 				
		// Both are hidden so that nothing from the previous item stays visible; the branch below
		// shows exactly one of them again.
		iv.setVisibility(View.GONE);
		tv.setVisibility(View.GONE);

		// There is no null check here, so every map must contain "typeid" or equals is called on
		// null; only the String "0" selects text.
		if (item_entrance.get("typeid").equals("0")) { // 显示文字
			
					final String name = item_entrance.get("name").toString();
					tv.setVisibility(View.VISIBLE);
					tv.setText(name);
					
		} else { // 显示图片

			iv.setVisibility(View.VISIBLE);
			
			final String imgurl = item_entrance.get("imgurl").toString();
			
			if(imgurl.indexOf("http://") >= 0 || imgurl.indexOf("https://") >= 0){ 
				// The image is requested at 25x25; the placeholder shows at start, and a non-null
				// result replaces it in the iv captured for this bind.
				ImageLoader.getInstance().loadImage(imgurl,
						new ImageSize(25, 25), options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {// 开始加载图片的时候执行
								iv.setImageResource(R.drawable.pictures_no);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {// 图片加载失败的时候执行 
								
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {// 图片加载成功的时候执行
								if (loadedImage != null) {
									iv.setImageBitmap(loadedImage);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {// 图片加载取消的时候执行
								
							}

						});
			}else{
				// Integer.valueOf throws NumberFormatException unless the string is a decimal
				// number.
				iv.setImageDrawable(mcontext.getResources().getDrawable(Integer.valueOf(imgurl))); 
			}
	    
		} 
		
		return rowView;
	}

	/**
	 * Looks up the row's three child views lazily and keeps them. The ids used are the
	 * item_title_operation ones, so they must also exist in item_top_left_operation.
	 */
	public final class ViewCache {

		private View baseView;

		private RelativeLayout layout;
		private ImageView iv;
		private TextView tv;
		 
		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public RelativeLayout getRelativeLayout() {

			if (layout == null) {
				layout = (RelativeLayout) baseView
						.findViewById(R.id.item_title_operation_layout);
			}
			return layout;
		}

		public ImageView getImageView() {
			if (iv == null) {
				iv = (ImageView) baseView
						.findViewById(R.id.item_title_operation_iv);
			}
			return iv;
		}

		public TextView getTextView() {
			if (tv == null) {
				tv = (TextView) baseView
						.findViewById(R.id.item_title_operation_tv);
			}
			return tv;
		}
		
	}
}
